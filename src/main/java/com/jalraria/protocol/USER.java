/*
 * Holds the account together with its clinic list and a nested doctor profile. fromJson rebuilds
 * the list and hands the profile to USERINFO_DOCTOR. toJson writes the same keys back, writing
 * each CLINIC through its own toJson.
 */
package com.jalraria.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in account from the login reply: its session, the clinics it belongs to and the
 * doctor's profile. toJson writes what fromJson reads, so the account can be saved and restored.
 */
public class USER {
	public String userid;
	public String session;
	public String username;
	public String password;
	public String image;
	public String role;
	public String bindmobile;
	public ArrayList<CLINIC> clinic_list = new ArrayList<CLINIC>();
	public USERINFO_DOCTOR docoter_info = new USERINFO_DOCTOR();

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		// A null object is ignored, but an object without userid throws before any field changes.
		userid = jsonObject.getString("userid");
		session = jsonObject.optString("session");
		username = jsonObject.optString("username");
		password = jsonObject.optString("password");
		image = jsonObject.optString("image");
		role = jsonObject.optString("role");
		bindmobile = jsonObject.optString("bindmobile");
		// The list is cleared so that a re-parse replaces the clinics, and a missing clinic_list
		// leaves it empty. Each entry goes through CLINIC.fromJson, which reads the keys
		// CLINIC.toJson writes.
		clinic_list.clear();
		JSONArray clinics = jsonObject.optJSONArray("clinic_list");
		for (int i = 0; clinics != null && i < clinics.length(); i++) {
			CLINIC clinic = new CLINIC();
			clinic.fromJson(clinics.getJSONObject(i));
			clinic_list.add(clinic);
		}
		// When docoter_info is missing, the profile keeps its previous values, because
		// USERINFO_DOCTOR.fromJson ignores null.
		docoter_info.fromJson(jsonObject.optJSONObject("docoter_info"));
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userid", userid);
		json.put("session", session);
		json.put("username", username);
		json.put("password", password);
		json.put("image", image);
		json.put("role", role);
		json.put("bindmobile", bindmobile);
		JSONArray clinics = new JSONArray();
		for (CLINIC clinic : clinic_list) {
			clinics.put(clinic.toJson());
		}
		json.put("clinic_list", clinics);
		// The key docoter_info must be spelled the same in both methods, or a saved account will
		// not restore its profile.
		json.put("docoter_info", docoter_info.toJson());
		return json;
	}
}
