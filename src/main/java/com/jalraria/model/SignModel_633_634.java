/*
 * Wraps two endpoints: a sign-in (request 633) that may carry contact and address fields, and a
 * sign-in share (request 634). Both post a one-element array [{"params": {...}}] as the form field
 * "param", pass the parsed reply to callback, store its status in responsestatus, and finish with
 * OnMessageResponse. Failures notify with a null object and then call ToastErr. Only the sign-in
 * shows a loading dialog and fills shareitem.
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
import com.jalraria.protocol.SHAKEANDSHAREGIFTITEM;
import com.jalraria.protocol.request.signRequest_633;
import com.jalraria.protocol.request.signshareRequest_634;
import com.jalraria.doctor.app.utils.Logger;
import com.base.view.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description : 用户签到、 用户签到分享 
 *
 */
public class SignModel_633_634 extends BaseModel {

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Also the preferences file name, so changing it points the model at a different file.
	 */
	private String TAG = "SignModel_632";
	public BASESTATUS responsestatus;
	public signRequest_633 request_633;
	public signshareRequest_634 request_634;

	public SHAKEANDSHAREGIFTITEM shareitem;

	public SignModel_633_634(Context context) {
		super(context);
		shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		editor = shared.edit();
		// Created once; each successful sign-in fills this same instance rather than a new one.
		shareitem = new SHAKEANDSHAREGIFTITEM();
	}

	/**
	 * Shorter form for sign-ins without location data; province, city, county and address are sent
	 * as null.
	 */
	public void Sign(final int funcid, String session, String userid,
			String gameid, String name, String mobile, String clinicname) {
		Sign(funcid, session, userid, gameid, name, mobile, clinicname, null,
				null, null, null);
	}

	/**
	 * 签到
	 * */
	public void Sign(final int funcid, String session, String userid,
			String gameid, String name, String mobile, String clinicname,
			String province, String city, String county, String address) {
		// A new request object is built per call, so request_633 holds the latest call's values.
		request_633 = new signRequest_633();
		request_633.funcid = funcid;
		request_633.session = session;
		request_633.userid = userid;
		request_633.gameid = gameid;
		request_633.name = name;
		request_633.mobile = mobile;
		request_633.clinicname = clinicname;
		request_633.province = province;
		request_633.city = city;
		request_633.county = county;
		request_633.address = address;
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request_633.toJson());
			param.put(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());

		// Bound to mContext. The loading indicator appears in onStart and is dismissed in
		// onFinish, which the client calls after success and after failure.
		final DialogHelper pd = new DialogHelper(mContext);

		AsyncHttpClient client = new AsyncHttpClient();

		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							pd.showLoading("签到中");
						}

						@Override
						public void onFinish() {
							pd.dismissQuietly();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jo = null;
							try {
								Logger.info(result);
								try {
									JSONArray arr = new JSONArray(result);
									jo = arr.getJSONObject(0);
									// callback gets the raw reply object before its status is
									// checked. It is skipped when the body can't be parsed, but
									// the return below still reaches the finally block, so
									// OnMessageResponse then gets a null object.
									callback(ApiInterface.getURL(), jo, funcid);
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								try {
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);
									if (jo != null
											&& responsestatus.code == 1) {
										// Only the first record is read; a status of 1 without a
										// records array throws JSONException, which is caught and
										// leaves shareitem unchanged.
										JSONObject data = responsestatus.data
												.getJSONArray("records")
												.getJSONObject(0);
										shareitem.fromJson(data);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} finally {
								try {
									OnMessageResponse(ApiInterface.getURL(),
											jo, funcid);
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										funcid);
							} catch (Exception e) {
							}
							ToastErr();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 签到分享
	 * 
	 */
	public void Sign_Share_634(final int funcid, String userid, int type, String gameid, String prizeid) {
		// Unlike Sign, no dialog is shown and no item is filled; the only result kept from the
		// reply is responsestatus.
		request_634 = new signshareRequest_634();
		request_634.funcid = funcid;
		request_634.userid = userid;
		request_634.gameid = gameid;
		request_634.type = type;
		request_634.prizeid = prizeid;
		JSONObject params = new JSONObject();

		JSONArray param = new JSONArray();
		try {
			params.put("params", request_634.toJson());
			param.put(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		Logger.info(mRequestParams.toString());

		AsyncHttpClient client = new AsyncHttpClient();

		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jo = null;
							try {
								Logger.info(result);
								try {
									JSONArray arr = new JSONArray(result);
									jo = arr.getJSONObject(0);
									callback(ApiInterface.getURL(), jo, funcid);
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								try {
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);
									if (jo != null) {
										int code = responsestatus.code;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} finally {
								try {
									OnMessageResponse(ApiInterface.getURL(),
											jo, funcid);
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										funcid);
							} catch (Exception e) {
							}
							// Same failure order as Sign: listeners are notified first with a null
							// object, then the error toast is shown.
							ToastErr();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
