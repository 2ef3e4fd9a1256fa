/*
 * Builds the verification code request for a mobile number, with funcid 144 set by the
 * constructor.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码请求协议
 * Null string fields are not sent.
 */
public class getverifyRequest_144 {
	public int funcid;
	public String mobile;
	/**
	 * reqfuncid is an int, so it is always sent, as 0 when not set.
	 */
	public int reqfuncid;

	public getverifyRequest_144() {
		funcid = 144;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("mobile", mobile);
		json.put("reqfuncid", reqfuncid);
		return json;
	}
}
