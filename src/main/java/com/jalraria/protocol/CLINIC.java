package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One clinic the doctor belongs to. dataid is the doctor's own id in that clinic; type 0 is a
 * doctor's view of the clinic, 1 the clinic's own account.
 */
public class CLINIC {
	public String clinicid;
	public String dataid;
	public String name;
	public int type;

	/**
	 * Reads what toJson wrote (the saved current clinic and the login reply's clinic list). A
	 * null object changes nothing.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		clinicid = jsonObject.optString("clinicid", null);
		dataid = jsonObject.optString("dataid");
		name = jsonObject.optString("name");
		type = jsonObject.optInt("type");
	}

	/**
	 * Reads one record of the 152 clinic list, where the doctor's id in the clinic is "userid".
	 */
	public void fromMyclinicListJson(JSONObject jsonObject) throws JSONException {
		clinicid = jsonObject.getString("clinicid");
		dataid = jsonObject.optString("userid");
		name = jsonObject.optString("name");
		type = jsonObject.optInt("type");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("clinicid", clinicid);
			json.put("dataid", dataid);
			json.put("name", name);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
