/*
 * Turns a customer lookup made of customer id, clinic id and session into JSON params with funcid
 * 3512.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerInfoRequest {
	public int funcid;

	/** Session_Key identity **/
	public String session;
	/** 诊所id **/
	public String clinicid;
	/** 客户识别码 c_customer>identity **/
	public String customerid;
 

	public C1_GetCustomerInfoRequest() {
		funcid = 3512;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			// Here session is optional as well. Each of the three fields is written only when
			// non-null, so a request with nothing set carries just funcid.
			if (customerid != null) {
				json.put("customerid", customerid);
			}
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}

			if (session != null) {
				json.put("session", session);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
