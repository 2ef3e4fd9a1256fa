package com.jalraria.doctor.app.utils;

import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.CalDate;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约日历的月份数据: 每次生成 6 个月, 每月先填周一起算的空白格, 再按天填日期 (当天零点的毫秒数)
 */
public class CalendarHelper {
    private static final int MONTHS_PER_LOAD = 6;
    private static CalendarHelper instance;

    public static synchronized CalendarHelper getInstance() {
        if (instance == null) {
            instance = new CalendarHelper();
        }
        return instance;
    }

    public void release() {
        synchronized (CalendarHelper.class) {
            instance = null;
        }
    }

    /** 今天零点 */
    public long getTodayMillis() {
        return monthStart(System.currentTimeMillis(), false).getTimeInMillis();
    }

    /**
     * 6 months from the month of millis (today when 0); with an anchor (a day in the last loaded
     * month, -1 for none) the 6 months after the anchor's month.
     */
    public ArrayList<AppointmentDate> getMonthsAfter(long millis, long anchorMillis) {
        Calendar cal = anchorMillis >= 0 ? monthStart(anchorMillis, true) : monthStart(millis > 0 ? millis : System.currentTimeMillis(), true);
        if (anchorMillis >= 0) {
            cal.add(Calendar.MONTH, 1);
        }
        return buildMonths(cal);
    }

    /**
     * The 6 months up to the month of millis (today when 0), oldest first; with an anchor (a day
     * in the first loaded month, -1 for none) the 6 months before the anchor's month.
     */
    public ArrayList<AppointmentDate> getMonthsBefore(long millis, long anchorMillis) {
        Calendar cal = anchorMillis >= 0 ? monthStart(anchorMillis, true) : monthStart(millis > 0 ? millis : System.currentTimeMillis(), true);
        cal.add(Calendar.MONTH, anchorMillis >= 0 ? -MONTHS_PER_LOAD : 1 - MONTHS_PER_LOAD);
        return buildMonths(cal);
    }

    private static Calendar monthStart(long millis, boolean firstDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        if (firstDay) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static ArrayList<AppointmentDate> buildMonths(Calendar cal) {
        ArrayList<AppointmentDate> months = new ArrayList<AppointmentDate>(MONTHS_PER_LOAD);
        for (int i = 0; i < MONTHS_PER_LOAD; i++) {
            AppointmentDate month = new AppointmentDate();
            month.setYear(cal.get(Calendar.YEAR));
            month.setMonth(cal.get(Calendar.MONTH) + 1);
            month.setText(month.getYear() + "年" + month.getMonth() + "月");
            // 周一在第一列: 周一前空 0 格, 周日前空 6 格
            int blanks = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            for (int b = 0; b < blanks; b++) {
                CalDate blank = new CalDate();
                blank.setText("");
                month.getDays().add(blank);
            }
            int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= daysInMonth; day++) {
                cal.set(Calendar.DAY_OF_MONTH, day);
                CalDate date = new CalDate();
                date.setText(String.valueOf(day));
                date.setMillisecond(cal.getTimeInMillis());
                month.getDays().add(date);
            }
            months.add(month);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MONTH, 1);
        }
        return months;
    }
}
