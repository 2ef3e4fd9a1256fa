/*
 * Builds the video list request with funcid fixed at 477 by the constructor.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表请求协议
 * Null string fields are not sent.
 */
public class b0_getVideoRequest {
	public int funcid;
	public String type;
	public String source;
	/**
	 * class1 and class2 are sent under their own names, unlike mclass in the information request.
	 */
	public String class1;
	public String class2;
	public String key;
	public String updatetime;
	/**
	 * page is an int, so it is always sent, as 0 when not set.
	 */
	public int page;

	public b0_getVideoRequest() {
		funcid = 477;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("type", type);
		json.put("source", source);
		json.put("class1", class1);
		json.put("class2", class2);
		json.put("key", key);
		json.put("updatetime", updatetime);
		json.put("page", page);
		return json;
	}
}
