/*
 * Builds the JSON body of request 634 for a user, game and prize, with funcid fixed by the
 * constructor.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到分享请求协议
 * Null string fields are not sent.
 */
public class signshareRequest_634 {
	public int funcid;
	public String userid;
	public String gameid;
	/**
	 * An int, so it is sent as 0 when unset, unlike the string fields.
	 */
	public int type;
	public String prizeid;

	public signshareRequest_634() {
		funcid = 634;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("userid", userid);
		json.put("gameid", gameid);
		json.put("type", type);
		json.put("prizeid", prizeid);
		return json;
	}
}
