/*
 * Shows three side-by-side wheels for year, month and day, and turns the selected indexes back
 * into a date. The constructor fills parallel label and value lists for each wheel, works out the
 * starting positions from today's date, builds the wheels from those lists, and then attaches
 * listeners. When the year or month changes, the day list is rebuilt for that month's length and
 * the day wheel is repositioned. The getters map each wheel's selected index through its value
 * list and return the date at midnight in several forms. setMinYear and setMaxYear rebuild only
 * the year wheel.
 */
package com.jalraria.doctor.app.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalraria.doctor.app.view.datepicker.loopview.LoopView;
import com.jalraria.doctor.app.view.datepicker.loopview.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 说明：将年、月、日，进行拆分
 */

public class DatePicker extends LinearLayout {

    private LoopView yearView, monthView, dayView;
    /**
     * These hold today's date, read once at construction. curMonth is 1-based.
     */
    private int curYear, curMonth, curDay;
    /**
     * Inclusive bounds of the year wheel. The default is curYear±50, which gives 101 entries.
     */
    private int minYear, maxYear;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private final String yearUnit = "年";
    private final String monthUnit = "月";
    private final String dayUnit = "日";

    /**
     * Each label list runs parallel to its value list: the label at index i shows the value at
     * index i plus its unit suffix. A wheel's selected index is used directly as an index into the
     * value list.
     */
    private ArrayList<String> yearItems = new ArrayList<String>(50),
                                monthItems = new ArrayList<String>(12),
                                dayItems = new ArrayList<String>(24);

    private ArrayList<Integer> yearValues = new ArrayList<Integer>(50),
                                monthValues = new ArrayList<Integer>(12),
                                dayValues = new ArrayList<Integer>(24);
    /**
     * Starting wheel positions, set in initItems to the indexes of today's year, month and day.
     */
    private int yearIndex = 0,
                monthIndex = 0,
                dayIndex = 0;
    private int textSize = 14;

    /**
     * The init steps must run in this order: initViews gives the filled lists and indexes to the
     * wheels, and initListeners needs the wheels to exist.
     */
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCurrentDate();
        initData();
        initViews(context);
        initListeners();
    }

    /**
     * month is 1-based. Any month other than 2 and the seven 31-day months returns 30, including
     * values outside 1..12.
     */
    private int daysOf(int year, int month) {
        int retValue;
        if ((isLeapYear(year)) && month == 2) {
            retValue = 29;
        } else {
            if (month == 2) {
                retValue = 28;
            } else {
                retValue = (month == 1 || month == 3 || month == 5 || month == 7
                        || month == 8 || month == 10 || month == 12) ? 31 : 30;
            }
        }
        return retValue;
    }

    /**
     * init current date
     */
    private void initCurrentDate() {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DATE);
        minYear = curYear - 50;
        maxYear = curYear + 50;
    }

    /**
     * init data
     */
    private void initData() {
        for (int i = minYear; i <= maxYear; i++) {
            yearValues.add(i);
        }
        for (int i = 1; i <= 12; i++) {
            monthValues.add(i);
        }
        // The day list starts sized for the current month, so dayIndex can point at today's day.
        int curMonthDays = daysOf(curYear, curMonth);
        for (int i = 1; i <= curMonthDays; i++) {
            dayValues.add(i);
        }
        initItems();
    }

    private void initItems() {
        for (int i = 0; i < yearValues.size(); i++) {
            Integer year = yearValues.get(i);
            yearItems.add(year + yearUnit);
            // Comparing an Integer with an int unboxes it, so the values are compared as numbers.
            if (year == curYear) {
                yearIndex = i;
            }
        }
        for (int i = 0; i < monthValues.size(); i++) {
            Integer month = monthValues.get(i);
            // Single digits are zero-padded, so 5 becomes "05" followed by the month unit.
            if (month < 10) {
                monthItems.add("0" + month + monthUnit);
            } else {
                monthItems.add(month + monthUnit);
            }
            if (month == curMonth) {
                monthIndex = i;
            }
        }
        for (int i = 0; i < dayValues.size(); i++) {
            Integer day = dayValues.get(i);
            if (day < 10) {
                dayItems.add("0" + day + dayUnit);
            } else {
                dayItems.add(day + dayUnit);
            }
            if (day == curDay) {
                dayIndex = i;
            }
        }
    }

    private void initViews(Context context) {
        // One params object with weight 1 is shared by all three wheels, so they split the width
        // equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1f;

        yearView = new LoopView(context);
        monthView = new LoopView(context);
        dayView = new LoopView(context);

        // Only the year wheel is set not to loop; the month and day wheels keep LoopView's
        // default.
        yearView.setLoop(false);
        yearView.setLayoutParams(params);
        monthView.setLayoutParams(params);
        dayView.setLayoutParams(params);

        yearView.setTextSize(textSize);
        monthView.setTextSize(textSize);
        dayView.setTextSize(textSize);

        yearView.setItemsVisible(7);
        monthView.setItemsVisible(7);
        dayView.setItemsVisible(7);

        yearView.setItems(yearItems);
        monthView.setItems(monthItems);
        dayView.setItems(dayItems);

        yearView.setInitPosition(yearIndex);
        monthView.setInitPosition(monthIndex);
        dayView.setInitPosition(dayIndex);

        setOrientation(HORIZONTAL);
        addView(yearView);
        addView(monthView);
        addView(dayView);
    }

    /**
     * Is the leap year (between years of 366 days)
     *
     * @param year The year
     * @return true-yes or false-no
     */
    private boolean isLeapYear(int year) {
        // Every four years a leap year, except centuries not divisible by 400
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Listeners for month and year loop view
     */
    private void initListeners() {
        // Only year and month changes rebuild the day list. The day wheel has no listener and is
        // read by the getters when they are called.
        yearView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
        monthView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
    }

    /**
     * Refresh the day view and update the data
     */
    private void updateDays() {
        // The old day is read before the lists are cleared, because its index must be looked up in
        // the old dayValues.
        int year = yearValues.get(yearView.getSelectedItem());
        int month = monthValues.get(monthView.getSelectedItem());
        int day = dayValues.get(dayView.getSelectedItem());

        dayItems.clear();
        dayValues.clear();

        int curMonthDays = daysOf(year, month);
        for (int i = 1; i <= curMonthDays; i++) {
            dayValues.add(i);
        }
        for (Integer d : dayValues) {
            if (d < 10) {
                dayItems.add("0" + d + dayUnit);
            } else {
                dayItems.add(d + dayUnit);
            }
        }
        dayView.setItems(dayItems);
        // If the old day does not exist in the new month, the wheel goes back to index 0 (day 1);
        // for example, day 31 after a switch to a 30-day month. Otherwise day d is at index d-1.
        if (day > dayValues.size()) {
            dayView.setInitPosition(0);
        } else {
            dayView.setInitPosition(day - 1);
        }
    }

    /**
     * Get the currently selected date
     *
     * @return calendar
     */
    public Calendar getSelectedCalendar() {
        // Maps the three selected indexes through the value lists and sets the time of day to
        // 00:00:00. The three getters below build the date the same way.
        int year = yearValues.get(yearView.getSelectedItem());
        int month = monthValues.get(monthView.getSelectedItem());
        int day = dayValues.get(dayView.getSelectedItem());

        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 0, 0, 0);
        return c;
    }

    /**
     * Get the currently selected date
     *
     * @return Date type in Java
     */
    public Date getSelectedDate() {
        int year = yearValues.get(yearView.getSelectedItem());
        int month = monthValues.get(monthView.getSelectedItem());
        int day = dayValues.get(dayView.getSelectedItem());

        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTime();
    }

    public String getSelectedStreamDate() {
        int year = yearValues.get(yearView.getSelectedItem());
        int month = monthValues.get(monthView.getSelectedItem());
        int day = dayValues.get(dayView.getSelectedItem());

        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 0, 0, 0);
        // The HH:mm part of the pattern always prints 00:00, because the hour and minute are set
        // to zero.
        return format.format(c.getTime());
    }

    /**
     * Select the date of this time
     *
     * @return long type
     */
    public long getSelectedTimeInMillis() {
        int year = yearValues.get(yearView.getSelectedItem());
        int month = monthValues.get(monthView.getSelectedItem());
        int day = dayValues.get(dayView.getSelectedItem());

        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Set date maximum value, default from the current year plus or minus
     * 50 years
     *
     * @param maxYear Maximum value
     */
    public void setMaxYear(int maxYear) {
        // The year wheel is rebuilt at once. A value below minYear is stored, but rebuildYears
        // then leaves the wheel unchanged.
        this.maxYear = maxYear;
        rebuildYears();
    }

    /**
     * Set minimum value of the date, default from the current year plus
     * or minus 50 years
     *
     * @param minYear Minimum value
     */
    public void setMinYear(int minYear) {
        this.minYear = minYear;
        rebuildYears();
    }

    private void rebuildYears() {
        // An inverted range leaves the year lists and the wheel as they were.
        if (minYear > maxYear) {
            return;
        }
        yearValues.clear();
        yearItems.clear();
        yearIndex = 0;
        for (int i = minYear; i <= maxYear; i++) {
            yearValues.add(i);
            yearItems.add(i + yearUnit);
            if (i == curYear) {
                // The current year's position is its offset from minYear; for example, minYear =
                // curYear-10 gives index 10. If curYear is outside the range, the wheel starts at
                // index 0.
                yearIndex = i - minYear;
            }
        }
        yearView.setItems(yearItems);
        yearView.setInitPosition(yearIndex);
    }
}
