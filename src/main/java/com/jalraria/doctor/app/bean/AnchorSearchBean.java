/*
 * Holds one anchor search result read from a JSON object.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class AnchorSearchBean {
    /**主播头像*/
    private String picture ;

    /**主播Id*/
    private String anchorid;

    /**主播昵称*/
    private String name;

    /**关注状态*/
    private int isfollow;
    
    /**
     * optString gives an empty string for a missing key, so picture, anchorid and name are always
     * overwritten, while isfollow changes only when its key exists and stays 0 on a new instance.
     */
    public void fromJson(JSONObject json) {
        setPicture(json.optString("picture"));
        setAnchorid(json.optString("anchorid"));
        setName(json.optString("name"));
        if (json.has("isfollow")) {
            setIsfollowed(json.optInt("isfollow"));
        }
    }

    public String getAnchorid() {
        return anchorid;
    }

    /**
     * The isfollowed accessor pair reads and writes the isfollow field.
     */
    public int getIsfollowed() {
        return isfollow;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setIsfollowed(int isfollowed) {
        this.isfollow = isfollowed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
