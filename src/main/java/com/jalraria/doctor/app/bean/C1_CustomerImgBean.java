/*
 * Holds one image, video or 3D model entry of a study, with study, series and instance UIDs, text
 * fields, body-position corners and media URLs. fromChatJson fills it from a chat message and
 * toChatJson writes the same keys back out. toInformendConsentJson builds a smaller object that
 * includes displayorder, and compareTo sorts beans by displayorder.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  type:病人照片
 */
public class C1_CustomerImgBean  implements Serializable, Comparable<C1_CustomerImgBean>{
    private static final long serialVersionUID = 7375507939258279662L;

    public String SOPClassUID;
    public String updatetime;
    public String studytime;
    public String title;
    public String contentdescription;
    public String bodyposition;
    public String StudyUID;
    public String SOPInstanceUID;
    public String SeriesUID;
    private String url;
    private String shareimage;
    private String streamurl;
    private String type;
    public String customername;
    /**
     * Used for ordering and the consent JSON. Neither fromChatJson nor C1_CustomerImageGroupBean
     * sets it, so it stays 0 unless assigned.
     */
    public int displayorder;
    /**
     * Corner values parsed from the bodyposition JSON. They stay null until a parse succeeds and
     * become "" for a corner key that is absent.
     */
    public String lt;
    public String lb;
    public String rt;
    public String rb;


    public String local_path;
    private int typecode = 0; //照片:0; 视频:1; stl:2

    /**
     * C1_CustomerImageGroupBean sets this when the SOPInstanceUID is in its selection map.
     */
    public boolean isSelected=false;

    /**
     * Every failure is swallowed by the outer catch, including a null obj. seriesuid, studyuid,
     * title, contentdescription, bodyposition and updatetime are required: the first one missing
     * stops parsing, so later fields, including type and the URLs, keep their old values.
     */
    public void fromChatJson(JSONObject obj) {

        try {
            this.SeriesUID = obj.getString("seriesuid");
            this.StudyUID = obj.getString("studyuid");
            try {
                this.SOPClassUID = obj.getString("SOPClassUID");
            } catch (Exception err) {
            }
            try {
                // Falls back to the "sopuid" key, which toChatJson also writes; if neither key
                // exists the field becomes null.
                this.SOPInstanceUID = obj.getString("SOPInstanceUID");
            } catch (Exception err) {
                this.SOPInstanceUID = obj.optString("sopuid", null);
            }
            this.title = obj.getString("title");
            this.contentdescription = obj.getString("contentdescription");
            this.bodyposition = obj.getString("bodyposition");
            // Study time is not read from the message; it mirrors updatetime.
            this.studytime = this.updatetime = obj.getString("updatetime");

            if (!TextUtils.isEmpty(bodyposition)) {
                JSONObject pos = null;
                try {
                    pos = new JSONObject(bodyposition);
                } catch (JSONException err) {
                }
                if (null != pos) {
                    try {
                        lt = pos.getString("LT");
                    } catch (JSONException err) {
                        lt = "";
                    }

                    try {
                        lb = pos.getString("LB");
                    } catch (JSONException err) {
                        lb = "";
                    }

                    try {
                        rt = pos.getString("RT");
                    } catch (JSONException err) {
                        rt = "";
                    }

                    try {
                        rb = pos.getString("RB");
                    } catch (JSONException err) {
                        rb = "";
                    }
                }
            }

            try{
                this.customername = obj.getString("customername");
            }catch(Exception err){
            }

            if (obj.has("type")) {
                this.type = obj.optString("type");
                // An unknown type such as "pdf" leaves typecode at its current value, which is 0
                // for a new bean.
                if(TextUtils.isEmpty(type) || "image".equals(type)){
                    typecode = 0;
                }else if("video".equals(type) || "mp4".equals(type)){
                    typecode = 1;
                }else if("stl".equals(type)){
                    typecode = 2;
                }
            }

            if (obj.has("url")) {
                this.url = obj.getString("url");
            }
            if (obj.has("streamurl")) {
                this.streamurl = obj.getString("streamurl");
            }
            if (obj.has("shareimage")) {
                this.shareimage = obj.getString("shareimage");
            }
        } catch (Exception ignored) {
        }

    }

    public String getShareimage() {
        return shareimage;
    }

    /**
     * Falls back to url when no stream URL is set, so callers still get an address for entries
     * without a separate stream.
     */
    public String getStreamurl() {
        if(TextUtils.isEmpty(streamurl)) {
            return getUrl();
        }
        return streamurl;
    }

    public String getStudytime() {
        return studytime;
    }

    public String getType() {
        return type;
    }

    public int getTypecode() {
        return typecode;
    }

    public String getUrl() {
        return url;
    }

    public void setShareimage(String shareimage) {
        this.shareimage = shareimage;
    }

    public void setStreamurl(String streamurl) {
        this.streamurl = streamurl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypecode(int typecode) {
        this.typecode = typecode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * SOPInstanceUID is written under both "SOPInstanceUID" and "sopuid", so either key read by
     * fromChatJson finds it. org.json's put removes a key whose value is null, so null fields are
     * absent from the output. streamurl is written as the raw field, not the url fallback that
     * getStreamurl returns.
     */
    public String toChatJson(String customerid, String customername) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bodyposition", this.bodyposition);
            obj.put("SOPInstanceUID", this.SOPInstanceUID);
            obj.put("studyuid", this.StudyUID);
            obj.put("updatetime", this.updatetime);
            obj.put("SOPClassUID", this.SOPClassUID);
            obj.put("sopuid", this.SOPInstanceUID);
            obj.put("title", this.title);
            obj.put("contentdescription", this.contentdescription);
            obj.put("customerid", customerid);
            obj.put("customername", customername);
            obj.put("seriesuid", this.SeriesUID);
            obj.put("studytime", this.studytime);
            obj.put("type", type);
            obj.put("url", url);
            obj.put("shareimage", shareimage);
            obj.put("streamurl", streamurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Uses only the "sopuid" key and includes displayorder, unlike toChatJson; if a put fails, the
     * partly filled object is still returned.
     */
    public JSONObject toInformendConsentJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("studyuid", this.StudyUID);
            obj.put("url", this.getUrl());
            obj.put("seriesuid", this.SeriesUID);
            obj.put("displayorder", this.displayorder);
            obj.put("sopuid", this.SOPInstanceUID);
            obj.put("bodyposition", this.bodyposition);
            obj.put("title", this.title);
            obj.put("contentdescription", this.contentdescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Sorts ascending by displayorder through subtraction: 3 against 5 gives -2, so the order-3
     * image sorts first.
     */
    @Override
    public int compareTo(C1_CustomerImgBean another) {
        return this.displayorder - another.displayorder;
    }

}
