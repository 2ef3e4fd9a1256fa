/*
 * Builds the JSON body of a login request in one of five forms. Each public method starts from
 * toDeviceJson, which puts funcid, version, device, longitude and latitude, and then adds the
 * fields its own form uses. The caller therefore fills only that form's fields and the device
 * fields before calling it.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求协议: 145 微信, 146 用户名, 147 用户编号, 148 手机验证码, 149 二维码.
 * Each form sends its own fields and the device's; null string fields are not sent.
 */
public class loginRequest_145_146_147_148_149 {
	/**
	 * No constructor sets it, so it stays 0 until the caller assigns the number of the form being
	 * sent.
	 */
	public int funcid;
	public String openid;
	public String sex;
	public String picture;
	public String nickname;
	public String username;
	/**
	 * Used by both toUsernameJson and toUseridJson.
	 */
	public String password;
	public String passwordkq88;
	public String userid;
	public String mobile;
	public String code;
	public String qrcode;
	public String version;
	public int device;
	public String longitude;
	public String latitude;

	public JSONObject toWeiChatJson() throws JSONException {
		JSONObject json = toDeviceJson();
		json.put("openid", openid);
		json.put("sex", sex);
		json.put("picture", picture);
		json.put("nickname", nickname);
		return json;
	}

	public JSONObject toUsernameJson() throws JSONException {
		JSONObject json = toDeviceJson();
		json.put("username", username);
		json.put("password", password);
		// Only the username form carries this alongside password.
		json.put("passwordkq88", passwordkq88);
		return json;
	}

	public JSONObject toUseridJson() throws JSONException {
		JSONObject json = toDeviceJson();
		json.put("userid", userid);
		json.put("password", password);
		return json;
	}

	public JSONObject toVerifyJson() throws JSONException {
		JSONObject json = toDeviceJson();
		json.put("mobile", mobile);
		json.put("code", code);
		return json;
	}

	public JSONObject toQrcodeJson() throws JSONException {
		JSONObject json = toDeviceJson();
		json.put("qrcode", qrcode);
		return json;
	}

	private JSONObject toDeviceJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("version", version);
		json.put("device", device);
		json.put("longitude", longitude);
		json.put("latitude", latitude);
		return json;
	}
}
