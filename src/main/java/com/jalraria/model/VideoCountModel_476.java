/*
 * Reports one play of an on-demand video to the server and records the status of the reply.
 * vodPlayCount delegates to count with no communicate identity. count serializes the request,
 * wraps it as [{"params":...}] in the form field "param" and posts it asynchronously. The handler
 * parses the first element of the reply array into responsestatus and notifies the base class
 * hooks.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.b0_1_vodCountRequest;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCountModel_476 extends BaseModel{

	private static final long serialVersionUID = 1L;
	private b0_1_vodCountRequest request;
	/**
	 * Set from each reply that parses as far as the status step. Unlike UserInfoModel_106, no data
	 * section is read from it.
	 */
	public BASESTATUS responsestatus;
	public VideoCountModel_476(Context ctx) {
		super(ctx);
	}
	
	public void vodPlayCount(String videoidentity){
		count(videoidentity, null);
	}
	
	/**
	 * 点播视频播放次数
	 * @param videoidentity
	 */
	private void count(String videoidentity,String communicateidentity){
		request = new b0_1_vodCountRequest();
		request.videoidentity = videoidentity;
		// vodPlayCount passes null here, so play reports never carry a communicate identity.
		request.communicateidentity = communicateidentity;
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		Logger.infoTagged("点播播放次数  request",mRequestParams.toString());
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
						public void onSuccess(int statusCode, Header[] headers, String content) {
							JSONObject jo = null;
							try {
								Logger.info(content);
								JSONArray ja = new JSONArray(content);
								jo = ja.getJSONObject(0);
								// funcid is read from the request field when the reply arrives,
								// not captured when the request is sent.
								callback(ApiInterface.getURL(), jo, request.funcid);
								try {
									//解析公共部分的json
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);
						 			
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// finally makes OnMessageResponse run after success or a parse
								// failure. jo is still null if the body was not a JSON array with
								// a first object.
								try {
									OnMessageResponse(ApiInterface.getURL(),
											jo, request.funcid);

								} catch (Exception e2) {

								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								// On a network failure listeners get a null object, then the error
								// toast is shown.
								OnMessageResponse(ApiInterface.getURL(), null,
										request.funcid);
							} catch (Exception e) {
							}
							ToastErr();

						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	
	
}
