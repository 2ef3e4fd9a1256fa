/*
 * Shows two wheels, one for the hour and one for the minute, both starting at the current time. It
 * fills parallel label and value lists, finds today's indexes, and builds the wheels from them.
 * There are no listeners: getTime reads both wheels when it is called.
 */
package com.jalraria.doctor.app.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalraria.doctor.app.view.datepicker.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 说明：将时间拆分为小时、分钟
 */
public class TimePicker extends LinearLayout {

    private LoopView hourView, minuteView;

    private int curHour, curMinute;
    private final String hourUnit = "时";
    private final String minuteUnit = "分";
    private ArrayList<String> hourItems = new ArrayList<String>(24),
                                minuteItems = new ArrayList<String>(60);
    /**
     * The values are 0..23 and 0..59 in order, so each index equals its value.
     */
    private ArrayList<Integer> hourValues = new ArrayList<Integer>(24),
                                minuteValues = new ArrayList<Integer>(60);
    private int hourIndex = 0,
                minuteIndex = 0,
                textSize = 14;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initCurrentTime();
        initValues();
        initViews(context);
    }

    /**
     * init current time
     */
    private void initCurrentTime() {
        Calendar c = Calendar.getInstance();
        curHour = c.get(Calendar.HOUR_OF_DAY);
        curMinute = c.get(Calendar.MINUTE);
    }

    /**
     * init data
     */
    private void initValues() {
        for (int i = 0; i < 24; i++) {
            hourValues.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minuteValues.add(i);
        }
        initItems();
    }

    /**
     * Labels are zero-padded and followed by the unit; for example, 7 becomes "07" plus the hour
     * unit.
     */
    private void initItems() {
        for (int i = 0, size = hourValues.size(); i < size; i++) {
            Integer hour = hourValues.get(i);
            if (hour < 10) {
                hourItems.add("0" + hour + hourUnit);
            } else {
                hourItems.add(hour + hourUnit);
            }
            // Because index equals value, hourIndex ends up equal to curHour, and likewise
            // minuteIndex equals curMinute.
            if (hour == curHour) {
                hourIndex = i;
            }
        }

        for (int i = 0, size = minuteValues.size(); i < size; i++) {
            Integer minute = minuteValues.get(i);
            if (minute < 10) {
                minuteItems.add("0" + minute + minuteUnit);
            } else {
                minuteItems.add(minute + minuteUnit);
            }
            if (minute == curMinute) {
                minuteIndex = i;
            }
        }
    }

    private void initViews(Context context) {
        // One params object with weight 1 is shared by both wheels, so they split the width
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1f;

        hourView = new LoopView(context);
        minuteView = new LoopView(context);

        hourView.setLayoutParams(params);
        minuteView.setLayoutParams(params);

        hourView.setTextSize(textSize);
        minuteView.setTextSize(textSize);

        hourView.setItemsVisible(7);
        minuteView.setItemsVisible(7);

        hourView.setItems(hourItems);
        minuteView.setItems(minuteItems);

        hourView.setInitPosition(hourIndex);
        minuteView.setInitPosition(minuteIndex);

        setOrientation(HORIZONTAL);
        addView(hourView);
        addView(minuteView);
    }

    /**
     * Returns {hour, minute}, found by passing each wheel's selected index through its value list.
     */
    public int[] getTime() {
        int[] time = new int[2];
        time[0] = hourValues.get(hourView.getSelectedItem());
        time[1] = minuteValues.get(minuteView.getSelectedItem());
        return time;
    }
}
