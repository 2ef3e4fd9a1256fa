/*
 * Fetches one page of bills from the server into a list the caller owns. getBill copies its
 * filters into the request and posts it as [{"params": ...}]. When the status code is 1, it reads
 * data.records and appends each bill whose datastatus is 1. The list passed to the constructor is
 * changed in place. The listener is told through OnMessageResponse in onFinish, after either
 * success or failure, and then reads responseStatus and the list.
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
import com.jalraria.protocol.C1_GetBillRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetBillMode extends BaseModel {

	private MyApplication m_app;
	private BusinessResponse m_response;
	public BASESTATUS responseStatus;
	private Context m_context;
	private List<C1_BillDataMode> m_billList;
	private C1_GetBillRequest request;

	public C1_GetBillMode(Context context, BusinessResponse response,
			List<C1_BillDataMode> billList, MyApplication app) {
		super(context);
		m_app = app;
		m_response = response;
		request = new C1_GetBillRequest();
		responseStatus = new BASESTATUS();
		m_billList = billList;
		m_context = context;
	}

	/**
	 * page is final so the response handler can read it. Any page of 1 or below counts as the
	 * first page, and higher pages append to the bills already in the list. strUpdatetime and
	 * nLocalNum are only passed on in the request.
	 */
	public void getBill(String session,String clinicid,String doctorid,
			String customerid, String billidentity, String timebegin,
			String timeend, String strUpdatetime, final int page, int nLocalNum) {
		request.session = session;
		request.clinicid = clinicid;
		request.doctorid = doctorid;
		request.customerid = customerid;
		request.billidentity = billidentity;
		request.timebegin = timebegin;
		request.timeend = timeend;
		request.strUpdatetime = strUpdatetime;
		request.page = page;
		request.nLocalNum = nLocalNum;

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
							// The status is read from the same first element that is handed to
							// callback. A code other than 1 leaves the list as it was.
							responseStatus.fromJson(json);
							// A missing data or records key throws before the clear, so the list
							// is left as it was and the code becomes 0.
							if (json != null && responseStatus.code == 1) {
								JSONObject jsDatas = json.getJSONObject("data");
								JSONArray jsonRecords = jsDatas
										.getJSONArray("records");
								// The old bills are cleared when a first page arrives, even an
								// empty one.
								if (page <= 1) {
									m_billList.clear();
								}
								// If a record fails to parse partway through, the catch sets the
								// code to 0. The list keeps the clear and any bills added before
								// that record.
								for (int i = 0; i < jsonRecords.length(); i++) {
									JSONObject js = jsonRecords
											.getJSONObject(i);
									C1_BillDataMode m_bill = new C1_BillDataMode();
									m_bill.fromJson(js);
									// Bills with any other datastatus are dropped. For example, 20
									// records with 2 at status 0 add 18 entries.
									if (m_bill.datastatus == 1)
										m_billList.add(m_bill);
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
						// The listener is called on every outcome. On failure the code has already
						// been set to 0 by onFailure.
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
