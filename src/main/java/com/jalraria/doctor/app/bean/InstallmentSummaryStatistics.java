/*
 * Holds totals for instalment applications, read from JSON by fromJson: the loan sum and the
 * counts of passed, failed and waiting applications.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佳分期：统计汇总
 *
 */
public class InstallmentSummaryStatistics {

    /**
     * 贷款总额
     */
    private double totalloan;
    /**
     * 通过数量
     */
    private int passnum;
    /**
     * 未通过数量
     */
    private int unpassnum;
    /**
     * 待处理数量
     */
    private int waitnum;

    /**
     * Reads the keys amount, pass, notpass and waitpass in that order. A missing or non-numeric
     * value throws, which stops parsing and leaves the remaining fields as they were. The
     * exception is only printed.
     */
    public void fromJson(JSONObject json){
        try {
            totalloan = json.getDouble("amount");
            passnum = json.getInt("pass");
            unpassnum = json.getInt("notpass");
            waitnum = json.getInt("waitpass");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPassnum() {
        return passnum;
    }

    public double getTotalloan() {
        return totalloan;
    }

    public int getUnpassnum() {
        return unpassnum;
    }

    public int getWaitnum() {
        return waitnum;
    }

    public void setPassnum(int passnum) {
        this.passnum = passnum;
    }

    public void setTotalloan(double totalloan) {
        this.totalloan = totalloan;
    }

    public void setUnpassnum(int unpassnum) {
        this.unpassnum = unpassnum;
    }

    public void setWaitnum(int waitnum) {
        this.waitnum = waitnum;
    }
}
