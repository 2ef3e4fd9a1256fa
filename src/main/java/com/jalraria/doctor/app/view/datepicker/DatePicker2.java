/*
 * Shows two wheels, one for a day among the next 60 days starting today and one for a time slot
 * within the day. It fills the display lists before building the wheels. Each wheel's listener
 * only records the reported index. getSelectedCalendar joins the recorded date and time indexes
 * into one Calendar. setStartTime moves both wheels to the slot and date found in a date-time
 * string.
 */
package com.jalraria.doctor.app.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.datepicker.loopview.LoopView;
import com.jalraria.doctor.app.view.datepicker.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 说明：将日期、时间进行合并
 */
public class DatePicker2 extends LinearLayout {

    private LoopView dateView, timeView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * dates holds the display labels (the date followed by a weekday name or the today marker),
     * and dateValues holds the bare yyyy-MM-dd strings at the same indexes. times holds HH:mm
     * slots.
     */
    private ArrayList<String> dates = new ArrayList<String>(60),
                                dateValues = new ArrayList<String>(60),
                                times = new ArrayList<String>(60);
    private final int dayCount = 60;
    /**
     * Slots run from startHour:startMinute to endHour:endMinute inclusive, in steps of timeStep
     * minutes. With 7:00, 23:00 and 15 this gives 65 entries, from 07:00 to 23:00.
     */
    private int timeStep = 15, startHour = 7, startMinute = 0,
                endHour = 23, endMinute = 0, textSize = 20,
                dateIndex, timeIndex, initTimeIndex = 0,
                visibleItems = 9;
    /**
     * Both listeners only store the reported index in dateIndex or timeIndex, which
     * getSelectedCalendar reads later.
     */
    private OnItemSelectedListener dateListener, timeListener;

    public DatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                dateIndex = index;
            }
        };
        timeListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                timeIndex = index;
            }
        };
        // The items must be built before initViews, because initViews passes these lists to the
        // wheels.
        initItems();
        initViews(context);
    }

    private String weekdayName(Calendar c) {
        // The current day gets the today marker instead of a weekday name. Any DAY_OF_WEEK not
        // matched above falls through to the Sunday name.
        if (isToday(c)) {
            return "(今天)";
        } else {
            int day = c.get(Calendar.DAY_OF_WEEK);
            if (Calendar.MONDAY == day) {
                return  "星期一";
            } else if (Calendar.TUESDAY == day) {
                return  "星期二";
            } else if (Calendar.WEDNESDAY == day) {
                return  "星期三";
            } else if (Calendar.THURSDAY == day) {
                return  "星期四";
            } else if (Calendar.FRIDAY == day) {
                return  "星期五";
            } else if (Calendar.SATURDAY == day) {
                return  "星期六";
            } else {
                return  "星期日";
            }
        }
    }

    private void initViews(Context context) {
        timeView = new LoopView(context);
        timeView.setListener(timeListener);
        timeView.setLoop(true);
        timeView.setTextSize(textSize);
        timeView.setItemsVisible(visibleItems);
        timeView.setItems(times);
        timeView.setInitPosition(initTimeIndex);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 3f;
        timeView.setLayoutParams(params);

        dateView = new LoopView(context);
        dateView.setListener(dateListener);
        dateView.setLoop(true);
        dateView.setTextSize(textSize);
        dateView.setItemsVisible(visibleItems);
        dateView.setItems(dates);
        // The date wheel starts at index 0, which is today, matching dateIndex's default of 0.
        dateView.setInitPosition(0);
        LayoutParams datePar = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        datePar.weight = 2f;
        dateView.setLayoutParams(datePar);

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        addView(dateView);
        addView(timeView);
    }

    /**
     * Init data
     */
    private void initItems() {
        dates.clear();
        dateValues.clear();
        times.clear();

        // Both calendars are set to today's date, so only the time of day decides when the loop
        // stops. Each pass zero-pads the hour and minute and then moves on by timeStep.
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        long end = endTime.getTimeInMillis();

        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, startHour);
        time.set(Calendar.MINUTE, startMinute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        while (end >= time.getTimeInMillis()) {
            int hour = time.get(Calendar.HOUR_OF_DAY);
            int minute = time.get(Calendar.MINUTE);
            StringBuffer sb = new StringBuffer();
            if (hour < 10) {
                sb.append("0").append(hour);
            } else {
                sb.append(hour);
            }
            sb.append(":");
            if (minute < 10) {
                sb.append("0").append(minute);
            } else {
                sb.append(minute);
            }
            times.add(sb.toString());
            time.add(Calendar.MINUTE, timeStep);
        }
        // Starts at the current moment and adds one day per item, so entry 0 is today and entry 59
        // is 59 days later.
        Calendar date = Calendar.getInstance();
        for (int i = 0; i < dayCount; i++) {
            StringBuffer sb = new StringBuffer(dateFormat.format(date.getTime()))
                    .append(weekdayName(date));
            dates.add(sb.toString());
            dateValues.add(dateFormat.format(date.getTime()));
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Determine is the current date
     *
     * @param c Calendar
     * @return true-yes or false-no
     */
    private boolean isToday(Calendar c) {
        // Compares year, month and day of month with the current moment, ignoring the time of day.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                now.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                now.get(Calendar.DATE) == c.get(Calendar.DATE);
    }

    /**
     * Get the selected date and time of Calendar type, use Calendar, the
     * available year, day, month, hour, minute, etc.
     *
     * @return The Calendar type date
     */
    public Calendar getSelectedCalendar() {
        try {
            // Parses the bare date at dateIndex rather than the display label, then splits the
            // slot at timeIndex; for example, "09:30" becomes 9 and 30. Returns null only if
            // parsing fails.
            Date date = dateFormat.parse(dateValues.get(dateIndex));
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            String sTime = times.get(timeIndex);
            String[] spilt = sTime.split(":");
            int hour = Integer.valueOf(spilt[0]);
            int minute = Integer.valueOf(spilt[1]);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);

            return c;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set start time.
     *
     * @param startTime The time will show on the wheel view
     */
    public void setStartTime(String startTime) {
        Date date = CommonUtils.parseDateTime(startTime);

        // The time is the text between the first space and the last colon, so "yyyy-MM-dd
        // 09:30:00" gives "09:30". It must match a slot exactly; otherwise the time indexes stay
        // as they were.
        int start = startTime.indexOf(" ");
        int end = startTime.lastIndexOf(":");
        String time = startTime.substring(start + 1, end);
        int size = times.size();
        for (int i = 0; i < size; i++) {
            if (time.equals(times.get(i))) {
                initTimeIndex = i;
                timeView.setInitPosition(i);
                timeIndex = initTimeIndex;
                timeView.setItems(times);
                break;
            }
        }

        // The formatted date is matched by substring against the display labels. With no match,
        // dateIndex and the wheel position stay as they were.
        size = dates.size();
        String dateStr = CommonUtils.formatDate(date);
        for (int i = 0; i < size; i++) {
            if (dates.get(i).contains(dateStr)) {
                dateIndex = i;
                dateView.setInitPosition(i);
                dateView.setItems(dates);
                break;
            }
        }
    }
}
