/*
 * Builds the appointment query with funcid 3500 set by the constructor. It is narrowed by
 * whichever of clinic, doctor, customer, identity, status and time range are set.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取预约请求协议
 * Null string fields are not sent.
 */
public class e0_AppointmentGetRequest_3500 {
	public int funcid;
	public String session;
	public String clinicid;
	public String doctorid;
	public String customerid;
	public String scheduleidentity;
	public String status;
	/**
	 * timebegin and timeend are sent as given; toJson neither checks them nor puts them in order.
	 */
	public String timebegin;
	public String timeend;
	public String updatetime;
	/**
	 * page is always sent, as 0 until the caller sets a page.
	 */
	public int page;

	public e0_AppointmentGetRequest_3500() {
		funcid = 3500;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("clinicid", clinicid);
		json.put("doctorid", doctorid);
		json.put("customerid", customerid);
		json.put("scheduleidentity", scheduleidentity);
		json.put("status", status);
		json.put("timebegin", timebegin);
		json.put("timeend", timeend);
		json.put("updatetime", updatetime);
		json.put("page", page);
		return json;
	}
}
