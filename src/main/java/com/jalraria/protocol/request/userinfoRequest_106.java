/*
 * Builds the JSON body of request 106 from the session, userid, chatid and updatetime strings,
 * each under its own name.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息请求协议
 * Null string fields are not sent.
 */
public class userinfoRequest_106 {
	public int funcid;
	public String session;
	public String userid;
	public String chatid;
	public String updatetime;

	public userinfoRequest_106() {
		funcid = 106;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		json.put("chatid", chatid);
		json.put("updatetime", updatetime);
		return json;
	}
}
