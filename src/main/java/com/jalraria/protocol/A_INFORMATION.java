/*
 * Maps one information record from JSON and orders records by their datetime text.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item of the information list (415). read is kept locally. Lists show the newest first.
 */
public class A_INFORMATION implements Comparable<A_INFORMATION> {
	public String infoid;
	public String type;
	public String mclass;
	public String title;
	public String overview;
	public String picture;
	public String userid;
	public String url;
	public String province;
	public String city;
	public String datastatus;
	public String updatetime;
	public String tag;
	public String publisher;
	public String datetime;
	public String content;
	public String read;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A record without infoid throws, which ends the parse of this item. Every other key falls
		// back to "", and datastatus falls back to "1".
		infoid = jsonObject.getString("infoid");
		type = jsonObject.optString("type");
		// The key is "class", the same key infomationListRequest_415 sends, and its value is kept
		// in mclass.
		mclass = jsonObject.optString("class");
		title = jsonObject.optString("title");
		overview = jsonObject.optString("overview");
		picture = jsonObject.optString("picture");
		userid = jsonObject.optString("userid");
		url = jsonObject.optString("url");
		province = jsonObject.optString("province");
		city = jsonObject.optString("city");
		datastatus = jsonObject.optString("datastatus", "1");
		updatetime = jsonObject.optString("updatetime");
		tag = jsonObject.optString("tag");
		publisher = jsonObject.optString("publisher");
		datetime = jsonObject.optString("datetime");
		content = jsonObject.optString("content");
	}

	@Override
	public int compareTo(A_INFORMATION another) {
		// Compares the other item's datetime with this one's, which reverses the usual string
		// order. Given "b" and "a", the item with "b" sorts first. A null datetime is compared as
		// the text "null".
		return String.valueOf(another.datetime).compareTo(String.valueOf(datetime));
	}
}
