/*
 * Holds the terms of one product sort, parsed from the sort section of a product JSON object:
 * codes, names, down-payment rules and the loan amount range. fromJson converts the ratio and the
 * loan limits from strings to numbers, and each defaults to 0 when its value is missing or
 * unparseable. Its string getters substitute an empty string for null and store it.
 */
package com.jalraria.doctor.app.bean.jfx;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSort implements Serializable {

    /**
     * 分期人数
     */
    private String term;

    /**
     * 代理机构代码
     */
    private String entecode;

    /**
     * 业务代码
     */
    private String businesscode;

    private String subbusicode;

    /**
     * 首付金额(0表示固定, null表示不固定)
     */
    private String downpaymentamount;

    private String identity;

    /**
     * 产品名称
     */
    private String name;

    /**
     * 产品介绍
     */
    private String description;

    /**
     * 首付比例
     */
    private float downpaymentRate;

    /**
     * 首付规则
     * 1-固定金额 2-比例
     */
    private String downpaymentflag;

    /**
     * 最大金额
     */
    private double maxLoan;

    /**
     * 最小金额
     */
    private double minLoan;

    private String picture;

    /**
     * Keys are read in order and all are required. The first missing one ends parsing; for
     * example, a missing subbusicode leaves every field read after it unchanged, from the
     * down-payment amount through the picture.
     */
    public void fromJson(JSONObject json) {
        try {
            this.setTerm(json.getString("sortappterm"));
            this.setEntecode(json.getString("entecode"));
            this.setBusinesscode(json.getString("busicode"));
            this.setSubbusicode(json.getString("subbusicode"));
            this.setDownpaymentamount(json.getString("sortdownpaymentamount"));
            this.setDownpaymentflag(json.getString("sortdownpaymentflag"));
            this.setIdentity(json.getString("sortid"));
            this.setName(json.getString("sortfullname"));
            this.setDescription(json.getString("sortintotext"));
            String downpaymentRatio = json.getString("sortdownpaymentratio");
            // Reset to 0 before parsing so a bad ratio does not leave an earlier value in place.
            // Only null is checked, so an empty string reaches Float.valueOf, throws
            // NumberFormatException, and the rate stays 0.
            this.setDownpaymentRate(0);
            if (downpaymentRatio != null) {
                try {
                    this.setDownpaymentRate(Float.valueOf(downpaymentRatio));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String valueMin = json.getString("loanamountmin");
            // Same reset-then-parse rule as the ratio, but empty strings are skipped too: "5000"
            // gives 5000.0, while "" or "5k" give 0. The maximum below works the same way, and
            // fromJson does not compare the two.
            this.setMinLoan(0);

            if (!TextUtils.isEmpty(valueMin)) {
                try {
                    this.setMinLoan(Double.valueOf(valueMin));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String valueMax = json.getString("loanamountmax");
            this.setMaxLoan(0);

            if (!TextUtils.isEmpty(valueMax)) {
                try {
                    this.setMaxLoan(Double.valueOf(valueMax));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            this.setPicture(json.getString("imgurl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getBusinesscode() {
        if (businesscode == null) {
            businesscode = "";
        }
        return businesscode;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    /**
     * The float field is widened to double, so a ratio stored as 0.3f reads back as
     * 0.30000001192092896.
     */
    public double getDownpaymentRate() {
        return downpaymentRate;
    }

    /**
     * Returns "" for an unset value and stores it, so after the first call a null amount can no
     * longer be told apart from an empty one.
     */
    public String getDownpaymentamount() {
        if (downpaymentamount == null) {
            downpaymentamount = "";
        }
        return downpaymentamount;
    }

    public String getDownpaymentflag() {
        if (downpaymentflag == null) {
            downpaymentflag = "";
        }
        return downpaymentflag;
    }

    public String getEntecode() {
        if (entecode == null) {
            entecode = "";
        }
        return entecode;
    }

    public String getIdentity() {
        if (identity == null) {
            identity = "";
        }
        return identity;
    }

    /**
     * A value of 0 also results when loanamountmax was empty or unparseable, or when parsing
     * stopped before reaching it.
     */
    public double getMaxLoan() {
        return maxLoan;
    }

    public double getMinLoan() {
        return minLoan;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getPicture() {
        if (picture == null) {
            picture = "";
        }
        return picture;
    }

    public String getSubbusicode() {
        if (subbusicode == null) {
            subbusicode = "";
        }
        return subbusicode;
    }

    public String getTerm() {
        if (term == null) {
            term = "";
        }
        return term;
    }

    public void setBusinesscode(String businesscode) {
        this.businesscode = businesscode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownpaymentRate(float downpaymentRate) {
        this.downpaymentRate = downpaymentRate;
    }

    public void setDownpaymentamount(String downpaymentamount) {
        this.downpaymentamount = downpaymentamount;
    }

    public void setDownpaymentflag(String downpaymentflag) {
        this.downpaymentflag = downpaymentflag;
    }

    public void setEntecode(String entecode) {
        this.entecode = entecode;
    }

    /**
     * Unlike the other setters, this one turns null into an empty string at write time, so
     * identity is never null after a set.
     */
    public void setIdentity(String identity) {
        if (identity == null) {
            identity = "";
        }
        this.identity = identity;
    }

    public void setMaxLoan(double maxLoan) {
        this.maxLoan = maxLoan;
    }

    public void setMinLoan(double minLoan) {
        this.minLoan = minLoan;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSubbusicode(String subbusicode) {
        this.subbusicode = subbusicode;
    }

    public void setTerm(String term) {
        this.term = term;
    }

}
