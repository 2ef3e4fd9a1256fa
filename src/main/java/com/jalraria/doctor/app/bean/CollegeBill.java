/*
 * Parses one bill line from JSON into a name, a date and an amount, falling back to a second key
 * for the date and the amount when the first is missing. setFromConsult(true) must be called
 * before fromJson. Keys specific to consultations are then read last and override those values.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class CollegeBill{
    private String date;
    private String name;
    private double money;
    private boolean fromConsult;

    /**
     * Always returns true. Order matters: with fromConsult set, JSON holding both title and
     * orderid ends with the orderid as name, and paytime and paidfee likewise win.
     */
    public boolean fromJson(JSONObject json) {
        if(json.has("title")) {
            setName(json.optString("title"));
        }if(json.has("buytime")) {
            setDate(json.optString("buytime"));
        } else if(json.has("payment_time")) {
            setDate(json.optString("payment_time"));
        }
        // optDouble yields NaN for a value that is not numeric.
        if(json.has("earnings")) {
            this.setMoney(json.optDouble("earnings"));
        } else if(json.has("amount")) {
            setMoney(json.optDouble("amount"));
        }
        if(fromConsult) {
            if(json.has("orderid")) {
                setName(json.optString("orderid"));
            }
            if(json.has("paytime")) {
                setDate(json.optString("paytime"));
            }
            if(json.has("paidfee")) {
                setMoney(json.optDouble("paidfee"));
            }
        }
        return true;
    }

    public String getDate() {
        if(date == null) {
            date = "";
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFromConsult(boolean fromConsult) {
        this.fromConsult = fromConsult;
    }
}
