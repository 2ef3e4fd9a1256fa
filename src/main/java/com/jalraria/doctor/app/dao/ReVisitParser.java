/*
 * Turns server JSON into calendar markers and visit beans, and reconciles each visit's recording
 * with upload items stored locally. fillVisit completes one visit in place, while parseVisitList
 * builds a list from a "records" array. Both pass the recording fields through parseRecording,
 * which returns the matching local upload item, and then delete or rewrite that item through the
 * DBHelper singleton, depending on its local send status and on UploadManager's map of uploading
 * guids. fillVisit writes each item to the database at once, while parseVisitList collects the
 * changes and writes them in two batches after its loop.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReVisitParser
{
	//parse calendar markers, keyed by day
	public static void parseCalendarMarkers(JSONArray jArray, HashMap<String, CalendarMarkers> calendarMarkersHash) throws JSONException
	{
		// The caller's map is cleared first, so a null or empty array leaves it empty rather than
		// holding old markers.
		calendarMarkersHash.clear();
		if (jArray == null || jArray.length() == 0)
			return;
		int len = jArray.length();
		for(int i = 0; i< len; i++)
		{
			JSONObject jsonObj = jArray.getJSONObject(i);	
			CalendarMarkers cm = new CalendarMarkers();
			cm.fromVisitJson(jsonObj);
			// Markers are keyed by day, so two entries for the same day keep only the later one.
			calendarMarkersHash.put(cm.getDay(), cm);
		}
	}
	
	/**
	 * Fills an existing visit in place. Keys read with getString or getInt must be present, or a
	 * JSONException leaves the visit partly filled; only keys checked with has() are optional. The
	 * visit's identity must already be set, since parseRecording uses it.
	 */
	public static void fillVisit(JSONObject jsonObj, ReVisit visit) throws JSONException
	{
		if (jsonObj.has("returntype")) {
			visit.setType(jsonObj.getString("returntype"));
		}
		visit.setDate(jsonObj.getString("date"));
		//adjustState
		String state = jsonObj.getString("state");
		// -100 stays when state is not an integer: "3" gives 3, while "abc" gives -100 after the
		// stack trace is printed.
		int iState = -100;
		try {
			iState = Integer.valueOf(state);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		visit.setState(iState);
		visit.setRecord(jsonObj.getString("record"));
		visit.setRemark(jsonObj.getString("remark"));
		visit.getClinic().setClinicid(jsonObj.getString("clinicid"));
		
		DoctorInfo returnDoctor = visit.getDoctor();
		if (jsonObj.has("retexamdoctidentity")) {
			returnDoctor.setDoctorid(jsonObj.getString("retexamdoctidentity"));
		}
		if (jsonObj.has("retexamdoct")) {
			returnDoctor.setDoctorname(jsonObj.getString("retexamdoct"));
		}
		if (jsonObj.has("retexamdocpicture")) {
			returnDoctor.setPicture(jsonObj.getString("retexamdocpicture"));
		}
		
		DoctorInfo visitor = visit.getVisitor();
		if (jsonObj.has("useridentity")) {
			visitor.setDoctorid(jsonObj.getString("useridentity"));
		}
		if (jsonObj.has("visusername")) {
			visitor.setDoctorname(jsonObj.getString("visusername"));
		}
		if (jsonObj.has("visusertpicture")) {
			visitor.setPicture(jsonObj.getString("visusertpicture"));
		}
		
		CustomerBean customer = visit.getCustomer();
		customer.setCustomerid(jsonObj.getString("customerid"));
		customer.setName(jsonObj.getString("customername"));
		customer.setIsweixin(jsonObj.getString("isweixin"));
		customer.setPicture(jsonObj.getString("customerpicture"));
		customer.setSex(jsonObj.getString("sex"));
		customer.setAge(jsonObj.getString("age"));
		customer.setIsfirstvisit(jsonObj.getString("isfirstvisit"));
		customer.setImg(jsonObj.getString("img"));
		customer.setTreatment(jsonObj.getString("treatment"));
		customer.setDebts(jsonObj.getString("debts"));
		customer.setAdvancepay(jsonObj.getString("advancepay"));
		customer.setPayment(jsonObj.getString("payment"));
		customer.setAllergichistory(jsonObj.getString("allergichistory"));
		customer.setDiseasehistory(jsonObj.getString("diseasehistory"));
		customer.setDictdescribe(jsonObj.getString("dictdescribe"));
		customer.setPhone(jsonObj.getString("phone"));
		customer.setPhonevestee(jsonObj.getString("phonevestee"));
		customer.setPhone1(jsonObj.getString("phone1"));
		customer.setPhonevestee1(jsonObj.getString("phonevestee1"));
		customer.setOpenid(jsonObj.getString("openid"));
		customer.setVip(jsonObj.getString("vip"));
		customer.setVipcardid(jsonObj.getString("vipcardid"));
		if (jsonObj.has("patientid")) {
			customer.setPatientid(jsonObj.getString("patientid"));
		}
		customer.setPatientstar(jsonObj.getInt("patientstar"));
		
		// Upload items are looked up under the session's current clinic and this customer, not
		// under the clinicid read from the JSON.
		String clinicIdentity = UserSession.getCurrentClinic().getClinicid();
		
		// 重组Recording
		List<UploadItem> uploadItemlist = DBHelper.getInstance(MyApplication.getInstance().getApplicationContext()).
				queryUploadItemList(clinicIdentity, customer.getCustomerid(), 
						4);
		UploadItem uploadItem = parseRecording(jsonObj, visit, uploadItemlist);
		// A null item, from a parse failure or from fromSQLData, skips all database work.
		if (uploadItem != null)
		{
			int status = uploadItem.getLocalsendstatus();
			// status 0: drop the local item once the server has a url; status 1: mark as paused (2) unless it is uploading
			switch(status)
			{
			case 0:
						// A status-0 item is deleted only when the server already reports a
						// recording url; with an empty url it stays.
						if (!TextUtils.isEmpty(visit.getRecording().getUrl()))
							DBHelper.getInstance(MyApplication.getInstance().getApplicationContext())
								.deleteUploadItem(uploadItem);
				break;
			case 1:
						if (!UploadManager.getInstance().getUploadingTypeGuids().containsKey(uploadItem.getGuid()))
						{
							uploadItem.setLocalsendstatus(2);
							visit.getRecording().setUploadState(2);
						}
						
						// A status-1 item is always saved back; its status becomes 2 only when
						// UploadManager is not uploading that guid, otherwise it stays 1.
						DBHelper.getInstance(MyApplication.getInstance().getApplicationContext()).
									addUploadItem(uploadItem);
				break;
			default:
				break;
			}
			
			
		}
	}
	
	/**
	 * Any exception inside yields null, and fields set before the failing key remain on the
	 * recording: a missing "url" leaves length, type and isamr set but returns null. Otherwise the
	 * result is whatever fromSQLData picks from the local list for this visit identity.
	 */
	private static UploadItem parseRecording(JSONObject itemObj, ReVisit visit, List<UploadItem> localUploadItems)
	{
		UploadItem uploadItem = null;
		try {
			Recording rec = visit.getRecording();
			rec.setLength(itemObj.getLong("recordlength"));
			rec.setRecordingtype(itemObj.getString("recordtype"));
			rec.setIsamr(itemObj.getString("isamr"));
			rec.setUrl(itemObj.getString("url"));
			rec.setStarttime(itemObj.getString("starttime"));
			rec.setIdentity(itemObj.getString("recordidentity"));
			rec.setParentid(visit.getIdentity());
			rec.setDevice(itemObj.getInt("device"));
			uploadItem = rec.fromSQLData(visit.getIdentity(), localUploadItems);
		} catch (Exception e) {
		}
		return uploadItem;
	}
	
	/**
	 * Being static synchronized, calls to this method run one at a time across threads. With clear
	 * false, new visits are appended to what the list already holds.
	 */
	public synchronized static void parseVisitList(String result, boolean clear, List<ReVisit> revisitList,
			String clinicIdentity, boolean sortDescending) throws JSONException {
		if (clear) {
			revisitList.clear();
		}
		JSONObject jsonObj = new JSONObject(result);
		// A missing "records" key throws; an empty array returns before any query or sort, leaving
		// the list cleared when clear is true.
		JSONArray jArray = jsonObj.getJSONArray("records");
		if (jArray == null || jArray.length() == 0) {
			return;
		}
		int len = jArray.length();
		// 查询在上传列表里边是否包含既有revisit
		List<UploadItem> uploadItemlist = DBHelper.getInstance(MyApplication
				.getInstance().getApplicationContext())
				.queryUploadItemList(clinicIdentity,
						4);
		// Deletions and additions are collected here and written only after every record has
		// parsed, so a JSONException partway through leaves the database untouched.
		List<UploadItem> needDelteList = new ArrayList<UploadItem>();
		List<UploadItem> addItemList = new ArrayList<UploadItem>();
		for (int i = 0; i < len; i++) {
			JSONObject itemObj = jArray.getJSONObject(i);
			ReVisit visit = new ReVisit();
			// Identity is set before parseRecording because it becomes the recording's parent id
			// and the key passed to fromSQLData.
			visit.setIdentity(itemObj.getString("visitidentity"));
			visit.setDate(itemObj.getString("date"));

			// 重组Recording
			UploadItem uploadItem = parseRecording(itemObj, visit,
					uploadItemlist);
			if (uploadItem != null) {
				int status = uploadItem.getLocalsendstatus();
				switch (status) {
				case 0:
					if (!TextUtils.isEmpty(visit.getRecording().getUrl())) {
						needDelteList.add(uploadItem);
					}
					break;
				case 1:
					if (!UploadManager.getInstance().getUploadingTypeGuids()
							.containsKey(uploadItem.getGuid())) {
						uploadItem
								.setLocalsendstatus(2);
						visit.getRecording().setUploadState(
								2);
					}
					addItemList.add(uploadItem);
					break;
				default:
					break;
				}
			}

			// adjustState
			String state = itemObj.getString("state");
			int iState = -100;
			try {
				iState = Integer.valueOf(state);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			visit.setState(iState);
			visit.setRecord(itemObj.getString("record"));
			visit.setRemark(itemObj.getString("remark"));

			CustomerBean customer = visit.getCustomer();
			customer.setCustomerid(itemObj.getString("customerid"));
			// This list form reads the customer name from "name", while fillVisit reads
			// "customername".
			customer.setName(itemObj.getString("name"));
			if (itemObj.has("customerpicture")) {
				customer.setPicture(itemObj.getString("customerpicture"));
			}
			if (itemObj.has("sex")) {
				customer.setSex(itemObj.getString("sex"));
			}
			DoctorInfo visitor = visit.getVisitor();
			visitor.setDoctorid(itemObj.getString("useridentity"));
			visitor.setDoctorname(itemObj.getString("visusername"));

			DoctorInfo returnDoctor = visit.getDoctor();
			returnDoctor.setDoctorname(itemObj.getString("retexamdoct"));

			visit.getClinic().setClinicid(itemObj.getString("clinicid"));

			// A visit equal to one already in the list, by ReVisit.equals, is dropped, and the
			// earlier one is kept.
			if (!revisitList.contains(visit))
				revisitList.add(visit);
		}
		if (!needDelteList.isEmpty()) {
			DBHelper.getInstance(
					MyApplication.getInstance().getApplicationContext())
					.deleteUploadItemList(needDelteList);
		}
		if (!addItemList.isEmpty()) {
			DBHelper.getInstance(
					MyApplication.getInstance().getApplicationContext())
					.addUploadItemList(addItemList);
		}

		// 按日期排序
		if (sortDescending)
			Collections.sort(revisitList, dateDescending);
		else
			Collections.sort(revisitList);
	}
	
	/**
	 * Orders visits by date string in reverse; the comparison is on strings, so "9" comes before
	 * "10". The ascending branch in parseVisitList uses ReVisit's own ordering instead.
	 */
	public static Comparator<ReVisit> dateDescending = new Comparator<ReVisit>()
	{

        @Override
        public int compare(ReVisit v1, ReVisit v2)
        {
        	// A null visit or date compares as equal to anything, so sorting does not throw on it.
        	if (v1 == null || v2 == null || v2.getDate() == null || v1.getDate() == null)
        		return 0;
            return v2.getDate().compareTo(v1.getDate());
        }
	};
	
}
