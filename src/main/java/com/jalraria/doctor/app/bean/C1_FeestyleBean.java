/*
 * Holds a fee style and a payment amount as strings read from JSON, with getters that never return
 * null.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_FeestyleBean implements Serializable {

    public String payfee;
    public String feestyle;

    /**
     * feestyle is read first, so if that key is missing payfee is not read either and both keep
     * their earlier values.
     */
    public void fromJson(JSONObject obj){

        if (obj == null) return;

        try {

            this.feestyle = obj.getString("feestyle");
            this.payfee = obj.getString("payfee");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFeestyle() {
        if (feestyle == null){
            feestyle = "";
        }
        return feestyle;
    }

    public String getPayfee() {
        if (payfee == null){
            payfee = "";
        }
        return payfee;
    }

    public void setFeestyle(String feestyle) {
        this.feestyle = feestyle;
    }

    public void setPayfee(String payfee) {
        this.payfee = payfee;
    }
}
