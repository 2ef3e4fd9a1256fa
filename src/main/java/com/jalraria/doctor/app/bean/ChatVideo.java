/*
 * Carries one video shared in chat: identity, name, picture, link, description, video link, state
 * flags and a sort order. fromJson reads the keys of a video list entry, fromChatJson reads the
 * keys of a chat message, and toChatJson writes those chat message keys back out, so the two chat
 * methods must agree on key names. Instances sort by order in ascending order.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import com.jalraria.doctor.app.dao.UserSession;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVideo implements Comparable<ChatVideo>, Serializable {
    private String identity;
    private String name;
    private String picture;
    private String url;
    private String description;
    private String videourl;
    private int    buystate;
    private int    feestate;
    private int    order;


    public int getBuystate() {
        return buystate;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    public int getFeestate() {
        return feestate;
    }

    public String getIdentity() {
        if (identity == null) {
            identity = "";
        }
        return identity;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Appends the current clinic's koalaid as a specificid parameter on every call, so a current
     * clinic must be available from UserSession; the stored url itself is not changed.
     */
    public String getUrl() {
        return url + "&specificid=" + UserSession.getCurrentClinic().getKoalaid();
    }

    public String getVideourl() {
        return videourl;
    }

    public void setBuystate(int buystate) {
        this.buystate = buystate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeestate(int feestate) {
        this.feestate = feestate;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    @Override
    public int compareTo(@NonNull ChatVideo another) {
        return order - another.getOrder();
    }

    /**
     * Keys are read with getString, which throws when a key is missing; the exception is
     * swallowed, so fields read before the missing key are set and the rest keep their old values.
     */
    public void fromJson(JSONObject json) {
        try {
            setIdentity(json.getString("videoidentity"));
            setName(json.getString("videoname"));
            setPicture(json.getString("picture"));
            setUrl(json.getString("url"));
            setDescription(json.getString("description"));
            setVideourl(json.getString("videourl"));
        } catch (Exception e) {

        }

    }

    public void fromChatJson(JSONObject json) {
        try {
            setName(json.getString("title"));
            setPicture(json.getString("picurl"));
            // videourl and videoidentity are optional; title and picurl are read first, so if
            // either is missing nothing after it is set, and a missing desc also leaves url unset.
            if (json.has("videourl")) {
                setVideourl(json.getString("videourl"));
            }
            if (json.has("videoidentity")) {
                setIdentity(json.getString("videoidentity"));
            }
            setDescription(json.getString("desc"));
            setUrl(json.getString("url"));
        } catch (Exception e) {

        }

    }

    public String toChatJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("picurl", picture);
            // Writes the stored url rather than getUrl, so no specificid parameter goes into the
            // message; the same value is written under both url and shareurl.
            obj.put("url", url);
            obj.put("shareurl", url);
            obj.put("title", name);
            obj.put("desc", getDescription());
            obj.put("videourl", videourl);
            obj.put("videoidentity", identity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
