/*
 * Holds one coupon record as plain fields with getters and setters. It is Serializable, so
 * instances can go through Java serialization, and its natural ordering puts larger displayorder
 * values first.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 功能:优惠卷
 */
public class CouponBean implements Serializable,Comparable<CouponBean> {

    private String anchorid;//可用促销项目
    private String classid;//倍数
    private String codevalue;//优惠券码
    /**
     * Starts as an empty string, as do picture, shareurl and title, so their getters return "" on
     * a bean nobody has filled. The other String fields start as null and the int fields as 0.
     */
    private String comment = "";//优惠券说明
    private int datastatus;
    private int discount;//抵扣额
    private int displayorder;//排序
    private int isautocreate;//是否关注送优惠券
    private int isopen;//是否启用
    private int limitcount;//可用次数
    private String picture = "";//图片
    private String shareurl = "";//分享链接
    private String title = "";//优惠券名称
    private String updatetime;//数据更新时间
    private int usednum;//已使用

    public String getAnchorid() {
        return anchorid;
    }

    public String getClassid() {
        return classid;
    }

    public String getCodevalue() {
        return codevalue;
    }

    public String getComment() {
        return comment;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public int getDiscount() {
        return discount;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public int getIsautocreate() {
        return isautocreate;
    }

    public int getIsopen() {
        return isopen;
    }

    public int getLimitcount() {
        return limitcount;
    }

    public String getPicture() {
        return picture;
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

    public int getUsednum() {
        return usednum;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setCodevalue(String codevalue) {
        this.codevalue = codevalue;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public void setIsautocreate(int isautocreate) {
        this.isautocreate = isautocreate;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public void setLimitcount(int limitcount) {
        this.limitcount = limitcount;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public void setUsednum(int usednum) {
        this.usednum = usednum;
    }

    /**
     * Orders by displayorder from high to low. With this at 2 and other at 5 the result is 5 - 2 =
     * 3, which is positive, so this sorts after other. Equal displayorder values compare as 0 and
     * keep their relative order in a stable sort such as Collections.sort.
     */
    @Override
    public int compareTo(@NonNull CouponBean other) {

        return other.displayorder - displayorder;
    }
}
