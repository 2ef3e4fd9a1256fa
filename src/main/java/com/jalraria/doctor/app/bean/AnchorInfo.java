/*
 * Holds one anchor's profile as parsed from a JSON object. parseData overwrites only fields whose
 * keys are present, so an instance reused for another response keeps earlier values for missing
 * keys.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

/**
 * 主播详情
 *
 */
public class AnchorInfo {

    /**主播id*/
    private String anchorid;

    /**粉丝数*/
    private String fansnum;

    /**主播介绍*/
    private String introduce;

    /**是否已关注*/
    private int isfollow;

    /**主播手机*/
    private String mobile;

    /**主播昵称*/
    private String name;

    private String picture;

    /**
     * Unlike the String getters below, this returns null when anchorid was never set.
     */
    public String getAnchorid() {
        return anchorid;
    }

    /**
     * This getter and the String getters after it store an empty string in place of null, so
     * callers never receive null.
     */
    public String getFansnum() {
        if (fansnum == null) {
            fansnum = "";
        }
        return fansnum;
    }

    public String getIntroduce() {
        if (introduce == null) {
            introduce = "";
        }
        return introduce;
    }

    /**
     * Stays 0 until parseData finds an isfollow key; optInt also yields 0 for a value that is not
     * a number.
     */
    public int getIsfollow() {
        return isfollow;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getPicture() {
        if (picture == null) {
            picture = "";
        }
        return picture;
    }

    /**
     * A null object returns at once and leaves every field as it was.
     */
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("anchorid")) {
            setAnchorid(json.optString("anchorid"));
        }
        if (json.has("picture")) {
            setPicture(json.optString("picture"));
        }
        if (json.has("mobile")) {
            setMobile(json.optString("mobile"));
        }
        if (json.has("name")) {
            setName(json.optString("name"));
        }
        if (json.has("introduce")) {
            setIntroduce(json.optString("introduce"));
        }
        if (json.has("fansnum")) {
            setFansnum(json.optString("fansnum"));
        }
        if (json.has("isfollow")) {
            setIsfollow(json.optInt("isfollow"));
        }
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
