/*
 * Holds one single-item search result as twelve string fields, filled from a JSON object by
 * formJson and read back through plain getters. All values are kept as text. The id field and its
 * JSON key both use the spelling signleid.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class SingleSearchBean {
    private String  anchorid;
    private String  banner;
    private String  begintime;
    private String  buynum;
    private String  clicknum;
    private String  fee;
    private String  formattime;
    private String  isbuy;
    private String  signleid;
    private String  status;
    private String  title;
    private String  type;

    /**
     * Reads twelve keys with optString, so a missing key yields "" and a number such as 0 yields
     * "0". The id is read only from the key "signleid", so the JSON must use that exact spelling
     * for the id to be filled. js is dereferenced at once and must be non-null. Calling this again
     * overwrites every field.
     */
    public void formJson(JSONObject js) {
        setFee(js.optString("fee"));
        setIsbuy(js.optString("isbuy"));
        setBuynum(js.optString("buynum"));
        setSignleid(js.optString("signleid"));
        setTitle(js.optString("title"));
        setStatus(js.optString("status"));
        setBegintime(js.optString("begintime"));
        setAnchorid(js.optString("anchorid"));
        setType(js.optString("type"));
        setFormattime(js.optString("formattime"));
        setClicknum(js.optString("clicknum"));
        setBanner(js.optString("banner"));

    }

    /**
     * Each getter returns null until formJson or its setter has run.
     */
    public String getAnchorid() {
        return anchorid;
    }

    public String getBanner() {
        return banner;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getBuynum() {
        return buynum;
    }

    public String getClicknum() {
        return clicknum;
    }

    public String getFee() {
        return fee;
    }

    public String getFormattime() {
        return formattime;
    }

    public String getIsbuy() {
        return isbuy;
    }

    public String getSignleid() {
        return signleid;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFormattime(String formattime) {
        this.formattime = formattime;
    }

    public void setIsbuy(String isbuy) {
        this.isbuy = isbuy;
    }

    public void setSignleid(String signleid) {
        this.signleid = signleid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
