/*
 * Builds the appointment item request with funcid 204 set by the constructor, for a clinic and,
 * optionally, one item identity.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊所预约事项请求协议
 * Null string fields are not sent.
 */
public class e1_ItemsGetRequest_204 {
	public int funcid;
	public String clinicid;
	public String scheduleitemidentity;
	public String updatetime;
	/**
	 * page is an int, so it is always sent, as 0 when not set.
	 */
	public int page;

	public e1_ItemsGetRequest_204() {
		funcid = 204;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("clinicid", clinicid);
		json.put("scheduleitemidentity", scheduleitemidentity);
		json.put("updatetime", updatetime);
		json.put("page", page);
		return json;
	}
}
