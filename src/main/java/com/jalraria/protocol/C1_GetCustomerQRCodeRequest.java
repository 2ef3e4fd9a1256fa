/*
 * Holds the customer and clinic ids for funcid 1996 and writes both into JSON.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerQRCodeRequest {
	public int funcid;
	/** 客户的唯一ID **/
	public String customerid;
	public String clinicid;

	public C1_GetCustomerQRCodeRequest() {
		funcid = 1996;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			// Both ids are written without checks; with Android's JSONObject a null value leaves
			// that key out.
			json.put("customerid", customerid);
			json.put("clinicid", clinicid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
