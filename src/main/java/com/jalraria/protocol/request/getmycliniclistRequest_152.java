/*
 * Builds the request for the account's clinic list, with funcid 152 set by the constructor plus
 * the session and userid.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的诊所列表请求协议
 * Null string fields are not sent.
 */
public class getmycliniclistRequest_152 {
	public int funcid;
	public String session;
	public String userid;

	public getmycliniclistRequest_152() {
		funcid = 152;
	}

	/**
	 * The records in the reply are read by CLINIC.fromMyclinicListJson.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		return json;
	}
}
