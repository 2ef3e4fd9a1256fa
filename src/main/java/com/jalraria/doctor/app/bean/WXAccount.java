/*
 * Holds a WeChat account's nickname, avatar, openid and balance, filled from JSON and read through
 * getters that never return null strings.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAccount implements Serializable {
    private String name; // 微信用户昵称
    private String picture; // 微信头像
    private String openid; // 微信openid
    private double amount; // 微信余额

    /**
     * Only keys that are present overwrite a field, so missing ones keep earlier values. A value
     * that cannot be read as the requested type raises JSONException, which is printed and makes
     * the result false; fields assigned before that key keep their new values.
     */
    public boolean fromJson(JSONObject jsonObject) {
        try {
            if (jsonObject.has("wxnickname"))
                name = jsonObject.getString("wxnickname");
            if (jsonObject.has("wximgurl"))
                picture = jsonObject.getString("wximgurl");
            if (jsonObject.has("openid"))
                openid = jsonObject.getString("openid");
            if (jsonObject.has("amount"))
                amount = jsonObject.getDouble("amount");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public double getAmount() {
        return amount;
    }

    /**
     * A null name is replaced by an empty string and stored, and the openid and picture getters do
     * the same.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getOpenid() {
        if (openid == null) {
            openid = "";
        }
        return openid;
    }

    public String getPicture() {
        if (picture == null) {
            picture = "";
        }
        return picture;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
