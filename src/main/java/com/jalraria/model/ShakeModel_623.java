/*
 * Sends the shake request for a user and game and turns the reply into giftitem, which callers
 * read after OnMessageResponse. The request object is created once and its fields are overwritten
 * on each call. Every reply or failure ends in OnMessageResponse, and failures also call ToastErr.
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
import com.jalraria.protocol.request.shakeRequest_623;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeModel_623 extends BaseModel {

	private shakeRequest_623 request;
	private final String TAG = "ShakeModel_623";
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	public BASESTATUS responsestatus;
	public SHAKEANDSHAREGIFTITEM giftitem;

	public ShakeModel_623(Context context) {
		super(context);
		shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		editor = shared.edit();
		giftitem = new SHAKEANDSHAREGIFTITEM();
		request = new shakeRequest_623();
	}

	/**
	 * funcid 方法id session 用户标识 userid 用户 id gameid 游戏id
	 * */
	public void getShake(final int funcid, String session, String userid,
			String gameid) {
		// Because request is shared, each call overwrites the fields set by the previous one; the
		// body is serialized right away, so an earlier call's body is already built.
		request.funcid = funcid;
		request.session = session;
		request.userid = userid;
		request.gameid = gameid;
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());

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
								} catch (JSONException e) {
									e.printStackTrace();
									// The return still runs the finally block, so listeners get
									// OnMessageResponse with a null object when the body is not a
									// JSON array.
									return;
								}
								try {
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);
									JSONObject data = null;
									if (jo != null) {
										try {
											// data stays null when the status has no records
											// array; the success and fail parsers then receive
											// null, and any exception they throw is swallowed.
											data = responsestatus.data
													.getJSONArray("records")
													.getJSONObject(0);
										} catch (Exception e) {
										}
										try {
											// Fills the existing item from the top-level reply
											// first. On status 1 that item is discarded for a
											// fresh one filled only from the first record; other
											// codes keep these fields and add the failure data on
											// top.
											giftitem.fromJson(jo);
										} catch (Exception e) {
										}

										if (responsestatus.code == 1) {
											giftitem = new SHAKEANDSHAREGIFTITEM();
											try {
												giftitem.fromSucceedJson(data);
											} catch (Exception e) {
											}
										} else {
											try {
												giftitem.fromFailJson(data);
											} catch (Exception e) {
											}
										}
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
							// The toast comes after listeners have been notified with a null
							// object.
							ToastErr();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
