/*
 * Fetches SMS templates from the server, keeps them grouped by template type in the groups list,
 * and caches the raw response per current clinic in SharedPreferences. loadTemplates clears
 * groups, caches the response and then parses it, while loadCachedTemplates parses the stored copy
 * without a request. parseTemplates filters the records, passes each kept one to addToGroup, and
 * then sorts the groups with GroupIdComparator. loadTemplateContents and loadLatestAppointment are
 * separate requests that leave groups untouched.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.RecodAppointment;
import com.jalraria.doctor.app.bean.SMStemplateBean;
import com.jalraria.doctor.app.bean.SMStemplateGroupBean;
import com.jalraria.doctor.app.dao.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信模板管理类.
 */

public class SmsTemplateStore 
{
	/** 短信模板分组列表. */
	private List<SMStemplateGroupBean> groups = new ArrayList<SMStemplateGroupBean>();
	/**
	 * Used both for network posts and for the doctor_advice SharedPreferences file.
	 */
	private Context context;

	public SmsTemplateStore(Context context)
	{
		this.context = context;
	}

    /**
     * Requests the templates of one type, named by groupname, and replaces the caller's list with
     * their non-empty content strings. The list is cleared only after a response arrives, so a
     * null response leaves it untouched. A JSONException during parsing returns false and can
     * leave behind the entries already added.
     */
    public static boolean loadTemplateContents(Context context, List<String> templates,String clinicid,
                                               String groupname)
    {
        boolean success = false;
        try 
        {
            JSONObject json_data = new JSONObject();
            json_data.put("funcid", 3731);
            json_data.put("clinicid", clinicid);
            json_data.put("smstemplatetype", groupname);
            String result = ConnectManager.postJson(context, ApiInterface.getURL(), json_data,true);
            
			if (result != null) {
				templates.clear();
				JSONObject json_response = new JSONObject(result);
				JSONArray records = json_response.getJSONArray("records");
				int count = records.length();
				for (int i = 0; i < count; i++) {
					SMStemplateBean template = new SMStemplateBean();
					template.fromJson(records.getJSONObject(i));
					if (!TextUtils.isEmpty(template.getContent())) {
						templates.add(template.getContent());
					}
				}
				
				success = true;
			}
		} catch (JSONException e) {
		}

		return success;
	}

	/**
	 * 添加模板到指定分组.
	 */
	public void addToGroup(String groupName, SMStemplateBean template)
    {
		// The empty case and the no-match case below both create a new group whose identity is the
		// id of its first template, and GroupIdComparator later sorts by that value.
		if (groups.size() == 0)
		{
			SMStemplateGroupBean group = new SMStemplateGroupBean();
			group.setGroupName(groupName);
			group.setSmstemplateidentity(template.getId());
			group.add(template);
			groups.add(group);
		} else {
			for (int i = 0; i < groups.size(); i++) {
				SMStemplateGroupBean group = groups.get(i);
				// Matching is by exact name and stops at the first hit, so a name never gets a
				// second group; later templates join the group without changing its identity.
				if (group.getName().equals(groupName)) {
					group.add(template);
					return;
				}
			}

			SMStemplateGroupBean group = new SMStemplateGroupBean();
			group.setGroupName(groupName);
			group.setSmstemplateidentity(template.getId());
			group.add(template);
			groups.add(group);
		}
	}

	/**
	 * 解析结果.
	 */
	public void parseTemplates(String result, boolean allclinic)
    {
		try 
		{
			// groups is not cleared here, so parsed records are added to whatever groups already
			// hold; loadTemplates clears first, but loadCachedTemplates does not.
			JSONObject json_response = new JSONObject(result);
			JSONArray records = json_response.getJSONArray("records");
			
			for (int i = 0; i < records.length(); i++) {
				JSONObject tempJson = records.getJSONObject(i);
				SMStemplateBean template = new SMStemplateBean();
				template.fromJson(tempJson);
				// With allclinic set, a record is kept only if its identity contains "99999999" or
				// its type is "常用"; without the flag, no record is skipped at this step.
				if (allclinic
                        && !template.getSmstemplateidentity().contains(
                                "99999999") && !template.getType().equals("常用"))
                {
					continue;
				}
				
				// Records with empty content, or with a datastatus other than "1", are dropped,
				// and each kept record's type string becomes its group name.
				if (!TextUtils.isEmpty(template.getContent())
                        && template.getDatastatus().equals("1")) 
                {
					addToGroup(template.getType(), template);
				}
			}
			
			// Sorting runs once after all records are added, so the final order depends on group
			// identity and not on record order.
			Collections.sort(groups, new GroupIdComparator());
		} catch (JSONException e) 
		{
			// A malformed response stops parsing at the failing record, and groups keeps what was
			// added before it but is left unsorted.
			e.printStackTrace();
		}
	}

	/**
	 * 加载模板并缓存结果.
	 */
	public boolean loadTemplates(String clinicid, boolean allClinic)
    {
		boolean success = false;
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("funcid", 3731);
			json_data.put("clinicid", clinicid);
			
			String result = ConnectManager.postJson(context, ApiInterface.getURL(), json_data,true);
            
			if (result != null) 
			{
				// groups is cleared only after a response arrives, so a failed request leaves the
				// previous groups in place.
				groups.clear();
				// The cache key uses the clinic id from the current session and not the clinicid
				// argument, so loadCachedTemplates finds the entry only while that clinic is
				// current.
				cacheTemplates(result); // 缓存结果
				parseTemplates(result, allClinic);
				success = true;
			}

		} catch (JSONException e)
		{
		}

		return success;
	}

	/**
	 * 获取病人最后一次预约信息
	 * @return 没有结果时为 null
	 */
	public RecodAppointment loadLatestAppointment(String clinicid,String customerid , String scheduleid)
    {
		try {
			JSONObject json_data = new JSONObject();
			String session = UserSession.getUserInfo().getSession();

			// The request carries the logged-in user's id and session from UserSession, and
			// scheduleid is added only when it is non-empty.
			json_data.put("userid", UserSession.getUserInfo().getUserid());
			json_data.put("session", session);
			json_data.put("clinicid", clinicid);
			json_data.put("customerid", customerid);

			if (!TextUtils.isEmpty(scheduleid)){
				json_data.put("scheduleidentity", scheduleid);
			}
			json_data.put("funcid", 800904);

			String result = ConnectManager.postJsonToServer(context, json_data, true, 3);

            
			if (result != null) {
				
				JSONObject appJson = new JSONObject(result);
				JSONArray records = appJson.getJSONArray("records");
				if (records.length() > 0) {
					// The last record in the array is taken as the latest, so with three records
					// index 2 is used; a null response, an empty array or a JSON error gives null.
					JSONObject tempJson = records.getJSONObject(records.length() - 1);
					if (tempJson != null) {
						RecodAppointment appointment = new RecodAppointment();
						appointment.fromjson(tempJson);
						return appointment;
					}
				}
			}
		} catch (JSONException e) {
		}
		
		return null;
	}

	/**
	 * 从缓存读取模板.
	 */
	public boolean loadCachedTemplates(boolean allClinic)
    {
		SharedPreferences pref = context.getSharedPreferences("doctor_advice", Context.MODE_PRIVATE);
		// Reads the entry written by cacheTemplates for the current clinic, and a missing or empty
		// entry returns false without touching groups.
		String templates = pref.getString("my_doctor_advice" + UserSession.getCurrentClinic().getClinicid(), null);
		if (TextUtils.isEmpty(templates)) {
			return false;
		}
		
		parseTemplates(templates, allClinic);
		return true;
	}

	public List<SMStemplateGroupBean> getGroups()
    {
		return groups;
	}

	/**
	 * 缓存 医生建议.
	 */
	public void cacheTemplates(String result)
    {
		SharedPreferences pref = context.getSharedPreferences("doctor_advice", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("my_doctor_advice" + UserSession.getCurrentClinic().getClinicid(), result);
		// commit writes synchronously, so in loadTemplates the cache is stored before
		// parseTemplates runs.
		editor.commit();
	}

	public class GroupIdComparator implements Comparator<SMStemplateGroupBean> 
	{
		@Override
		public int compare(SMStemplateGroupBean group1,
                           SMStemplateGroupBean group2)
        {
			if (group1 == null || group2 == null) {
				return 0;
			}
			
			// Orders groups by ascending template identity, so groups with identities 5 and 12
			// sort as 5 then 12; a null group compares as equal to anything.
			return group1.getSmstemplateidentity() < group2.getSmstemplateidentity() ? -1
					: (group1.getSmstemplateidentity() > group2.getSmstemplateidentity() ? 1 : 0);
		}
	}
}
