/*
 * Maps the doctor profile to and from JSON using the same nine keys, so a saved profile reads back
 * into the same fields.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in doctor's profile, as the user info (106) reply and the profile edit (107) send it.
 */
public class USERINFO_DOCTOR {
	public String doctorid;
	public String username;
	public String name;
	public String picture;
	public String sex;
	public String age;
	public String bindmobile;
	public String expert;
	public String overview;

	/**
	 * Missing keys read as ""; a null object changes nothing.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		doctorid = jsonObject.optString("doctorid");
		username = jsonObject.optString("username");
		name = jsonObject.optString("name");
		picture = jsonObject.optString("picture");
		sex = jsonObject.optString("sex");
		age = jsonObject.optString("age");
		bindmobile = jsonObject.optString("bindmobile");
		expert = jsonObject.optString("expert");
		overview = jsonObject.optString("overview");
	}

	/**
	 * Declares no exception. A JSONException from put is only printed, and the object built so far
	 * is returned. Null fields are left out, so after a round trip they read back as "".
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("doctorid", doctorid);
			json.put("username", username);
			json.put("name", name);
			json.put("picture", picture);
			json.put("sex", sex);
			json.put("age", age);
			json.put("bindmobile", bindmobile);
			json.put("expert", expert);
			json.put("overview", overview);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
