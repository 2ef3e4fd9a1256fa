/*
 * Wraps the follow-up visit requests: adding, editing, deleting and fetching single visits,
 * querying visit lists page by page, and counting visits per calendar day. Each method fills a
 * JSON request, posts it through ConnectManager, and either hands the response to ReVisitParser or
 * reads its records array directly. Read methods first check the current clinic's privileges
 * through CurrentClinicPrivileges and take clinic and user data from UserSession. Static methods
 * lock on the class and instance methods lock on the instance, so calls from the two groups can
 * run at the same time. A null response or a JSONException becomes false or an empty string.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.dao.ReVisitParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  回访接口请求类.
 */

public class VisitRequests
{
	/**
	 * Filled only by queryCustomerVisits and exposed through getVisits; the other list methods
	 * write into a list the caller passes in.
	 */
	private List<ReVisit> visits = new ArrayList<ReVisit>();
	private Context context;

	public VisitRequests(Context context)
	{
		this.context = context;
	}

	/** 新增回访. */
	public static synchronized boolean addVisit(Context context, ReVisit visit) {
		boolean success = false;
		// Every getter here is dereferenced before the request, so clinic, customer, visitor and
		// doctor must be non-null even when the doctor id is empty.
		String clinicid = visit.getClinic().getClinicid();
		String patientid = visit.getCustomer().getCustomerid();
		String visitorid = visit.getVisitor().getDoctorid();
		String date = visit.getDate();
		String visitorname = visit.getVisitor().getDoctorname();
		int state = visit.getState();
		String record = visit.getRecord();
		String remark = visit.getRemark();
		String doctidentity = visit.getDoctor().getDoctorid();
		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 800913);
			json_data.put("clinicid", clinicid);
			json_data.put("customerid", patientid);
			json_data.put("useridentity", visitorid);
			json_data.put("visusername", visitorname);
			json_data.put("date", date);
			json_data.put("state", state);
			json_data.put("record", record);
			json_data.put("remark", remark);
			// The re-examination doctor's id and name are sent together, and only when that id is
			// non-empty.
			if (!TextUtils.isEmpty(doctidentity)) {
				json_data.put("retexamdoctidentity", doctidentity);
				json_data.put("retexamdoct", visit.getDoctor().getDoctorname());
			}
			if(!TextUtils.isEmpty(visit.getType())){
				json_data.put("returntype", visit.getType());
			}

			String result = ConnectManager.postJsonToServer(context,
					json_data, true, 3);
			
			if (result != null) {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray records = jsonObj.getJSONArray("records");
				// The id from the first record is written back into visit, so a successful call
				// leaves the object ready for updateVisit or deleteVisit; an empty records array
				// throws JSONException and the method returns false.
				visit.setIdentity(records.getJSONObject(0).getString("visitidentity"));
				success = true;
			}
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		return success;
	}

	/** 删除患者某回访. */
	public static synchronized boolean removeCustomerVisit(Context context, String customerid, String visitidentity)
    {
		// Deletes within the clinic currently selected in UserSession.
		return deleteVisit(context, UserSession.getCurrentClinic().getClinicid(), customerid, visitidentity);
	}

	/** 删除回访. */
	public static synchronized boolean deleteVisit(Context context, String clinicid, String customerid, String visitidentity)
    {
		boolean success = false;
		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 800914);
			json_data.put("clinicid", clinicid);
			// customerid is optional, and an empty one is left out of the request.
			if (!TextUtils.isEmpty(customerid)) {
				json_data.put("customerid", customerid);
			}
			json_data.put("visitidentity", visitidentity);

			String result = ConnectManager.postJsonToServer(context, json_data, true, 3);
            
			// Any non-null response counts as success, and its content is not read.
			if (result != null) 
			{
				success = true;
			}
		} catch (JSONException e)
		{
            e.printStackTrace();
		}
		
		return success;
	}

	/** 回访明细. */
	public static synchronized boolean loadVisitDetail(Context context, String clinicid, String visitidentity, ReVisit visit)
    {
		// A failed privilege check returns false before any request is made.
		if(!CurrentClinicPrivileges.hasPrivilege10702Or10705())
		{
			return false;
		}
		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 3583);
			json_data.put("clinicid", clinicid);
			json_data.put("visitidentity", visitidentity);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), json_data,true);

			if (result != null) 
			{
				JSONObject jsonObj = new JSONObject(result);
				JSONArray records = jsonObj.getJSONArray("records");
				
				if (records == null || records.length() == 0) 
				{
					return false;
				}

				// Only the first record is used, and its fields are written into the caller's
				// visit object instead of a new one.
				ReVisitParser.fillVisit(records.getJSONObject(0), visit);
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * 获取回访单文件的链接.
	 */
	public static synchronized String getFileUrl(String server, Context context, String url, String recordid)
    {
		String ret = "";
		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 800915);
			json_data.put("fileid", recordid);

			if (!TextUtils.isEmpty(url)) // 指定了地址时直接返回该地址的响应
			{
				// With an explicit url, the raw response text is returned as it is, without
				// looking for a url field, and an empty string replaces null.
				String result = ConnectManager.postJsonFlagged(context, url, json_data, false, false);
				if (result == null) 
				{
					return "";
				}

				return result;
			}

			// Otherwise the url field of the first record is returned, and a null response, empty
			// records or a JSON error each give an empty string.
			String result = ConnectManager.postJsonToServer(context, json_data, true, 3);
			if (result != null) {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray records = jsonObj.getJSONArray("records");
				if (records == null || records.length() == 0) {
					return "";
				}

				ret = records.getJSONObject(0).getString("url");
			}
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
		return ret;
	}

	/** 编辑回访. */
	public static synchronized boolean updateVisit(Context context, ReVisit visit)
    {
		boolean success = false;
		String visitidentity = visit.getIdentity();
		String clinicid = visit.getClinic().getClinicid();
		String patientid = visit.getCustomer().getCustomerid();
		String visitorid = visit.getVisitor().getDoctorid();
		String date = visit.getDate();
		String visitorname = visit.getVisitor().getDoctorname();
		int state = visit.getState();
		String record = visit.getRecord();
		String remark = visit.getRemark();
		String doctidentity = visit.getDoctor().getDoctorid();
		JSONObject json_data = new JSONObject();
		try {
			// Same funcid as addVisit, with visitidentity added to the request.
			json_data.put("funcid", 800913);
			json_data.put("clinicid", clinicid);
			json_data.put("customerid", patientid);
			json_data.put("useridentity", visitorid);
			json_data.put("visitidentity", visitidentity);
			json_data.put("date", date);
			json_data.put("visusername", visitorname);
			json_data.put("state", state);
			json_data.put("record", record);
			json_data.put("remark", remark);
			if(!TextUtils.isEmpty(visit.getType())){
				json_data.put("returntype", visit.getType());
			}
			if (!TextUtils.isEmpty(doctidentity)) {
				json_data.put("retexamdoctidentity", doctidentity);
				json_data.put("retexamdoct", visit.getDoctor().getDoctorname());
			}
			// An empty recordidentity is sent only when the visit's recording has no identity, and
			// getRecording must not return null; a non-empty identity is not sent at all.
			if (TextUtils.isEmpty(visit.getRecording().getIdentity())) {
				json_data.put("recordidentity", "");
			}

			String result = ConnectManager.postJsonToServer(context,
					json_data, true, 3);
            
			if (result != null) 
			{
				success = true;
			}
		} catch (JSONException e) 
		{
		    e.printStackTrace();
		}
		
		return success;
	}

	/** 回访列表. */
	public synchronized boolean loadVisits(String visitid, int state, String starttime, String endtime, int page, List<ReVisit> visits)
    {
		// Delegates with no customer or updatetime filter and with unsorted order.
		return queryVisits(visitid, state, starttime, endtime, null, null, page, visits,false);
	}

	public synchronized boolean queryVisits(String visitid, int state,
                                            String starttime, String endtime,
                                            String customerid, String lastpass,
                                            int page, List<ReVisit> visits ,boolean isSort)
    {
		if(!CurrentClinicPrivileges.hasPrivilege10702Or10705())
		{
			Logger.warnTagged(getClass().getName(), "没有查看回访的权限.");
			return false;
		}
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		// When no visitor is given and the 10705 privilege is missing, the query is narrowed to
		// the clinic's ALLdoctorid value.
		if (TextUtils.isEmpty(visitid) && !CurrentClinicPrivileges.hasPrivilege10705())
		{
			visitid = UserSession.getCurrentClinic().getALLdoctorid();
		}

		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 800911);
			json_data.put("clinicid", clinicid);
			json_data.put("starttime", starttime);
			json_data.put("endtime", endtime);
			if (!TextUtils.isEmpty(visitid)) {
				json_data.put("useridentity", visitid);
			}
			// -100 means no state filter; any other value, such as 2, is sent as the string "2".
			if (state != -100) 
				json_data.put("state", String.valueOf(state));
			if (!TextUtils.isEmpty(lastpass)) {
				json_data.put("updatetime", lastpass);
			}
			if(!TextUtils.isEmpty(customerid)){
				json_data.put("customerid", customerid);
			}
			json_data.put("page", page);

			if(isSort) {
				json_data.put("sort", 1);
			}else{
				json_data.put("sort", 0);
			}

			String result = ConnectManager.postJsonToServer(context,
					json_data, true, 3);

			if (result != null) 
			{	
				// The parser fills the visits parameter, which shadows the field, and receives
				// page == 1 as a flag, which is true for page 1 and false for page 2.
				ReVisitParser.parseVisitList(result, page == 1, visits, clinicid, isSort);
			} else {
				return false;
			}
		} catch (JSONException e) {
		    e.printStackTrace();
			return false;
		}
		
		return true;
	}


	public synchronized boolean queryCustomerVisits(Context context, String clinicid, String visitid, String userid, String usertoken
                       , String callid,    String lastpass,    String starttime, int page,boolean isSort)
	{
		// Unlike queryVisits, this method sends every argument even when it is empty and parses
		// the results into the visits field that getVisits returns.
		if(!CurrentClinicPrivileges.hasPrivilege10702Or10705())
		{
			return false;
		}
		boolean success = false;
		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 800911);
			json_data.put("clinicid", clinicid);
			json_data.put("customerid", visitid);
			json_data.put("doctorid", userid);
			json_data.put("useridentity", usertoken);
			json_data.put("state", callid);
			json_data.put("flag", lastpass);
			json_data.put("updatetime", starttime);
			json_data.put("page", page);
			if(isSort) {
				json_data.put("sort", 1);
			}else{
				json_data.put("sort", 0);
			}
			String result = ConnectManager.postJsonToServer(context, json_data, true, 3);

            
			if (result != null)
			{
				ReVisitParser.parseVisitList(result, page == 1, visits, clinicid ,isSort);

				success = true;
			}

		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return success;
	}


	/** 回访列表. [通过visit对象加载] */
	public synchronized boolean requestVisitList(ReVisit visit, String startTime,String endTime, String flag,int page,ArrayList<ReVisit> visitItems, String scheduleidentity)
    {
		if(!CurrentClinicPrivileges.hasPrivilege10702Or10705())
		{
			return false;
		}
		
		// Clinic, visitor and state come from the visit object, and an empty doctor id falls back
		// to ALLdoctorid as in queryVisits.
		String clinicid = visit.getClinic().getClinicid();
		String doctorid = visit.getVisitor().getDoctorid();
		if (TextUtils.isEmpty(doctorid) && !CurrentClinicPrivileges.hasPrivilege10705())
		{
			doctorid = UserSession.getCurrentClinic().getALLdoctorid();
		}
		
		int state = visit.getState();

		JSONObject json_data = new JSONObject();
		try {
			json_data.put("funcid", 800912);
			json_data.put("clinicid", clinicid);
			json_data.put("starttime", startTime);
			json_data.put("endtime", endTime);
			// scheduleidentity is always sent under condition, even when it is empty.
			json_data.put("condition", scheduleidentity);
			if (!TextUtils.isEmpty(doctorid)) {
				json_data.put("useridentity", doctorid);
			}
			if (state != -100)
				json_data.put("state", String.valueOf(state));
			if (!TextUtils.isEmpty(flag)) {
				json_data.put("updatetime", flag);
			}
			json_data.put("page", page);
			Logger.error("请求回访列表 >>start");
			String result = ConnectManager.postJsonToServer(context, json_data, true, 3);
			Logger.error("获取回访列表 <<end");
			if (result != null) {
				// Results here are always parsed as unsorted.
				ReVisitParser.parseVisitList(result, page == 1, visitItems, clinicid, false);
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 获取日历回访计数, 范围为给定时间所在月份的日历页 (从该页第一周的周一起, 共42天).
	 */
	public synchronized boolean loadMonthVisitMarkers(long time, HashMap<String, CalendarMarkers> markers)
	{
		ClinicInfo clinic = UserSession.getCurrentClinic();
		String clinicid = clinic.getClinicid();
		String doctorid;
		if (!CurrentClinicPrivileges.hasPrivilege10705())
		{
			String senderid = clinic.getSenderid();
			// Without the 10705 privilege, the filter is koalaid, or koalaid and senderid joined
			// by a comma such as "A,B"; with it, the empty string makes loadVisitMarkers leave out
			// useridentity.
			doctorid = TextUtils.isEmpty(senderid) ? clinic.getKoalaid() : clinic.getKoalaid() + "," + senderid;
		} else {
			doctorid = "";
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// 回退到本周周一
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		calendar.add(Calendar.DAY_OF_MONTH, -(offset < 0 ? 6 : offset));
		SimpleDateFormat format = AppConstants.dateTimeFormat;
		String startTime = format.format(calendar.getTime());

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// Adding 41 days to the starting Monday covers 42 days inclusive, which is six full weeks
		// ending at 23:59:59 on a Sunday.
		calendar.add(Calendar.DAY_OF_MONTH, 41);
		return loadVisitMarkers(clinicid, startTime, format.format(calendar.getTime()), doctorid, markers);
	}

	/** 获取指定时间段的回访计数. */
	public synchronized boolean loadVisitMarkers(String clinicid, String startTime, String endTime, String doctorid,
												 HashMap<String, CalendarMarkers> markers)
	{
		JSONObject json_data = new JSONObject();
		// The privilege check comes before any request, so a caller without the privilege gets
		// false and markers stays unchanged.
		if (!CurrentClinicPrivileges.hasPrivilege10702Or10705())
		{
			return false;
		}
		try {
			json_data.put("funcid", 800910);
			json_data.put("clinicid", clinicid);
			json_data.put("starttime", startTime);
			json_data.put("endtime", endTime);
			if (!TextUtils.isEmpty(doctorid)) {
				json_data.put("useridentity", doctorid);
			}
			Logger.infoTagged("VisitRequest", "请求回访数量>> " + json_data.toString());
			String result = ConnectManager.postJsonToServer(context, json_data, false, 3);
			Logger.infoTagged("VisitRequest", "获取回访数量<< " + result);
			if (result == null) {
				return false;
			}
			// The records array fills the caller's markers map, and a missing records key throws
			// JSONException and returns false.
			ReVisitParser.parseCalendarMarkers(new JSONObject(result).getJSONArray("records"), markers);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<ReVisit> getVisits()
	{
		// Returns the field list itself, so it shows the results of later queryCustomerVisits
		// calls.
		return visits;
	}

}
