/*
 * Downloads the customers of one group and stores them in the local database instead of in memory.
 * getCustomerByGoup posts the request. When the status code is 1, a background thread first
 * creates the customer table, then removes the group's old rows through deleteCustomerData, and
 * then writes data into t_customer_2 keyed by customerid. A Handler carries the one notice to the
 * listener, and every exit path sends it. So after a successful reply the listener hears only once
 * the database write is done.
 */
package com.jalraria.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.C1_GetCustomerByGroupRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerByGroupMode extends BaseModel {

	private MyApplication m_app;
	private BusinessResponse m_response;
	public BASESTATUS responseStatus;
	private Context m_context;
	private C1_GetCustomerByGroupRequest request;

	public C1_GetCustomerByGroupMode(Context context,
			BusinessResponse response, MyApplication app) {
		super(context);
		m_app = app;
		m_response = response;
		request = new C1_GetCustomerByGroupRequest();
		responseStatus = new BASESTATUS();
		m_context = context;
		isShowErr = false;
	}

	public void getCustomerByGoup(String doctorid, final String clinicid,
			final String PatGroup, final int habit, final int type,
			final String strUpdatetime, final String group_name) {
		request.doctorid = doctorid;
		request.clinicid = clinicid;
		request.PatGroup = PatGroup;
		request.habit = habit;
		request.type = type;
		request.strUpdatetime = strUpdatetime;

		// new Handler() binds to the Looper of the calling thread, so this method must be called
		// from a thread that has one. The listener then runs on that thread, not on the worker
		// thread.
		final Handler m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (m_response != null) {
					try {
						m_response.OnMessageResponse(null, null, request.funcid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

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
					public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
						responseStatus.code = 0;
						ToastErr();
						// The listener is told here and after the database write, not in onFinish.
						// When the status code is not 1 or the reply fails to parse, a message is
						// also sent.
						m_handler.sendEmptyMessage(0);
					}

					public void onSuccess(int statusCode, Header[] headers, String result) {
						try {
							JSONArray jsons = new JSONArray(result);
							JSONObject json = jsons.getJSONObject(0);
							callback(ApiInterface.getURL(), json,
									request.funcid);
							responseStatus.fromJson(json);
							if (json != null && responseStatus.code == 1) {
								// jsDatas is final so the worker thread can use it. Reading
								// records here makes a reply without that key fail into the catch
								// before any rows are deleted.
								final JSONObject jsDatas = json.getJSONObject("data");
								JSONArray jsonRecords = jsDatas
										.getJSONArray("records");

								// The order matters: the old rows for this clinic and group are
								// deleted before the new ones are written. Without that step,
								// customers the server no longer returns would stay in the table.
								new Thread() {
									public void run() {
										m_app.g_database.createCustomerNew();
										// PatGroup is matched against dictionaryidentity, and
										// group_name picks which delete statement is used.
										deleteCustomerData(clinicid, PatGroup,
												group_name);
										
										m_app.g_database.writeToDatabase(
												jsDatas, "t_customer_2",
												"customerid");
										m_handler.sendEmptyMessage(0);
									};
								}.start();
							} else {
								m_handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							responseStatus.code = 0;
							e.printStackTrace();
							m_handler.sendEmptyMessage(0);
						}
					};

					public void onFinish() {
						super.onFinish();
					}
				});

	}

	/**
	 * Deletes one group's cached customers for one clinic, using bound arguments for both values.
	 * dictionaryname must not be null. When the name is empty or equals the fixed escaped name,
	 * rows with an empty dictionaryidentity are deleted too. For example, clinic "C1", identity
	 * "G1" and name "" remove the C1 rows whose identity is "G1" or empty.
	 */
	public void deleteCustomerData(String clinicuniqueid,
			String dictionaryidentity, String dictionaryname) {
		String sql = "";
		if (dictionaryname.length() == 0
				|| dictionaryname.equals("\u6700\u8fd1\u60a3\u8005"))
			sql = "delete from t_customer_2 where clinicuniqueid = ? and ("
					+ "dictionaryidentity=?" + " or " + "dictionaryidentity='')";
		else
			sql = "delete from t_customer_2 where clinicuniqueid = ? and "
					+ "dictionaryidentity=?";

		m_app.g_database.m_DB.execSQL(sql, new Object[] { clinicuniqueid,
				dictionaryidentity });
	}
}
