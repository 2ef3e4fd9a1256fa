/*
 * Holds one clinic staff member's profile and fills it from an employee-list JSON object in
 * fromEmployeeListJson. That parser copies the raw fields and then derives a role type (rttype) by
 * matching substrings of the duty name. When the server sent no app privileges, it also derives a
 * default semicolon-separated privilege list from the same match. Finally it builds a
 * one-character index letter from the pinyin name. Many string getters replace null with an empty
 * string and store it, while the other getters may return null.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfo implements Serializable, Comparable<DoctorInfo> {
    private String doctorid;
    private String doctorname;
    private String username;
    private String doctorphone;
    private String mobile;
    private String clinicid;
    private String updatetime;
    private String duty;//职位ID
    private String docduty;//职位名称
    private String docgrade;
    /**
     * Filled from the optional appprivileges key, or from the role default built in
     * fromEmployeeListJson when that key is missing or empty; the defaults are codes joined by
     * semicolons.
     */
    private String privileges;//权限ID字符串
    private String expert;//专长
    private String payfee;//支付费用
    private String overview;//概述
    private String signature;//个性签名
    private String sex;
    private String age;
    private String birthday;
    private String doctorpinyin;//名字拼音
    private String reciverid;//接收人id
    private String senderid;//发送人id
    private String remark;//名称备注
    private int requeststatus;//请求状态
    /**
     * Starts at 100, the same value the parser gives 老板 or 管理员 duties, so an unparsed object
     * reports that type; each branch of the duty match in fromEmployeeListJson overwrites it.
     */
    private int rttype = 100;//职位类型
    private String picture;//头像地址
    private String userid;
    private int displayorder;
    private int stopped;
    private int datastatus;
    private String area;
    /**
     * Either a single letter from A to Z or "#", set by fromEmployeeListJson and defaulted to "#"
     * by getSortLetters.
     */
    private String sortLetters;

    @Override
    public String toString() {
        // Includes only id, name, phone and username, so log output leaves out every other field.
        return "DoctorInfo{" +
                "doctorid='" + doctorid + '\'' +
                ", doctorname='" + doctorname + '\'' +
                ", doctorphone='" + doctorphone + '\'' +
                ", username='" + username + '\'' +
                '}';
    }

    /**
     * Fields are read in a fixed order, and each derived value (docgrade fallback, rttype, default
     * privileges, sort letter) depends on docduty or doctorpinyin having been read first.
     */
    public void fromEmployeeListJson(JSONObject json) throws JSONException {
        // A null object returns at once and leaves every field unchanged.
        if (json == null) {
            return;
        }
        // getString and getInt throw JSONException when a key is missing, so each key read this
        // way is required; the exception reaches the caller and keeps whatever fields were already
        // assigned.
        clinicid = json.getString("clinicid");
        doctorid = json.getString("doctorid");
        doctorname = json.getString("doctorname");
        doctorphone = json.getString("doctorphone");
        picture = json.getString("picture");
        docduty = json.getString("docduty");

        stopped = json.getInt("stopped");
        sex = json.getString("sex");
        age = json.getString("age");
        signature = json.getString("signature");
        doctorpinyin = json.getString("doctorpinyin");
        datastatus = json.getInt("datastatus");
        reciverid = json.getString("reciverid");
        senderid = json.getString("senderid");
        // appprivileges, docgrade and area are optional: a missing key is swallowed and the field
        // keeps its previous value, which is null on a fresh object.
        try {
            privileges = json.getString("appprivileges");
        } catch (Exception e) {
        }

        try {
            docgrade = json.getString("docgrade");
        } catch (Exception e) {
        }
        // An empty grade falls back to the duty name, e.g. a duty of 护士 with no docgrade leaves
        // docgrade as 护士.
        if (TextUtils.isEmpty(docgrade)) {
            docgrade = docduty;
        }
        // Exceptions inside this block are swallowed, so the sort letter and area below are still
        // computed.
        try {
            // 默认权限（医生及其他职位）
            String privilegeStr = "10001;10002;10003;10004;10009;10101;10102;10201;10301;10302;10303;10304;10305;10401;10402;10403;10407;10501;10502;10503;10601;10602;10603;10604;10701;10702;10703;10704;10801;";
            // Branches are tried in order and the first substring match wins, so a duty containing
            // both 主任 and 医生 gets rttype 200 and the 主任 list, never 300.
            if (docduty.contains("主任") || docduty.contains("院长")) {//主任权限
                rttype = 200;
                privilegeStr = "10001;10002;10003;10004;10005;10006;10007;10008;10009;10101;10102;10103;10201;10202;10401;10402;10403;10404;10405;10406;10407;10301;10302;10303;10304;10305;10501;10502;10503;10601;10602;10603;10604;10605;10606;10607;10608;10609;10610;10701;10702;10703;10704;10705;10706;10707;10801;10802;10803;10901;20101;";
            } else if (docduty.contains("医生")) {//医生
                rttype = 300;
            } else if (docduty.contains("前台")) {//前台
                rttype = 600;
                privilegeStr = "10701;10002;10003;10004;10005;10006;10007;10008;10009;10101;10102;10103;10201;10202;10301;10302;10303;10304;10305;10401;10402;10403;10404;10405;10501;10502;10503;10602;10603;10604;10605;10606;10607;10608;10609;10610;10702;10703;10704;10705;10706;10707;10801;";
            } else if (docduty.contains("老板") || docduty.contains("管理员")) {//老板
                rttype = 100;
                privilegeStr = "10001;10002;10003;10004;10005;10006;10007;10008;10009;10101;10102;10103;10104;10201;10202;10401;10402;10403;10404;10405;10406;10407;10301;10302;10303;10304;10305;10501;10502;10503;10601;10602;10603;10604;10605;10606;10607;10608;10609;10610;10701;10702;10703;10704;10705;10706;10707;10801;10802;10803;10901;20101;";
            } else if (docduty.contains("客服")) {//客服
                rttype = 700;
                privilegeStr = "10701;10002;10003;10004;10005;10006;10007;10008;10009;10101;10201;10301;10401;10501;10602;10603;10604;10605;10606;10607;10608;10609;10610;10702;10703;10704;10705;10706;10707;";
            } else if (docduty.contains("护士")) {//护士
                rttype = 500;
                privilegeStr = "10701;10002;10003;10004;10009;10101;10102;10201;10301;10302;10303;10304;10401;10402;10403;10501;10502;10503;10602;10603;10604;10608;10702;10703;10704;10801;";
            } else if (docduty.contains("技师")) {//技师
                rttype = 900;
                privilegeStr = "10006;10301;10401";
            } else if (docduty.contains("收银员")) {//收银员
                rttype = 1400;
                privilegeStr = "10006;10201;10202";
            } else if (docduty.contains("财务")) {//财务
                rttype = 1200;
                privilegeStr = "10801;10802;10803;10006;10201;10202";
            } else if (docduty.contains("咨询师")) {//咨询师
                rttype = 400;
                privilegeStr = "10001;10002;10003;10004;10009;10301;10302;10303;10304;10601;10602;10603;10604;10608;10701;10702;10703;10704;10101;10201;10401;10501;10502;10503;";
            } else {
                // Unmatched duties, including an empty string, get 300 and keep the default list.
                rttype = 300;
            }

            // The role default applies only when appprivileges was missing or empty, so a
            // server-sent list takes precedence; rttype is set from the duty either way.
            if (TextUtils.isEmpty(privileges)) {
                setPrivileges(privilegeStr);
            }
        } catch (Exception e) {
            //医院没有职位
        }

        // Takes the first pinyin character upper-cased with Locale.US, so locale rules such as the
        // Turkish dotted i cannot change it. For example, "zhang" gives "Z", while "3li" or an
        // empty pinyin gives "#".
        if (!TextUtils.isEmpty(doctorpinyin)) {
            String sortLetter = doctorpinyin.substring(0, 1).toUpperCase(Locale.US);

            if (sortLetter.matches("[A-Z]")) {
                setSortLetters(sortLetter.toUpperCase(Locale.US));
            } else {
                setSortLetters("#");
            }
        } else {
            setSortLetters("#");
        }

        try {
            area = json.getString("area");
        } catch (Exception e) {

        }
    }


    /**
     * Uses the remark when it is non-empty, otherwise the doctorname field as stored, e.g. remark
     * "Dr. A" wins over any name.
     */
    public String getDocRelationName() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(remark)) {
            sb.append(remark);
        } else {
            sb.append(doctorname);
        }
        return sb.toString();
    }

    /**
     * Ascending by displayorder; fromEmployeeListJson never sets it, so parsed objects all compare
     * as 0 unless setDisplayorder is called.
     */
    @Override
    public int compareTo(@NonNull DoctorInfo another) {
        return displayorder - another.getDisplayorder();
    }

    /**
     * Like the other null-to-empty getters, this stores "" back into the field, so the field is no
     * longer null after the first read.
     */
    public String getDocduty() {
        if (docduty == null) {
            docduty = "";
        }
        return docduty;
    }

    public String getDocgrade() {
        return docgrade;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public String getArea() {
        if (area == null) {
            area = "";
        }
        return area;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public int getStopped() {
        return stopped;
    }

    public String getClinicid() {
        return clinicid;
    }

    public String getDoctorid() {
        if (doctorid == null) {
            doctorid = "";
        }
        return doctorid;
    }

    public String getDoctorname() {
        if (doctorname == null) {
            doctorname = "";
        }
        return doctorname;
    }

    public String getDoctorphone() {
        return doctorphone;
    }

    public String getDoctorpinyin() {
        return doctorpinyin;
    }


    public String getPicture() {
        return picture;
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = "";
        }
        return mobile;
    }


    public String getDuty() {
        if (duty == null) {
            duty = "";
        }
        return duty;
    }

    public String getUserid() {
        if (userid == null) {
            userid = "";
        }
        return userid;
    }

    /**
     * Returns "" when neither appprivileges nor a role default was set, e.g. before any parse.
     */
    public String getPrivileges() {
        if (privileges == null) {
            privileges = "";
        }
        return privileges;
    }

    public String getExpert() {
        return expert;
    }

    public String getSignature() {
        if (signature == null) {
            signature = "";
        }
        return signature;
    }

    public String getOverview() {
        return overview;
    }

    public String getPayfee() {
        return payfee;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        if (age == null) {
            age = "";
        }
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getReciverid() {
        if (reciverid == null) {
            reciverid = "";
        }
        return reciverid;
    }

    public String getSenderid() {
        if (senderid == null) {
            senderid = "";
        }
        return senderid;
    }

    public String getRemark() {
        return remark;
    }

    public int getRequeststatus() {
        return requeststatus;
    }

    public int getRttype() {
        return rttype;
    }

    public String getUsername() {
        if (username == null) {
            username = "";
        }
        return username;
    }

    /**
     * Null or empty is replaced by "#" and stored, matching the fallback the parser uses for a
     * non-letter pinyin.
     */
    public String getSortLetters() {
        if (TextUtils.isEmpty(sortLetters)) {
            sortLetters = "#";
        }
        return sortLetters;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDocduty(String docduty) {
        this.docduty = docduty;
    }

    public void setDocgrade(String docgrade) {
        this.docgrade = docgrade;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setRequeststatus(int requeststatus) {
        this.requeststatus = requeststatus;
    }

    public void setRttype(int rttype) {
        this.rttype = rttype;
    }


    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPayfee(String payfee) {
        this.payfee = payfee;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }


    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public void setDoctorphone(String doctorphone) {
        this.doctorphone = doctorphone;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setDoctorpinyin(String doctorpinyin) {
        this.doctorpinyin = doctorpinyin;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public void setStopped(int stopped) {
        this.stopped = stopped;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }


    public void setDuty(String duty) {
        this.duty = duty;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
