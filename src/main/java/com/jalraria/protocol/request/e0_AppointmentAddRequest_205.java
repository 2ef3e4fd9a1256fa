/*
 * Builds the body that adds an appointment, with funcid 205 set by the constructor. The caller
 * fills in the clinic, doctor, customer, items and time span.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增预约请求协议
 * Null string fields are not sent.
 */
public class e0_AppointmentAddRequest_205 {
	public int funcid;
	public String session;
	public String clinicid;
	public String items;
	/**
	 * starttime and endtime are passed through as text. toJson checks neither their format nor
	 * their order.
	 */
	public String starttime;
	public String endtime;
	public String doctorid;
	public String customerid;
	public String customername;
	public String remark;

	public e0_AppointmentAddRequest_205() {
		funcid = 205;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("clinicid", clinicid);
		json.put("items", items);
		json.put("starttime", starttime);
		json.put("endtime", endtime);
		json.put("doctorid", doctorid);
		json.put("customerid", customerid);
		json.put("customername", customername);
		json.put("remark", remark);
		return json;
	}
}
