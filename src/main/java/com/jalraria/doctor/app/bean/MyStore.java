/*
 * Holds one store record and fills it from a JSON object whose keys differ from the field names.
 * fromJson reads each key with the opt methods and passes the value through the matching setter.
 * The string getters turn null into "" and keep that value, so display code never sees null. The
 * constructors let code build a partial record, such as one with just a name, without any JSON.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.BaseBean;

import java.io.Serializable;

import org.json.JSONObject;

public class MyStore extends BaseBean implements Serializable {
    private String adress;
    private String email;
    private int isdefault;
    private String phone;
    private String remark;
    private String storeid;
    private String storename;
    private String storeprinciple;
    private int storestate;

    /**
     * isdefault and storestate are ints. Fields not passed here stay null until set, which the
     * getters hide.
     */
    public MyStore(String storename, String storeprinciple, int storestate,int isdefault) {
        this.storename = storename;
        this.storeprinciple = storeprinciple;
        this.storestate = storestate;
        this.isdefault=isdefault;
    }

    public MyStore(String storename) {
        this.storename = storename;
    }

    public MyStore() {
    }

    /**
     * A null object leaves every field as it was. Otherwise all nine fields are overwritten: a
     * missing string key gives "" and a missing int key gives 0, so a partial JSON clears values
     * set earlier.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Key to field mapping: datastatus to storestate, storekeeper to storeprinciple, stockname
        // to storename, stockroomid to storeid, address to adress and tel to phone. isdefault,
        // remark and email share their names.
        setStorestate(jsonObject.optInt("datastatus"));
      setIsdefault(jsonObject.optInt("isdefault"));
        setStoreprinciple(jsonObject.optString("storekeeper"));
     setStorename(jsonObject.optString("stockname"));
       setRemark(jsonObject.optString("remark"));
       setStoreid(jsonObject.optString("stockroomid"));
           setAdress(jsonObject.optString("address"));
       setEmail(jsonObject.optString("email"));
           setPhone(jsonObject.optString("tel"));

    }

    public String getAdress() {
        if (this.adress == null) {
            this.adress = "";
        }
        return this.adress;
    }

    public String getEmail() {
        if (this.email == null) {
            this.email = "";
        }
        return this.email;
    }

    public int getIsdefault() {
        return this.isdefault;
    }

    public String getPhone() {
        if (this.phone == null) {
            this.phone = "";
        }
        return this.phone;
    }

    public String getRemark() {
        if (this.remark == null) {
            this.remark = "";
        }
        return this.remark;
    }

    public String getStoreid() {
        if (this.storeid == null) {
            this.storeid = "";
        }
        return this.storeid;
    }


    public String getStorename() {
        if (this.storename == null) {
            this.storename = "";
        }
        return this.storename;
    }

    public String getStoreprinciple() {
        if (this.storeprinciple == null) {
            this.storeprinciple = "";
        }
        return this.storeprinciple;
    }

    public int getStorestate() {
        return this.storestate;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public void setStoreprinciple(String storeprinciple) {
        this.storeprinciple = storeprinciple;
    }

    public void setStorestate(int storestate) {
        this.storestate = storestate;
    }
}
