/*
 * Wraps the request under params in a one-element JSON array and posts it with AsyncHttpClient as
 * the form field param to the API address. The first element of the reply is parsed. On success
 * the parsed object goes to callback and then to OnMessageResponse; on failure OnMessageResponse
 * gets null and ToastErr runs.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password (funcid 154). Both passwords go out as MD5; an empty new
 * password clears it. Listeners hear the reply under 154, null when it failed.
 */
public class changePwdModel_154 extends BaseModel {

	public changePwdModel_154(Context context) {
		super(context);
	}

	/**
	 * oldpassword and newpassword are put into the request exactly as they are passed in.
	 */
	public void changeMD5Pwd(String userid, String oldpassword, String newpassword) {
		JSONObject request = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			request.put("funcid", 154);
			request.put("userid", userid);
			request.put("oldpassword", oldpassword);
			request.put("newpassword", newpassword);
			// The server is sent an array of objects, each holding the request under params. A
			// JSONException here leaves param empty, and the post still goes out.
			param.put(new JSONObject().put("params", request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		new AsyncHttpClient().post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				// jo stays null when the body is not a JSON array whose first element is an
				// object. In that case callback is skipped, but OnMessageResponse below still runs
				// with the null.
				JSONObject jo = null;
				try {
					jo = new JSONArray(result).getJSONObject(0);
					callback(ApiInterface.getURL(), jo, 154);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					OnMessageResponse(ApiInterface.getURL(), jo, 154);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				try {
					OnMessageResponse(ApiInterface.getURL(), null, 154);
				} catch (JSONException e) {
				}
				ToastErr();
			}
		});
	}
}
