/*
 * Builds the body that changes a prize's state and its delivery contact.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更礼品状态请求协议
 * Null string fields are not sent.
 */
public class giftstatusRequest_625_626 {
	/**
	 * No constructor sets funcid, so it stays 0 until the caller chooses 625 or 626.
	 */
	public int funcid;
	public String session;
	public String userid;
	public String prizeid;
	public String contactname;
	public String mobile;
	public String address;
	/**
	 * status is an int, so it is always sent, as 0 unless set.
	 */
	public int status;

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		json.put("prizeid", prizeid);
		json.put("contactname", contactname);
		json.put("mobile", mobile);
		json.put("address", address);
		json.put("status", status);
		return json;
	}
}
