/*
 * Builds the JSON params for a request carrying a customer picture plus customer and clinic ids.
 * The constructor fixes funcid at 253.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_CustomerModInfoRequest {
	public int funcid;
	public String session;
	public String picture;
	public String customerid;
	public String clinicid;

	public C1_CustomerModInfoRequest() {
		funcid = 253;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			json.put("session", session);
			// picture, customerid and clinicid are optional. A null field leaves its key out, so
			// the server sees only what the caller set.
			if (picture != null) {
				json.put("picture", picture);
			}
			if (customerid != null) {
				json.put("customerid", customerid);
			}
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
