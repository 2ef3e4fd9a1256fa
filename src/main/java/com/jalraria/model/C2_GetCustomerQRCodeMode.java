/*
 * Fetches the QR code image address for one customer at one clinic. getCustomerQRCode sets the
 * customer and clinic ids on a reused request and posts it as a one-element JSON array in the form
 * field param. On success it stores the url field of the returned records in customerQRCodeImg.
 * responseStatus holds the outcome, and onFinish notifies the BusinessResponse with only the
 * funcid. The result must therefore be read from responseStatus.code and customerQRCodeImg.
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
import com.jalraria.protocol.C1_GetCustomerQRCodeRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 获取顾客特定用户的二维码
 *****************************************************/
public class C2_GetCustomerQRCodeMode extends BaseModel{
	
	/**
	 * Reused; only customerid and clinicid are set per call, and no session is assigned in this
	 * class.
	 */
	private C1_GetCustomerQRCodeRequest request;
	public BASESTATUS responseStatus;
	
	private MyApplication m_app;
	
	private BusinessResponse m_response;
	private Context m_context;
    
    public C2_GetCustomerQRCodeMode(Context context, BusinessResponse response,MyApplication app){
    	super(context);
    	
    	m_app = app;
    	m_response = response; 	 
    	request = new C1_GetCustomerQRCodeRequest();         
		responseStatus = new BASESTATUS();
		m_context = context;
    }

	/**
	 * Last fetched image url. It keeps its previous value when a reply fails or reports a code
	 * other than 1, so an older url can remain after a failed refresh.
	 */
	public String customerQRCodeImg ;

	public void getCustomerQRCode(String customerId, String clinicId) {
		request.customerid = customerId;
		request.clinicid = clinicId;
		
		JSONObject postJson = new JSONObject();
		JSONArray postjsonArray = new  JSONArray();
		// A toJson failure is only printed; an empty array is still sent.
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
							responseResult = new JSONArray(result);
							// Only element 0 is read. An empty reply array throws and is caught,
							// so responseStatus is set to 0 and customerQRCodeImg stays unchanged.
							JSONObject jsonObject = responseResult.getJSONObject(0);
							callback(ApiInterface.getURL(), jsonObject, request.funcid);
							// Unlike the sibling models, code is not reset before parsing. The
							// catch below is what sets it to 0 on a parse failure.
							responseStatus.fromJson(jsonObject);
							
							if((jsonObject != null) && (responseStatus.code == 1))
							{
								JSONObject data = jsonObject.getJSONObject("data");
								JSONArray  records = data.getJSONArray("records");
								// Each record overwrites the field, so the last one wins; for
								// example, records with urls A then B leave B. An empty records
								// array leaves the field unchanged.
								for (int i = 0; i < records.length(); i++) {
									JSONObject item = records.getJSONObject(i);
									
									customerQRCodeImg = item.getString("url");					
								}
								
							}
							
						} catch (JSONException e) {
							// This also covers a record without "url": code becomes 0 even though
							// the server reported 1.
							responseStatus.code = 0;
							e.printStackTrace();
						}
						 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
						// Transport failure; customerQRCodeImg is left as it was.
						responseStatus.code = 0;
						ToastErr();
					}
					
					@Override
					public void onFinish() {
						// Runs after either handler; the null url and json mean results must come
						// from the public fields.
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
