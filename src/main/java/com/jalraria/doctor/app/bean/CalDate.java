/*
 * Holds the state of one calendar day cell: its display text, a millisecond value, a selection
 * flag, an appointment mark, and an arrangement mark with a color. The two mark getters replace a
 * null field with "" on first read, so callers always get a non-null string. text has no such
 * guard and can be null.
 */
package com.jalraria.doctor.app.bean;

/**
 * 呼吸灯的日期bean
 */
public class CalDate {

    /**
     * Starts false, so a new cell is unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;

    private String text;
    private long millisecond;

    private String markAppointment;

    private String markArrange;
    private int markArrangeColor;

    /**
     * Writes "" back into the field, so after the first call the stored value is no longer null. A
     * later setMarkAppointment(null) restores null until the next read.
     */
    public String getMarkAppointment() {
        if (markAppointment == null) {
            markAppointment = "";
        }
        return markAppointment;
    }

    public String getMarkArrange() {
        if (markArrange == null) {
            markArrange = "";
        }
        return markArrange;
    }

    /**
     * Returns 0 when no color was ever set.
     */
    public int getMarkArrangeColor() {
        if (markArrangeColor == 0) {
            markArrangeColor = (int) 0;
        }
        return markArrangeColor;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setMarkAppointment(String markAppointment) {
        this.markAppointment = markAppointment;
    }

    public void setMarkArrange(String markArrange) {
        this.markArrange = markArrange;
    }

    public void setMarkArrangeColor(int markArrangeColor) {
        this.markArrangeColor = markArrangeColor;
    }

    public void setMillisecond(long millisecond) {
        this.millisecond = millisecond;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

}
