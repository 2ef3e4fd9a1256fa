/*
 * Fetches per-day calendar records for one clinic and doctor over a time range and keeps them in
 * mapCalendar, keyed by day. refreshCalendar empties the map and then posts one request. The
 * request is sent as a form field "param" holding a one-element JSON array that wraps the
 * request's params. On success the first response element is parsed into responsestatus, and code
 * 1 fills the map from data.records. OnMessageResponse then runs whether or not parsing worked; a
 * transport failure passes it null and then calls ToastErr.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.E0_CALENDAR;
import com.jalraria.protocol.request.e0_CalendarRequest_3519;
import com.jalraria.doctor.app.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E0_CalendarModel extends BaseModel
{
	private static final long serialVersionUID = 1L;
	
	private final String TAG = E0_CalendarModel.class.getSimpleName();
	
	/**
	 * Kept as a field because the callbacks read its funcid after the post returns; each refresh
	 * replaces it.
	 */
	private e0_CalendarRequest_3519 request;
	/**
	 * A later record with the same day replaces an earlier one.
	 */
	public HashMap<String, E0_CALENDAR> mapCalendar = new HashMap<String, E0_CALENDAR>(22);
	public BASESTATUS responsestatus;

	public E0_CalendarModel(Context context)
	{
		super(context);
	}
	
	public void refreshCalendar(String clinicid,String doctorid,String starttime,String endtime)
	{
		// Clearing happens before the request, so the map stays empty until a code-1 response
		// arrives, and stays empty on failure or any other code.
		mapCalendar.clear();
		
		getAppointmentCountFromNet(clinicid, doctorid,starttime, endtime);
	}
	
	private void getAppointmentCountFromNet(String clinicid,String doctorid,String starttime,String endtime) 
	{
		request = new e0_CalendarRequest_3519();

		request.clinicid = clinicid;
		request.doctorid = doctorid;
		request.starttime = starttime;
		request.endtime = endtime;
		
		JSONObject json = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			// Payload shape: [{"params": {...}}], sent as a string under "param".
			json.put("params", request.toJson());
			param.put(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		
		mRequestParams.put("param", param.toString());
		Logger.infoTagged("日历刷新>>", mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(),
					mRequestParams, new TextHttpResponseHandler() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jsonResult = null;
							try {
								Logger.info(result);
								JSONArray jsons = new JSONArray(result);
								// Only the first element of the response array is used; an empty
								// array throws here and is caught below with jsonResult still
								// null.
								jsonResult = jsons.getJSONObject(0);
								callback(ApiInterface.getURL(), jsonResult,
										request.funcid);

								responsestatus = new BASESTATUS();
								responsestatus.fromJson(jsonResult);
								if (jsonResult != null
										&& responsestatus.code == 1) {
									// A missing "records" array throws JSONException, which is
									// logged below; the finally block still notifies.
									JSONArray array=responsestatus.data.getJSONArray("records");
									updateCalendar(array);
								}
								
							} catch (Exception e) {
								Logger.errorTagged(TAG, "异常：" + e.toString());
							} finally {
								try {
									// Runs after success and after any caught exception, so
									// listeners are notified once per response, possibly with
									// null.
									OnMessageResponse(ApiInterface.getURL(),
											jsonResult, request.funcid);
								} catch (Exception e) {

								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										request.funcid);
							} catch (Exception e) {

							}
							ToastErr();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 更新日历数据 */
	private void updateCalendar(JSONArray array) throws JSONException
	{
		// Null or empty records leave the map as refreshCalendar cleared it.
		if(array == null || array.length()<=0)
		{
			return;
		}
		int length = array.length();
		
		for (int i = 0; i < length; i++)
		{
			JSONObject jsondata = array.getJSONObject(i);
			if(jsondata != null)
			{
				E0_CALENDAR mCalendar = new E0_CALENDAR();
				mCalendar.fromJson(jsondata);
				// The key comes from the parsed day field of each record.
				mapCalendar.put(mCalendar.day, mCalendar);
			}
		}
	}
}
