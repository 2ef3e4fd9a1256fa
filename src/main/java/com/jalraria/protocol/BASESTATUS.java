package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result envelope of every reply: code 1 is success, info the server's message, data the
 * payload (its "records" array in most replies).
 */
public class BASESTATUS {
	public int code;
	public String info;
	public JSONObject data;

	/**
	 * A reply without "code" throws; info and data are read when present.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		code = jsonObject.getInt("code");
		info = jsonObject.optString("info");
		data = jsonObject.optJSONObject("data");
	}
}
