/*
 * Holds one customer group, filled by fromJson from a JSON object or by its constructors. fromJson
 * reads the group's shared string fields, then branches on whether the current clinic from
 * UserSession reports isFlagshipVersion. That branch reads the count from patsum, the extra group
 * settings and a sorted list of child CustomerBean objects. The other branch reads the count from
 * CustomerNum and leaves the children empty. id and isselected are never read from JSON.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A bean for individual customer group
public class CustomerGroupBean implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize into this
     * class.
     */
    private static final long serialVersionUID = 6090109147351815585L;

    private Long id;
    private String dictionaryuniqueid;
    private String clinicuniqueid;
    private String dictionaryidentity;
    private String dictionaryname;
    private String dictionarytype;
    private String displayorder;
    private String datastatus;
    private String updatetime;
    /**
     * Boxed, so it is null on a bean built with the no-argument or id-only constructor until
     * fromJson or setCustomerNum sets it.
     */
    private Integer CustomerNum;
    private boolean isselected;
    //旗舰版数据
    private int groupcategory;
    private int grouptype;
    private String parentgroupid;
    private int visiblerange;
    private String visiblevalue;
    private String autocondition;

    private ArrayList<CustomerBean> childs;

    public CustomerGroupBean(Long id) {
        this.id = id;
    }

    /**
     * Sets only these ten fields. The flagship fields keep their defaults and childs stays null
     * until fromJson or setChilds runs.
     */
    public CustomerGroupBean(Long id, String dictionaryuniqueid, String clinicuniqueid, String dictionaryidentity, String dictionaryname, String dictionarytype, String displayorder, String datastatus, String updatetime, Integer CustomerNum) {
        this.id = id;
        this.dictionaryuniqueid = dictionaryuniqueid;
        this.clinicuniqueid = clinicuniqueid;
        this.dictionaryidentity = dictionaryidentity;
        this.dictionaryname = dictionaryname;
        this.dictionarytype = dictionarytype;
        this.displayorder = displayorder;
        this.datastatus = datastatus;
        this.updatetime = updatetime;
        this.CustomerNum = CustomerNum;
    }

    public CustomerGroupBean() {
    }


    /**
     * childs is created if needed and cleared before the null check. A null object therefore
     * empties the children while leaving every other field as it was.
     */
    public void fromJson(JSONObject json) {

        if (childs == null) {
            childs = new ArrayList<>(1);
        }

        childs.clear();

        if (json == null) {
            return;
        }

        try {
            // optString turns a missing key into "", so none of these fields is null after this
            // block.
            dictionaryuniqueid = json.optString("dictionaryuniqueid");
            clinicuniqueid = json.optString("clinicuniqueid");
            dictionaryidentity = json.optString("dictionaryidentity");
            dictionaryname = json.optString("dictionaryname");
            dictionarytype = json.optString("dictionarytype");
            displayorder = json.optString("displayorder");
            datastatus = json.optString("datastatus");
            updatetime = json.optString("updatetime");

            if (UserSession.getCurrentClinic().isFlagshipVersion()) {

                // optInt gives 0 for a missing patsum. The flagship-only fields keep their earlier
                // values when the other branch runs.
                CustomerNum = json.optInt("patsum");
                groupcategory =  json.optInt("groupcategory");
                grouptype =  json.optInt("grouptype");
                parentgroupid = json.optString("parentgroupid");
                visiblerange = json.optInt("visiblerange");
                visiblevalue = json.optString("visiblevalue");
                autocondition = json.optString("autocondition");

                JSONArray jsonArray = json.optJSONArray("children");

                if (jsonArray != null){

                    int len = jsonArray.length();

                    for (int i = 0; i < len; i ++) {

                        // One CustomerBean is added per array slot. A slot that is not an object
                        // makes optJSONObject return null, which is passed on to
                        // CustomerBean.fromJson.
                        CustomerBean customerBean = new CustomerBean();
                        customerBean.fromJson(jsonArray.optJSONObject(i));
                        childs.add(customerBean);
                    }

                    // Children are ordered by RoundingUtils.CustomerWeightComparator once all are
                    // added.
                    Collections.sort(childs, new RoundingUtils.CustomerWeightComparator());
                }
            }else {

                // getInt throws when CustomerNum is missing or not numeric. The catch below then
                // leaves the string fields read above set, and CustomerNum keeps its earlier
                // value.
                CustomerNum = json.getInt("CustomerNum");
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getAutocondition() {
        return autocondition;
    }

    /**
     * A null list gives a fresh empty list that is not stored. Otherwise the live list is
     * returned, so changes to it reach this bean.
     */
    public ArrayList<CustomerBean> getChilds() {

        if (childs == null) {
            return new ArrayList<>(1);
        }
        return childs;
    }

    public String getClinicuniqueid() {
        return clinicuniqueid;
    }

    public Integer getCustomerNum() {

        return CustomerNum;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public String getDictionaryidentity() {
        return dictionaryidentity;
    }

    public String getDictionaryname() {
        return dictionaryname;
    }

    public String getDictionarytype() {
        return dictionarytype;
    }

    public String getDictionaryuniqueid() {
        return dictionaryuniqueid;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public int getGroupcategory() {
        return groupcategory;
    }

    public int getGrouptype() {
        return grouptype;
    }

    public Long getId() {
        return id;
    }

    public String getParentgroupid() {
        return parentgroupid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public int getVisiblerange() {
        return visiblerange;
    }

    public String getVisiblevalue() {
        return visiblevalue;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setAutocondition(String autocondition) {
        this.autocondition = autocondition;
    }

    /**
     * Stores the given list itself, not a copy, and the next fromJson call clears that same list.
     */
    public void setChilds(ArrayList<CustomerBean> childs) {
        this.childs = childs;
    }

    public void setClinicuniqueid(String clinicuniqueid) {
        this.clinicuniqueid = clinicuniqueid;
    }

    public void setCustomerNum(Integer customerNum) {
        CustomerNum = customerNum;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setDictionaryidentity(String dictionaryidentity) {
        this.dictionaryidentity = dictionaryidentity;
    }

    public void setDictionaryname(String dictionaryname) {
        this.dictionaryname = dictionaryname;
    }

    public void setDictionarytype(String dictionarytype) {
        this.dictionarytype = dictionarytype;
    }

    public void setDictionaryuniqueid(String dictionaryuniqueid) {
        this.dictionaryuniqueid = dictionaryuniqueid;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setGroupcategory(int groupcategory) {
        this.groupcategory = groupcategory;
    }

    public void setGrouptype(int grouptype) {
        this.grouptype = grouptype;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public void setParentgroupid(String parentgroupid) {
        this.parentgroupid = parentgroupid;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setVisiblerange(int visiblerange) {
        this.visiblerange = visiblerange;
    }

    public void setVisiblevalue(String visiblevalue) {
        this.visiblevalue = visiblevalue;
    }
}
