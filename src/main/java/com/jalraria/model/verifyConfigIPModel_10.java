package com.jalraria.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that a typed server address answers (funcid 10) before it is saved. Listeners hear the
 * reply under 10, or null when the server cannot be reached or does not answer in JSON.
 */
public class verifyConfigIPModel_10 extends BaseModel {

	public verifyConfigIPModel_10(Context context) {
		super(context);
	}

	/**
	 * ip is a host with an optional port, as ApiInterface.TEST_IP holds it.
	 */
	public void verify(String ip) {
		final String url = "http://" + ip + "/service11/func.php";
		JSONArray param = new JSONArray();
		try {
			param.put(new JSONObject().put("params", new JSONObject().put("funcid", 10)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		new AsyncHttpClient().post(mContext, url, mRequestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				JSONObject jo = null;
				try {
					jo = new JSONArray(result).getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					OnMessageResponse(url, jo, 10);
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				try {
					OnMessageResponse(url, null, 10);
				} catch (JSONException e) {
				}
			}
		});
	}
}
