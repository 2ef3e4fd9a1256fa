/*
 * Holds the parts that every message kind shares: an extra string and the sender's user info. Each
 * subclass's fromJson calls this one first and then reads its own keys.
 */
package com.jalraria.doctor.im.entry;

import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContent {
	private UserInfo userInfo; // 用户信息
	private String extra;// 附带信息

	public void fromJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("extra")) {
			setExtra(jsonObj.getString("extra"));
		}
		// The sender block is read only when CommonUtils accepts it as JSON. The picture comes
		// from "portraituri" and falls back to "portraitUri". A missing name or userid throws
		// JSONException.
		if (jsonObj.has("senderuserinfo") && CommonUtils.isJsonString(jsonObj.getString("senderuserinfo"))) {
			UserInfo userInfo = getUserInfo();
			JSONObject senderobj = jsonObj.getJSONObject("senderuserinfo");
			if (senderobj.has("portraituri")) {
				userInfo.setPicture(senderobj.getString("portraituri"));
			} else if(senderobj.has("portraitUri")){
			    userInfo.setPicture(senderobj.getString("portraitUri"));
			}

			userInfo.setName(senderobj.getString("name"));
			userInfo.setUserid(senderobj.getString("userid"));
		}
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * An empty UserInfo is created on first use, so fromJson can fill it without a null check.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
