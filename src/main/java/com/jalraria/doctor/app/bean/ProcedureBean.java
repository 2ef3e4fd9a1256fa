package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * One "Procedure" entry of a SAC assessment (its "text").
 */
public class ProcedureBean implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
