/*
 * Sends a request with funcid 6118 to the ApiInterface URL. Returns the first element of the
 * reply's records array as a JSON string, or null if anything fails.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerQueryService {

	/**
	 * 获取第一条记录
	 */
	public synchronized static String fetchFirstRecord(Context context) {
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 6118);
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, false);

			// A null reply, a missing records key or an empty array all lead to null, because
			// getJSONObject(0) throws JSONException on an empty array and the inner catch swallows
			// it.
			if (strResult != null) {
				try {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");
					JSONObject record = recordsArray.getJSONObject(0);

					return record.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
