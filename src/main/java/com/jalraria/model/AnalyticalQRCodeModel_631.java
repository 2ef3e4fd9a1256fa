/*
 * Sends a scanned QR code's text to the server under a caller-given function id, and when the
 * reply's status code is 1 it keeps the first record's type and value in public fields. The
 * request is an asynchronous POST. Its handler parses the reply, passes it to callback, fills
 * responsestatus, and then calls OnMessageResponse so listeners can read type and value. A failed
 * request calls OnMessageResponse with null and then ToastErr.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描解析Model
 */
public class AnalyticalQRCodeModel_631 extends BaseModel {
	public BASESTATUS responsestatus;
	private String TAG = "AnalyticalQRCodeModel_631";
	public int type = 0;
	public String value = null;
	public int mfuncid;
	public String mcodeurl;
	public AnalyticalQRCodeModel_631(Context context) {
		super(context);
		shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		editor = shared.edit();
	}
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	public  void AnalyticalQRCode(final int funcid,String  codeurl){
		// mfuncid and mcodeurl keep the latest call's arguments, so they can still be read after
		// the asynchronous reply arrives.
		mfuncid = funcid;
		mcodeurl = codeurl;
		JSONObject dic = new JSONObject(); 
		try {
			dic.put("funcid", funcid);
			dic.put("codeurl", codeurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			json.put("params", dic);
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		// The server takes one form field, param, holding a one-element array, for example
		// [{"params":{"funcid":631,"codeurl":"..."}}].
		mRequestParams.put("param", array.toString());
		Logger.info(mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					JSONObject jsonObject2 = null;
					try {
						Logger.info(result);
						JSONArray jsonArray = new JSONArray(result);
						jsonObject2 = jsonArray.getJSONObject(0);
						callback(ApiInterface.getURL(), jsonObject2, funcid);
						try {
							responsestatus = new BASESTATUS();
							responsestatus.fromJson(jsonObject2);
							if (jsonObject2 != null) {
								switch (responsestatus.code) {
								case 1:
									Logger.info(responsestatus.data.toString());
									// Only the first entry of data.records is read, and its type
									// arrives as a string that is parsed to an int. For any other
									// code, type and value keep their earlier values, which are 0
									// and null on a fresh model.
									JSONObject jsonObject = responsestatus.data.getJSONArray("records").getJSONObject(0);
									type = Integer.parseInt(jsonObject.getString("type"));
									value = jsonObject.getString("value");
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						try {
							// This runs in finally, so listeners are notified even when parsing
							// fails; in that case jsonObject2 may still be null.
							OnMessageResponse(ApiInterface.getURL(), jsonObject2,funcid);
						} catch (Exception e) {
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					try {
						OnMessageResponse(ApiInterface.getURL(), null,funcid);
					} catch (Exception e) {
					}
					ToastErr();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
