/*
 * Serializable holder for a record with type, money, coupon time range, picture and share fields,
 * mostly plain getters and setters. getName substitutes an empty string for a missing name and
 * stores it back. compareTo orders records by createtime with the largest text first.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

public class Active implements Serializable, Comparable<Active> {

    /**
     * A fixed serialVersionUID keeps the stream identifier from being recomputed from the class
     * shape when fields change.
     */
    private static final long serialVersionUID = 2000L;
    private String activeType;
    private String applyType;
    private int counts;
    private String couponEndtime;
    private String couponStarttime;
    private String createtime;
    private String endtime;
    private String identity;
    private double money;
    private String name;
    private String picture;
    private String qrcodeUrl;
    private String role;
    private String shareDescripte;
    private String shareUrl;
    private String starttime;
    private int status;

    public String getActiveType() {
        return activeType;
    }

    public String getApplyType() {
        return applyType;
    }

    public int getCounts() {
        return counts;
    }

    public String getCouponEndtime() {
        return couponEndtime;
    }

    public String getCouponStarttime() {
        return couponStarttime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIdentity() {
        return identity;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Replaces a null name with "" in the field itself, so later reads and serialization see the
     * empty string too.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getRole() {
        return role;
    }

    public String getShareDescripte() {
        return shareDescripte;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setCouponEndtime(String couponEndtime) {
        this.couponEndtime = couponEndtime;
    }

    public void setCouponStarttime(String couponStarttime) {
        this.couponStarttime = couponStarttime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setShareDescripte(String shareDescripte) {
        this.shareDescripte = shareDescripte;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Compares the other record's createtime against this one, reversing natural string order so
     * that a sort puts larger createtime strings first. For example, with this createtime "2" and
     * the other "5", "5".compareTo("2") is positive, so this record sorts after the other. The
     * comparison is by text, so times sort chronologically only if every record uses the same
     * fixed-width format, and both createtime values must be non-null.
     */
    @Override
    public int compareTo(Active another) {
        return another.getCreatetime().compareTo(createtime);
    }

}
