/*
 * Holds one banner record parsed from JSON by Gson, with each field bound to its JSON key through
 * @SerializedName, and gives banners a sort order. objectFromData turns a JSON string into an
 * instance, the getters and setters read and change the fields, and compareTo lets a list of
 * banners be sorted so the largest displayorder comes first.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BanerBean implements Comparable<BanerBean> {
    @SerializedName("bannerid")
    private String bannerid;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("url")
    private String url;
    @SerializedName("picurl")
    private String picurl;
    @SerializedName("updatetime")
    private String updatetime;
    @SerializedName("displayorder")
    private int displayorder;
    @SerializedName("shareurl")
    private String shareurl;
    @SerializedName("datastatus")
    private String datastatus;

    /**
     * Builds a new Gson instance on each call; keys missing from the JSON leave their fields at
     * Java defaults, null for the strings and 0 for displayorder, and malformed JSON makes Gson
     * throw.
     */
    public static BanerBean objectFromData(String str) {

        return new Gson().fromJson(str, BanerBean.class);
    }

    public String getBannerid() {
        return bannerid;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public String getDescription() {
        return description;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUrl() {
        return url;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(@NonNull BanerBean another) {
        // Subtracts this order from the other's, which gives descending order: a banner with
        // displayorder 5 sorts before one with 2 because 2 - 5 = -3. Equal orders return 0, so a
        // stable sort keeps those banners in their input order.
        return another.displayorder - displayorder;
    }
}
