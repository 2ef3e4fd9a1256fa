/*
 * Searches customers by a condition string and shows the matches as a single pseudo-group.
 * getCustomerByKey clears the caller's list and posts the request. When the status code is 1, it
 * wraps data.records in one C1_CustomerListMode through setCustomerList. The listener is told in
 * onFinish. An empty list afterwards can mean no matches, a non-1 code or a failure, and
 * responseStatus tells these apart.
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
import com.jalraria.protocol.C1_GetCustomerByKeyRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerByKeyMode extends BaseModel {

	private MyApplication m_app;
	private BusinessResponse m_response;
	public BASESTATUS responseStatus;
	private Context m_context;
	public List<C1_CustomerListMode> m_list;
	private C1_GetCustomerByKeyRequest request;

	public C1_GetCustomerByKeyMode(Context context,
			BusinessResponse response, List<C1_CustomerListMode> list,MyApplication app) {
		super(context);
		m_app = app;
		m_response = response;
		request = new C1_GetCustomerByKeyRequest();
		responseStatus = new BASESTATUS();
		m_list = list;
		m_context = context;
		isShowErr = false;
	}

	public void getCustomerByKey(String doctorid, String clinicid,
			String condition, int habit, int type) {
		request.doctorid = doctorid;
		request.clinicid = clinicid;
		request.condition = condition;
		request.habit = habit;
		request.type = type;
		// Clearing before the post keeps the list empty while the request is out, and it stays
		// empty if the request fails.
		m_list.clear();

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
							JSONArray jsons = new JSONArray(result);
							JSONObject json = jsons.getJSONObject(0);
							callback(ApiInterface.getURL(), json,
									request.funcid);
							responseStatus.fromJson(json);

							if (json != null && responseStatus.code == 1) {
								// It is cleared again so the list ends with at most this reply's
								// one group, even if something filled it while the request was
								// out.
								m_list.clear();
								C1_CustomerListMode m_customerList = new C1_CustomerListMode();
								// The group gets a fixed display name. Its other header fields
								// keep their defaults because setGroupInfo is not called.
								m_customerList.dictionaryname = "搜索";
								JSONObject jsDatas = json.getJSONObject("data");
								JSONArray jsonRecords = jsDatas
										.getJSONArray("records");
								// No group is added for zero records. If every record has a
								// datastatus other than 1, the group is still added but holds no
								// customers.
								if (jsonRecords.length() > 0) {
									m_customerList
											.setCustomerList(jsonRecords);
									m_list.add(m_customerList);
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
