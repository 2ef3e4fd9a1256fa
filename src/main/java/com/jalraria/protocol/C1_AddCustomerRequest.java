/*
 * Holds owner ids, a customer id, a name and a phone and turns them into the JSON object sent as
 * params. The constructor fixes funcid at 3515.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_AddCustomerRequest {
	public int funcid;
	public String session;

	public String doctorid;
	public String customerid;
	public String clinicid;
	/** 用户姓名 **/
	public String name;
	/** 电话号码 **/
	public String phone;

	public C1_AddCustomerRequest() {
		funcid = 3515;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			// With Android's JSONObject, a null session removes the key instead of storing null.
			// Ids, name and phone below are added only when set.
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
			if (name != null) {
				json.put("name", name);
			}
			if (phone != null) {
				json.put("phone", phone);
			}

		} catch (JSONException e) {
			// A JSONException is printed, and the object built so far is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
