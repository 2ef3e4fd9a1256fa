/*
 * Maps one won-prize record from JSON into string fields.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One won prize (624). status "1" to "4" is the prize's delivery state.
 */
public class GIFTLISTITEM {
	public String prizeid;
	public String prizename;
	public String prizepicture;
	public String datetime;
	public String contactname;
	public String mobile;
	public String address;
	public String status;
	public String expressid;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A record without prizeid throws. Every other key reads "" when missing, so a missing
		// status is "" rather than one of "1" to "4".
		prizeid = jsonObject.getString("prizeid");
		prizename = jsonObject.optString("prizename");
		prizepicture = jsonObject.optString("prizepicture");
		datetime = jsonObject.optString("datetime");
		contactname = jsonObject.optString("contactname");
		mobile = jsonObject.optString("mobile");
		address = jsonObject.optString("address");
		status = jsonObject.optString("status");
		expressid = jsonObject.optString("expressid");
	}
}
