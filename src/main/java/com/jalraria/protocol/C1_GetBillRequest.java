/*
 * Collects filters for a query and serializes them with toJson. The filters are ids, a time range,
 * an update time, a page and a local record count. funcid starts at 3509.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetBillRequest {
	public int funcid;
	public String session;
	/** 医生id **/
	public String doctorid;
	/** 客户id **/
	public String customerid;
	/** 诊所id **/
	public String clinicid;
	/** 诊疗档案记录识别码 **/
	public String billidentity;
	/** 开始时间 **/
	public String timebegin;
	/** 结束时间 **/
	public String timeend;
	/** 更新时间 **/
	public String strUpdatetime;
	/** 第几页 **/
	public int page;
	/** 本地记录数，大于0时才发送 **/
	public int nLocalNum;

	public C1_GetBillRequest() {
		funcid = 3509;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			json.put("session", session);
			if (doctorid != null) {
				json.put("doctorid", doctorid);
			}
			if (customerid != null) {
				json.put("customerid", customerid);
			}
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}
			if (billidentity != null) {
				json.put("billidentity", billidentity);
			}
			if (timebegin != null) {
				json.put("timebegin", timebegin);
			}
			if (timeend != null) {
				json.put("timeend", timeend);
			}
			// strUpdatetime is sent under the key updatetime, not under its field name.
			if (strUpdatetime != null) {
				json.put("updatetime", strUpdatetime);
			}
			// page is always sent; if it was never set it goes out as 0.
			json.put("page", page);
			// localnum is sent only for positive counts. nLocalNum 0 or -1 omits the key, while
			// nLocalNum 5 adds "localnum":5.
			if (nLocalNum > 0) {
				json.put("localnum", nLocalNum);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
