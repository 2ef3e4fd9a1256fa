/*
 * Plain holder for one day's punch summary; dayOfWeek and description take no part in ordering.
 */
package com.jalraria.doctor.app.bean;

/**
 * 某一天的签到签退汇总：日期、星期、时间段说明与是否有效；按日期先后排序
 */
public class PunchSignHistory implements Comparable<PunchSignHistory> {
    private String date;
    private String dayOfWeek;
    private String description;
    private boolean valid;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Orders by the date text alone, ascending. A null date is compared as the text null instead
     * of throwing, and two entries with the same date compare as equal whatever their other fields
     * hold.
     */
    @Override
    public int compareTo(PunchSignHistory another) {
        return String.valueOf(date).compareTo(String.valueOf(another.date));
    }
}
