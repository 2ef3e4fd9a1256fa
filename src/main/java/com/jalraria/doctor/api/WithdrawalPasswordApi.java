/*
 * Wraps four withdrawal-password and SMS-code calls to the main API URL. Each posts a funcid with
 * one user value through ConnectManager.postJsonFlagged and returns true when the response is
 * non-null. All four are static synchronized on this class, so calls across them run one at a
 * time. Only saving adds a sign and changes local state.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalPasswordApi {

	/**
	 * Function: Save withdrawal password
	 */
	public static synchronized boolean saveWithdrawalPassword(Context context, String withdrawalpasswod) {
		boolean result = false;
		try {
			JSONObject jsonRequest = new JSONObject();

			jsonRequest.put("funcid", 6328);
			jsonRequest.put("withdrawalpw", withdrawalpasswod);

			String sign = "YOUR_SIGN_SECRET";
			// The sign is the MD5 hex of the current user's id, then the session, then a fixed
			// string, joined in that order. UserSession must hold user info.
			jsonRequest.put("sign", CommonUtils.md5Hex(UserSession.getUserInfo().getUserid() + UserSession.getUserInfo().getSession() + sign));

			String response = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jsonRequest,true, true);

			// The cached password is replaced only after a non-null response, so a failed save
			// leaves the local value unchanged.
			if (response != null) {
				result = true;
				// 更新当前数据
				UserSession.getUserInfo().setWithdrawalpw(withdrawalpasswod);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Function: Check withdrawal password
	 */
	public static synchronized boolean checkWithdrawalPassword(Context context, String withdrawalpasswod) {
		boolean result = false;
		try {
			JSONObject jsonRequest = new JSONObject();

			jsonRequest.put("funcid", 6329);
			jsonRequest.put("withdrawalpw", withdrawalpasswod);

			String response = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jsonRequest,true, true);

			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Function: Verify SMS code
	 */
	public static synchronized boolean verifySmsCode(Context context, String authCode) {
		boolean result = false;
		try {
			JSONObject jsonRequest = new JSONObject();

			jsonRequest.put("funcid", 6327);
			jsonRequest.put("code", authCode);

			String response = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jsonRequest,true, true);

			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Function: Send SMS authentication code
	 */
	public static synchronized boolean sendSmsCode(Context context, String mobile) {
		boolean result = false;
		try {
			JSONObject jsonRequest = new JSONObject();

			jsonRequest.put("funcid", 6326);
			jsonRequest.put("mobile", mobile);
			// reqfuncid 6327 equals the funcid that verifySmsCode posts.
			jsonRequest.put("reqfuncid", 6327);

			String response = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jsonRequest,true, true);

			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
