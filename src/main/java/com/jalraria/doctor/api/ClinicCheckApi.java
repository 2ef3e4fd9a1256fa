/*
 * Asks the server, with function id 6378 and the current clinic's id from UserSession, whether the
 * clinic is still valid, and reports success as a non-null response.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查诊所是否有效等接口统一访问入口
 */
public class ClinicCheckApi {

	/**
	 * 检查诊所是否有效
	 *
	 * @return true表示返回正确，false表示返回错误
	 */
	public boolean checkClinic(Context context, String sessionid) {
		JSONObject jsonObject = new JSONObject();
		boolean isSuccessful = false;
		try {
			jsonObject.put("funcid", 6378);
			jsonObject.put("clinicid", UserSession.getCurrentClinic()
					.getClinicid());
			// Unlike the other requests in these files, this one passes false as the last postJson
			// argument.
			if (ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonObject, false) != null) {

				isSuccessful = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccessful;
	}
}
