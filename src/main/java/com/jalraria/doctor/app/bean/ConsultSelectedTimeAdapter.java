/*
 * Lists bookable consultation time slots and lets the user pick a contiguous range of them.
 * addAppointedTime updates the selected flags of the AppointeTime items and the shared selection
 * list, then redraws. getView colours each row from those flags, from availability and from
 * booking marks, and adds morning, afternoon and evening headings at fixed slot texts. The
 * selection list is the one the caller passed in, so the caller sees every change through
 * getAppointedTime or through its own reference.
 */
package com.jalraria.doctor.app.bean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.BaseListAdapter;
import com.jalraria.doctor.app.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊预约时间
 */
public class ConsultSelectedTimeAdapter extends BaseListAdapter<AppointeTime> {

    /**
     * 已选择
     */
    private List<AppointeTime> listAppointed;

    /**
     * Stores the caller's list of chosen slots by reference, and resolves the four row colours
     * once here instead of on every getView call.
     */
    public ConsultSelectedTimeAdapter(Context context, List<AppointeTime> list, ArrayList<AppointeTime> listAppointed, boolean isListConsult) {
        super(context, list);
        this.listAppointed = listAppointed;

        color_ccc = ContextCompat.getColor(context, R.color.color_ccc);
        color_normal = ContextCompat.getColor(context, R.color.color_green);
        color_middle_selected = ContextCompat.getColor(context, R.color.color_76cc3d);
        color_appointed = ContextCompat.getColor(context, R.color.color_e7574d);
    }

    private int color_ccc;
    private int color_normal;
    private int color_middle_selected;
    private int color_appointed;

    /**
     * Handles a tap on a slot. With nothing chosen, the tapped slot becomes the selection. With
     * one slot chosen, tapping it again just reselects it, and tapping another slot selects every
     * slot between the two, both included, if all are available; otherwise the first slot stays
     * selected alone. With two or more chosen, a tap starts over with only the tapped slot. For
     * example, with slot 2 chosen, tapping slot 5 selects slots 2 to 5, and tapping slot 1 selects
     * slots 1 and 2.
     */
    public void addAppointedTime(AppointeTime appointeTime) {
        // Clears every flag first, so only the slots kept by the branch below end up marked.
        if (listAppointed.size() > 0) {
            for (AppointeTime bean : listAppointed) {
                bean.setSelected(false);
            }
        }
        if (listAppointed.isEmpty()) {
            listAppointed.add(appointeTime);
        } else if (listAppointed.size() == 1) {
            if (appointeTime.getTimeInMin() == listAppointed.get(0).getTimeInMin()) {
                listAppointed.get(0).setSelected(true);
                notifyDataSetChanged();
                return;
            }
            int startIndex = listDatas.indexOf(listAppointed.get(0));
            int index = listDatas.indexOf(appointeTime);
            //两个选中的时间段中间有不可预约的时间
            if (!isAvilable(startIndex, index)) {
                listAppointed.get(0).setSelected(true);
                return;
            }
            List<AppointeTime> listTemp;
            // The end index of subList is exclusive, hence the + 1, so the tapped slot is
            // included.
            if (startIndex < index) {
                listTemp = listDatas.subList(startIndex, index + 1);
            } else {
                listTemp = listDatas.subList(index, startIndex + 1);
            }
            // listTemp is a view of listDatas, not of listAppointed, so clearing before addAll
            // keeps its items. addAll copies those items in, so the selection no longer depends on
            // the view.
            listAppointed.clear();
            listAppointed.addAll(listTemp);
        } else {
            listAppointed.clear();
            listAppointed.add(appointeTime);
        }
        for (AppointeTime bean : listAppointed) {
            bean.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true only when both indices were found and every slot from the lower to the higher
     * index, both ends included, is available. For example, for indices 2 and 5 with slot 4
     * unavailable, the loop stops at 4, which is still within the range, so the result is false. A
     * range that runs past the data stops the loop at the list size and also gives false.
     */
    private boolean isAvilable(int startIndex, int index) {
        if (startIndex < 0 || index < 0) {
            return false;
        }
        int temp1 = Math.min(startIndex, index);
        int temp2 = Math.max(startIndex, index);
        int count = getDatas().size();
        while (temp1 <= temp2 && temp1 < count && getDatas().get(temp1).isAvailable()) {
            temp1++;
        }
        if (temp1 <= temp2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the live selection list itself, not a copy, so later taps change what the caller
     * holds.
     */
    public List<AppointeTime> getAppointedTime() {
        return listAppointed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.select_date_time_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvTime = holder.init(R.id.tv_time);
            holder.tvMark = holder.init(R.id.tv_mark);
            holder.tv_time_tittle = holder.init(R.id.tv_time_tittle);
            holder.linear_content_bg = holder.init(R.id.linear_content_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the heading is hidden first and only the three block texts below
        // show it again.
        holder.tv_time_tittle.setVisibility(View.GONE);
        AppointeTime appointeTime = listDatas.get(position);
        holder.tvTime.setText(appointeTime.getText());

        // The first slot of each block shows the heading, while the next two use INVISIBLE, which
        // keeps their space so the three rows stay aligned.
        String text = appointeTime.getText().trim();
        if ("9:00-9:15".equals(text) || "9:15-9:30".equals(text) || "9:30-9:45".equals(text)) {
            holder.tv_time_tittle.setVisibility("9:00-9:15".equals(text) ? View.VISIBLE : View.INVISIBLE);
            holder.tv_time_tittle.setText("上午");
        } else if ("12:00-12:15".equals(text) || "12:15-12:30".equals(text) || "12:30-12:45".equals(text)) {
            holder.tv_time_tittle.setVisibility("12:00-12:15".equals(text) ? View.VISIBLE : View.INVISIBLE);
            holder.tv_time_tittle.setText("下午");
        } else if ("18:00-18:15".equals(text) || "18:15-18:30".equals(text) || "18:30-18:45".equals(text)) {
            holder.tv_time_tittle.setVisibility("18:00-18:15".equals(text) ? View.VISIBLE : View.INVISIBLE);
            holder.tv_time_tittle.setText("晚上");
        }

        holder.tv_time_tittle.setOnClickListener(v -> {

        });
        // An appointment mark takes priority over an arrangement mark, and each has its own
        // colour. With neither mark, the view stays hidden and its text is cleared so a recycled
        // row shows no old mark.
        holder.tvMark.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(appointeTime.getMarkAppointment())) {
            holder.tvMark.setVisibility(View.VISIBLE);
            holder.tvMark.setText(appointeTime.getMarkAppointment());
            holder.tvMark.setTextColor(color_appointed);
        } else if (!TextUtils.isEmpty(appointeTime.getMarkArrange())) {
            holder.tvMark.setVisibility(View.VISIBLE);
            holder.tvMark.setText(appointeTime.getMarkArrange());
            holder.tvMark.setTextColor(color_ccc);
        } else {
            holder.tvMark.setText("");
        }
        // A slot appears selected only while it is also available, even if its selected flag is
        // set.
        holder.tvTime.setSelected(appointeTime.isAvailable() && appointeTime.isSelected());
        holder.linear_content_bg.setBackgroundResource(appointeTime.isSelected() ? R.drawable.time_select : R.drawable.time_unselect);
        holder.tvTime.setTextColor(appointeTime.isSelected() ? color_middle_selected : color_normal);
        holder.tvTime.setTextColor(appointeTime.isAvailable() ? color_normal : color_ccc);
        return convertView;
    }

    /**
     * Holds the row's views. It is stored as the row's tag when the row is created and read back
     * when the row is recycled.
     */
    private static class ViewHolder extends BaseViewHolder {

        TextView tvTime, tvMark, tv_time_tittle;
        View linear_content_bg;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

}
