/*
 * Holds a picture-and-text message item (title, picture URL, description, link, id, update time).
 * It is read from two JSON shapes and written back in the chat shape by toChatJson. Items sort
 * with later update times first.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicMsgBean implements Serializable, Comparable<GraphicMsgBean> {
    private String title;
    private String pictureurl;
    private String description;
    private String url;
    private Date updatetime;
    private String id;

    /**
     * Reads keys with getString in order inside one catch, so a missing key silently stops the
     * parse and keeps only the fields set before it. For example, without "url", id and updatetime
     * stay unset. A null object is caught the same way.
     */
    public void fromJson(JSONObject object) {
        try {
            setTitle(object.getString("title"));
            setPictureurl(object.getString("pictureurl"));
            setDescription(object.getString("description"));
            setUrl(object.getString("url"));
            setId(object.getString("id"));
            setUpdatetime(CommonUtils.parseDateTime(object.getString("updatetime")));
        } catch (Exception e) {
        }
    }

    /**
     * In the chat shape the picture comes from "picurl" and the description from "desc " (with a
     * trailing space) or "desc". "desc" is applied last, so it wins when both exist. id and
     * updatetime are not touched.
     */
    public void fromChatJson(JSONObject object) {
        try {
            setTitle(object.getString("title"));
            setPictureurl(object.getString("picurl"));
            if (object.has("desc ")) {
                setDescription(object.getString("desc "));
            }
            if (object.has("desc")) {
                setDescription(object.getString("desc"));
            }
            setUrl(object.getString("url"));
        } catch (Exception e) {
        }
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public String getTitle() {
        // Returns "" for a null title without storing it.
        if (title == null) {
            return "";
        }
        return title;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 when either date is missing. Otherwise it returns -1 when this date is after the
     * other per CommonUtils.isAfterDate, else 1, so later items sort first.
     */
    @Override
    public int compareTo(@NonNull GraphicMsgBean another) {
        if (this.updatetime == null || another.getUpdatetime() == null) {
            return 0;
        } else {
            if (CommonUtils.isAfterDate(this.getUpdatetime(), another.getUpdatetime())) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Writes the shape fromChatJson reads, with url also stored under "shareurl". org.json's put
     * drops a key whose value is null, so unset fields are omitted. On a JSONException the stack
     * trace is printed and the keys added so far are returned.
     */
    public String toChatJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("picurl", pictureurl);
            object.put("desc", description);
            object.put("url", url);
            object.put("shareurl", url);
            object.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
