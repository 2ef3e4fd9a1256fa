/*
 * Creates a new visit on the server for a doctor, a customer and a clinic. addVisit takes the
 * session as an argument instead of reading the global user. It fills a reused request with the
 * seven arguments and posts it as [{"params": ...}] in the form field param. On success the first
 * reply element sets responseStatus, and each entry of data.records is parsed into a bill object.
 * A transport failure zeroes the code and shows a toast. onFinish then notifies the
 * BusinessResponse with only the funcid, so responseStatus carries the outcome.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.C2_AddVisitRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 就诊信息
 *****************************************************/
public class C2_AddVisitMode extends BaseModel {
	
	/**
	 * Reused across calls; every field below is overwritten on each addVisit.
	 */
	private C2_AddVisitRequest request;	
	public BASESTATUS responseStatus;
	
	private MyApplication m_app;
	
	private BusinessResponse m_response;
	private Context m_context;
	
	public C2_AddVisitMode(Context context, BusinessResponse response,MyApplication m_app)
	{	
		super(context);
		this.m_app = m_app;
		m_response = response;

		request = new C2_AddVisitRequest();	
		
		responseStatus = new BASESTATUS();	
		m_context = context;	
	}
	
	/**
	 * No argument is checked here; each is copied straight into the request.
	 */
	public void addVisit(String session,
			String doctorid,
			String customerid,
			String clinicid,
			String useridentity,
			String record,
			String remark)
	{
		request.session = session;
		request.doctorid = doctorid;
		request.customerid = customerid;
		request.clinicid = clinicid;
		request.useridentity = useridentity;
		request.remark = remark;
		request.record = record;
		

		JSONObject postJson = new JSONObject();
		JSONArray postjsonArray = new  JSONArray();
		// If toJson throws, the error is printed and an empty array is posted.
		try {
			postJson.put("params", request.toJson());
			postjsonArray.put(postJson);			
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
	
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", postjsonArray.toString());
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(m_context, ApiInterface.getURL(),
				mRequestParams, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						JSONArray responseResult;
						// Set to 0 before parsing, so a malformed reply or an empty array ends
						// with the failure code.
						responseStatus.code = 0;
						try {
							responseResult = new JSONArray(result);
							// Only the first element of the reply is used. An empty array throws,
							// is caught, and leaves responseStatus marked as failed.
							JSONObject jsonObject = responseResult.getJSONObject(0);
							// BaseModel receives the raw element before the status is read,
							// whatever code it carries.
							callback(ApiInterface.getURL(), jsonObject, request.funcid);
							responseStatus.fromJson(jsonObject);
							
							if((jsonObject != null) && (responseStatus.code == 1))
							{
								JSONObject data = jsonObject.getJSONObject("data");
								JSONArray  records = data.getJSONArray("records");
								// An empty records array skips the loop with code still 1. A
								// non-object entry makes getJSONObject throw, which ends the loop
								// and is caught with code already 1.
								for (int i = 0; i < records.length(); i++) {
									JSONObject item = records.getJSONObject(i);
									
									C1_BillDataMode bill = new C1_BillDataMode();
									bill.fromJson(item);						
								}
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
						// onFinish still runs after this, so the listener is notified of failures
						// too.
						responseStatus.code = 0;
						ToastErr();
					}
					
					@Override
					public void onFinish() {
						// Called after either handler, with a null url and json; only
						// request.funcid tells the listener which call finished.
						if(m_response != null){
							 try {
								m_response.OnMessageResponse(null,
										 			null,
										 			request.funcid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						super.onFinish();
					}
				});
	}
}
