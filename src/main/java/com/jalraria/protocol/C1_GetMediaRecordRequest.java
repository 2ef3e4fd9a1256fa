/*
 * Builds the JSON for a paged query with funcid 3522. It can be filtered by clinic, doctor,
 * customer, record identity, time range and update time.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetMediaRecordRequest {
	public int funcid;

	/** Session_Key identity **/
	public String session;
	/** 诊所id **/
	public String clinicid;
	/** 医生id **/
	public String doctorid;
	/** 客户识别码 **/
	public String customerid;
	/** 就诊流程表识别码c_mediarecord>identity **/
	public String mediarecordidentity;
	/** 开始时间 **/
	public String timebegin;
	/** 结束时间 **/
	public String timeend;
	/** 更新时间 **/
	public String updatetime;
	/** 本次请求数据页数 **/
	public int page;
	public C1_GetMediaRecordRequest() {
		funcid=3522;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
 
		try {
			json.put("funcid", funcid);
			// session is written with no null check. With Android's JSONObject a null session
			// drops the key rather than storing null.
			json.put("session", session);
			// Each filter is added only when set, so a request with just session and page is sent
			// with none of these keys.
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}
			if (doctorid != null) {
				json.put("doctorid", doctorid);
			}
			if (customerid != null) {
				json.put("customerid", customerid);
			}
			if (mediarecordidentity != null) {
				json.put("mediarecordidentity", mediarecordidentity);
			}
			if (timebegin != null) {
				json.put("timebegin", timebegin);
			}
			if (timeend != null) {
				json.put("timeend", timeend);
			}
			if (updatetime != null) {
				json.put("updatetime", updatetime);
			}
			// page is sent on every request, as 0 if it was not assigned.
			json.put("page", page);
		} catch (JSONException e) {
			// A JSONException is printed, and the partly filled object is returned anyway.
			e.printStackTrace();
		}
		return json;

	}
}
