/*
 * Static helpers that each build a JSON request tagged with a numeric funcid, post it through
 * AsyncRequestTask to either the charging URL or the main URL, and turn the reply into a boolean
 * or an AccountState. A null reply is treated as failure, and a JSONException is printed and
 * becomes false or null rather than being thrown. Registration also loads the first returned
 * record into UserSession, checks that a user id came back, then caches the session and stores
 * credentials through LoginManager.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AccountState;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

	/** 开通云服务 */
	public static boolean openChargingService(Context context) {
		boolean result = false;
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("funcid", 0x2727);
			String jsonResult = AsyncRequestTask.postJson(context,
					ApiInterface.getChargingURL(), jsonParam, true);
			// Success depends only on a non-null reply; its content is not read.
			if (jsonResult != null) {
				result = true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/** 关闭云服务 */
	public static boolean closeChargingService(Context context) {

		boolean result = false;
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("funcid", 0x2726);
			String jsonResult = AsyncRequestTask.postJson(context,
					ApiInterface.getChargingURL(), jsonParam, true);
			if (jsonResult != null) {
				result = true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns an entity filled from the first element of "records", or null when the reply is
	 * null, the array is empty, or "records" is missing (getJSONArray throws, caught below).
	 */
	public static AccountState getAccountState(Context context) {

		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("funcid", 0x2728);
			String jsonResult = AsyncRequestTask.postJson(context,
					ApiInterface.getChargingURL(), jsonParam, true);
			if (jsonResult != null) {
				JSONObject jsonrecords = new JSONObject(jsonResult);
				JSONArray jsonArray = jsonrecords.getJSONArray("records");
				if (jsonArray != null && jsonArray.length() > 0) {
					AccountState entity = new AccountState();
					JSONObject jsonEntity = jsonArray.optJSONObject(0);
					entity.getJson(jsonEntity);
					return entity;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/** 手机注册用户 */
	public static synchronized boolean registerUser(Context context, String phone,
			String verificationCode, String password) {
		boolean result = false;
		try {
			JSONObject param = new JSONObject();
			param.put("funcid", 0x17D6);
			param.put("mobile", phone);
			param.put("code", verificationCode);
			// The server receives both the MD5 hex digest and the plain password.
			param.put("password", CommonUtils.md5Hex(password));
			param.put("originalpassword", password);

			String jsonResult = AsyncRequestTask.postJsonFlagged(context, ApiInterface.getURL(),
					param, true, false);
			if (jsonResult != null) {
				JSONObject jsonData = new JSONObject(jsonResult);
				// An absent or empty "records" array throws here and ends in false.
				JSONObject jsonClinic = jsonData.getJSONArray("records").getJSONObject(0);
				try {
					// Any parse failure is only printed, so the user-id check below decides the
					// outcome.
					UserSession.parseUserInfo(context, jsonClinic, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UserInfo userInfo = UserSession.getUserInfo();
				// An empty user id shows a toast and returns before anything is cached or saved.
				if (TextUtils.isEmpty(userInfo.getUserid())) {
					ToastUtils.show(context, "注册失败，请稍后重试", Toast.LENGTH_LONG);
					return false;// 注册失败
				}
				// The session is cached first; the credentials then reuse the user id just read.
				UserSession.saveUserInfo(context);// 缓存用户信息
				new LoginManager(context).saveCredentials(phone, userInfo.getUserid(), password);
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
