/*
 * Holds one course introduction picture entry read from JSON: detail and course ids, image url,
 * display order, status and update time. fromJson copies each key that is present and leaves
 * earlier values for the rest.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CollegeIntropic implements Serializable{
    private String detailid;
    private String courseid;
    private String url;
    private int displayorder;
    private int datastatus;
    private String updatetime;


    /**
     * Always returns false, whether or not parsing succeeds. If a getter throws JSONException, the
     * catch ends the method, so keys after the failing one are not copied.
     */
    public boolean fromJson(JSONObject json) {
        try {
            if (json.has("detailid")) {
                setDetailid(json.getString("detailid"));
            }
            if (json.has("courseid")) {
                setCourseid(json.getString("courseid"));
            }
            if (json.has("url")) {
                setUrl(json.getString("url"));
            }
            if (json.has("displayorder")) {
                setDisplayorder(json.getInt("displayorder"));
            }
            if (json.has("datastatus")) {
                setDatastatus(json.getInt("datastatus"));
            }
            if (json.has("updatetime")) {
                setUpdatetime(json.getString("updatetime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
