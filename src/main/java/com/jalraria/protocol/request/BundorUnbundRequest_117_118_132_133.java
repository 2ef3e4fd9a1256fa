/*
 * Carries a bind or unbind request for a phone, WeChat or QQ account, chosen by type, with
 * fromJson and toJson using the same six keys. funcid has no default, so the caller must set it
 * before toJson.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信、QQ、手机请求协议
 */
public class BundorUnbundRequest_117_118_132_133 {
	public int	funcid;	//功能编号
	public String session;
	public int	type;//	1表示手机绑定解绑；2表示微信绑定解绑；3表示QQ绑定解绑
	public String number;//：关于绑定参数：PC_TYPE_PHONE的number为验证成功获得的手机号；PC_TYPE_WEIXIN无此项；PC_TYPE_QQ的number为QQ绑定返回的修改参数;
	public String userid;//：关于绑定参数：PC_TYPE_PHONE无此项；PC_TYPE_WEIXIN的为绑定时微信接口返回的openid	PC_TYPE_QQ的号码为绑定时QQ接口返回的openid
	public String code;	//：关于绑定参数：绑定或是解绑的认证信息。	PC_TYPE_PHONE把服务器发送的验证码传过来	PC_TYPE_WEIXIN的为绑定时微信接口返回的code	PC_TYPE_QQ的号码为绑定时返回的access_token
	
	public BundorUnbundRequest_117_118_132_133()
	{
		
	}
	
	
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		if(jsonObject != null)
		{
			this.funcid = jsonObject.optInt("funcid");
			// optString without a fallback gives an empty string for a missing key, so after
			// fromJson none of the string fields is null.
			this.session = jsonObject.optString("session");
			this.type = jsonObject.optInt("type");
			this.number = jsonObject.optString("number");
			this.userid = jsonObject.optString("userid");
			this.code = jsonObject.optString("code");
		}
		
	}
	
	/**
	 * No JSONException is caught here; it goes to the caller.
	 */
	public JSONObject toJson() throws JSONException
	{
		JSONObject mparams = new JSONObject();
			mparams.put("funcid", this.funcid);
			mparams.put("session", this.session);
			mparams.put("type", this.type);
			mparams.put("number", this.number);
			mparams.put("code", this.code);
			mparams.put("userid", this.userid);
		return mparams; 
	}
}
