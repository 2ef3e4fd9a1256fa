/*
 * Builds the JSON body of request 623 from the session, user and game ids, with funcid fixed by
 * the constructor.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇游戏请求协议
 * Null string fields are not sent.
 */
public class shakeRequest_623 {
	public int funcid;
	public String session;
	public String userid;
	public String gameid;

	public shakeRequest_623() {
		funcid = 623;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		json.put("gameid", gameid);
		return json;
	}
}
