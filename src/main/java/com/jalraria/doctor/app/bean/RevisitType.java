package com.jalraria.doctor.app.bean;

/**
 * A revisit type: its code (-100 for none) and shown name.
 */
public class RevisitType {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
