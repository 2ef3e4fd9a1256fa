/*
 * Builds the calendar request with funcid 3519 set by the constructor, for a clinic, a doctor and
 * a time span.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约日历请求协议
 * Null string fields are not sent.
 */
public class e0_CalendarRequest_3519 {
	public int funcid;
	public String clinicid;
	public String doctorid;
	public String starttime;
	public String endtime;

	public e0_CalendarRequest_3519() {
		funcid = 3519;
	}

	/**
	 * No session or page is sent. The days in the reply are read by E0_CALENDAR.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("clinicid", clinicid);
		json.put("doctorid", doctorid);
		json.put("starttime", starttime);
		json.put("endtime", endtime);
		return json;
	}
}
