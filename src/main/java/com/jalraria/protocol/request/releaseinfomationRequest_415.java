/*
 * Builds the JSON body of request 415; the constructor fixes funcid, and toJson puts each field
 * under its own name.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布信息(首页横幅)请求协议
 * Null string fields are not sent.
 */
public class releaseinfomationRequest_415 {
	public int funcid;
	public String infoid;
	public String type;
	/**
	 * Goes out under the key "class", which Java reserves as a keyword.
	 */
	public String mclass;
	public String tag;
	public String province;
	public String city;
	public String updatetime;
	/**
	 * An int, so it is sent as 0 when unset, unlike the string fields.
	 */
	public int page;

	public releaseinfomationRequest_415() {
		funcid = 415;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("infoid", infoid);
		json.put("type", type);
		json.put("class", mclass);
		json.put("tag", tag);
		json.put("province", province);
		json.put("city", city);
		json.put("updatetime", updatetime);
		json.put("page", page);
		return json;
	}
}
