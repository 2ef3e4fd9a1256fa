/*
 * Holds one expense record as plain strings: category, style, amount, remark, date, the people
 * involved and details. It is Serializable so it can be passed between screens. compareTo sorts
 * records newest first by comparing date strings, which matches time order only when all dates
 * share one fixed-width format.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 支出
 */
public class BillExpend implements Serializable, Comparable<BillExpend> {

    public String getChargePerson() {
        return chargePerson;
    }

    public String getDate() {
        return date;
    }

    public String getFee() {
        return fee;
    }

    public String getOutcomeDetails() {
        return outcomeDetails;
    }

    public String getPerson() {
        return person;
    }

    public String getRemark() {
        return remark;
    }

    public String getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }


    public void setChargePerson(String chargePerson) {
        this.chargePerson = chargePerson;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setOutcomeDetails(String outcomeDetails) {
        this.outcomeDetails = outcomeDetails;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * 分类
     */
    private String type;
    private String style;

    /**
     * 费用
     */
    private String fee;
    /**
     * 备注
     */
    private String remark;
    /**
     * 支出时间
     */
    private String date;
    /**
     * 支出人员
     */
    private String person;
    /**
     * 收费人员
     */
    private String chargePerson;
    private String outcomeDetails;

    /**
     * Compares the other date with this one, so the larger date string comes first: with dates "B"
     * and "A", the record dated "B" sorts ahead. If either date is null or empty, the pair counts
     * as equal, and the argument must not be null.
     */
    @Override
    public int compareTo(BillExpend another) {
        // 按时间排序
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(another.getDate()))
            return another.getDate().compareTo(date);
        return 0;
    }
}
