/*
 * Holds the values of an app upgrade check as plain fields, with no parsing or checks of its own.
 * It implements Serializable, so every field type must stay serializable for instances to be
 * written out.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 *  文件升级接收的对象
 *
 */

public class AppUpdateInfo implements Serializable {

    /**
     * Starts at 0 until setIsupgrade is called; what other values mean is left to the code that
     * reads it.
     */
    private int isupgrade = 0;//升级状态
    private String url;//升级路径
    private String note;//说明
    private String ver1;
    private String ver2;
    private String verific;

    private int versionCode;
    private String versionName;//版本号
    private String ver3;
    private String ver4;


    /**
     * The getters return fields as stored, so an unset String comes back as null, unlike the beans
     * in this package that turn null into an empty string.
     */
    public int getIsupgrade() {
        return isupgrade;
    }

    /*升级描述*/
    public String getNote() {
        return note;
    }

    /*更新路径*/
    public String getUrl() {
        return url;
    }

    public String getVer1() {
        return ver1;
    }

    public String getVer2() {
        return ver2;
    }

    public String getVer3() {
        return ver3;
    }

    public String getVer4() {
        return ver4;
    }

    public String getVerific() {
        return verific;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setIsupgrade(int isupgrade) {
        this.isupgrade = isupgrade;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVer1(String ver1) {
        this.ver1 = ver1;
    }

    public void setVer2(String ver2) {
        this.ver2 = ver2;
    }

    public void setVer3(String ver3) {
        this.ver3 = ver3;
    }

    public void setVer4(String ver4) {
        this.ver4 = ver4;
    }

    public void setVerific(String verific) {
        this.verific = verific;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
