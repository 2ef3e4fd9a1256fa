package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * One "Condition" entry of a SAC assessment (its "Key" and "Comment").
 */
public class ConditionBean implements Serializable {
    private String key;
    private String comment;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
