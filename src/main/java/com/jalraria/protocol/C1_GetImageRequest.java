/*
 * Serializes an image query with funcid 355. Session and page are always written. Clinic and
 * customer ids, the image tag id, the time range and the update time are written only when
 * non-null.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetImageRequest {
	public int funcid;
	public String session;
	public String clinicid;// 诊所id
	public String customerid;// 客户id
	public String strImageIdentity;// 影像标签识别码
	public String timebegin;// 开始时间
	public String timeend;// 结束时间
	public String strUpdatetime;// 更新时间
	public int page;// 第几页

	public C1_GetImageRequest() {
		funcid = 355;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			json.put("session", session);
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}
			if (customerid != null) {
				json.put("customerid", customerid);
			}
			// Field names and keys differ here: strImageIdentity becomes imageidentity and
			// strUpdatetime becomes updatetime.
			if (strImageIdentity != null) {
				json.put("imageidentity", strImageIdentity);
			}
			if (timebegin != null) {
				json.put("timebegin", timebegin);
			}
			if (timeend != null) {
				json.put("timeend", timeend);
			}
			if (strUpdatetime != null) {
				json.put("updatetime", strUpdatetime);
			}
			// page is always present and is 0 when the caller never set it.
			json.put("page", page);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
