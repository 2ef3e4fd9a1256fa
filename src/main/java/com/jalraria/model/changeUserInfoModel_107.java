/*
 * Sends profile changes and head-picture uploads through one private post helper. Each request
 * goes out as form parameters to its address. The first element of the reply array is passed to
 * callback and to OnMessageResponse, tagged with the address and a funcid. A failure gives
 * OnMessageResponse null and calls ToastErr.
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

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Saves the doctor's profile (funcid 107) and uploads a new head picture. Listeners hear the
 * profile reply under 107 and the upload's under the upload address, whose info is the picture's
 * URL; a failed request reports null.
 */
public class changeUserInfoModel_107 extends BaseModel {

	public changeUserInfoModel_107(Context context) {
		super(context);
	}

	/**
	 * params is the profile as USERINFO_DOCTOR.toJson writes it.
	 */
	public void changeDoctorInfo(String session, String doctorid, JSONObject params) {
		JSONArray param = new JSONArray();
		try {
			// Re-parsing the caller's params makes a separate copy, so adding funcid, session and
			// doctorid leaves the caller's object untouched.
			JSONObject request = new JSONObject(params.toString());
			request.put("funcid", 107);
			request.put("session", session);
			request.put("doctorid", doctorid);
			param.put(new JSONObject().put("params", request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		post(ApiInterface.getURL(), mRequestParams, 107);
	}

	public void updateAvatar(String filepath) {
		RequestParams params = new RequestParams();
		try {
			// If the file is missing, the exception is printed and the upload is still posted,
			// without a file part.
			params.put("file", new File(filepath), "image/jpg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The upload passes funcid 0, so its reply is told apart by the upload address rather than
		// by a funcid.
		post(ApiInterface.getUploadCustomerHeadImageUrl(), params, 0);
	}

	/**
	 * Both requests share this handler. url and funcid are final so the anonymous handler can use
	 * them to tag the reply, and the same address is reported on failure as well.
	 */
	private void post(final String url, RequestParams params, final int funcid) {
		new AsyncHttpClient().post(mContext, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				JSONObject jo = null;
				try {
					jo = new JSONArray(result).getJSONObject(0);
					callback(url, jo, funcid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					OnMessageResponse(url, jo, funcid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				try {
					OnMessageResponse(url, null, funcid);
				} catch (JSONException e) {
				}
				ToastErr();
			}
		});
	}
}
