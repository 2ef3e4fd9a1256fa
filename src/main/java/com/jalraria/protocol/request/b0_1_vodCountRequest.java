/*
 * Builds the request that counts a video play, with funcid fixed at 476 by the constructor.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播视频播放次数请求协议
 * Null string fields are not sent.
 */
public class b0_1_vodCountRequest {
	public int funcid;
	public String videoidentity;
	public String communicateidentity;

	public b0_1_vodCountRequest() {
		funcid = 476;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// The body carries only funcid and the two identities, with no session.
		json.put("funcid", funcid);
		json.put("videoidentity", videoidentity);
		json.put("communicateidentity", communicateidentity);
		return json;
	}
}
