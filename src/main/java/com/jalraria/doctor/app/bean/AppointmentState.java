package com.jalraria.doctor.app.bean;

/**
 * One choice of an appointment's status (booked, confirmed, arrived ...): its code, the shown
 * name and whether it can be picked now.
 */
public class AppointmentState {
    private int state;
    private String name;
    private boolean enable;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
