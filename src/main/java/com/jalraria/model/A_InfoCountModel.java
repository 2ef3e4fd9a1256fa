/*
 * Asks the server for information totals with function code 416 and keeps the reply status.
 * infoCount passes null clinic, doctor and customer ids to serviceCount, which builds the request,
 * posts it and parses the first element of the reply array into a fresh BASESTATUS. Listeners are
 * notified through OnMessageResponse after a reply, with a null reply if parsing failed, and after
 * a network failure.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.b0_infoCountRequest;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息总数 获取接口
 */
public class A_InfoCountModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	private b0_infoCountRequest request;
	/**
	 * Replaced by a new object on each successful reply, so a reference taken earlier keeps the
	 * old status.
	 */
	public BASESTATUS responsestatus;
	
	public A_InfoCountModel(Context context) {
		super(context);
	}
	/**
	 * 信息总数
	 * @param session
	 * @param userid
	 */
	public void infoCount(String session, String userid) {
		String clinicid = null;
		String doctorid = null;
		String customerid = null;
		String func = "416";
		this.serviceCount(session, userid, func, clinicid, doctorid, customerid);
	}
	
	private void serviceCount(String session, String userid, String func, String clinicid,
			String doctorid, String customerid){
		// The request field is overwritten on each call, and the reply handler reads
		// request.funcid only when the reply arrives, so overlapping calls all report the latest
		// request's funcid.
		request = new b0_infoCountRequest();
		request.session = session;
		request.userid = userid;
		request.func = func;
		request.clinicid = clinicid;
		request.doctorid = doctorid;
		request.customerid = customerid;
		
		JSONObject params=new JSONObject();
		JSONArray param=new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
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
					JSONObject jo = null;
					try {
						Logger.info(result);
						JSONArray ja = new JSONArray(result);
						jo = ja.getJSONObject(0);
						// callback gets the raw reply before the status is parsed, so it still
						// runs if BASESTATUS parsing then fails.
						callback(ApiInterface.getURL(), jo,request.funcid);
						
						try {
							responsestatus = new BASESTATUS();
							responsestatus.fromJson(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}finally{
						try {
							OnMessageResponse(ApiInterface.getURL(), jo,request.funcid);
							Logger.info("finally-------" + request.funcid);
						} catch (Exception e2) {}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					try {
						OnMessageResponse(ApiInterface.getURL(), null,request.funcid);
					} catch (Exception e2) {}
					// On network failure listeners are notified first, then the error toast is
					// shown.
					ToastErr();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
