/*
 * Sends one request that changes a handling record on the server and keeps the outcome in
 * responseStatus. modHandle copies the global session and the record's clinic id and identity into
 * a reused request object. It wraps the request as [{"params": ...}] in a form field named param
 * and posts it asynchronously. A success reply is parsed into responseStatus; a failure zeroes the
 * code and shows a toast. onFinish then notifies the BusinessResponse with only the funcid, so the
 * outcome must be read from responseStatus.code, where 1 means success.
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
import com.jalraria.protocol.C1_ModHandleRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 修改处置标签数据
 *****************************************************/
public class C1_ModHandleMode extends BaseModel {
	
	/**
	 * Created once and reused; each modHandle call overwrites only session, clinicid and
	 * handleidentity.
	 */
	private C1_ModHandleRequest request;	
	/**
	 * Result for the listener after onFinish: code 1 when the server accepted the change, 0 after
	 * a transport or parse failure.
	 */
	public BASESTATUS responseStatus;
	
	private MyApplication m_app;
	
	private BusinessResponse m_response;
	private Context m_context;
	
	public C1_ModHandleMode(Context context, BusinessResponse response, MyApplication app) {
		 super(context);
		m_app = app;
		m_response = response;
		
		request = new C1_ModHandleRequest();	
		
		responseStatus = new BASESTATUS();	
		m_context = context;
		
	 }

	/**
	 * Only clinicid and handleidentity are taken from m_handle. MyApplication.m_user must already
	 * be set, because its session is dereferenced here.
	 */
	public void modHandle(C1_HandleDataMode m_handle)
	{
		request.session = MyApplication.m_user.session;
		request.clinicid = m_handle.clinicid;
		request.handleidentity = m_handle.handleidentity;
		
		JSONObject postJson = new JSONObject();
		JSONArray postjsonArray = new  JSONArray();
		// If toJson throws, the exception is only printed and an empty array "[]" is still posted.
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
						try {
							// Reset first, so a reply that fails to parse reports 0 instead of a
							// previous call's success.
							responseStatus.code = 0;
							responseResult = new JSONArray(result);
							
							// Only the first element is read. An empty array throws here and is
							// caught, so callback is skipped and responseStatus keeps the failure code set above.
							JSONObject jsonObject = responseResult.getJSONObject(0);
			
							// Hands the raw first element to BaseModel before the status is
							// parsed, so it runs even when the server reports an error code.
							callback(ApiInterface.getURL(), jsonObject, request.funcid);
							
							responseStatus.fromJson(jsonObject);
							
							// A success reply must carry data.records. If either is missing, the
							// throw is caught, but responseStatus.code stays 1 because it was
							// already parsed.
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
						// onFinish still runs after this and notifies the listener.
						responseStatus.code = 0;
						ToastErr();
					}
					
					@Override
					public void onFinish() {
						// The HTTP library calls this after onSuccess or onFailure. The listener
						// gets a null url and a null json, so it must inspect responseStatus.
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
