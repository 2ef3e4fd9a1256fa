/*
 * Holds a named fee with an amount and a display order; getMoney returns the amount with NaN
 * cleared and passed through CommonUtils.roundMoneyTwo.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.utils.CommonUtils;

public class FeeType {
    private String identity;
    private String name;
    private double money;
    private int displayorder;

    public int getDisplayorder() {
        return displayorder;
    }

    public String getIdentity() {
        return identity;
    }

    public double getMoney() {
        // NaN is replaced by 0.0 and stored. Otherwise the field keeps its unrounded value, which
        // toString prints, and only the returned value is rounded.
        if (Double.isNaN(money)) {
            money = 0.0D;
        }
        return CommonUtils.roundMoneyTwo(money);
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FeeType{" +
                "identity='" + identity + '\'' +
                ", name='" + name + '\'' +
                ", money=" + money +
                ", displayorder=" + displayorder +
                '}';
    }
}
