package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * One privilege of a role (a subrecord of RTGroupBean), sorted in ascending order of id.
 */
public class RTBean implements Comparable<RTBean> {
    private int id;         //权限编号
    private String name;    //权限名称
    private String text;    //权限说明
    private boolean ischecked;

    /**
     * permission is the privilege string of the role: the item is checked when it holds the id,
     * the same rule as PermissionCache.getCheckedGroups. Any exception is swallowed.
     */
    public void fromJson(JSONObject jsonObject, String permission) {
        try {
            setId(jsonObject.getInt("id"));
            setName(jsonObject.optString("name"));
            setText(jsonObject.optString("text"));
            setIschecked(permission != null && permission.contains("" + id));
        } catch (Exception e) {
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    @Override
    public int compareTo(@NonNull RTBean another) {
        return this.id < another.id ? -1 : (this.id == another.id ? 0 : 1);
    }
}
