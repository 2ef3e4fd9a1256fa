/*
 * Plain holder for one punch record whose natural order is ascending by date text.
 */
package com.jalraria.doctor.app.bean;

/**
 * 一次签到/签退记录；按时间先后排序
 */
public class PunchSign implements Comparable<PunchSign> {
    private String date;
    private String address;
    private boolean validity;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isValidity() {
        return validity;
    }

    public void setValidity(boolean validity) {
        this.validity = validity;
    }

    /**
     * String.valueOf turns a null date into the text null, so sorting never throws on it. The
     * textual order follows time only for one fixed, zero-padded format.
     */
    @Override
    public int compareTo(PunchSign another) {
        return String.valueOf(date).compareTo(String.valueOf(another.date));
    }
}
