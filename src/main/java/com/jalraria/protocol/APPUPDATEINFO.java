/*
 * Maps the update check reply to fields. fromJson and toJson use the same three keys, so toJson's
 * output reads back into the same values.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update check (4) reply: versionCode 0 means no newer version.
 */
public class APPUPDATEINFO {
	public int versionCode;
	public String url;
	public String note;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		// A missing versionCode reads as 0 and missing strings read as "". A null object keeps the
		// previous values.
		versionCode = jsonObject.optInt("versionCode");
		url = jsonObject.optString("url");
		note = jsonObject.optString("note");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("versionCode", versionCode);
		json.put("url", url);
		json.put("note", note);
		return json;
	}
}
