package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * One option of an approval's "supplier" list (its "key" and the shown "val").
 */
public class Supplier implements Serializable {
    private String key;
    private String val;

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
