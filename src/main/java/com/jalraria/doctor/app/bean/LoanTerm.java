/*
 * Holds one repayment instalment: its number, amount, due date and an id, with a sort order copied
 * from the number. fromJson fills these from JSON, and compareTo sorts terms ascending.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佳分期：还款期数
 *
 */
public class LoanTerm implements Comparable<LoanTerm> {

    /**
     * 期数
     */
    private int number;
    /**
     * 当期还款金额
     */
    private String repaymentamount;
    /**
     * 期数标识
     */
    private String identity;
    /**
     * 最晚还款日期
     */
    private String duedate;

    /**
     * 排序用
     */
    private int order;


    /**
     * Reads the keys term, amount and enddate; identity is not read here. order starts equal to
     * the term number, so terms 3 and 5 sort with 3 first. A missing key stops parsing, and the
     * exception is only printed.
     */
    public void fromJson(JSONObject json){
        try {
            number = json.getInt("term");
            order = number;
            repaymentamount = json.getString("amount");
            duedate = json.getString("enddate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDuedate() {
        // A null due date, like a null identity below, becomes an empty string on first read and
        // stays that way.
        if(duedate == null)duedate = "";
        return duedate;
    }

    public String getIdentity() {
        if(identity == null)identity = "";
        return identity;
    }

    public int getNumber() {
        return number;
    }

    public int getOrder() {
        return order;
    }

    public String getRepaymentamount() {
        return repaymentamount;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    public void setRepaymentamount(String repaymentamount) {
        this.repaymentamount = repaymentamount;
    }

    @Override
    public int compareTo(@NonNull LoanTerm o) {
        return (order - o.getOrder());
    }
}
