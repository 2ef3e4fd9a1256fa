/*
 * Checks whether a server host answers by posting funcid 10 to its service11/func.php endpoint
 * over plain HTTP. The static synchronized method runs concurrent pings one at a time and treats
 * any non-null response as reachable.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerPingRequest {
	/**
	 * Ping the service address
	 */
	public static synchronized boolean pingServer(Context context, String url) {
		boolean result = false;

		String pingUrl = "http://" + url + "/service11/func.php";
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("funcid", 10);

			String response = ConnectManager.postJson(context,
					pingUrl, jsonRequest, true);
			
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
