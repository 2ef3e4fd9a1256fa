package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * One "Risk" entry of a SAC assessment (its "text").
 */
public class RiskBean implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
