/*
 * Carries a message between two user ids with a type, whose text may arrive in either content or
 * text.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

/**
 * 服务器到客户端,解析禁言信息
 */

public class ForbbdienBean {

    private String content;
    private String fromuserid;
    private String text;
    private String touserid;
    private String type;

    public String getContent() {
        // content falls back to text when empty, then to "" if still null, and the result is
        // stored. For example, content "" with text "hi" returns "hi", and keeps returning it even
        // if text later changes.
        if(TextUtils.isEmpty(content)){
            content = text;
        }
        if(content == null){
            content = "";
        }
        return content;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public String getText() {
        return text;
    }

    public String getTouserid() {
        return touserid;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
