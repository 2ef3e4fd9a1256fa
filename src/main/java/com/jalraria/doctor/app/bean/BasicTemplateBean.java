/*
 * Holds one dictionary entry of a basic template and is Serializable so it can be passed between
 * Android components. Only the pinyin getter has logic: it returns the stored pinyin or, when none
 * is stored, builds one from dictionaryname.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import app.res.util.PinyinUtils;

import java.io.Serializable;

/**
 * 基础模板
 */
public class BasicTemplateBean implements Serializable {
    private String clinicuniqueid;
    private String dictionaryidentity;
    private String dictionaryname;
    private String ditionarytype;
    private String dictionarypy = "";

    public String getClinicuniqueid() {
        return clinicuniqueid;
    }

    public String getDictionaryidentity() {
        return dictionaryidentity;
    }

    public String getDictionaryname() {
        return dictionaryname;
    }

    /**
     * Null is first turned into "" and written back. A generated pinyin is returned but not
     * stored, so each call on an entry without stored pinyin converts the name again. An empty or
     * null name yields "".
     */
    public String getDictionarypy() {
        if (dictionarypy == null) {
            dictionarypy = "";
        }

        if (TextUtils.isEmpty(dictionarypy)) {// 没有拼音时由名称生成

            if (TextUtils.isEmpty(dictionaryname)) {
                return dictionarypy;
            }

            return PinyinUtils.toPinyin(dictionaryname);
        }
        return dictionarypy;
    }

    public String getDitionarytype() {
        return ditionarytype;
    }

    public void setClinicuniqueid(String clinicuniqueid) {
        this.clinicuniqueid = clinicuniqueid;
    }

    public void setDictionaryidentity(String dictionaryidentity) {
        this.dictionaryidentity = dictionaryidentity;
    }

    public void setDictionaryname(String dictionaryname) {
        this.dictionaryname = dictionaryname;
    }

    public void setDitionarytype(String ditionarytype) {
        this.ditionarytype = ditionarytype;
    }
}
