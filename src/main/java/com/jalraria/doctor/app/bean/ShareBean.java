/*
 * Plain holder for one share payload; every field is null until its setter runs.
 */
package com.jalraria.doctor.app.bean;

/**
 * What ShareHelper sends to WeChat: the page url, title, description, thumbnail url and the
 * thumbnail's bytes once loaded.
 */
public class ShareBean {
    private String url;
    private String title;
    private String description;
    private String picture;
    private byte[] byteBitmapData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it show up here; null
     * until setByteBitmapData is called.
     */
    public byte[] getByteBitmapData() {
        return byteBitmapData;
    }

    /**
     * Keeps the caller's array as is, without copying it.
     */
    public void setByteBitmapData(byte[] byteBitmapData) {
        this.byteBitmapData = byteBitmapData;
    }
}
