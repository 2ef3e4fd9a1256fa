/*
 * Holds four string values of a QR code application record (sceene_id, qr_url, url, updatetime)
 * with plain getters and setters; it does no parsing or checking, so each field stays null until
 * its setter runs.
 */
package com.jalraria.doctor.app.bean.jfx;

/**
 * 申请二维码信息
 */
public class ApplyQrcode {

    private String sceene_id;
    private String qr_url;
    private String url;
    private String updatetime;

    public String getQr_url() {
        return qr_url;
    }

    public String getSceene_id() {
        return sceene_id;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUrl() {
        return url;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    public void setSceene_id(String sceene_id) {
        this.sceene_id = sceene_id;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
