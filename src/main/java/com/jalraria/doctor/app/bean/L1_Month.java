package com.jalraria.doctor.app.bean;

/**
 * A month to pick in the sign history: its shown text and its first and last moment.
 */
public class L1_Month {
    private String text;
    private String startdate;
    private String enddate;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
