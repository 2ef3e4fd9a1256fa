package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A day of the appointment calendar (3519) that holds appointments, keyed by day (yyyy-MM-dd).
 */
public class E0_CALENDAR {
	public String day;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		day = jsonObject.getString("day");
	}
}
