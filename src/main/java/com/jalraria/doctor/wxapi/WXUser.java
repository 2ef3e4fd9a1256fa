/*
 * Holds a user profile parsed from JSON. parseJson copies each present key into its field, reading
 * the text keys as strings and subscribe, sex and groupid as ints, and sets errCode to the errcode
 * value or 0. Getters expose the open id, nickname, head image URL and error code, and setOpenId
 * lets the open id be replaced after parsing.
 */
package com.jalraria.doctor.wxapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUser implements Serializable {
    private String openId;
    private String nickname;
    private String headImgUrl;
    private String city;
    private String country;
    private String province;
    private String language;
    private String subscribeTime;
    private String unionId;
    private String remark;
    private String tagIdList;

    /**
     * These int fields stay 0 when their keys are absent from every parsed object.
     */
    private int subscribe;
    private int sex;
    private int groupId;

    private int errCode;

    /**
     * Only errCode is reset on each call. Other fields keep earlier values when their key is
     * missing, and a JSONException stops parsing at that key, leaving later fields unchanged.
     */
    public void parseJson(JSONObject objectJ){
        try {
            if(objectJ.has("errcode")) {
                errCode = objectJ.getInt("errcode");
            } else {
                errCode = 0;
            }

            if (objectJ.has("openid")){
                openId = objectJ.getString("openid");
            }
            if (objectJ.has("nickname")){
                nickname = objectJ.getString("nickname");
            }
            if (objectJ.has("headimgurl")){
                headImgUrl = objectJ.getString("headimgurl");
            }

            if (objectJ.has("city")){
                city = objectJ.getString("city");
            }
            if (objectJ.has("country")){
                country = objectJ.getString("country");
            }
            if (objectJ.has("province")){
                province = objectJ.getString("province");
            }
            if (objectJ.has("subscribe_time")){
                subscribeTime = objectJ.getString("subscribe_time");
            }
            if (objectJ.has("unionid")){
                unionId = objectJ.getString("unionid");
            }
            if (objectJ.has("remark")){
                remark = objectJ.getString("remark");
            }
            if (objectJ.has("tagid_list")){
                tagIdList = objectJ.getString("tagid_list");
            }
            if (objectJ.has("language")){
                language = objectJ.getString("language");
            }

            // A non-numeric subscribe, sex or groupid value raises JSONException, ending the parse
            // there.
            if (objectJ.has("subscribe")){
                subscribe = objectJ.getInt("subscribe");
            }
            if (objectJ.has("sex")){
                sex = objectJ.getInt("sex");
            }
            if (objectJ.has("groupid")){
                groupId = objectJ.getInt("groupid");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOpenId() {
        return openId;
    }
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getErrCode() {
        return errCode;
    }
}
