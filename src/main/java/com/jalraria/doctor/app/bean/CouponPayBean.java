/*
 * Holds the fee breakdown of a payment with a coupon, read from a JSON string. code is never read
 * from JSON and is set only through setCode.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponPayBean implements Serializable {

    private String code;
    private double discountfee;//优惠额
    private double needfee;//实际支付额
    private double originalfee;//原始金额
    private double totalfee;//总诊费

    /**
     * Reads the four fees in order with getDouble, which throws on a missing or non-numeric key.
     * The exception is only printed, so fees read before the failing key are kept and the rest
     * keep their earlier values. Returns this for chaining.
     */
    public CouponPayBean fromJson(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            needfee = jsonObject.getDouble("needfee");
            originalfee = jsonObject.getDouble("originalfee");
            totalfee = jsonObject.getDouble("totalfee");
            discountfee = jsonObject.getDouble("discountfee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getCode() {
        return code;
    }

    public double getDiscountfee() {
        return discountfee;
    }

    public double getNeedfee() {
        return needfee;
    }

    public double getOriginalfee() {
        return originalfee;
    }

    public double getTotalfee() {
        return totalfee;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscountfee(double discountfee) {
        this.discountfee = discountfee;
    }

    public void setNeedfee(double needfee) {
        this.needfee = needfee;
    }

    public void setOriginalfee(double originalfee) {
        this.originalfee = originalfee;
    }

    public void setTotalfee(double totalfee) {
        this.totalfee = totalfee;
    }


}
