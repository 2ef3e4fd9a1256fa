/*
 * Describes one configurable form field for a consultation: its key, display name, id, and whether
 * it is shown and required, all read from a JSONObject.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class ConsultRequiredParam {

    /**
     * colbute : clinicplace
     * colname : 本院地点
     * id : 2c906f817108758b017108a1efc80002
     * isshow : 1
     * required : 0
     */

    private String colbute;
    private String colname;
    private String id;
    private int isshow;
    private int required;

    /**
     * Assigns every field without checking for the key. A missing key gives "" for the strings and
     * 0 for isshow and required, so a second call fully replaces the earlier values. A null object
     * changes nothing.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        setColbute(jsonObject.optString("colbute"));
        setColname(jsonObject.optString("colname"));
        setId(jsonObject.optString("id"));
        setIsshow(jsonObject.optInt("isshow"));
        setRequired(jsonObject.optInt("required"));
    }


    public String getColbute() {
        return colbute;
    }

    /**
     * Turns a null name into "" and stores it, so callers can use the result without a null check.
     * The name can only be null before fromJson runs or after setColname(null).
     */
    public String getColname() {
        if (colname == null) {
            colname = "";
        }
        return colname;
    }

    public String getId() {
        return id;
    }

    public int getIsshow() {
        return isshow;
    }

    public int getRequired() {
        return required;
    }

    public void setColbute(String colbute) {
        this.colbute = colbute;
    }

    public void setColname(String colname) {
        this.colname = colname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
