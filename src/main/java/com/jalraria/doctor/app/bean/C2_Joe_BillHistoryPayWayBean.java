/*
 * Holds one payment-method line, a fee style and an amount as text, read from JSON; a missing
 * "feestyle" key stops the parse before payfee is read.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class C2_Joe_BillHistoryPayWayBean {

	public String feestyle;
	public String payfee;

	public C2_Joe_BillHistoryPayWayBean() {
		super();
	}

	public void fromJson(JSONObject data) {
		if (data == null) {
			return;
		}
		try {
			feestyle =data.getString("feestyle");
			payfee=data.getString("payfee");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
