/*
 * Fetches one customer's details for a clinic, saves the reply's data to the local database and
 * copies the first record into a C_CustomerInfo supplied by the caller. getCustomerInfo posts the
 * request asynchronously. The reply handler sets responseStatus and writes data only on code 1.
 * The finish handler then notifies the BusinessResponse with the request's funcid but passes no
 * data, so callers read responseStatus.code.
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
import com.jalraria.protocol.C1_GetCustomerInfoRequest;
import com.jalraria.protocol.C_CustomerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 获取患者信息并写入本地t_customer_2表
 */
public class C1_GetCustomerInfoMode extends BaseModel {

	private BusinessResponse m_response;
	private MyApplication m_app;
	private Context m_context;
	private C1_GetCustomerInfoRequest request;
	/**
	 * Public so the notified caller can read the outcome: the reply's own code, or 0 when the
	 * request failed or the reply could not be parsed.
	 */
	public BASESTATUS responseStatus;
	/**
	 * May be null, in which case the reply is still written to the database but copied nowhere.
	 */
	private C_CustomerInfo m_customer;

	public C1_GetCustomerInfoMode(Context context, BusinessResponse response,
			C_CustomerInfo customer, MyApplication app) {
		super(context);
		this.m_app = app;
		this.m_response = response;
		this.request = new C1_GetCustomerInfoRequest();
		this.responseStatus = new BASESTATUS();
		this.m_context = context;

		m_customer = customer;// 赋值
	}

	public void getCustomerInfo(String customerid,
			String clinicid) {
		this.request.customerid = customerid;
		this.request.clinicid = clinicid;
		// The session comes from the shared logged-in user rather than from a parameter, so a user
		// must be set before this is called.
		this.request.session = MyApplication.m_user.session;
		// The body is a form field named param that holds a one-element array, [{"params":
		// <request JSON>}]. If toJson throws, the array stays empty and "[]" is sent.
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
							// The reply must be a JSON array, and only its first element is read.
							// Any other body throws JSONException, which resets the status code.
							JSONObject jsonResult = new JSONArray(result)
									.getJSONObject(0);
							callback(ApiInterface.getURL(), jsonResult,
									request.funcid);
							responseStatus.fromJson(jsonResult);
							if (jsonResult != null && responseStatus.code == 1) {
								JSONObject jsonData = jsonResult
										.getJSONObject("data");
								JSONArray jsonRecords = jsonData
										.getJSONArray("records");

								// 将信息保存到t_customer_2表
								m_app.g_database.createCustomerNew();
								// createCustomerNew runs before the write on every code-1 reply.
								// The whole data object goes to writeToDatabase, not just its
								// records.
								m_app.g_database
										.writeToDatabase(jsonData,
												"t_customer_2",
												"customerid");

								// An empty records array leaves m_customer as it was.
								if (jsonRecords.length() > 0) {
									JSONObject record = jsonRecords
											.getJSONObject(0);

									if (m_customer != null) {
										m_customer.fromJson(record);
									}
								}

							}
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
						// onFinish runs after onSuccess or onFailure, so the listener is notified
						// once per request whatever the outcome.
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
