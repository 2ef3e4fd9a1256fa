/*
 * Holds one advertisement that can be filled in two ways. fromChat copies whichever optional keys
 * a chat message JSON has, while fromJson reads a record whose content field is itself a JSON
 * string. fromJson also sets status by looking up a stored config entry keyed on the session user,
 * identity, ad id and type. isDead then decides from datebegin and dateend whether the ad is
 * currently live.
 */
package com.jalraria.doctor.app.bean;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class AdvertisBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String advertisid;
    private String channelid;
    private String clinicid;
    private String datebegin;
    private String dateend;
    private String description;
    private String detailurl;
    private String doctorid;
    private String msgtype;
    private int notifytype;
    private String path;
    private String picurl;
    private String shareurl;
    private String status;
    private String title;
    private int type;
    private String url;

    private String getBmPath() {
        return CommonUtils.getAdImageDir() + "/" + advertisid + type + ".jpg";
    }

    /**
     * Each key is copied only if present: chat key desc maps to description and kdoctorid to
     * doctorid. Any exception, such as a non-integer type, is swallowed and stops the copy. Fields
     * set before it stay, and later ones keep their old values.
     */
    public void fromChat(JSONObject json) {
        try {
            if (json.has("title")) {
                setTitle(json.getString("title"));
            }
            if (json.has("picurl")) {
                setPicurl(json.getString("picurl"));
            }
            if (json.has("desc")) {
                setDescription(json.getString("desc"));
            }
            if (json.has("url")) {
                setUrl(json.getString("url"));
            }

            if (json.has("clinicid")) {
                setClinicid(json.getString("clinicid"));
            }
            if (json.has("kdoctorid")) {
                setDoctorid(json.getString("kdoctorid"));
            }
            if (json.has("shareurl")) {
                setShareurl(json.getString("shareurl"));
            }
            if (json.has("type")) {
                setType(json.getInt("type"));
            }
            if (json.has("msgtype")) {
                setMsgtype(json.getString("msgtype"));
            }


            if (json.has("detailurl")) {
                setDetailurl(json.getString("detailurl"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every key is required, because getString and getInt throw on a missing key. The exception is
     * swallowed and all later setters are skipped. For example, a content without shareurl leaves
     * msgtype, detailurl, advertisid, type, status and both dates unset.
     */
    public void fromJson(Context mContext, JSONObject json, String usIdentity,
                         int itype) {
        try {
            setClinicid(json.getString("clinicid"));
            setChannelid(json.getString("channelid"));
            setNotifytype(json.getInt("notifytype"));
            // content arrives as a string and is parsed into its own object before the display
            // fields are read.
            JSONObject content = new JSONObject(json.getString("content"));
            setTitle(content.getString("title"));
            setPicurl(content.getString("picurl"));
            setDescription(content.getString("desc"));
            setUrl(content.getString("url"));
            setShareurl(content.getString("shareurl"));
            setMsgtype(content.getString("msgtype"));
            setDetailurl(content.getString("detailurl"));
            // advertisid must be set before the status lookup below, because the config key
            // includes it.
            setAdvertisid(json.getString("msgid"));
            setType(itype);
            // The key is userid + usIdentity + advertisid + itype + "adstatus", so the same ad
            // keeps a separate status per user, identity and type.
            String status = CommonUtils.getInfoConfigString(mContext,
                    UserSession.getUserInfo().getUserid() + usIdentity
                            + advertisid + itype + "adstatus");
            // No stored value gives status "1", and any stored value gives "0".
            if (TextUtils.isEmpty(status)) {
                setStatus("1");

            } else {
                setStatus("0");
            }
            setDatebegin(json.getString("datebegin"));
            setDateend(json.getString("dateend"));


        } catch (Exception ex) {
        }
    }

    public String getAdvertisid() {
        return advertisid;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getClinicid() {
        return clinicid;
    }

    public String getDatebegin() {
        return datebegin;
    }

    public String getDateend() {
        return dateend;
    }

    /**
     * Returns "" for a null description, as getTitle does for title.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public int getNotifytype() {
        return notifytype;
    }

    public String getPath() {
        return path;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    // Missing or unparsable dates count as expired; otherwise alive only between begin and end
    public boolean isDead() {
        boolean b = true;
        if (TextUtils.isEmpty(dateend) || TextUtils.isEmpty(datebegin)) {
            return b;
        }
        long stime = 0;
        long etime = 0;
        // A parse failure leaves a time at 0, and the check below treats that as dead.
        try {
            SimpleDateFormat format = AppConstants.dateTimeFormat;
            stime = format.parse(datebegin).getTime();
            etime = format.parse(dateend).getTime();
        } catch (Exception e) {
        }
        long inow = System.currentTimeMillis();
        // Both bounds are inclusive. With begin 10:00 and end 12:00, the ad is live from exactly
        // 10:00 through exactly 12:00, and dead a millisecond either side.
        if (etime != 0 && stime != 0 && inow <= etime && inow >= stime) {
            b = false;
        }
        return b;
    }

    public void setAdvertisid(String advertisid) {
        this.advertisid = advertisid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setDatebegin(String datebegin) {
        this.datebegin = datebegin;
    }

    public void setDateend(String dateend) {
        this.dateend = dateend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setNotifytype(int notifytype) {
        this.notifytype = notifytype;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
