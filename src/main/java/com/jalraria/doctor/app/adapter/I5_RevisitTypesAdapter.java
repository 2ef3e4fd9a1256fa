/*
 * Lists revisit types by name and colors the one whose code matches the selected type, leaving the
 * other rows in the normal color. inflate and listDatas come from BaseListAdapter. Each row caches
 * its name TextView in a BaseViewHolder subclass.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.RevisitType;

import java.util.List;

/**
 * 回访类型列表
 */
public class I5_RevisitTypesAdapter extends BaseListAdapter<RevisitType> {

    private RevisitType selectedType;
    private int colorNormal;
    private int colorSelected;

    public I5_RevisitTypesAdapter(Context context, List<RevisitType> listDatas, RevisitType selectedType) {
        super(context, listDatas);
        this.selectedType = selectedType;
        // Both colors are resolved once, so binding only has to set an int.
        colorNormal = ContextCompat.getColor(context, R.color.text_dark);
        colorSelected = ContextCompat.getColor(context, R.color.revisit_type_selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(convertView = inflate(R.layout.i5_revisit_type_item, parent,false));
            holder.tvName = (TextView) holder.init(R.id.i5_item_tv_revisit_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RevisitType bean = listDatas.get(position);
        holder.tvName.setText(bean.getName());
        // A selected code of -100 turns highlighting off. Example: selected code 3 highlights the
        // row with code 3, while selected code -100 highlights none, not even a row whose code is
        // -100.
        if(selectedType.getCode() != -100 && selectedType.getCode() == bean.getCode()){
            holder.tvName.setTextColor(colorSelected);
        }else{
            holder.tvName.setTextColor(colorNormal);
        }
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        TextView tvName;
    }
}
