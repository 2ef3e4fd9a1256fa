/*
 * Binds a mobile number to the logged-in user by posting the number and a verification code, then
 * refreshes the session user from the reply. The method holds the class lock, so concurrent binds
 * run one at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileBinder {
	public static synchronized boolean bindMobile(Context aContext,String aMobile,String aCode) {
		boolean lResult = false;
		try {
			JSONObject lRequestBody = new JSONObject();
			lRequestBody.put("funcid", 6002);
			lRequestBody.put("number", aMobile);
			lRequestBody.put("code", aCode);
			String responseStr = ConnectManager.postJson(aContext, ApiInterface.getURL(), lRequestBody,true);
			// The session's bind and contact mobile are set, and success is decided, before the
			// reply is parsed. A malformed reply therefore still returns true, and any exception
			// in the block below is only printed.
			if (responseStr != null) {
				UserSession.getUserInfo().setBindmobile(aMobile);
				UserSession.getUserInfo().setMobile(aMobile);
				lResult = true;
				try {
					JSONObject responseBody = new JSONObject(responseStr);
					JSONArray records = responseBody.getJSONArray("records");
					JSONObject lCfg = records.getJSONObject(0);
					UserSession.parseUserInfo(aContext, lCfg, CommonUtils.getInfoConfigString(aContext, "current_clinicid"));
					/*******更新保存原密码*******/
					String lOP = UserSession.getUserInfo().getOriginalpassword();
					// Stored credentials are rewritten only when the refreshed user has a
					// non-empty original password.
					if (!TextUtils.isEmpty(lOP)) {
						LoginManager lLM = new LoginManager(aContext);
						lLM.saveUserIdAndPassword(UserSession.getUserInfo().getUserid(), lOP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lResult;
	}
}
