package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * A doctor type picked for triage; handed back to the caller as a Serializable extra.
 */
public class DoctorType implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
