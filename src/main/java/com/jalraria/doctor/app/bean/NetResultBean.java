/*
 * Wraps a server reply's info text and numeric code, where only code 1 means success. getErrorinfo
 * returns "" on success, so it yields either an error message or "".
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class NetResultBean {
    private String info;
    private int code;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSucess() {
        return code == 1 ? true : false;
    }

    public String getErrorinfo() {
        if (code == 1) return "";
        return info;
    }

    public void fromJson(JSONObject object) {
        // A missing code key reads as 0, so an empty object counts as a failure.
        if (object == null) return;
        setInfo(object.optString("info"));
        setCode(object.optInt("code"));
    }


    @Override
    public String toString() {
        return "NetResultBean{" +
                "info='" + info + '\'' +
                ", code=" + code +
                '}';
    }
}
