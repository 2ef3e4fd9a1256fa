/*
 * Holds one follow-up visit template read from JSON, and orders templates by displayorder through
 * Comparable. fromJson uses the opt getters, so missing keys never throw: strings become "" and
 * ints become 0.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

/**
 * 复诊模板
 *
 */

public class C3_VisitTempBean implements Comparable<C3_VisitTempBean>{
    public String dictionaryuniqueid;//guid
    public String dictionaryid;//id
    public String clinicuniqueid;//数据来源
    public String dictionaryidentity;//标识，重复的不让添加
    public String dictionaryname;//名称
    public String dictionarytype;//类型
    public int displayorder;//排序
    public String updatetime;//更新时间guid
    public int datastatus;//状态
    public String dictvalue;//模板的具体内容


    public C3_VisitTempBean() {
        super();
    }

    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        dictionaryuniqueid =data.optString("dictionaryuniqueid");
        dictionaryid =data.optString("dictionaryid");
        clinicuniqueid =data.optString("clinicuniqueid");
        dictionaryidentity =data.optString("dictionaryidentity");
        dictionaryname =data.optString("dictionaryname");
        dictionarytype =data.optString("dictionarytype");
        displayorder =data.optInt("displayorder");
        updatetime =data.optString("updatetime");
        datastatus =data.optInt("datastatus");
        dictvalue =data.optString("dictvalue");
    }

    /**
     * Sorts in ascending order: 3 against 5 gives -2, so the 3 comes first. Equal orders compare
     * as 0 and keep the order in which a stable sort found them.
     */
    @Override
    public int compareTo(C3_VisitTempBean rhs) {
        return this.displayorder-rhs.displayorder;
    }
}
