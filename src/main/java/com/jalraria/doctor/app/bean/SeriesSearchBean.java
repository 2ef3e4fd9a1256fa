/*
 * Holds one series search result as fifteen string fields filled from a JSON object. formJson
 * reads each key with optString and passes it to the matching setter, and the getters hand the
 * stored text back unchanged. Every value, numbers and flags included, is kept as text, so callers
 * parse it themselves.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class SeriesSearchBean {
    private String anchorid;
    private String banner;
    private String buynum;
    private String clicknum;
    private String comment;
    private String createtime;
    private String datastatus;

    /**
     * Copies fifteen keys from obj into the fields. optString returns an empty string for a
     * missing key and the text form of a non-string value, so {"buynum":3} stores "3" and an
     * absent "fee" stores "". The order of the calls does not matter, since each setter writes
     * only its own field. obj is dereferenced on the first call, so it must be non-null.
     */
    public void formJson(JSONObject obj) {
        setBanner(obj.optString("banner"));
        setBuynum(obj.optString("buynum"));
        setUpdatetime(obj.optString("updatetime"));
        setClicknum(obj.optString("clicknum"));
        setDiscount(obj.optString("discount"));
        setFee(obj.optString("fee"));
        setCreatetime(obj.optString("createtime"));
        setIsbuy(obj.optString("isbuy"));
        setTitle(obj.optString("title"));
        setName(obj.optString("name"));
        setAnchorid(obj.optString("anchorid"));
        setComment(obj.optString("comment"));
        setFormattime(obj.optString("formattime"));
        setOpened(obj.optString("opened"));
        setDatastatus(obj.optString("datastatus"));

    }

    /**
     * Like every getter in this class, returns null until formJson or the setter has run, because
     * no field has an initial value.
     */
    public String getAnchorid() {

        return anchorid;
    }

    public String getBanner() {
        return banner;
    }

    public String getBuynum() {
        return buynum;
    }

    public String getClicknum() {
        return clicknum;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public String getDiscount() {
        return discount;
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

    public String getName() {
        return name;
    }

    public String getOpened() {
        return opened;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * These eight fields are declared after the accessors, but formJson fills them just like the
     * seven at the top.
     */
    private String discount;
    private String fee;
    private String formattime;
    private String isbuy;
    private String name;
    private String opened;
    private String title;
    private String updatetime;
}
