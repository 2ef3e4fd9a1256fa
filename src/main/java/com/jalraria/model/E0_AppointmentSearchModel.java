/*
 * Sends one appointment search by clinic, doctor, time range and condition, and shows a loading
 * dialog when the request starts. The returned records get the same time-of-day duration as the
 * list model, and only those with datastatus 1 are appended to listAppointment. OnMessageResponse
 * is then called with the first response object, or with null on failure. Nothing is stored
 * locally, and the dialog stays up until a caller uses dismissDialog or getDialog.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.E0_APPOINTMENT;
import com.jalraria.protocol.request.e0_AppointmentRequest_3520;
import com.jalraria.doctor.app.utils.Logger;
import com.base.view.DialogHelper;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 *
 * 获取预约列表
 */
public class E0_AppointmentSearchModel extends BaseModel{
	private static final long serialVersionUID = 1L;
	private final String TAG = E0_AppointmentSearchModel.class.getSimpleName();
	
	private e0_AppointmentRequest_3520 request;
	public BASESTATUS responsestatus;
	
	/**
	 * Cleared by each getAppointments call and filled in response order; it is not sorted here.
	 */
	private ArrayList<E0_APPOINTMENT> listAppointment = new ArrayList<E0_APPOINTMENT>(8);

	/**
	 * Same rule as the list model: plain string order on starttime, with a null treated as equal.
	 */
	public Comparator<E0_APPOINTMENT> starttimeAscSort = new Comparator<E0_APPOINTMENT>() {
		public int compare(E0_APPOINTMENT a, E0_APPOINTMENT b) {
			if(a.starttime != null && b.starttime != null ) {
				return a.starttime.compareTo(b.starttime);
			} else {
				return 0;
			}
		}
	};

	/**
	 * Shown in onStart; nothing in this class hides it except dismissDialog.
	 */
	private DialogHelper mDialog;

	public E0_AppointmentSearchModel(Context context) {
		super(context);
		mDialog = new DialogHelper(context);
	}

	/**
	 * The list is empty from this point until the response has been parsed.
	 */
	public void getAppointments(final String clinicid,final String doctorid,final String starttime,final String endtime,final String condition){
		listAppointment.clear();
		getAppointmentsFromNet(clinicid, doctorid, starttime, endtime, condition);
	}
	
	private void getAppointmentsFromNet(final String clinicid,final String doctorid,final String starttime,final String endtime,final String condition){
		request = new e0_AppointmentRequest_3520();
		request.clinicid = clinicid;
		request.doctorid = doctorid;
		request.starttime = starttime;
		request.endtime = endtime;
		request.condition = condition;
		
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		Logger.infoTagged("获取预约列表>>", mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext,ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler(){

				@Override
				public void onStart() {
					// onFinish does not dismiss this, so the caller must do it after the response.
					mDialog.showLoading("正在加载数据...");
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					JSONObject jo = null;
					try {
						Logger.info(result);
						JSONArray jsonArray = new JSONArray(result);
						jo = jsonArray.getJSONObject(0);
						callback(ApiInterface.getURL(), jo, request.funcid);
						responsestatus = new BASESTATUS();
						// The response's own status fields are not read: code is set to 1 and data
						// comes straight from "data", so a missing "data" or "records" throws and
						// is only logged.
						responsestatus.code = 1;
						responsestatus.data = jo.getJSONObject("data");
						if(jo!=null&&responsestatus.code == 1){
							
							JSONArray records = responsestatus.data.getJSONArray("records");
							updateAppointments(records);
						}
					} catch (Exception e) {
						Logger.errorTagged(TAG,"异常："+ e.toString());
					} finally {
						try {
							// Runs whether parsing succeeded or failed, passing the parsed object
							// or null.
							OnMessageResponse(ApiInterface.getURL(), jo, request.funcid);
						} catch (Exception e) {
						}
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					try {
						OnMessageResponse(ApiInterface.getURL(), null, request.funcid);
					} catch (Exception e) {
					}
					ToastErr();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the list model, this parse leaves trailing commas in items and does not move past
	 * appointments to status 2.
	 */
	private void updateAppointments(JSONArray records) throws JSONException {
		if(records == null || records.length() <= 0) {
			return;
		}
		int length = records.length();

		for (int i = 0; i < length; i++) {
			JSONObject jsonItem = records.getJSONObject(i);
			if(jsonItem !=null){
				
				E0_APPOINTMENT appointment = new E0_APPOINTMENT();
				appointment.fromJson(jsonItem);
				String starttime = appointment.starttime;
				String endtime = appointment.endtime;
				if(starttime != null) {
					int indexFirst = starttime.indexOf(" ");
					int indexColon = starttime.lastIndexOf(":");
					if(indexFirst > 0 && indexColon > 0 && indexColon > indexFirst) {
						starttime = starttime.substring(indexFirst + 1, indexColon);
					}
				}
				if(endtime != null) {
					int indexFirst = endtime.indexOf(" ");
					int indexColon = endtime.lastIndexOf(":");
					if(indexFirst > 0 && indexColon > 0 && indexColon > indexFirst) {
						endtime = endtime.substring(indexFirst + 1, indexColon);
					}
				}
				
				appointment.duration = starttime + "~" + endtime;
				
				String statusString = appointment.status;
				if(statusString != null) {
					try{
						appointment.nStatus = Integer.valueOf(statusString);
					}catch(NumberFormatException e) {
					}
				}
				
				int datastatus = -1;
				try{
					datastatus = Integer.valueOf(appointment.datastatus);
				}catch(NumberFormatException e) {
				}
				
				// Records whose datastatus is 0, unparsable or anything other than 1 are skipped;
				// repeated scheduleidentity values are kept as separate entries.
				if(1 == datastatus ) {
					listAppointment.add(appointment);
				}
				
			}
		}
	}
	

	/**
	 * Returns the live list, which the next search clears.
	 */
	public ArrayList<E0_APPOINTMENT> getAppointmenta() {
		return listAppointment;
	}

	/**
	 * Checks for null and then dismisses the loading dialog.
	 */
	public void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismissQuietly();
		}
		
	}

	public DialogHelper getDialog() {
		return mDialog;
	}

}
