/*
 * Member calls against ApiInterface.getURL() for the current clinic. Two methods post funcid 6364
 * to load the member list, and two post single actions, inviting and registering an inviter, which
 * succeed on any non-empty reply. fetchMembers builds and returns a new list, while refreshMembers
 * refills a list the caller owns. The two loaders are static synchronized, so they share the class
 * lock and never run at once; the action methods take no lock.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.MemberInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 成员相关api */
public class MemberApi {
	
	/** 获取所有成员 */
	public static synchronized ArrayList<MemberInfo> fetchMembers(Context context, String loginUserId) {
		// An empty or null user id returns null, unlike other failures, which still return a list.
		if (TextUtils.isEmpty(loginUserId)) return null;
		
		ArrayList<MemberInfo> result = new ArrayList<MemberInfo>();
		try {
			JSONObject params = new JSONObject();
			params.put("funcid", 6364);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			params.put("signleid", loginUserId);
			
			String jsonString = ConnectManager.postJson(context, ApiInterface.getURL(), params, false);
			// A null reply yields an empty list; a parse error part-way returns the members read
			// so far.
			if (jsonString != null) {
				JSONObject jo = new JSONObject(jsonString);
				JSONArray itemsArray = jo.getJSONArray("records");
				int count = itemsArray.length();
				MemberInfo member;
				for (int i = 0; i < count; i++) {
					member = new MemberInfo();
					member.fromJson(itemsArray.getJSONObject(i));
					result.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/** 获取所有成员 */
	public static synchronized Object refreshMembers(Context context, String loginUserId, List<MemberInfo> datas) {
		try {
			JSONObject params = new JSONObject();
			params.put("funcid", 6364);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			params.put("signleid", loginUserId);
			
			String jsonString = ConnectManager.postJson(context, ApiInterface.getURL(), params, false);
			if (jsonString != null) {
				// The caller's list is cleared only after a reply arrives, so a null reply keeps
				// its old contents; a parse error after this point leaves it partly filled and
				// returns false.
				datas.clear();
				
				JSONObject jo = new JSONObject(jsonString);
				JSONArray itemsArray = jo.getJSONArray("records");
				int count = itemsArray.length();
				MemberInfo member;
				for (int i = 0; i < count; i++) {
					member = new MemberInfo();
					member.fromJson(itemsArray.getJSONObject(i));
					datas.add(member);
				}
				
				// Returned as a boxed Boolean: true once the reply is fully parsed, false
				// otherwise.
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
		
	/** 邀请别人加入成员 */
	public static boolean inviteMember(Context context, String loginUserId, String mobile) {
		boolean result = false;
		
		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 6363);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			params.put("signleid", loginUserId);
			// The mobile number is sent in the invitedid field.
			params.put("invitedid", mobile);
			
			String ret = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), params, true, true, false);
			if (!TextUtils.isEmpty(ret)) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;	
	}
	
	/** 注册邀请者 */
	public static boolean registerInviter(Context context, String inviterMobile, String roleName) {
		boolean result = false;
		
		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 6362);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			// inviterMobile goes in the inviterguid field and roleName in roletype.
			params.put("inviterguid", inviterMobile);
			params.put("roletype", roleName);
			
			String ret = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), params, true, true, false);
			if (!TextUtils.isEmpty(ret)) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;	
	}
}
