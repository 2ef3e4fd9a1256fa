/*
 * Fetches one page of handling records for a clinic, doctor and customer, and appends to the
 * caller's list the records whose datastatus is 1. getHandle clears the list before sending when
 * the page is 1 or less, then posts the request asynchronously. The finish handler notifies the
 * BusinessResponse with the request's funcid once the reply is handled or has failed.
 * SortVisitData orders such a list newest first by its date strings, but getHandle does not call
 * it, so records stay in server order.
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
import com.jalraria.protocol.C1_GetHandleRequest;
import com.jalraria.doctor.app.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 翻页 操作记录数据请求
 */
public class C1_GetHandleMode extends BaseModel {

	private BusinessResponse m_response;

	private MyApplication m_app;
	private Context m_context;
	private C1_GetHandleRequest request;
	/**
	 * This is the caller's own list, changed in place, so the caller sees each clear and append.
	 */
	private List<C1_HandleDataMode> m_handleList;

	/**
	 * Holds the reply's code, or 0 after a failed request or an unparsable reply; the listener
	 * gets nulls and must read this.
	 */
	public BASESTATUS responseStatus;

	public C1_GetHandleMode(Context context, BusinessResponse response, List<C1_HandleDataMode> handleList,
			MyApplication app) {
		super(context);
		this.m_app = app;
		this.m_response = response;
		this.request = new C1_GetHandleRequest();
		this.m_handleList = handleList;
		this.responseStatus = new BASESTATUS();
		this.m_context = context;
	}

	public void getHandle(String session, String clinicid, String doctorid, String customerid, String handleidentity,
			String timebegin, String timeend, String strUpdatetime, final int page) {
		this.request.session = session;
		this.request.clinicid = clinicid;
		this.request.doctorid = doctorid;
		this.request.customerid = customerid;
		this.request.handleidentity = handleidentity;
		this.request.timebegin = timebegin;
		this.request.timeend = timeend;
		this.request.strUpdatetime = strUpdatetime;
		this.request.page = page;
		// Because this clear runs before sending, a first page that fails or comes back empty
		// still leaves the list empty rather than holding older records.
		if (page <= 1) {
			m_handleList.clear();
		}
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
		client.post(m_context, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				try {
					// The reply must be a JSON array, and only its first element is read. Any
					// other body throws JSONException, which marks the call as failed.
					JSONObject jsonResult = new JSONArray(result).getJSONObject(0);
					callback(ApiInterface.getURL(), jsonResult, request.funcid);
					responseStatus.fromJson(jsonResult);
					if (jsonResult != null && responseStatus.code == 1) {
						JSONObject jsonData = jsonResult.getJSONObject("data");
						JSONArray jsonRecords = jsonData.getJSONArray("records");
						// A second clear for page 1 drops anything added to the list between
						// sending and the reply. It is skipped for an empty page because the list
						// was already cleared at send.
						if (page <= 1 && jsonRecords.length() > 0) {
							m_handleList.clear();
						}

						for (int j = 0; j < jsonRecords.length(); j++) {
							JSONObject jsonRecord = jsonRecords.getJSONObject(j);
							C1_HandleDataMode m_handle = new C1_HandleDataMode();
							m_handle.fromJson(jsonRecord);
							// Records whose datastatus is not 1 are skipped, so the list can grow
							// by fewer items than the page returned.
							if (m_handle.datastatus == 1) {
								m_handleList.add(m_handle);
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
				Logger.infoTagged("dev_user", "getHandle onFinish ");
				// Reached after both success and failure; the listener tells them apart only
				// through responseStatus.code.
				if (m_response != null) {
					try {
						m_response.OnMessageResponse(null, null, request.funcid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onFinish();
			}

		});
	}

	/**
	 * Bubble sort by each item's date, which must read yyyy-MM-dd HH:mm:ss. Example with times
	 * older, newer, newest: pass one gives newer, newest, older, and pass two gives newest, newer,
	 * older. Equal times are never swapped, so their order holds.
	 */
	public void SortVisitData(List<C1_HandleDataMode> m_list) {
		for (int j = 0; j < m_list.size() - 1; j++) {// 这是多少轮的冒泡
			for (int i = 0; i < m_list.size() - 1 - j; i++) {
				// 按时间比较
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				try {
					Date d1 = sdf.parse(m_list.get(i).date);
					Date d2 = sdf.parse(m_list.get(i + 1).date);
					if (d1.before(d2)) {// 按时间降序排列
						C1_HandleDataMode temp = m_list.get(i);
						m_list.set(i, m_list.get(i + 1));
						m_list.set(i + 1, temp);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
