/*
 * Shows a list of appointment states as rows whose background is rounded at the top for the first
 * row and at the bottom for the last. Each row's text colour marks the state as selected, enabled
 * or disabled. The caller sets the selection with setSelectedState, which redraws the list. The
 * match is made by name, so a different object with the same name still counts as selected.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AppointmentState;

import java.util.List;

public class H3_DialogAdapter extends BaseListAdapter<AppointmentState>{
    /**
     * Colour ints are resolved once in the constructor, so getView does not look them up for each
     * row.
     */
    private int colorSelected;
    private int colorEnable;
    private int colorDisable;

    private AppointmentState selectedState;

    public H3_DialogAdapter(Context context, List<AppointmentState> listDatas) {
        super(context, listDatas);
        colorSelected = ContextCompat.getColor(context, R.color.color_00a0E9);
        colorEnable = ContextCompat.getColor(context, R.color.color_666666);
        colorDisable = ContextCompat.getColor(context, R.color.color_999999);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = inflate(R.layout.h3_dialog_list_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvName = holder.init(R.id.tv_state_name);
            holder.vContainer = holder.init(R.id.rl_item_holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first branch wins, so a list with one row gets only the top-rounded background; with
        // three rows, positions 0, 1 and 2 get the top, common and bottom backgrounds.
        if(position == 0){
            holder.vContainer.setBackgroundResource(R.drawable.selector_top_rounded);
        }else if(position == listDatas.size() - 1){
            holder.vContainer.setBackgroundResource(R.drawable.selector_bottom_rounded);
        }else{
            holder.vContainer.setBackgroundResource(R.drawable.selector_common);
        }
        AppointmentState state = listDatas.get(position);
        holder.tvName.setText(state.getName());
        // Selection takes precedence over the enabled flag, so a disabled state that is selected
        // is still drawn in the selected colour.
        if (selectedState != null && selectedState.getName().equals(state.getName())){
            holder.tvName.setTextColor(colorSelected);
        } else {
            if (!state.isEnable()){
                holder.tvName.setTextColor(colorDisable);
            } else {
                holder.tvName.setTextColor(colorEnable);
            }
        }
        return convertView;
    }

    public void setSelectedState(AppointmentState selectedState) {
        this.selectedState = selectedState;
        notifyDataSetChanged();
    }

    private static class ViewHolder extends BaseViewHolder {
        TextView tvName;
        View vContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
