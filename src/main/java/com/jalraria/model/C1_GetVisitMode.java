/*
 * Fetches one page of a customer's visit records and keeps those whose datastatus is 1 in the
 * caller's list, sorted newest first by date. getVisit posts the request asynchronously. On a
 * code-1 reply the handler clears the list for page 1 or less, appends the records and re-sorts.
 * The finish handler then notifies the BusinessResponse with the request's funcid, and callers
 * read the outcome from the public responseStatus.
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
import com.jalraria.protocol.C1_GetVisitRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 翻页 回访记录数据请求
 */
public class C1_GetVisitMode extends BaseModel {

	private BusinessResponse m_response;

	private MyApplication m_app;
	private Context m_context;
	private C1_GetVisitRequest request;
	/**
	 * This is the caller's own list, changed in place by clears, appends and sorting.
	 */
	private List<C1_VisitDataMode> m_visitList;

	/**
	 * Set from the reply, or to 0 when the request fails or the reply cannot be parsed.
	 */
	public BASESTATUS responseStatus;

	public C1_GetVisitMode(Context context, BusinessResponse response, List<C1_VisitDataMode> visitList,
			MyApplication app) {
		super(context);
		this.m_app = app;
		this.m_response = response;
		this.request = new C1_GetVisitRequest();
		this.m_visitList = visitList;
		this.responseStatus = new BASESTATUS();
		this.m_context = context;
	}

	/**
	 * Fetches one page of visit records. A page of 1 or less replaces the list when its reply is
	 * code 1, even when it has no records. Later pages append.
	 */
	public void getVisit(String session, String clinicid, String doctorid, String customerid, String visitidentity,
			String timebegin, String timeend, String strUpdatetime, final int page) {
		this.request.session = session;
		this.request.clinicid = clinicid;
		this.request.doctorid = doctorid;
		this.request.customerid = customerid;
		this.request.visitidentity = visitidentity;
		this.request.timebegin = timebegin;
		this.request.timeend = timeend;
		this.request.strUpdatetime = strUpdatetime;
		this.request.page = page;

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
								// Clearing only after a parsed code-1 reply means a failed first
								// page keeps the earlier visits in the list.
								if (page <= 1) {
									m_visitList.clear();
								}

								for (int j = 0; j < jsonRecords.length(); j++) {
									JSONObject jsonRecord = jsonRecords
											.getJSONObject(j);
									C1_VisitDataMode m_visit = new C1_VisitDataMode();
									m_visit.fromJson(jsonRecord);
									// Records with any other datastatus are skipped, so a page can
									// add fewer visits than it returned.
									if (m_visit.datastatus == 1) {
										m_visitList.add(m_visit);
									}

								}

								// The whole list is sorted after each page, so visits from
								// different pages are merged by date rather than kept in page
								// order.
								SortVisitData(m_visitList);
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
						// Runs after both success and failure, so exactly one notification follows
						// each request.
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

	/**
	 * Bubble sort by date, newest first. The loops have no early exit, so a list of n items always
	 * gets n-1 passes. Example with hour values 3, 1, 2: pass one swaps 1 and 2 to give 3, 2, 1,
	 * and pass two still runs but swaps nothing.
	 */
	public void SortVisitData(List<C1_VisitDataMode> m_list) {
		for (int j = 0; j < m_list.size() - 1; j++) {// 这是多少轮的冒泡
			for (int i = 0; i < m_list.size() - 1 - j; i++) {
				// 按时间比较
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				try {
					Date d1 = sdf.parse(m_list.get(i).date);
					Date d2 = sdf.parse(m_list.get(i + 1).date);
					if (d1.before(d2)) {// 按时间降序排列
						C1_VisitDataMode temp = m_list.get(i);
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
