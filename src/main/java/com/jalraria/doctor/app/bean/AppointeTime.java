/*
 * Describes one selectable time slot: its minute offset from midnight, the text shown, marks for
 * an appointment and an arranged time with that mark's colour, and selection and availability
 * flags set from outside.
 */
package com.jalraria.doctor.app.bean;

public class AppointeTime {



    private long timeInMin;//以0点0分为起点的分钟数，比如 7:15 为 495 （7*60 +15）
    private String text;//显示的时间 08:00

    private String markAppointment;//预约时间
    private String markArrange;//已排档时间
    private int markArrangeColor;//已排档时间对应的颜色

    /**
     * A new slot starts unselected and available until the setters change it.
     */
    private boolean isSelected = false;//自己是否被选中
    private boolean isAvailable = true;//是否可以当做可预约时间

    /**
     * Both mark getters write an empty string back into a null field, so after one call toString
     * shows the mark as '' rather than null.
     */
    public String getMarkAppointment() {
        if(markAppointment==null)markAppointment="";
        return markAppointment;
    }

    public String getMarkArrange() {
        if(markArrange==null)markArrange="";
        return markArrange;
    }

    public int getMarkArrangeColor() {
        return markArrangeColor;
    }


    /**
     * Returned as stored and may be null; nothing ties it to timeInMin, so a caller that sets one
     * must keep the other matching, for example 480 with 08:00.
     */
    public String getText() {
        return text;
    }

    public long getTimeInMin() {
        return timeInMin;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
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

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }


    public void setTimeInMin(long timeInMin) {
        this.timeInMin = timeInMin;
    }

    @Override
    public String toString() {
        return "AppointeTime{" +
                "timeInMin=" + timeInMin +
                ", text='" + text + '\'' +
                ", markAppointment='" + markAppointment + '\'' +
                ", markArrange='" + markArrange + '\'' +
                ", markArrangeColor=" + markArrangeColor +
                ", isSelected=" + isSelected +
                ", isAvailable=" + isAvailable +
                '}';
    }
}
