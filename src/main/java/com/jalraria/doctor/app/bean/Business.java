/*
 * Holds a business summary as preformatted strings with zero defaults such as "0.00": amounts paid
 * and owed, totals, discounts, advance payments, payouts, the patient count, first and return
 * visit counts, and opening, closing and in-period figures. It also holds a map from Integer keys
 * to Double values. It is Serializable, so it can be carried in an Intent or Bundle. Several
 * getters turn a null field into "" and store it back, so they never return null; the other
 * getters return the field as it is. The patient count is the only field also read as a number,
 * through getIntPatient.
 */
package com.jalraria.doctor.app.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class Business implements Serializable {
    /**
     * A fixed id keeps instances serialized by one build readable by another, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String payfee = "0.00";//已付款
    private String debts = "0.00";//欠款
    private String totalfee = "0.00";//总收费
    private String discountfee = "0.00";// 折扣收费
    private String vipfee = "0.00";
    private String advancepay = "0.00";//预付款
    private String payout = "0.00";//支付
    private String patient = "0";//患者数量
    private String patientUrl;
    /**
     * Created in its declaration, so a new instance never starts with a null map; only setValues
     * can replace it.
     */
    private HashMap<Integer, Double> values = new HashMap<>();

    private String firstnum = "0";//初诊数
    private String returnnum = "0";//复诊数
    private String begindebts = "0.00";
    private String enddebts = "0.00";

    private String curpayfee  = "0.00";// 期间实收
    private String curdebts  = "0.00";// 期间欠款
    private String beginpayfee  = "0.00";// 期间初收

    /**
     * Android lint flags the HashMap<Integer, ...> initializer above as a SparseArray candidate,
     * and field initializers run as part of this constructor, so the suppression goes here.
     */
    @SuppressLint("UseSparseArrays")
    public Business() {
    }

    public String getAdvancepay() {
        return advancepay;
    }

    /**
     * Null becomes "", not the "0.00" default, so callers that format this value must handle the
     * empty string.
     */
    public String getBegindebts() {
        if (begindebts == null) {
            begindebts = "";
        }
        return begindebts;
    }

    public String getBeginpayfee() {
        if (beginpayfee == null) {
            beginpayfee = "";
        }
        return beginpayfee;
    }

    public String getCurdebts() {
        if (curdebts == null) {
            curdebts = "";
        }
        return curdebts;
    }

    public String getCurpayfee() {
        if (curpayfee == null) {
            curpayfee = "";
        }
        return curpayfee;
    }

    public String getDebts() {
        return debts;
    }

    public String getDiscountfee() {
        return discountfee;
    }

    public String getEnddebts() {
        if (enddebts == null) {
            enddebts = "";
        }
        return enddebts;
    }

    public String getFirstnum() {
        return firstnum;
    }

    /**
     * Returns 0 for null, empty or unparseable text. "12" gives 12, but "12.0" or "abc" gives 0,
     * because parseInt accepts only an optional sign and digits and the exception is swallowed.
     */
    public int getIntPatient() {
        if (TextUtils.isEmpty(patient)) {
            return 0;
        }
        int val = 0;
        try {
            val = Integer.parseInt(patient);
        } catch (Exception e) {
        }
        return val;
    }

    /**
     * Any value that reads as 0, including empty or unparseable text, is shown as "无". Any other
     * value returns the raw string, so "05" comes back as "05", not "5".
     */
    public String getPatient() {
        return getIntPatient() == 0 ? "无" : patient;
    }

    public String getPatientUrl() {
        return patientUrl;
    }

    /**
     * Same null-to-"" rule as the other period getters; writing it back means later reads of the
     * field also see "".
     */
    public String getPayfee() {
        if (payfee == null) {
            payfee = "";
        }
        return payfee;
    }

    public String getPayout() {
        return payout;
    }

    public String getReturnnum() {
        return returnnum;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public HashMap<Integer, Double> getValues() {
        return values;
    }

    public String getVipfee() {
        return vipfee;
    }

    public void setAdvancepay(String advancepay) {
        this.advancepay = advancepay;
    }

    public void setBegindebts(String begindebts) {
        this.begindebts = begindebts;
    }

    public void setBeginpayfee(String beginpayfee) {
        this.beginpayfee = beginpayfee;
    }

    public void setCurdebts(String curdebts) {
        this.curdebts = curdebts;
    }

    public void setCurpayfee(String curpayfee) {
        this.curpayfee = curpayfee;
    }

    public void setDebts(String debts) {
        this.debts = debts;
    }

    public void setDiscountfee(String discountfee) {
        this.discountfee = discountfee;
    }

    public void setEnddebts(String enddebts) {
        this.enddebts = enddebts;
    }

    public void setFirstnum(String firstnum) {
        this.firstnum = firstnum;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public void setPatientUrl(String patientUrl) {
        this.patientUrl = patientUrl;
    }

    public void setPayfee(String payfee) {
        this.payfee = payfee;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public void setReturnnum(String returnnum) {
        this.returnnum = returnnum;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public void setValues(HashMap<Integer, Double> values) {
        this.values = values;
    }

    public void setVipfee(String vipfee) {
        this.vipfee = vipfee;
    }

    /**
     * Lists only payfee, debts, totalfee, patient and values; the other amounts and counts are
     * left out.
     */
    @Override
    public String toString() {
        return "Business [payfee=" + payfee + ", debts=" + debts + ", totalfee=" + totalfee + ", patient=" + patient
                + ", values=" + values + "]";
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
