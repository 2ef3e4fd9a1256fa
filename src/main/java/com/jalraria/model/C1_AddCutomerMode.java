/*
 * Posts an add-customer request to the API and reports its outcome. addCustomer fills a request
 * object, wraps its JSON as [{"params": ...}] in the form field "param", and posts it with
 * AsyncHttpClient. The reply's first array element goes to BaseModel's callback and into
 * responseStatus. onFinish then notifies the BusinessResponse with the request's funcid, whether
 * the post succeeded or failed.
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
import com.jalraria.protocol.C1_AddCustomerRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_AddCutomerMode extends BaseModel {
	private MyApplication m_app;
	private BusinessResponse m_response;
	private Context m_context;
	private C1_AddCustomerRequest request;
	/**
	 * Holds the result of the last call. Its code is set to 0 when the reply can't be parsed or
	 * the post fails.
	 */
	public BASESTATUS responseStatus;

	public C1_AddCutomerMode(Context context,
			BusinessResponse response, MyApplication app) {
		super(context);
		m_app = app;
		m_response = response;
		request = new C1_AddCustomerRequest();
		responseStatus = new BASESTATUS();
		m_context = context;
	}

	/**
	 * Reuses the single request object, so each call overwrites the fields set by the previous
	 * one.
	 */
	public void addCustomer(String session, String clinicid,String customerid, String doctorid, String name, String phone) {
		request.session = session;
		request.clinicid = clinicid;
		request.doctorid = doctorid;
		request.customerid = customerid;
		request.name = name;
		request.phone = phone;
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(m_context, ApiInterface.getURL(),mRequestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						JSONObject jsonResult;
						try {
							// The server reply is a JSON array, and only its first object is read.
							jsonResult = new JSONArray(result).getJSONObject(0);
							callback(ApiInterface.getURL(), jsonResult,
									request.funcid);
							// callback receives the reply before responseStatus is filled from it.
							responseStatus.fromJson(jsonResult);
						} catch (JSONException e) {
							responseStatus.code = 0;
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
						responseStatus.code = 0;
						ToastErr();
					}

					@Override
					public void onFinish() {
						if (m_response != null) {
							try {
								m_response.OnMessageResponse(null, null,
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
