/*
 * Holds one customer entry read from a JSON object by fromJson. It also derives sortLetters from
 * pinyin: an uppercase letter A to Z, or "#" for anything else.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// A bean for individual customer
public class D2_MessageCustomerBean {
    private String openid;
    private String clinicid;
    private String updatetime;
    private String customerid;
    private String datastatus;
    private String customername;
    private String pinyin;
    private String sex;
    private String headimgurl;
    private String groupid;
    private String canim;
    private String token;
    private String sortLetters;  //显示数据拼音的首字母

    /**
     * Every field except token is read with getString, which throws on the first missing key. The
     * exception is only printed, so that field and those after it, token included, keep their
     * earlier values. When all keys are present and token is absent, optString leaves token as "".
     */
    public void fromJson(JSONObject json) {

        if (json == null) {
            return;
        }

        try {
            openid = json.getString("openid");
            clinicid = json.getString("clinicid");
            updatetime = json.getString("updatetime");
            customerid = json.getString("customerid");
            datastatus = json.getString("datastatus");
            customername = json.getString("customername");
            pinyin = json.getString("pinyin");
            sex = json.getString("sex");
            headimgurl = json.getString("headimgurl");
            groupid = json.getString("groupid");
            canim = json.getString("canim");
            token = json.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sort letter is worked out even after a parse failure, from whatever pinyin then
        // holds. A null json returns earlier and leaves sortLetters unchanged.
        String sortString;
        if (!TextUtils.isEmpty(pinyin)) {
            // Locale.US keeps the upper-casing independent of the device language, where some
            // locales map letters such as i differently.
            sortString = pinyin.substring(0, 1).toUpperCase(Locale.US);
        } else {
            sortString = "#";
        }

        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            // Only a single letter A to Z is kept. Pinyin "zhang" gives "Z", while "1abc", a
            // non-Latin first character, or an empty or null pinyin gives "#".
            this.setSortLetters(sortString.toUpperCase(Locale.US));
        } else {
            this.setSortLetters("#");
        }
    }

    public String getCanim() {
        return canim;
    }

    public String getClinicid() {
        return clinicid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getCustomername() {
        return customername;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSex() {
        return sex;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getToken() {
        return token;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setCanim(String canim) {
        this.canim = canim;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
