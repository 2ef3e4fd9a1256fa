/*
 * Builds the appointment search body with funcid 3520 set by the constructor. It carries the
 * clinic, doctor, time span and a free condition text.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索预约请求协议
 * Null string fields are not sent.
 */
public class e0_AppointmentRequest_3520 {
	public int funcid;
	public String clinicid;
	public String doctorid;
	public String starttime;
	public String endtime;
	public String condition;

	public e0_AppointmentRequest_3520() {
		funcid = 3520;
	}

	/**
	 * Unlike the 3500 request, this body sends no session and no page.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("clinicid", clinicid);
		json.put("doctorid", doctorid);
		json.put("starttime", starttime);
		json.put("endtime", endtime);
		json.put("condition", condition);
		return json;
	}
}
