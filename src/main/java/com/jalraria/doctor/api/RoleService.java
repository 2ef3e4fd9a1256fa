/*
 * Fetches role and user-group data from the general API endpoint and saves per-role app
 * privileges, each call building one JSON request with its own funcid. Every method is
 * synchronized static, so they share the class lock and no two of them run at once. Fetches return
 * null when the response is null or a JSON error occurs, including a reply without a records
 * array. An empty records array gives an empty list.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.RoleRTBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleService {
	/**
	 * Builds one map per record holding only a "title" key with the usergroupname. Records lacking
	 * that key are skipped, so the list can be shorter than records.
	 */
	public synchronized static List<Map<String, String>> getUserGroupTitles(Context context) {
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("funcid", 3664);
			jsObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			String str = ConnectManager.postJson(context, ApiInterface.getURL(), jsObject, true);
			if(str != null) {
				JSONObject rsObject = new JSONObject(str);
				JSONArray records = rsObject.getJSONArray("records");
				List<Map<String, String>> list = new ArrayList<>();
				JSONObject record;
				int length = records.length();
				for(int i = 0; i < length; i ++) {
					record = records.getJSONObject(i);
					Map<String, String> map;
					if(record.has("usergroupname")) {       
						map = new HashMap<>();
           		 map.put("title", record.getString("usergroupname"));
           		list.add(map);
					}
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 从网络获取所有角色列表数据
	 * */
	public synchronized static List<RoleRTBean> getRoleList(Context context, String doctorId) {
		// Records are parsed with RoleRTBean.fromJson and kept only when usergroupid is non-empty.
		// The list is then sorted by RoleRTBean's natural ordering, which Collections.sort
		// requires it to define.
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("funcid", 6204);
			jsObject.put("clinicid", doctorId);
			String str = ConnectManager.postJson(context, ApiInterface.getURL(), jsObject, true);
			if(str != null) {
				JSONObject rsObject = new JSONObject(str);
				JSONArray records = rsObject.getJSONArray("records");
				List<RoleRTBean> list = new ArrayList<>();
				JSONObject record;
				int length = records.length();
				for(int i = 0; i < length; i ++) {
					record = records.getJSONObject(i);
		    		 RoleRTBean info = new RoleRTBean();
					 info.fromJson(record);
					 if(!TextUtils.isEmpty(info.getUsergroupid())) {
					 	list.add(info);
					 }
				}
				Collections.sort(list);
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从网络获取所有角色列表数据
	 * */
	public synchronized static List<RoleRTBean> getRolesByName(Context context, String doctorId) {
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("funcid", 6206);
			jsObject.put("clinicid", doctorId);
			String str = ConnectManager.postJson(context, ApiInterface.getURL(), jsObject, true);
			if(str != null) {
				JSONObject rsObject = new JSONObject(str);
				JSONArray records = rsObject.getJSONArray("records");
				List<RoleRTBean> list = new ArrayList<>();
				JSONObject record;
				int length = records.length();
				for(int i = 0; i < length; i ++) {
					record = records.getJSONObject(i);
					RoleRTBean info = new RoleRTBean();
					MyApplication.getInstance();
					// Unlike getRoleList, records are mapped through the shared Gson instance on
					// MyApplication and filtered on a non-empty usergroupname; the RoleRTBean
					// created just above is replaced here.
					info = MyApplication.mgson.fromJson(record.toString(), RoleRTBean.class);
					if(!TextUtils.isEmpty(info.getUsergroupname())) {
						list.add(info);
					}
				}
				Collections.sort(list);
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 记录自定义角色 手机端的权限
	 * */
	public synchronized static boolean saveAppPrivileges(Context context, String clincId, String usergroupid, String appPrivileges) {
		// Returns true whenever a non-null response comes back, without examining the body.
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("funcid", 6205);
			jsObject.put("clinicid", clincId);
			jsObject.put("usergroupid", usergroupid);
			jsObject.put("appprivileges", appPrivileges);
			String str = ConnectManager.postJson(context, ApiInterface.getURL(), jsObject, true);
			if(str != null) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
