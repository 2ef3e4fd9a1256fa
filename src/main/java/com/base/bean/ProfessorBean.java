/*
 * Holds one professor's profile for display: identity, title, organization, rating, consult count,
 * education, research and pricing, plus the view type inherited from BaseBean. Fields are filled
 * from a JSON object by fromJson, which maps lowercase keys onto camel-case fields and skips keys
 * that are absent. Several getters swap in display defaults for empty text. The goodAt label is
 * built at call time, while other getters write the default back into the field. Because of that
 * write-back, what toString prints for those fields depends on whether the matching getter has
 * already run.
 */
package com.base.bean;

import android.text.TextUtils;

import common.util.text.NumberFormatUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 教授实体类
 * </pre>
 */
public class ProfessorBean extends BaseBean implements Serializable {

    private String userId;
    //name
    private String name;
    //头像
    private String headerIcon;
    // 教授职 位
    private String position;
    //认证状态
    private int authStatus;

    /**
     * Organization name and type are both plain strings taken straight from the JSON.
     */
    private String organization;

    private String organizationType;

    //教授评分
    private double grade;
    //可咨询次数
    private String consultNum;
    //教授性别
    private String sex;
    //教育背景
    private String eduBackground;
    //教授教育方向
    private String eduDirection;
    //教授擅长
    private String goodAt;
    //其他职位
    private String otherPosition;
    //教育经历
    private String eduExp;
    //成就
    private String achievement;
    //研究成果
    private String research;

    /**
     * Read from the datastatus key and printed by toString; it is set only through fromJson or
     * setDataStatus.
     */
    private int dataStatus;
    private int tagId;

    /**
     * Kept as text rather than a number; getPrice turns null or empty into "0".
     */
    private String price;
    //学位、国家级医生、从业年限、临床
    private String degree;
    /**
     * These fields and degree have no setters and are written directly by fromJson.
     */
    private String countryDoctor;
    private String workYear;
    private String clinical;

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setHeaderIcon(String headerIcon) {
        this.headerIcon = headerIcon;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public void setOtherPosition(String otherPosition) {
        this.otherPosition = otherPosition;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setResearch(String research) {
        this.research = research;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null or empty achievement becomes 未填写 and is stored back, so the placeholder then also
     * appears in toString.
     */
    public String getAchievement() {
        if (TextUtils.isEmpty(achievement)) {
            achievement = "未填写";
        }
        return achievement;
    }

    /**
     * Prefixes the raw goodAt text with a label and applies no placeholder; string concatenation
     * turns a null goodAt into the text null after the label.
     */
    public String getGoodAtText() {
        return "擅长：" + goodAt;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getConsultNum() {
        return consultNum;
    }

    public String getEduBackground() {
        return eduBackground;
    }

    public String getEduDirection() {
        return eduDirection;
    }

    /**
     * Each key is copied only when present, so calling this on a filled bean overwrites just the
     * fields the JSON carries. A null argument leaves the bean unchanged.
     */
    public void fromJson( JSONObject jsonObject ) {
        if ( jsonObject == null ) {
            return;
        }
        if ( jsonObject.has( "userid" ) ) {
            setUserId( jsonObject.optString( "userid" ) );
        }
        if ( jsonObject.has( "name" ) ) {
            setName( jsonObject.optString( "name" ) );
        }
        if ( jsonObject.has( "headericon" ) ) {
            setHeaderIcon( jsonObject.optString( "headericon" ) );
        }
        if ( jsonObject.has( "position" ) ) {
            setPosition( jsonObject.optString( "position" ) );
        }
        // The isauth key feeds authStatus; optInt gives 0 when the value cannot be read as a
        // number.
        if ( jsonObject.has( "isauth" ) ) {
            setAuthStatus( jsonObject.optInt( "isauth" ) );
        }
        if ( jsonObject.has( "organization" ) ) {
            setOrganization( jsonObject.optString( "organization" ) );
        }
        if ( jsonObject.has( "organizationtype" ) ) {
            setOrganizationType( jsonObject.optString( "organizationtype" ) );
        }
        // optDouble yields NaN when the key is present but not numeric, and that NaN is then
        // stored in grade.
        if ( jsonObject.has( "grade" ) ) {
            setGrade( jsonObject.optDouble( "grade" ) );
        }
        if ( jsonObject.has( "consultnum" ) ) {
            setConsultNum( jsonObject.optString( "consultnum" ) );
        }
        if ( jsonObject.has( "sex" ) ) {
            setSex( jsonObject.optString( "sex" ) );
        }
        if ( jsonObject.has( "edubackground" ) ) {
            setEduBackground( jsonObject.optString( "edubackground" ) );
        }
        if ( jsonObject.has( "edudirection" ) ) {
            setEduDirection( jsonObject.optString( "edudirection" ) );
        }
        // The JSON key is begoodat while the field is goodAt.
        if ( jsonObject.has( "begoodat" ) ) {
            setGoodAt( jsonObject.optString( "begoodat" ) );
        }
        if ( jsonObject.has( "otherposition" ) ) {
            setOtherPosition( jsonObject.optString( "otherposition" ) );
        }
        if ( jsonObject.has( "eduexp" ) ) {
            setEduExp( jsonObject.optString( "eduexp" ) );
        }
        if ( jsonObject.has( "research" ) ) {
            setResearch( jsonObject.optString( "research" ) );
        }
        if ( jsonObject.has( "achievement" ) ) {
            setAchievement( jsonObject.optString( "achievement" ) );
        }
        if ( jsonObject.has( "datastatus" ) ) {
            setDataStatus( jsonObject.optInt( "datastatus" ) );
        }
        if ( jsonObject.has( "tagid" ) ) {
            setTagId( jsonObject.optInt( "tagid" ) );
        }
        if ( jsonObject.has( "price" ) ) {
            setPrice( jsonObject.optString( "price" ) );
        }
        // These four values have no setters, so they are assigned to the fields directly.
        if ( jsonObject.has( "degree" ) ) {
            degree = jsonObject.optString( "degree" );
        }
        if ( jsonObject.has( "countrydoctor" ) ) {
            countryDoctor = jsonObject.optString( "countrydoctor" );
        }
        if ( jsonObject.has( "workyear" ) ) {
            workYear = jsonObject.optString( "workyear" );
        }
        if ( jsonObject.has( "clinical" ) ) {
            clinical = jsonObject.optString( "clinical" );
        }
    }

    /**
     * Uses the same write-back placeholder as getAchievement: null or empty eduExp becomes 未填写 and
     * stays that way.
     */
    public String getEduExp() {
        if (TextUtils.isEmpty(eduExp)) {
            eduExp = "未填写";
        }
        return eduExp;
    }

    /**
     * Passes the double grade to NumberFormatUtil for display; before fromJson sets it, the grade
     * is 0.0.
     */
    public String getFormattedGrade() {
        return NumberFormatUtil.format(grade);
    }

    public String getHeaderIcon() {
        return headerIcon;
    }

    public String getName() {
        return name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public String getOtherPosition() {
        // Null or empty otherPosition is replaced by 未填写 and the replacement is kept in the field.
        if (TextUtils.isEmpty(otherPosition)) {
            otherPosition = "未填写";
        }
        return otherPosition;
    }

    public String getPosition() {
        return position;
    }

    public String getPrice() {
        // Null or empty price becomes "0" and is stored. For example, an empty price string from
        // the JSON reads back as "0".
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        return price;
    }

    public String getUserId() {
        return userId;
    }

    public String getResearch() {
        // Null or empty research becomes 未填写 and is stored back, like the other placeholder
        // getters.
        if (TextUtils.isEmpty(research)) {
            research = "未填写";
        }
        return research;
    }

    public String getSex() {
        return sex;
    }

    public String getDegree() {
        return degree;
    }

    public String getCountryDoctor() {
        return countryDoctor;
    }

    public String getWorkYear() {
        return workYear;
    }

    public String getClinical() {
        return clinical;
    }

    /**
     * Returns the same userId value as getUserId.
     */
    public String getUserIdString() {
        return userId;
    }

    /**
     * Only forwards to BaseBean, leaving its behavior unchanged.
     */
    @Override
    public void setLayoutViewType(int layoutViewType) {
        super.setLayoutViewType(layoutViewType);
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    @Override
    public String toString() {
        // Labels use the JSON key names, such as isauth for authStatus. Degree, countryDoctor,
        // workYear and clinical are not printed.
        return "ProfessorBean{" +
                "userid='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", headericon='" + headerIcon + '\'' +
                ", position='" + position + '\'' +
                ", isauth=" + authStatus +
                ", organization='" + organization + '\'' +
                ", organizationtype='" + organizationType + '\'' +
                ", grade=" + grade +
                ", consultnum='" + consultNum + '\'' +
                ", sex='" + sex + '\'' +
                ", edubackground='" + eduBackground + '\'' +
                ", edudirection='" + eduDirection + '\'' +
                ", begoodat='" + goodAt + '\'' +
                ", otherposition='" + otherPosition + '\'' +
                ", eduexp='" + eduExp + '\'' +
                ", research='" + research + '\'' +
                ", achievement='" + achievement + '\'' +
                ", datastatus=" + dataStatus +
                ", tagid=" + tagId +
                ", price='" + price + '\'' +
                '}';
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setConsultNum(String consultNum) {
        this.consultNum = consultNum;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setEduBackground(String eduBackground) {
        this.eduBackground = eduBackground;
    }

    public void setEduDirection(String eduDirection) {
        this.eduDirection = eduDirection;
    }

    public void setEduExp(String eduExp) {
        this.eduExp = eduExp;
    }
}
