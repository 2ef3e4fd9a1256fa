/*
 * Builds the body that links or unlinks a clinic; funcid decides which.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联/解除关联诊所请求协议 (151 关联, 123 解除)
 * Null string fields are not sent.
 */
public class associatedclinicRequest_151_123 {
	/**
	 * No constructor sets funcid, so it stays 0 unless the caller sets 151 or 123 before calling
	 * toJson.
	 */
	public int funcid;
	public String session;
	public String qrcode;
	public String userid;
	public String clinicid;
	public String koalaid;

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("qrcode", qrcode);
		json.put("userid", userid);
		json.put("clinicid", clinicid);
		json.put("koalaid", koalaid);
		return json;
	}
}
