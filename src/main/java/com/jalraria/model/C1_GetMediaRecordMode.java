/*
 * Fetches one page of a customer's media records and keeps those whose datastatus is 1 in a list
 * shared with the caller, sorted newest first by examdate. get posts the request asynchronously.
 * On a code-1 reply the handler clears the list for page 1 or less, appends the records and
 * re-sorts the whole list. The finish handler then notifies the BusinessResponse with the
 * request's funcid, and callers read the outcome from responseStatus.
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
import com.jalraria.protocol.C1_GetMediaRecordRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 翻页 媒体记录数据请求
 */
public class C1_GetMediaRecordMode extends BaseModel {

	private BusinessResponse m_response;

	private MyApplication m_app;
	private Context m_context;
	private C1_GetMediaRecordRequest request;

	/**
	 * Set from the reply, or to 0 when the request fails or the reply cannot be parsed.
	 */
	public BASESTATUS responseStatus;

	/**
	 * This is public and is the same instance the caller passed in, so it can be read through this
	 * model or through the caller's own reference.
	 */
	public List<C1_MediaRecordDataMode> m_mediaRecordDataModeList;

	public C1_GetMediaRecordMode(Context context, BusinessResponse response,
			List<C1_MediaRecordDataMode> mediaRecordDataModeList,
			MyApplication app) {
		super(context);
		this.m_app = app;
		this.m_response = response;
		this.request = new C1_GetMediaRecordRequest();
		this.responseStatus = new BASESTATUS();
		this.m_mediaRecordDataModeList = mediaRecordDataModeList;
		this.m_context = context;
	}

	/**
	 * Fetches one page of media records. A page of 1 or less clears the list when the reply is
	 * code 1, even when it has no records. Larger pages append.
	 */
	public void get(String session, String clinicid, String doctorid,
			String customerid, String mediarecordidentity, String timebegin,
			String timeend, String strUpdatetime, final int page) {
		this.request.session = session;
		this.request.clinicid = clinicid;
		this.request.doctorid = doctorid;
		this.request.customerid = customerid;
		this.request.mediarecordidentity = mediarecordidentity;
		this.request.timebegin = timebegin;
		this.request.timeend = timeend;
		// The request field is named updatetime, while the parameter is strUpdatetime.
		this.request.updatetime = strUpdatetime;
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

								// A failed or rejected reply never reaches this clear, so the
								// earlier records stay in the list.
								if (page <= 1) {
									m_mediaRecordDataModeList.clear();
								}

								for (int j = 0; j < jsonRecords.length(); j++) {
									JSONObject jsonRecord = jsonRecords
											.getJSONObject(j);
									C1_MediaRecordDataMode mediaRecord = new C1_MediaRecordDataMode();
									mediaRecord.fromJson(jsonRecord);
									// Records with any other datastatus are dropped, so a page can
									// add fewer items than it returned.
									if (mediaRecord.datastatus == 1) {
										m_mediaRecordDataModeList
												.add(mediaRecord);
									}

								}

								// Sorting the whole list after each append merges pages by
								// examdate instead of page order. It runs even when the page added
								// nothing.
								SortImageData(m_mediaRecordDataModeList);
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
						// Reached after both success and failure; the listener gets nulls and
						// checks responseStatus.code.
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
	 * Bubble sort of media records by examdate, newest first, with equal times never swapped.
	 * Example with hour values 2, 1, 3: pass one gives 2, 3, 1 and pass two gives 3, 2, 1.
	 */
	public void SortImageData(List<C1_MediaRecordDataMode> m_list) {
		for (int j = 0; j < m_list.size() - 1; j++) {// 这是多少轮的冒泡
			for (int i = 0; i < m_list.size() - 1 - j; i++) {
				// 按时间比较
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				try {
					Date d1 = sdf.parse(m_list.get(i).examdate);
					Date d2 = sdf.parse(m_list.get(i + 1).examdate);
					if (d1.before(d2)) {// 按时间降序排列
						C1_MediaRecordDataMode temp = m_list.get(i);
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
