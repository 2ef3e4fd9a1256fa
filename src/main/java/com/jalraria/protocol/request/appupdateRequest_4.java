/*
 * Builds the update check request with funcid fixed at 4 by the constructor. system and the four
 * version parts are sent as given.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用升级检查请求协议
 * Null string fields are not sent.
 */
public class appupdateRequest_4 {
	public int funcid;
	public String system;
	public String ver1;
	public String ver2;
	public String ver3;
	public String ver4;

	public appupdateRequest_4() {
		funcid = 4;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// funcid is an int, so it is always present in the body.
		json.put("funcid", funcid);
		json.put("system", system);
		json.put("ver1", ver1);
		json.put("ver2", ver2);
		json.put("ver3", ver3);
		json.put("ver4", ver4);
		return json;
	}
}
