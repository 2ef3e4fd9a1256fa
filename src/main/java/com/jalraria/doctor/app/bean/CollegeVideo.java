/*
 * Holds one slide entry of a course video: an id read from pptid, a url and a display order,
 * filled from JSON by fromJson.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CollegeVideo implements Serializable{
    private String identity;
    private String url;
    private int order;

    /**
     * Copies each key that is present and always returns false. A displayorder that getInt cannot
     * read throws, and the catch ends the copy there.
     */
    public boolean fromJson(JSONObject json) {
        try {
            if (json.has("pptid")) {
                setIdentity(json.getString("pptid"));
            }
            if (json.has("url")) {
                setUrl(json.getString("url"));
            }
            if (json.has("displayorder")) {
                setOrder(json.getInt("displayorder"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
