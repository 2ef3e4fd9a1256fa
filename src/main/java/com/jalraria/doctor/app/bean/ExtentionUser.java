/*
 * Plain holder for one promotion recipient whose natural order puts the latest date first.
 */
package com.jalraria.doctor.app.bean;

/**
 * A customer who received a promotion (customername, customermobile, receivedate, usestatus).
 * Sorted newest receive date first, like ExtentionActive.
 */
public class ExtentionUser implements Comparable<ExtentionUser> {
    private String name;
    private String phone;
    private String date;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Compares the date strings in reverse, so a later date sorts earlier. A null date counts as
     * the empty string and so lands after every non-empty one. The order is textual, so it matches
     * time only when all dates share one zero-padded format.
     */
    @Override
    public int compareTo(ExtentionUser another) {
        String scrTime = date == null ? "" : date;
        String desTime = another.date == null ? "" : another.date;
        return desTime.compareTo(scrTime);
    }
}
