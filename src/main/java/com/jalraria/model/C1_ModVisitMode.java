/*
 * Edits a visit record on the server (clinic id, visit identity, record text and remark) and keeps
 * the server's answer in responseStatus. modVisit fills a reused request with these values and the
 * global session. It then posts the request as a single-element JSON array in the form field param
 * and returns at once. The success handler parses the first reply element; the failure handler
 * zeroes the code and shows a toast. onFinish then tells the BusinessResponse, passing only the
 * funcid, so the status field is the only carrier of the outcome.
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
import com.jalraria.protocol.C1_ModVisitRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 修改就诊标签记录
 *****************************************************/
public class C1_ModVisitMode extends BaseModel {
	
	private C1_ModVisitRequest request;	
	public BASESTATUS responseStatus;
	
	private MyApplication m_app;
	
	private BusinessResponse m_response;
	private Context m_context;
	
	public C1_ModVisitMode(Context context, BusinessResponse response, MyApplication app) {
		 super(context);
		m_app = app;
		m_response = response;
		
		request = new C1_ModVisitRequest();	
		
		responseStatus = new BASESTATUS();	
		m_context = context;
		
	 }

	/**
	 * All four arguments are assigned as given. MyApplication.m_user must be set beforehand
	 * because its session is dereferenced.
	 */
	public void modVisit(String clinicid,String visitidentity, String record, String remark)
	{
		request.session = MyApplication.m_user.session;
		request.clinicid = clinicid;
		request.record = record;
		request.remark = remark;
		request.visitidentity = visitidentity;
		
		JSONObject postJson = new JSONObject();
		JSONArray postjsonArray = new  JSONArray();
		// A toJson failure is only printed; the empty array is posted anyway.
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
						// Zeroed before the try, so every parse failure below, including a reply
						// that is not a JSON array, reports 0.
						responseStatus.code = 0;
						try {
							responseResult = new JSONArray(result);
							
							// Only index 0 is used. An empty reply array throws and is caught,
							// skipping callback; responseStatus keeps the 0 set above.
							JSONObject jsonObject = responseResult.getJSONObject(0);
			
							// Runs before the status is parsed, so BaseModel sees error replies
							// too.
							callback(ApiInterface.getURL(), jsonObject, request.funcid);
							
							responseStatus.fromJson(jsonObject);
							
							// If data or records is absent, the throw is caught with
							// responseStatus.code already 1.
							if((jsonObject != null) && (responseStatus.code == 1))
							{
								JSONObject data = jsonObject.getJSONObject("data");
								JSONArray  records_customer = data.getJSONArray("records");
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
						// Transport failure; onFinish still follows and notifies the listener.
						responseStatus.code = 0;
						ToastErr();
					}
					
					@Override
					public void onFinish() {
						// Reached after success or failure. The null url and json mean the
						// listener relies on responseStatus.code.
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
