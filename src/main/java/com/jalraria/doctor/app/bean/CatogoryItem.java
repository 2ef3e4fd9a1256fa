/*
 * Models a product category that can be filled from JSON: parseProductCatogaryItem reads the
 * category's own fields and then parseChildItem walks its "child" array. The JSON "name" value is
 * stored in feetype, the same field the one-argument constructor sets. Children are kept in one
 * list per item and can be looked up by id with hasChild.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatogoryItem extends IndicatorItem {
    private String categorytype;
    private int displayorder;
    private String id;
    private String feetype;
    private int redIconnum;
    private ArrayList<CatogoryItem> child;

    public CatogoryItem() {
    }

    /**
     * A null name is stored as "", so objects built this way never return null from getFeetype.
     */
    public CatogoryItem(String catogoryName) {
        this.feetype = catogoryName == null ? "" : catogoryName;
    }

    public String getCategorytype() {
        if (categorytype == null) {
            categorytype = "";
        }
        return categorytype;
    }

    public ArrayList<CatogoryItem> getChild() {
        if (child == null) {
            child = new ArrayList<CatogoryItem>(1);
        }
        return child;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public String getFeetype() {
        return feetype;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public int getRedIconnum() {
        return redIconnum;
    }

    /**
     * Scans only the direct child list; a null or empty id returns false without scanning, and
     * children whose id is null compare as "" through getId.
     */
    public boolean hasChild(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        ArrayList<CatogoryItem> array = getChild();
        boolean hasChild = false;
        for (CatogoryItem item : array) {
            if (item.getId().equals(id)) {
                hasChild = true;
                break;
            }
        }

        return hasChild;
    }

    public void parseChildItem(JSONObject json)
    {
        // Returns quietly when there is no child key or its value is not an array.
        if (json.has("child") == false) {
            return;
        }
        JSONArray array = json.optJSONArray("child");
        if (array == null) {
            return;
        }
        int len = array.length();
        JSONObject item = null;
        CatogoryItem catogotyItem;
        for (int i = 0; i < len; i++) {
            catogotyItem = new CatogoryItem();
            item = array.optJSONObject(i);
            // optString and optInt give "" and 0 for missing keys, so absent fields leave empty
            // values instead of failing.
            catogotyItem.setCategorytype(item.optString("categorytype"));
            catogotyItem.setId(item.optString("id"));
            catogotyItem.setFeetype(item.optString("name"));
            catogotyItem.setDisplayorder(item.optInt("displayorder"));
            child.add(catogotyItem);
            // nested children are flattened into this item's list
            parseChildItem(item);
        }
    }
    public void parseProductCatogaryItem(JSONObject json) {
        if(json==null)
            return;
        setCategorytype(json.optString("categorytype"));
        setId(json.optString("id"));
        setFeetype(json.optString("name"));
        setDisplayorder(json.optInt("displayorder"));
        // Creates the child list here because parseChildItem appends to the field directly and
        // does not create it.
        getChild();
        parseChildItem(json);
    }

    public void setCategorytype(String categorytype) {
        this.categorytype = categorytype;
    }

    public void setChild(ArrayList<CatogoryItem> child) {
        this.child = child;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRedIconnum(int redIconnum) {
        this.redIconnum = redIconnum;
    }

}
