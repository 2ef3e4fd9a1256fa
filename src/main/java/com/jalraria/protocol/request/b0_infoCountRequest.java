/*
 * Builds an information count request from whichever ids the caller fills in.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息总数请求协议
 * Null string fields are not sent.
 */
public class b0_infoCountRequest {
	/**
	 * The class sets no funcid, so it stays 0 by default and the caller must supply it before
	 * calling toJson.
	 */
	public int funcid;
	public String session;
	public String userid;
	public String func;
	public String clinicid;
	public String doctorid;
	public String customerid;

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		json.put("func", func);
		json.put("clinicid", clinicid);
		json.put("doctorid", doctorid);
		json.put("customerid", customerid);
		return json;
	}
}
