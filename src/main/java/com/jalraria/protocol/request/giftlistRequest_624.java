/*
 * Builds the won-prize list request, with funcid 624 set by the constructor plus the session and
 * userid.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖礼品列表请求协议
 * Null string fields are not sent.
 */
public class giftlistRequest_624 {
	public int funcid;
	public String session;
	public String userid;

	public giftlistRequest_624() {
		funcid = 624;
	}

	/**
	 * Each record in the reply is read by GIFTLISTITEM.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		return json;
	}
}
