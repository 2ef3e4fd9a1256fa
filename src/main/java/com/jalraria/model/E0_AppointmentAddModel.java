/*
 * Submits a new appointment for a customer with a doctor at a clinic over a start and end time.
 * addAppointment builds a fresh request on each call, posts it as [{"params": ...}] in the form
 * field param, and shows a loading dialog when the post starts. The success handler logs the raw
 * reply and stores the first element's status in a new responsestatus. It then notifies through
 * BaseModel's OnMessageResponse with that element. The failure handler notifies with a null json
 * and shows a toast. The dialog stays open until dismissDialog is called.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.e0_AppointmentAddRequest_205;
import com.jalraria.doctor.app.utils.Logger;
import com.base.view.DialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************
 * 添加预约
 *****************************************************/
public class E0_AppointmentAddModel extends BaseModel{
	 private static final long serialVersionUID = 1L;
	 private final String TAG = E0_AppointmentAddModel.class.getSimpleName();
	 private DialogHelper mDialog;
     private e0_AppointmentAddRequest_205 request;	
     /**
      * Null until the first reply is parsed this far. It is replaced, not reset, on each parsed
      * reply, so after a failed parse it may still hold an earlier call's result.
      */
     public BASESTATUS responsestatus;
	
	public E0_AppointmentAddModel(Context context) {
		super(context);
		mDialog = new DialogHelper(context);
	}
	
	public void addAppointment(String session, String clinicid, String items, String starttime,
			String endtime, String doctorid, String customerid, String customername, String remark) {
		// A fresh request object per call, so no field from an earlier appointment carries over.
		request = new e0_AppointmentAddRequest_205();
		
		request.session = session;
		request.clinicid = clinicid;
		request.items = items;
		request.starttime = starttime;
		request.endtime = endtime;
		request.doctorid = doctorid;
		request.customerid = customerid;
		request.customername = customername;
		request.remark = remark;
		
		JSONObject postJson = new JSONObject();
		JSONArray postjsonArray = new  JSONArray();
		try {
			postJson.put("params", request.toJson());
			postjsonArray.put(postJson);			
		} catch(Exception e1) {
			e1.printStackTrace();
	    }
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", postjsonArray.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					// Declared outside the try so the finally block can pass whatever was parsed,
					// or null when the reply was not a JSON array or had no first element.
					JSONObject jsonObject = null;
					try {
						Logger.infoTagged("添加预约", result);
						JSONArray responseResult = new JSONArray(result);
						jsonObject = responseResult.getJSONObject(0);
						
						callback(ApiInterface.getURL(), jsonObject, request.funcid);
						
						responsestatus = new BASESTATUS();
						responsestatus.fromJson(jsonObject);
					} catch (Exception e) {
						// Any parse failure is only logged; responsestatus keeps whatever was last
						// assigned before the throw.
						Logger.errorTagged(TAG, "异常：" + e.toString());
					} finally {
						// always notify the listener, even when parsing failed
						try {
							OnMessageResponse(ApiInterface.getURL(), jsonObject, request.funcid);
						} catch(Exception ignored) { }
					}
				}
				
				@Override
				public void onStart() {
					mDialog.showLoading("正在提交预约...");
				}
				
				// Does nothing, so the loading dialog from onStart stays on screen after success
				// or failure until dismissDialog is called.
				@Override
				public void onFinish() {
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					try {
						// The listener gets a null json, just as when parsing fails in onSuccess;
						// responsestatus is not touched here.
						OnMessageResponse(ApiInterface.getURL(), null, request.funcid);
					} catch(Exception ignored) { }
					ToastErr();
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the loading dialog that onStart opened.
	 */
	public void dismissDialog() {
		if (mDialog != null)
			mDialog.dismissQuietly();
	}
}
