/*
 * Serializes a keyword search for customers with funcid 3518. The search text is sent under
 * condition only when it is non-null, while habit and type always appear and are 0 unless set.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerByKeyRequest {
	public int funcid;

	/** 医生id **/
	public String doctorid;
	/** 诊所id **/
	public String clinicid;
	/** 查询关键字 **/
	public String condition;
	/** 习惯 **/
	public int habit;
	/** 类型 **/
	public int type;

	public C1_GetCustomerByKeyRequest() {
		funcid = 3518;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// This request carries no session: only funcid, the optional ids, the keyword and the
			// two ints.
			json.put("funcid", funcid);
			if (doctorid != null) {
				json.put("doctorid", doctorid);
			}
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}
			if (condition != null) {
				json.put("condition", condition);
			}
			json.put("habit", habit);
			json.put("type", type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
