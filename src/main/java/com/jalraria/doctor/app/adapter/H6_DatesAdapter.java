/*
 * Draws one month grid of calendar cells. Each day gets a colour for whether it belongs to the
 * shown month, a month label on the first day, and a one-character marker taken from appointments
 * or the day's schedule type. The selected day and today are both kept as local-midnight
 * millisecond values and compared with each cell's time, so cell times must also be at midnight
 * for the selection to show. updateAppointments sets each cell's selected flag from appointment
 * counts, and updateSchedules fills the schedule map that is looked up by a date key. A tap on a
 * cell moves the selection and reports it to the listener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.CalendarDayFragment;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 显示每月日期的Adapter，用于展示日期并操作
 */
public class H6_DatesAdapter extends BaseAdapter {

    /**
     * 数据
     */
    private ArrayList<CalendarCell> mDataSet;
    /**
     * Holder
     */
    private ViewHolder mHolder;
    /**
     * Item 布局加载器
     */
    private LayoutInflater mInflater;
    /**
     * 选中的时间点
     */
    private long mSelectedTime;
    /**
     * 今天的时间点
     */
    private long mToday;
    /**
     * 日程Map
     */
    private HashMap<String, Scheduling> mapSchedule;
    /**
     * 日期选择监听器
     */
    private CalendarDayFragment.CellSelectedListener mCellSelectedListener;
    private int color_bebebe = 0xffbebebe;//浅灰
    private int color_696969 = 0xff696969;//深灰
    private int color_01c7b5 = 0xff01c7b5;//主题色
    private int color_bbf1ed = 0xffbbf1ed;//主题色

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param dataSet         数据源
     * @param initTime        初始化选择时间
     * @param cellSelectedListener 日历选择监听器
     */
    public H6_DatesAdapter(Context context, ArrayList<CalendarCell> dataSet, long initTime,
                           CalendarDayFragment.CellSelectedListener cellSelectedListener) {
        this.mDataSet = dataSet;
        this.mCellSelectedListener = cellSelectedListener;
        this.mInflater = LayoutInflater.from(context);
        mapSchedule = new HashMap<>();
        // Truncating to midnight makes today and the initial selection whole-day values, so the
        // equality and less-than checks in getView compare days rather than times.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mToday = calendar.getTimeInMillis();
        calendar.setTimeInMillis(initTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mSelectedTime = calendar.getTimeInMillis();
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.h6_calendar_date_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            mHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            mHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            mHolder.tvMarker = (TextView) convertView.findViewById(R.id.tv_marker);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        CalendarCell cell = mDataSet.get(position);

        // Any non-zero month position greys the day number; the selected-day branch below
        // overrides this colour when the cell is the selected day.
        if (cell.getMonthPosition() != 0) {
            mHolder.tvDay.setTextColor(color_bebebe);
        } else {
            mHolder.tvDay.setTextColor(color_696969);
        }
        mHolder.tvDay.setText(cell.getLabel());

        // The month label appears only on day 1, so the cell where a month starts shows its
        // number, for example 3月 for month 3.
        if (cell.getDay() == 1) {
            mHolder.tvMonth.setVisibility(View.VISIBLE);
            mHolder.tvMonth.setText(cell.getMonth() + "月");
        } else {
            mHolder.tvMonth.setVisibility(View.GONE);
            mHolder.tvMonth.setText("");
        }


        Scheduling schedule = getSchedulingFromList(cell);

        // A cell flagged by updateAppointments always shows 预, hiding any schedule marker.
        // Otherwise the marker is the first character of the schedule type name, or empty.
        if (cell.isSelected()) {
            mHolder.tvMarker.setText("预");
        } else {
            if (schedule != null) {
                String typeName = schedule.getType().getName();
                if (!TextUtils.isEmpty(typeName))
                    mHolder.tvMarker.setText(typeName.substring(0, 1));
                else
                    mHolder.tvMarker.setText("");
            } else
                mHolder.tvMarker.setText("");
        }

        // The selected day inverts the colours to light text on a theme-colour background. Other
        // cells restore the selector drawable, since a recycled view may have been the selected
        // one.
        if (mSelectedTime == cell.getTimeInMillis()) {
            mHolder.tvDay.setTextColor(color_bbf1ed);
            mHolder.tvMonth.setTextColor(color_bbf1ed);
            mHolder.tvMarker.setTextColor(color_bbf1ed);
            mHolder.rlContainer.setBackgroundColor(color_01c7b5);
        } else {
            mHolder.tvMonth.setTextColor(color_bebebe);
            if (cell.isSelected())
                mHolder.tvMarker.setTextColor(color_01c7b5);
            else {
                if (schedule != null)
                    mHolder.tvMarker.setTextColor(schedule.getType().getColor());
                else
                    mHolder.tvMarker.setTextColor(color_01c7b5);
            }
            mHolder.rlContainer.setBackgroundResource(R.drawable.calendar_cell_selector);
        }

        // At click time the cell is fetched again by position and its time is stored as the
        // selection. The matching schedule, or null, is reported, and the grid is redrawn to move
        // the highlight.
        mHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarCell cell = mDataSet.get(position);
                mSelectedTime = cell.getTimeInMillis();
                Scheduling scheduling = getSchedulingFromList(cell);
                if (mCellSelectedListener != null)
                    mCellSelectedListener.onCellChanged(mSelectedTime, scheduling);
                notifyDataSetChanged();
            }
        });

        // Cells before today's midnight are disabled, so the click listener above does not run for
        // past days.
        if (cell.getTimeInMillis() < mToday)
            mHolder.rlContainer.setEnabled(false);
        else
            mHolder.rlContainer.setEnabled(true);

        return convertView;
    }

    /**
     * 从Map中获取日程
     */
    private Scheduling getSchedulingFromList(CalendarCell cell) {
        // Builds a key of the year followed by -MM-DD 00:00:00, with month and day zero-padded;
        // month 3 and day 7 give -03-07 after the year. A cell with no entry yields null.
        StringBuffer sb = new StringBuffer();
        sb.append(cell.getYear());
        sb.append("-");
        if (cell.getMonth() < 10) {
            sb.append("0");
            sb.append(cell.getMonth());
        } else
            sb.append(cell.getMonth());
        sb.append("-");
        if (cell.getDay() < 10) {
            sb.append("0");
            sb.append(cell.getDay());
        } else
            sb.append(cell.getDay());
        sb.append(" 00:00:00");
        return mapSchedule.get(sb.toString());
    }


    /**
     * ViewHolder
     */
    static class ViewHolder {
        RelativeLayout rlContainer;
        TextView tvMonth;
        TextView tvDay;
        TextView tvMarker;
    }

    /**
     * 获取选中的日期
     */
    public long getSelectedTime() {
        return mSelectedTime;
    }

    /**
     * 设置选中的日期
     */
    public void setSelectedTime(long time) {
        // Same midnight truncation as the constructor, so a time anywhere in a day selects that
        // day's cell.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.mSelectedTime = calendar.getTimeInMillis();
        notifyDataSetChanged();
    }

    /**
     * 更新预约标记数据
     */
    public void updateAppointments(HashMap<String, CalendarMarkers> hasMarkHashMap) {
        // Hour, minute and second are cleared once, and the loop then changes only year, month and
        // day. MONTH is set to getMonth() minus 1 because Calendar months start at 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        for (CalendarCell calendarCell : mDataSet) {
            calendar.set(Calendar.YEAR, calendarCell.getYear());
            calendar.set(Calendar.MONTH, calendarCell.getMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendarCell.getDay());
            CalendarMarkers appointments = hasMarkHashMap.get(AppConstants.dateTimeFormat.format(calendar.getTime()));
            // A cell is flagged only when its entry exists with a total count above zero. Cells
            // with no entry are reset, so flags from an earlier update are cleared.
            if (appointments != null && appointments.getTotalcount() > 0)
                calendarCell.setSelected(true);
            else
                calendarCell.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 更新日程
     */
    public void updateSchedules(HashMap<String, Scheduling> schedulingHashMap) {
        // A null or empty map returns without clearing, so the schedules from the previous update
        // stay on screen.
        if (schedulingHashMap == null || schedulingHashMap.isEmpty())
            return;
        // Entries are copied into the adapter's own map, so later changes to the caller's map do
        // not affect lookups.
        mapSchedule.clear();
        Iterator<String> ite = schedulingHashMap.keySet().iterator();
        Scheduling scheduling;
        while (ite.hasNext()) {
            String key = ite.next();
            scheduling = schedulingHashMap.get(key);
            mapSchedule.put(key, scheduling);
        }
        notifyDataSetChanged();
    }
}
