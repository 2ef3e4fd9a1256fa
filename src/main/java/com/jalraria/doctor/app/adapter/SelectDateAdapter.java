/*
 * Adapter for a list of selectable dates. Each cell shows the day text and a mark, greys the day
 * when the date is disabled, and highlights the cell whose millisecond value equals selectedDate.
 * updateDatas replaces the selected value before handing the new list to the base class, so both
 * change together.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SelectDate;

import java.util.List;

public class SelectDateAdapter extends BaseListAdapter<SelectDate> {
    private long selectedDate;
    /**
     * These initial colors are replaced in the constructor by the text_color_333 and
     * text_color_bfc3cd resources.
     */
    private int mTextColor = 0xFF333333;
    private int mTextColor_L = 0xFFBEBEBE;

    /**
     * Package-private, so only classes in this package can create it.
     */
    SelectDateAdapter(Context context, List<SelectDate> datas, long selectedDate) {
        super(context, datas);
        this.selectedDate = selectedDate;
        this.mTextColor = ContextCompat.getColor(context, R.color.text_color_333);
        this.mTextColor_L = ContextCompat.getColor(context, R.color.text_color_bfc3cd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.adpater_date_select_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvDay = holder.init(R.id.adpater_date_select_item_tvDay);
            holder.tvMark = holder.init(R.id.adpater_date_select_item_tvMark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectDate mSelectDate = listDatas.get(position);
        holder.tvDay.setText(mSelectDate.getText());

        if (mSelectDate.isEnable()) {
            holder.tvDay.setTextColor(mTextColor);
        } else {
            holder.tvDay.setTextColor(mTextColor_L);
        }
        holder.tvMark.setText(mSelectDate.getMark());
        holder.tvMark.setTextColor(mSelectDate.getMarkColor());
        // A match needs identical millisecond values. The white text set here overrides the
        // enabled or disabled color chosen above. The else branch clears the background, so a
        // recycled cell does not keep an old highlight.
        if (mSelectDate.getMillisecond() == selectedDate) {
            //选中的日期
            holder.tvDay.setTextColor(0xFFFFFFFF);
            holder.tvDay.setBackgroundResource(R.drawable.record_day_run_bg_select);
        } else {
            holder.tvDay.setBackgroundColor(0x00000000);
        }
        return convertView;
    }

    public void updateDatas(List<SelectDate> datas, long selectedDate) {
        // Stored before the list goes to the base class, so any redraw it starts sees the new
        // selection.
        this.selectedDate = selectedDate;
        super.updateDatas(datas);
    }

    private static class ViewHolder extends BaseViewHolder {
        TextView tvDay;
        TextView tvMark;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
