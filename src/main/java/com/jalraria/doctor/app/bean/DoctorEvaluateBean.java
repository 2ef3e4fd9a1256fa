/*
 * Holds one review of a doctor read from a JSON object. fromJson copies only the keys that are
 * present and renames some on the way. The getters return fields as stored, so absent keys leave
 * null strings, 0 or false, and toString lists every field.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class DoctorEvaluateBean {

    private String commentid;  //评论ID
    private String avaterUrl;  //头像地址
    private String name;       //评论人姓名
    private int starNum;       //评论星级
    private String time;       //评价时间
    private String content;    //评论内容
    private boolean anonymity;      //是否匿名
    private String becommenteduserid;
    private String commentuserid;
    private int datastatus;

    /**
     * json must be non-null. Each key is tested with has before it is read, so a second call
     * updates only the fields present in the new object and keeps the rest. Three keys map to
     * differently named fields: headericon to avaterUrl, grade to starNum and updatetime to time.
     */
    public void fromJson(JSONObject json) {
        if (json.has("commentid")) {
            setCommentid(json.optString("commentid"));
        }
        if (json.has("becommenteduserid")) {
            setBecommenteduserid(json.optString("becommenteduserid"));
        }
        if (json.has("commentuserid")) {
            setCommentuserid(json.optString("commentuserid"));
        }
        if (json.has("headericon")) {
            setAvaterUrl(json.optString("headericon"));
        }
        if (json.has("content")) {
            setContent(json.optString("content"));
        }
        if (json.has("name")) {
            setName(json.optString("name"));
        }
        // optInt truncates a decimal grade, so 4.5 becomes 4, and a non-numeric grade becomes 0.
        if (json.has("grade")) {
            setStarNum(json.optInt("grade"));
        }
        if (json.has("updatetime")) {
            setTime(json.optString("updatetime"));
        }
        if (json.has("datastatus")) {
            setDatastatus(json.optInt("datastatus"));
        }
        // A review is anonymous only when isanonymous reads as 1; the string "1" also counts
        // because optInt coerces it, while 0, 2 or non-numeric text give false.
        if (json.has("isanonymous")) {
            setAnonymity(json.optInt("isanonymous") == 1);
        }
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public String getBecommenteduserid() {
        return becommenteduserid;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getCommentuserid() {
        return commentuserid;
    }

    public String getContent() {
        return content;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public String getName() {
        return name;
    }

    public int getStarNum() {
        return starNum;
    }

    public String getTime() {
        return time;
    }

    /**
     * False unless fromJson saw isanonymous equal to 1 or setAnonymity set it.
     */
    public boolean isAnonymity() {
        return anonymity;
    }

    public void setAnonymity(boolean anonymity) {
        this.anonymity = anonymity;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }

    public void setBecommenteduserid(String becommenteduserid) {
        this.becommenteduserid = becommenteduserid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setCommentuserid(String commentuserid) {
        this.commentuserid = commentuserid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Quotes the string fields and prints null ones as null, so the output shows which keys
     * fromJson never set.
     */
    @Override
    public String toString() {
        return "DoctorEvaluateBean{" +
                "commentid='" + commentid + '\'' +
                ", avaterUrl='" + avaterUrl + '\'' +
                ", name='" + name + '\'' +
                ", starNum=" + starNum +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", anonymity=" + anonymity +
                ", becommenteduserid='" + becommenteduserid + '\'' +
                ", commentuserid='" + commentuserid + '\'' +
                ", datastatus=" + datastatus +
                '}';
    }
}
