/*
 * Holds one prepaid-balance transaction read from JSON, with the amounts for money in, money out
 * and the running total kept as strings. Every field is read with a throwing getter, so a record
 * missing any key is parsed only up to that key. The exception is printed rather than passed on,
 * so a caller can tell a partial parse from a full one only by the fields still left null.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class C3_PrePaidBean {
    public String clinicid;
    public String advancepayidentity;
    public String advpaypatientidentity;
    public String advpaybillidentity;
    public String advancepayin;
    public String advancepayout;

    public String advancepaytotal;
    public String feestyle;
    public String advpayman;
    public String advpayremark;
    public String paydate;

    public int advrowno;
    public String receipt;
    public String relatepatidentity;
    public String updatetime;
    public int datastatus;
    public int paystyle;

    public C3_PrePaidBean() {
        super();
    }

    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            clinicid = data.getString("clinicid");
            advancepayidentity = data.getString("advancepayidentity");
            advpaypatientidentity = data.getString("advpaypatientidentity");
            advpaybillidentity = data.getString("advpaybillidentity");
            // advancepayin, advancepayout and advancepaytotal are stored as the received text; any
            // arithmetic on them needs parsing by the caller.
            advancepayin = data.getString("advancepayin");
            advancepayout = data.getString("advancepayout");
            advancepaytotal = data.getString("advancepaytotal");

            feestyle = data.getString("feestyle");//费用类别
            advpayman = data.getString("advpayman");//收款人
            advpayremark = data.getString("advpayremark");//备注

            paydate = data.getString("paydate");//付款日期

            // advrowno, datastatus and paystyle use getInt, which throws when the value is not
            // numeric and ends the parse at that point.
            advrowno = data.getInt("advrowno");//流水号
            receipt = data.getString("receipt");//收据编号

            relatepatidentity = data.getString("relatepatidentity");
            updatetime = data.getString("updatetime");//更新时间

            datastatus = data.getInt("datastatus");//无意义字段

            paystyle = data.getInt("paystyle");//付款方式
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
