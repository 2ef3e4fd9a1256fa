/*
 * Shows a list of appointment time slots and lets the user pick a contiguous range by tapping a
 * start and then an end. listAppointed holds the chosen slots in list order, and addAppointedTime
 * updates it along with each slot's selected flag. getView draws the first and last chosen slots
 * as rounded caps labelled start and end, with a band behind those in between. The four-argument
 * constructor turns on date mode (isFromDate), which shares the caller's list as the selection and
 * uses greyer colours. Date mode can also show a divider line, lets a repeat tap clear the
 * selection and refuses ranges containing an unavailable slot.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AppointeTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约
 */
public class H9_TimeAdapter extends BaseListAdapter<AppointeTime> {

    /**预约数据*/
    private List<AppointeTime> listAppointed;

    private int color_888888;
    private int color_normal;
    private int color_disable;
    private int color_side_selected;
    private int color_middle_selected;
    private int color_bg_selected;
    private int color_appointed;
    private int color_ccc;
    private int color_888;

    private boolean showHorizontalLine = true;
    private boolean isFromDate = false;

    /**
     * This constructor copies the given selection into a new list, so arrayList must not be null;
     * color_ccc and color_888 are set only by the date-mode constructor and read only when
     * isFromDate is true.
     */
    public H9_TimeAdapter(Context context, List<AppointeTime> data, ArrayList<AppointeTime> arrayList) {
        super(context, data);
        listAppointed = new ArrayList<>(4);
        if (!arrayList.isEmpty()) {
            listAppointed.addAll(arrayList);
        }
        this.color_888888 = ContextCompat.getColor(context, R.color.public_h9_888888);
        this.color_normal =  ContextCompat.getColor(context,R.color.public_h9_333333);
        this.color_disable =  ContextCompat.getColor(context,R.color.public_c33333_3);
        this.color_side_selected= Color.WHITE;
        this.color_middle_selected = ContextCompat.getColor(context,R.color.public_c333_6);
        this.color_bg_selected = ContextCompat.getColor(context,R.color.public_c385_3);
        this.color_appointed = ContextCompat.getColor(context, R.color.public_theam_color);
    }

    /**判断区间内的时间是否都可预约*/
    private boolean isAvilable(int startIndex, int endIndex) {
        // Both indices must have been found (not -1); the walk covers the inclusive span in either
        // tap order and stops at the list end, e.g. indices 6 and 3 check items 3, 4, 5 and 6 and
        // fail on the first unavailable one.
        if (startIndex>=0&&endIndex>=0) {
            int min = Math.min(startIndex, endIndex);
            int max = Math.max(startIndex, endIndex);
            int total = getDatas().size();
            while (min<=max&&min<total) {
                AppointeTime time = getDatas().get(min);
                if (!time.isAvailable()) {
                    return false;
                }
                min++;
            }
           return true;
        } else {
            return false;
        }
    }

    /**设置点击选中时间*/
    public void addAppointedTime(AppointeTime time) {
        // Old flags are cleared first and the chosen slots are flagged again at the end, so only
        // the new selection keeps its flag.
        if (listAppointed.size()>0) {
            for (AppointeTime temp : listAppointed) {
                temp.setSelected(false);
            }
        }

        // The selection moves from empty, to a single start, to a range, then starts over: tapping
        // index 3 gives {3}, then index 6 gives {3,4,5,6}, then index 8 gives {8}.
        if (listAppointed.isEmpty()) {
            listAppointed.add(time);
        }else if (listAppointed.size()==1) {
            // A repeat tap is recognised by equal minute value; date mode clears the selection and
            // repaints, while normal mode re-flags the start without a repaint.
            if (time.getTimeInMin()==listAppointed.get(0).getTimeInMin()) {
                if (isFromDate) {
                    listAppointed.clear();
                    notifyDataSetChanged();
                } else {
                    listAppointed.get(0).setSelected(true);
                }
                return;
            }else {
                // Positions come from indexOf, so both slots must be elements of the displayed
                // list; adding one makes each subList end inclusive.
                final int startIndex = listDatas.indexOf(listAppointed.get(0));
                final int endIndex = listDatas.indexOf(time);
                // In date mode a range that crosses an unavailable slot is refused and the single
                // start stays selected.
                if (isFromDate && !isAvilable(startIndex, endIndex)) {
                    listAppointed.get(0).setSelected(true);
                    return;
                }
                List<AppointeTime> list;
                if (startIndex<endIndex) {
                    list = listDatas.subList(startIndex, endIndex + 1);
                }else {
                    list = listDatas.subList(endIndex, startIndex + 1);
                }
                listAppointed.clear();
                // The sublist is copied in display order, so get(0) is always the earliest slot
                // and the last entry the latest, whichever was tapped first; getView relies on
                // this for its start and end labels.
                listAppointed.addAll(list);
            }
        }else {
            listAppointed.clear();
            listAppointed.add(time);
        }
        //设置选中状态
        for (AppointeTime temp : listAppointed) {
            temp.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**获取选中*/
    public List<AppointeTime> getAppointedTime() {
        // Returns the live selection rather than a copy; in date mode it is the same list the
        // caller passed in.
        return listAppointed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.public_item_timegap, parent, false);
            holder = new ViewHolder(convertView);
            //日期查询预约记录
            holder.view_appoint_line = holder.init(R.id.view_appoint_line);
            holder.tvTime = (TextView) holder.init(R.id.tvTime);
            holder.tvMark = (TextView) holder.init(R.id.h9_item_tv_mark);
            holder.vBgSelected = holder.init(R.id.vBgSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置时间
        AppointeTime bean = listDatas.get(position);
        holder.tvTime.setText(bean.getText());
        //日期预约是否显示横线
        if (isFromDate) {
            holder.view_appoint_line.setVisibility(showHorizontalLine?View.VISIBLE:View.GONE);
        }
        //日期预约时间文字颜色
        if (isFromDate) {
            holder.tvTime.setTextColor(this.color_888);
        }

        // An appointment mark wins over a schedule mark, and date mode draws the schedule mark in
        // grey; for chosen slots the start and end labels set below replace this text.
        if (!TextUtils.isEmpty(bean.getMarkAppointment())) {
            holder.tvMark.setText(bean.getMarkAppointment());
            holder.tvMark.setTextColor(color_appointed);
        }else if (!TextUtils.isEmpty(bean.getMarkArrange())) {
            //日期预约时标记置灰
            holder.tvMark.setText(bean.getMarkArrange());
            holder.tvMark.setTextColor(isFromDate?color_ccc:bean.getMarkArrangeColor());
        }else {
            holder.tvMark.setText("");
        }
        // 设置预约选中时间显示
        if (bean.isSelected()&&bean.isAvailable()) {
            int selectedSize = listAppointed.size();
            // A single chosen slot has a cap with no band behind it, since there is no range yet,
            // and is labelled start.
            if (selectedSize==1) {
                holder.tvTime.setTextColor(color_side_selected);
                holder.tvTime.setBackgroundResource(R.drawable.bg_circle_solid_deep);
                holder.vBgSelected.setBackgroundColor(Color.TRANSPARENT);
                //日期预约开始时间置灰
                holder.tvMark.setText("开始");
                holder.tvMark.setTextColor(color_disable);
            }else if (bean.getTimeInMin()==listAppointed.get(0).getTimeInMin()) {
                holder.tvTime.setTextColor(color_side_selected);
                holder.tvTime.setBackgroundResource(R.drawable.bg_circle_solid_deep);
                holder.vBgSelected.setBackgroundResource(R.drawable.bg_time_selected_left);

                holder.tvMark.setText("开始");
                holder.tvMark.setTextColor(color_888888);
            }else if (bean.getTimeInMin()==listAppointed.get(selectedSize - 1).getTimeInMin()) {
                holder.tvTime.setTextColor(color_side_selected);
                holder.tvTime.setBackgroundResource(R.drawable.bg_circle_solid_deep);
                holder.vBgSelected.setBackgroundResource(R.drawable.bg_time_selected_right);

                holder.tvMark.setText("结束");
                holder.tvMark.setTextColor(color_888888);
            }else {
                holder.tvTime.setTextColor(color_middle_selected);
                holder.tvTime.setBackgroundColor(Color.TRANSPARENT);
                holder.vBgSelected.setBackgroundColor(color_bg_selected);
            }
        }else {
            holder.tvTime.setTextColor(color_normal);
            holder.tvTime.setBackgroundColor(Color.TRANSPARENT);
            holder.vBgSelected.setBackgroundColor(Color.TRANSPARENT);
        }
        //不可预约时间置灰
        if (!bean.isAvailable()) {
            holder.tvTime.setTextColor(isFromDate?color_ccc:color_disable);
        }

        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder{
        View view_appoint_line;
        TextView tvTime;
        TextView tvMark;
        /**文字选择背景*/
        View vBgSelected;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Date mode uses arrayList itself as the selection, so the caller sees every change and the
     * list must not be null; showSplit decides whether each row shows its divider line.
     */
    public H9_TimeAdapter(Context context, List<AppointeTime> data, ArrayList<AppointeTime> arrayList,boolean showSplit) {
        super(context, data);
        showHorizontalLine = showSplit;
        isFromDate = true;
        this.listAppointed = arrayList;

        this.color_888888 =ContextCompat.getColor(context, R.color.public_c333_6);
        this.color_ccc =  ContextCompat.getColor(context,R.color.public_c33333_3);
        this.color_888 = ContextCompat.getColor(context,R.color.time_gray_888);

        this.color_normal =  ContextCompat.getColor(context,R.color.public_h9_333333);
        this.color_disable =  ContextCompat.getColor(context,R.color.public_h9_999999);
        this.color_side_selected= Color.WHITE;
        this.color_middle_selected = ContextCompat.getColor(context,R.color.public_c333_6);
        this.color_bg_selected = ContextCompat.getColor(context,R.color.public_c385_3);
        this.color_appointed = ContextCompat.getColor(context,R.color.public_theam_color);
    }
}
