/*
 * Carries the preview data for one signed consent form: template name, form id, electronic
 * signature, avatar URL and function name, each stored as a plain string with a getter and a
 * setter.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 同意书签名预览实体
 */
public class ConformConsentList implements Serializable {

    /**
     * Every field starts as "" rather than null, so each getter returns an empty string until a
     * setter stores something else, and that can include null.
     */
    private String fileidentity="";//模板名
    private String clinicuniqueid="";//同意书id
    private String electsign = "";//同意书电子签名
    private String picurl="";//头像
    private String filefun="";//功能名
///////////////////////////////////////////////////////////////////////////
// 属性
///////////////////////////////////////////////////////////////////////////


    public String getClinicuniqueid() {
        return clinicuniqueid;
    }

    public String getElectsign() {
        return electsign;
    }

    public String getFilefun() {
        return filefun;
    }

    public String getFileidentity() {
        return fileidentity;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setClinicuniqueid(String clinicuniqueid) {
        this.clinicuniqueid = clinicuniqueid;
    }

    public void setElectsign(String electsign) {
        this.electsign = electsign;
    }

    public void setFilefun(String filefun) {
        this.filefun = filefun;
    }

    public void setFileidentity(String fileidentity) {
        this.fileidentity = fileidentity;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
