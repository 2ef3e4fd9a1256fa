/*
 * Parses one payment history record from JSON, including its nested list of per-method payments.
 * Each entry of the "feedetail" array is handed to a new C2_Joe_BillHistoryPayWayBean, whose own
 * fromJson fills it before it is added.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C2_Joe_BillHistoryBean {

    public String payidentity;
    public String paydate;// 日期
    public String reciver;// 收费人
    public String payno;// 订单号
    public int paystate;// 应收
    public String payfee;
    public String payremark;//备注

    public List<C2_Joe_BillHistoryPayWayBean> feedetail;

    public C2_Joe_BillHistoryBean() {
        super();
        feedetail = new ArrayList<C2_Joe_BillHistoryPayWayBean>();
    }

    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        // The list is cleared first, so reusing the bean for a second record replaces the old
        // details instead of appending to them. If a key fails below, the list holds only the
        // items parsed so far.
        feedetail.clear();
        try {
            payidentity = data.getString("payidentity");
            paydate = data.getString("paydate");
            reciver = data.getString("reciver");
            payno=data.getString("payno");
            paystate=data.getInt("paystate");
            payfee=data.getString("payfee");
            payremark=data.getString("payremark");

            JSONArray JsonArr = data.getJSONArray("feedetail");
            for (int i = 0; i < JsonArr.length(); i++) {
                JSONObject obj = JsonArr.getJSONObject(i);
                C2_Joe_BillHistoryPayWayBean item = new C2_Joe_BillHistoryPayWayBean();
                // The item catches its own parse errors, so an entry with missing keys is still
                // added with partly filled fields.
                item.fromJson(obj);
                feedetail.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
