/*
 * Parses the header of a monthly group of bills: buytime becomes the display name and total the
 * group amount. The bill list is filled separately through getBills or setBills. Each object has
 * its own pair of SimpleDateFormat instances with the default locale, used to rewrite a yyyy-MM
 * month into the year-month pattern with 年 and 月.
 */
package com.jalraria.doctor.app.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeBillGroup{

    private String name;
    private double money;
    private List<CollegeBill> bills;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    /**
     * Returns true only when buytime and total are both present and valid. A buytime that does not
     * match yyyy-MM is kept unchanged as the name.
     */
    public boolean fromJson(JSONObject json) {
        try {
            String name = json.getString("buytime");
            try {
                Date date = sdf.parse(name);
                name = simpleDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setName(name);
            // A missing or non-numeric total throws JSONException, so the method returns false,
            // but the name set above stays.
            setMoney(json.getDouble("total"));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<CollegeBill> getBills() {
        if(bills == null) {
            bills = new ArrayList<>();
        }
        return bills;
    }

    public void setBills(List<CollegeBill> bills) {
        this.bills = bills;
    }
    public double getMoney() {
        return money;
    }
    public void setMoney(double money) {
        this.money = money;
    }
    public String getName() {
        if(name == null) {
            name = "";
        }
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
