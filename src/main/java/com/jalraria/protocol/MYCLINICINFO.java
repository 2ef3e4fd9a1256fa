/*
 * Parses a clinic's details and its nested doctor array into one object, which a later reply can
 * fill again. Each doctor can also be written back to JSON on its own.
 */
package com.jalraria.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A clinic's details (150) with its doctors in subrecords.
 */
public class MYCLINICINFO {
	public String dentalid;
	public String phone;
	public String address;
	public String info;
	public ArrayList<DoctorListitem> subrecords = new ArrayList<DoctorListitem>();

	public void fromJson(JSONObject jsonObject) throws JSONException {
		dentalid = jsonObject.optString("dentalid");
		phone = jsonObject.optString("phone");
		address = jsonObject.optString("address");
		info = jsonObject.optString("info");
		// The list is cleared first, so a second fromJson replaces the doctors instead of adding
		// to them. A missing subrecords key, or one that is not an array, leaves the list empty.
		subrecords.clear();
		JSONArray doctors = jsonObject.optJSONArray("subrecords");
		for (int i = 0; doctors != null && i < doctors.length(); i++) {
			// DoctorListitem is an inner class, so it is created from this MYCLINICINFO. Code
			// outside the class would need clinicInfo.new DoctorListitem().
			DoctorListitem doctor = new DoctorListitem();
			// An element that is not an object throws JSONException, and the doctors already added
			// before it stay in the list.
			doctor.fromJson(doctors.getJSONObject(i));
			subrecords.add(doctor);
		}
	}

	/**
	 * One doctor of the clinic; toJson hands it to the doctor screen.
	 */
	public class DoctorListitem {
		public String username;
		public String doctorname;
		public String doctorphone;
		public String sex;
		public String age;
		public String expert;
		public String overview;
		public String picture;

		public void fromJson(JSONObject jsonObject) throws JSONException {
			username = jsonObject.optString("username");
			doctorname = jsonObject.optString("doctorname");
			doctorphone = jsonObject.optString("doctorphone");
			sex = jsonObject.optString("sex");
			age = jsonObject.optString("age");
			expert = jsonObject.optString("expert");
			overview = jsonObject.optString("overview");
			picture = jsonObject.optString("picture");
		}

		/**
		 * Writes the same eight keys fromJson reads, so the output parses back into the same
		 * values.
		 */
		public JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("username", username);
			json.put("doctorname", doctorname);
			json.put("doctorphone", doctorphone);
			json.put("sex", sex);
			json.put("age", age);
			json.put("expert", expert);
			json.put("overview", overview);
			json.put("picture", picture);
			return json;
		}
	}
}
