/*
 * Builds a request for appointment records, posts it to the API URL and hands the returned
 * "records" array, together with the caller's list and map, to ItemGroupParser. getAppointments is
 * the unfiltered first-page form of fetchAppointments. Both are synchronized on the instance, so
 * calls through one object run one at a time. Failure comes back as false, not as an exception.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AppointmentItemGroup;
import com.jalraria.doctor.app.dao.ItemGroupParser;
import com.jalraria.doctor.app.utils.Logger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentApi2 { 
	private Context context;
	private final String tag = AppointmentApi2.class.getSimpleName();
	public AppointmentApi2(Context context){
		this.context = context;
		
	}
	/**
	 *我的预约列表 
	 */
	public synchronized boolean getAppointments(String clinicId,List<AppointmentItemGroup> list,HashMap<String,String> map) {
		return fetchAppointments(clinicId, null, null,0, list, map);
	}
	public synchronized boolean fetchAppointments(String clinicId,String scheduleItemIdentity
			,String updateTime,int page,List<AppointmentItemGroup> list,HashMap<String,String> map) {
		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 204);
			params.put("clinicid", clinicId);
			// Optional filters: a null identity or update time leaves that key out of the request
			// entirely.
			if(scheduleItemIdentity!=null){//根据ID获取时
				params.put("scheduleitemidentity", scheduleItemIdentity);
			}
			if(updateTime!=null){//获取变化时
				params.put("updatetime", updateTime);
			}
			params.put("page", page);
			Logger.infoTagged(tag, "获取事项>> "+params.toString());
			String json = AsyncRequestTask.postJson(context,ApiInterface.getURL(), params, true);
			Logger.infoTagged(tag, "获取事项<< "+json);
			if (json == null){
				return false;
			}
			JSONObject jObject = new JSONObject(json);
			// A response without "records" throws JSONException here, and the catch below turns
			// that into a false return.
			JSONArray rows = jObject.getJSONArray("records");
			ItemGroupParser.groupItemsByInitial(rows,list,map);
			return true;
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
