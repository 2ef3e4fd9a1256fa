/*
 * Posts a request for one clinic to the API address and parses the reply into clinicinfo in the
 * HTTP client's callback. The request goes out as the form field "param", holding a one-element
 * JSON array that wraps {params: {...}}. The reply is read the same way, from element 0 of an
 * array. Listeners get the reply object on success and null on failure.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.MYCLINICINFO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a clinic's details and doctors (funcid 150) into clinicinfo, then tells the listeners.
 */
public class f7_0_ClinicInfoModel_150 extends BaseModel {
	/**
	 * Overwritten in place only when a reply carries code 1; any other reply leaves the previous
	 * contents as they were.
	 */
	public MYCLINICINFO clinicinfo = new MYCLINICINFO();

	public f7_0_ClinicInfoModel_150(Context context) {
		super(context);
	}

	public void getClinicinfo(final int funcid, String session, String clinicid) {
		JSONArray param = new JSONArray();
		try {
			JSONObject request = new JSONObject();
			request.put("funcid", funcid);
			request.put("session", session);
			request.put("clinicid", clinicid);
			param.put(new JSONObject().put("params", request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		new AsyncHttpClient().post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				JSONObject jo = null;
				try {
					// If the body is not a JSON array or the array is empty, jo stays null and
					// parsing stops here. The listeners below are still called, and they get null.
					jo = new JSONArray(result).getJSONObject(0);
					callback(ApiInterface.getURL(), jo, funcid);
					BASESTATUS responsestatus = new BASESTATUS();
					responsestatus.fromJson(jo);
					if (responsestatus.code == 1) {
						clinicinfo.fromJson(responsestatus.data.getJSONArray("records").getJSONObject(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					OnMessageResponse(ApiInterface.getURL(), jo, funcid);
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				try {
					OnMessageResponse(ApiInterface.getURL(), null, funcid);
				} catch (JSONException e) {
				}
				ToastErr();
			}
		});
	}
}
