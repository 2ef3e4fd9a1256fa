/*
 * Base for API request classes. It holds a Context and the main API URL, which is read once at
 * construction, and sends every call through sendAndParse, which posts JSON via
 * ConnectManager.postJsonFlagged. The request, requestUrl and requestWithCallback helpers only
 * fill in defaults: the stored URL, isSync false, working true and no handler. The raw response
 * string is always returned.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
	public interface RecordHandler {
		void onRecord(JSONObject record);
	}

	protected Context context;
	/**
	 * Copied from ApiInterface.getURL() in the constructor, so it keeps that value unless a
	 * subclass reassigns it.
	 */
	protected String url;
	
	public BaseRequest(Context context) {
		this.context = context;
		this.url = ApiInterface.getURL();
	}

	protected String request(String url, JSONObject jsonRequest) {
		return send(url, jsonRequest, false, true);
	}

	protected String send(String url, JSONObject jsonRequest, boolean isSync, boolean working) {
		return sendAndParse(url, jsonRequest, isSync, working, null);
	}
	
	protected String sendAndParse(String url, JSONObject jsonRequest, boolean isSync, boolean working, RecordHandler handler) {
		String response = ConnectManager.postJsonFlagged(context, url, jsonRequest,
				isSync, working);
		// Runs only with a handler and a non-empty response. A missing "records" key or a
		// non-object element throws JSONException, which ends the walk after the earlier records
		// were delivered; the response is still returned.
		if (handler != null && !TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonData = new JSONObject(response);
				JSONArray records = jsonData.getJSONArray("records");

				int len = records.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						JSONObject record = records.getJSONObject(i);
						handler.onRecord(record);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	protected String requestUrl(JSONObject jsonRequest) {
		return request(url, jsonRequest);
	}

	protected String requestWithCallback(JSONObject jsonRequest, RecordHandler handler) {
		return requestWithCallbackOptions(jsonRequest, false, true, handler);
	}

	protected String requestWithCallbackOptions(JSONObject jsonRequest, boolean isSync, boolean working, RecordHandler handler) {
		return sendAndParse(url, jsonRequest, isSync, working, handler);
	}
}
