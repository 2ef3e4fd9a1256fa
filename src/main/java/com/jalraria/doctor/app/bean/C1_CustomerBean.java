/*
 * Holds one patient record as strings read from a JSON object, plus a local is_added flag and a
 * derived sortLetters key. fromJson fills the fields from fixed keys and then computes sortLetters
 * from favorite and pinyin. The getters and setters each read or replace a single field, so a
 * later setPinyin or setFavorite does not recompute sortLetters; only another fromJson call or
 * setSortLetters changes it.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  type:病人信息
 */
public class C1_CustomerBean implements Serializable{
    private static final long serialVersionUID = -8682605518937068795L;
    private String datastatus;
    private String updatetime;
    private String name;
    private String clinicid;
    private String customerid;
    private String remark;
    private String picture;
    private String sex;
    private String age;
    private String birthday;
    private String isweixin;
    private String treatment;
    private String pinyin;
    private String favorite;
    private String phone_num;
    /**
     * Local state only: fromJson never reads or resets it, so it keeps whatever setAdded last
     * stored.
     */
    private boolean is_added = false;//是否是已加入的


    /**
     * fromJson sets it to "★", to a single letter A–Z, or to "#".
     */
    private String sortLetters;  //显示数据拼音的首字母


    /**
     * Does nothing when obj is null. Keys are read in the order below with getString, so the first
     * missing key throws and the stack trace is printed. That field and every later one keep their
     * previous values, and the sort key is still computed afterwards from whatever pinyin and
     * favorite now hold.
     */
    public void fromJson(JSONObject obj) {

        if (obj == null){
            return;
        }

        try {
            this.name = obj.getString("name");
            this.clinicid = obj.getString("clinicid");
            this.customerid = obj.getString("customerid");
            this.remark = obj.getString("remark");
            this.picture = obj.getString("picture");
            this.sex = obj.getString("sex");
            this.age = obj.getString("age");
            this.birthday = obj.getString("birthday");
            this.isweixin = obj.getString("isweixin");
            this.datastatus = obj.getString("datastatus");
            this.updatetime = obj.getString("updatetime");
            this.treatment = obj.getString("treatment");
            this.pinyin = obj.getString("pinyin");
            this.favorite = obj.getString("favorite");
            // The JSON key is "phone", stored in phone_num.
            this.phone_num = obj.getString("phone");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Takes the first pinyin character, uppercased with Locale.US so the result does not
        // depend on the device locale; a null or empty pinyin gives "", which later falls to "#".
        String tmp = (pinyin == null || pinyin.isEmpty()) ? "" : pinyin.substring(0, 1).toUpperCase(Locale.US);
        // Favorites (favorite exactly "1") sort under "★" whatever their pinyin. Otherwise pinyin
        // "zhang" gives "Z", while "3abc" or "" gives "#", since only a single A–Z letter matches.
        if ("1".equals(favorite)){
            this.setSortLetters("★");
        } else if (tmp.matches("[A-Z]")) {
            this.setSortLetters(tmp.toUpperCase(Locale.US));
        } else {
            this.setSortLetters("#");
        }
    }


    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClinicid() {
        return clinicid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getIsweixin() {
        return isweixin;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phone_num;
    }

    public String getPicture() {
        return picture;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    /**
     * False until setAdded(true) is called.
     */
    public boolean isAdded() {
        return is_added;
    }

    public void setAdded(boolean is_added) {
        this.is_added = is_added;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setIsweixin(String isweixin) {
        this.isweixin = isweixin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Sets the group key directly; the next fromJson call overwrites it.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
