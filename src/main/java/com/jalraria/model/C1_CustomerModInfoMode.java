/*
 * Sends a new picture for one customer to the server. ModCustomerPicture fills the shared request
 * and wraps its JSON as a one-element array [{"params": ...}] in a form field named "param". It
 * then posts that with an asynchronous HTTP client. The reply's first element is parsed into
 * responseStatus. onFinish then calls the listener with only the funcid, so the listener must read
 * responseStatus from this model to learn the outcome.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.C1_CustomerModInfoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_CustomerModInfoMode extends BaseModel {

	private BusinessResponse m_response;
	public BASESTATUS responseStatus;
	private Context m_context;
	private C1_CustomerModInfoRequest request;
	
	public C1_CustomerModInfoMode(Context context, BusinessResponse response) {
		super(context);
		m_context = context;
		m_response = response;
		request = new C1_CustomerModInfoRequest();
		responseStatus = new BASESTATUS();
	}

	/**
	 * 修改病例图片
	 * @param session      唯一标识
	 * @param clinicid      诊所
	 * @param customerid    病例
	 * @param picture		picture
	 */
	public void ModCustomerPicture(String session,String clinicid,
			String customerid,String picture) {
		// The request is one field shared by every call on this instance, and the callbacks read
		// its funcid again when the reply comes back.
		request.session = session;
		request.clinicid = clinicid;
		request.customerid = customerid;
		request.picture = picture;
	
		// A JSONException here is only printed, and the post still goes out with whatever array
		// was built.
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
		client.post(m_context, ApiInterface.getURL(), mRequestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						try {
							// The reply must be a JSON array whose first element carries the
							// status. A non-array reply or an empty array ends in the catch, and
							// responseStatus is set to 0.
							JSONArray jsons = new JSONArray(result);
							JSONObject json = jsons.getJSONObject(0);
							callback(ApiInterface.getURL(),json,request.funcid);
							responseStatus.fromJson(json);

							if (json != null && responseStatus.code ==1) {
							}
						} catch (JSONException e) {
							responseStatus.code = 0;
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
						// The code is set to 0 before onFinish runs, so a listener reading
						// responseStatus after a network failure sees 0.
						responseStatus.code = 0;
						ToastErr();
					}

					@Override
					public void onFinish() {
						// The listener is called whether the post succeeded or failed. It gets no
						// data, only the funcid.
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
