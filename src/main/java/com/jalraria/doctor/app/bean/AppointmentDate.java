/*
 * Plain holder for one calendar month; its fields are set one by one through setters.
 */
package com.jalraria.doctor.app.bean;

import java.util.Vector;

/**
 * 预约日历的一个月：年、月 (1-12)、标题文字与当月的日期格
 */
public class AppointmentDate {
    private int year;
    private int month;
    private String text;
    /**
     * Final and created here, so getDays returns the same list each time and callers fill it in
     * place.
     */
    private final Vector<CalDate> days = new Vector<CalDate>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Vector<CalDate> getDays() {
        return days;
    }
}
