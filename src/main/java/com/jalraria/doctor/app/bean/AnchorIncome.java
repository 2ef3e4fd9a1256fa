/*
 * Parses an income response into this object and, as it goes, writes profile values and the anchor
 * flag into the shared UserInfo from UserSession. fromJson fills the fields, and setTotal turns
 * the text form of the balance into a double.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播实时收入
 *
 */
public class AnchorIncome {
    /**主播状态*/
    private int isanchor;

    /**累计收入*/
    private double total;

    /**实时收入*/
    private double incomefee;

    /**昨日累计*/
    private double yestodayTotal;


    /**解析收入信息，同时填写用户的基本信息*/
    public boolean fromJson(JSONObject json) {
        // Profile keys are optional, but surplusfee, earnings and withdrawalpw are read without a
        // has check and throw JSONException when absent; the method then returns false, and
        // everything written before that, including into UserInfo, stays in place.
        try {
            UserInfo userInfo = UserSession.getUserInfo();
            if(json.has("grade"))
                userInfo.setGrade(json.getString("grade"));
            if(json.has("name"))
                userInfo.setName(json.getString("name"));
            if(json.has("picture"))
                userInfo.setPicture(json.getString("picture"));
            if(json.has("roomname"))
                userInfo.setRoomName(json.getString("roomname"));
            if(json.has("roompicture"))
                userInfo.setRoomPicture(json.getString("roompicture"));
            if(json.has("isanchor")) {
                setIsanchor(json.getInt("isanchor"));
                UserSession.getUserInfo().setAnchor(json.getInt("isanchor"));
            }
            // incomefee wins over surplusfee; with neither key, the field keeps its previous
            // value.
            if(json.has("incomefee")) {
                setIncomefee(json.getDouble("incomefee"));
            }else if(json.has("surplusfee")) {
                setIncomefee(json.getDouble("surplusfee"));
            }
            setTotal(json.getString("surplusfee"));
            setYestodayTotal(json.getDouble("earnings"));
            UserSession.getUserInfo().setWithdrawalpw(json.getString("withdrawalpw"));

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public double getIncomefee() {
        return incomefee;
    }

    public int getIsanchor() {
        return isanchor;
    }

    public double getTotal() {
        return total;
    }

    public double getYestodayTotal() {
        return yestodayTotal;
    }

    public void setIncomefee(double incomefee) {
        this.incomefee = incomefee;
    }


    public void setIsanchor(int isanchor) {
        this.isanchor = isanchor;
    }

    /**
     * Empty text, or text Double.valueOf rejects, sets total to 0.0, the latter with a warning
     * log, so a bad balance reads as zero instead of failing the parse.
     */
    public void setTotal(String total) {
        if (TextUtils.isEmpty(total)) {
            this.total = 0.0;
        } else {
            try {
                this.total = Double.valueOf(total);
            } catch (NumberFormatException e) {
                this.total = 0.0;
                Logger.warnTagged(getClass().getSimpleName(), e.toString());
            }
        }
    }

    public void setYestodayTotal(double yestodayTotal) {
        this.yestodayTotal = yestodayTotal;
    }
}
