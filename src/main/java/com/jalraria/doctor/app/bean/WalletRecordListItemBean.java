/*
 * Plain holder for one row of a wallet record list: the course name, payment style, date, id and
 * price of a consumption. It does no parsing, and every getter can return null until its setter
 * runs.
 */
package com.jalraria.doctor.app.bean;

public class WalletRecordListItemBean {
    private String coursename;
    private String paystyle;
    private String consumedate;
    private String consumeid;
    /**
     * The price is kept as text, so sums or comparisons need parsing first.
     */
    private String consumeprice;

    public String getConsumedate() {
        return consumedate;
    }

    public String getConsumeid() {
        return consumeid;
    }

    public String getConsumeprice() {
        return consumeprice;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getPaystyle() {
        return paystyle;
    }

    public void setConsumedate(String consumedate) {
        this.consumedate = consumedate;
    }

    public void setConsumeid(String consumeid) {
        this.consumeid = consumeid;
    }

    public void setConsumeprice(String consumeprice) {
        this.consumeprice = consumeprice;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }
}
