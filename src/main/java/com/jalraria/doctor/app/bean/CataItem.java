/*
 * Holds one catalogue entry parsed from JSON: an id, a name, a sort key, a usable flag, a sub-id
 * and a lazily created list of child entries. fromjson fills the top entry and passes its
 * "subclasses" array to fromsubjson, which builds one child per object; children get no children
 * of their own. Both parsers accept two key spellings for the id and the name, with later keys
 * overriding earlier ones, and both mark every parsed entry usable.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目名称：com.jalraria.doctor.app.bean
 * 类 描 述：产品目录项
 */
public class CataItem implements Serializable {
    private int           tagid;
    private String        tagname;
    private int           sortid;
    private int           isuse;
    private int           subclassid;
    private ArrayList<CataItem> subitems;


    public CataItem() {
    }

    /**
     * True only when the flag equals 1; both parsers set it to 1, so a parsed entry stays usable
     * unless setcanUse changes it afterwards.
     */
    public boolean canUse() {
        return 1 == isuse;
    }

    public void fromjson(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("tagid")) {
            setTagid(json.optInt("tagid"));
        }
        if (json.has("tagname")) {
            setTagname(json.optString("tagname"));
        }

        // Read after tagid and tagname, so when both spellings are present classid and mainclass
        // win; for {"tagid":3,"classid":5} the id ends as 5.
        if (json.has("classid")) {
            setTagid(json.optInt("classid"));
        }
        if (json.has("mainclass")) {
            setTagname(json.optString("mainclass"));
        }

        // Without a subclasses key the sub-id becomes -1; with one, the sub-id is left as it was
        // and the children are appended.
        if (json.has("subclasses")) {
            fromsubjson(json.optJSONArray("subclasses"));
        } else {
            setSubclassid(-1);
        }
        // optInt gives 0 when sortid is absent or not numeric.
        setSortid(json.optInt("sortid"));
        setcanUse(1);
    }

    /**
     * Appends to the list from getSubitems rather than replacing it, so parsing twice into the
     * same object leaves each child twice; null or non-object array entries are skipped.
     */
    private void fromsubjson(JSONArray array) {
        if (array == null) {
            return;
        }
        JSONObject itemobj;
        CataItem   item;
        int        len        = array.length();
        ArrayList<CataItem> subitems = getSubitems();
        for (int i = 0; i < len; i++) {
            itemobj = array.optJSONObject(i);
            if (itemobj == null) {
                continue;
            }
            item = new CataItem();

            if (itemobj.has("classid")) {
                item.setTagid(itemobj.optInt("classid"));
            }
            if (itemobj.has("subclassid")) {
                item.setSubclassid(itemobj.optInt("subclassid"));
            }

            // Here tagid overrides classid, the reverse of fromjson, so {"classid":5,"tagid":3}
            // gives 3.
            if (itemobj.has("tagid")) {
                item.setTagid(itemobj.optInt("tagid"));
            }
            if (itemobj.has("tagname")) {
                item.setTagname(itemobj.optString("tagname"));
            }
            if (itemobj.has("mainclass")) {
                item.setTagname(itemobj.optString("mainclass"));
            }
            // Name keys are read as tagname, then mainclass, then subclassname, so the last one
            // present wins; a child without subclassid keeps sub-id 0.
            if (itemobj.has("subclassname")) {
                item.setTagname(itemobj.optString("subclassname"));
            }
            item.setSortid(itemobj.optInt("sortid"));
            item.setcanUse(1);

            subitems.add(item);
        }

    }

    public int getSortid() {
        return sortid;
    }

    public int getSubclassid() {
        return subclassid;
    }

    public ArrayList<CataItem> getSubitems() {
        if (subitems == null) {
            subitems = new ArrayList<CataItem>(1);
        }
        return subitems;
    }

    public int getTagid() {
        return tagid;
    }

    public String getTagname() {
        if (tagname == null) {
            tagname = "";
        }
        return tagname;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public void setSubclassid(int subclassid) {
        this.subclassid = subclassid;
    }

    public void setTagid(int tagid) {
        this.tagid = tagid;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public void setcanUse(int canUse) {
        this.isuse = canUse;
    }

    @Override
    public String toString() {
        return "CataItem{"
               + "tagid="
               + tagid
               + ", tagname='"
               + tagname
               + '\''
               + ", sortid="
               + sortid
               + ", isuse="
               + isuse
               + ", subitems="
               + subitems
               + ", subclassid="
               + subclassid
               + '}';
    }
}
