/*
 * Holds one share record read from JSON: a status number and five text fields. fromJson fills them
 * through the setters, and getMobile substitutes an empty string for a missing mobile.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class ShareUser {
    private int datastatus;
    private String mobile;
    private String shareid;
    private String type;
    private String userid1;
    private String userid2;


    /**
     * A null js returns at once and leaves every field as it was. datastatus uses optInt, so a
     * missing or non-numeric value becomes 0. The other fields use optString, which gives "" for a
     * missing key.
     */
    public void fromJson(JSONObject js) {
        if (js == null) {
            return;
        }
        setDatastatus(js.optInt("datastatus"));
        setUserid1(js.optString("userid1"));
        setUserid2(js.optString("userid2"));
        setType(js.optString("type"));
        setShareid(js.optString("shareid"));
        setMobile(js.optString("mobile"));
    }

    public int getDatastatus() {

        return datastatus;
    }

    public String getMobile() {
        // Stores the empty string on the first call, so later reads also see "" instead of null.
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }

    public String getShareid() {
        return shareid;
    }

    public String getType() {
        return type;
    }

    public String getUserid1() {
        return userid1;
    }

    public String getUserid2() {
        return userid2;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid1(String userid1) {
        this.userid1 = userid1;
    }

    public void setUserid2(String userid2) {
        this.userid2 = userid2;
    }
}
