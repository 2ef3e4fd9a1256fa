/*
 * Builds paged query params with funcid 3511. funcid, session and page are always written. Clinic,
 * doctor and customer ids, the record identity, the time range and the update time are written
 * only when set.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 治疗记录
 * 
 */
public class C1_GetHandleRequest {
	public int funcid;
	public String session;
	/** 医生id **/
	public String doctorid;
	/** 用户id **/
	public String customerid;
	/** 诊所id **/
	public String clinicid;
	/** 诊疗档案识别码 **/
	public String handleidentity;
	/** 开始时间 **/
	public String timebegin;
	/** 结束时间 **/
	public String timeend;
	/** 更新时间 **/
	public String strUpdatetime;
	/** 第几页 **/
	public int page;

	public C1_GetHandleRequest() {
		funcid = 3511;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			// session has no null guard, unlike the filters that follow it.
			json.put("session", session);
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}
			if (doctorid != null) {
				json.put("doctorid", doctorid);
			}
			if (customerid != null) {
				json.put("customerid", customerid);
			}
			if (handleidentity != null) {
				json.put("handleidentity", handleidentity);
			}
			if (timebegin != null) {
				json.put("timebegin", timebegin);
			}
			if (timeend != null) {
				json.put("timeend", timeend);
			}
			// strUpdatetime is written under the key updatetime.
			if (strUpdatetime != null) {
				json.put("updatetime", strUpdatetime);
			}
			// page has no guard, so an unset page is sent as 0.
			json.put("page", page);

		} catch (JSONException e) {
			// A failed put is only printed; the partly built object is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
