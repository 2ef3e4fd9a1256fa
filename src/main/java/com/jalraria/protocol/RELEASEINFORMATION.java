package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One home banner (415 with the banner type): its picture and the page it opens.
 */
public class RELEASEINFORMATION {
	public String title;
	public String picture;
	public String url;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		title = jsonObject.optString("title");
		picture = jsonObject.getString("picture");
		url = jsonObject.optString("url");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("picture", picture);
		json.put("url", url);
		return json;
	}
}
