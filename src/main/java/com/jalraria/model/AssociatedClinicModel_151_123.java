/*
 * Links a clinic to a user by a scanned QR code, or unbinds one by clinic id and koala id, through
 * one shared request path. Both public methods call Clinic with a fixed function code: 151 to add
 * and 123 to unbind. Clinic builds the request, posts it asynchronously and shows a loading dialog
 * whose text depends on that code. The reply is passed to callback, parsed into responsestatus and
 * reported through OnMessageResponse. A failure reports null and calls ToastErr.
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
import com.jalraria.protocol.request.associatedclinicRequest_151_123;
import com.jalraria.doctor.app.utils.Logger;
import com.base.view.DialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块管理:添加、解绑诊所model
 * */
public class AssociatedClinicModel_151_123 extends BaseModel {
	public String TAG = "AssociatedClinicModel_151_123";
	public BASESTATUS responsestatus;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private associatedclinicRequest_151_123 request;
	public AssociatedClinicModel_151_123(Context context) {
		super(context);
		shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		editor = shared.edit();
		// The status object is created once and reused, and each reply's fromJson overwrites it,
		// so it holds the status of the latest reply.
		responsestatus = new BASESTATUS();
	}
	/**
	 * 添加诊所
	 * */
	public void AssociatedClinic(final int funcid,String session,String userid,String qrcode){
		// Adding needs only the QR code, so clinicid and koalaid are sent as null.
		Clinic(151, session, userid, qrcode, null, null);
	}
	/**
	 * 解绑诊所
	 * */
	public void unAssociatedClinic(final int funcid,String session,String userid,String clinicid,String koalaid){
		// Unbinding identifies the clinic by clinicid and koalaid, so qrcode is sent as null.
		Clinic(123, session, userid, null, clinicid, koalaid);
	}
	public void Clinic(final int funcid,String session,String userid,String qrcode,String  clinicid,String koalaid){
		// Each call builds a new request object, and the field keeps only the most recent one.
		request = new associatedclinicRequest_151_123();
		request.funcid = funcid;
		request.session = session;
		request.qrcode = qrcode;
		request.userid = userid;
		request.clinicid = clinicid;
		request.koalaid = koalaid;
		
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			json.put("params", request.toJson());
			array.put(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", array.toString());
		Logger.info(mRequestParams.toString());
		final DialogHelper pd = new DialogHelper(mContext);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					//提示框
					if(funcid == 151){
						// Code 151 shows the add text; every other code, such as 123, falls to the
						// unbind text.
						pd.showLoading("添加诊所提交中");
					}else{
						pd.showLoading("解绑诊所提交中");
					}
				}
				
				@Override
				public void onFinish() {
					// loopj calls onFinish after both success and failure, so the dialog opened in
					// onStart is closed either way.
					pd.dismissQuietly();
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
							responsestatus.fromJson(jsonObject2);
							if (jsonObject2 != null) {
								switch (responsestatus.code) {
								case 1:
										
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							// This still runs when the reply cannot be parsed, and then
							// jsonObject2 is null.
							OnMessageResponse(ApiInterface.getURL(), jsonObject2,funcid);
							Logger.info("finally-------" + funcid);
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
