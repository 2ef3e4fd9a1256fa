/*
 * Holds an ICD code and its name, read from JSON and written back as a key/val pair.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子病历
 */

public class IcdItem{
	private String icdidentity = "";
	private String icdname = "";

	public void fromJson(JSONObject json){
		if(json == null) return;
		if(json.has("icdidentity"))	setIcdidentity(json.optString("icdidentity"));
		if(json.has("icdname"))	setIcdname(json.optString("icdname"));
		// The "val" and "key" checks run after the named fields, so when both forms are present
		// these values win.
		if(json.has("val"))setIcdidentity(json.optString("val"));
		if(json.has("key"))setIcdname(json.optString("key"));

	}

	public String getIcdidentity() {
		return icdidentity;
	}

	public String getIcdname() {
		return icdname;
	}

	/**
	 * The key is always icdname. The val is icdidentity when isOne is true, and icdname again
	 * otherwise. For icdidentity "A01" and icdname "X", getJson(true) gives
	 * {"key":"X","val":"A01"} and getJson(false) gives {"key":"X","val":"X"}. Returns an empty
	 * string if building the JSON fails.
	 */
	public String getJson(boolean isOne){
		String idname = isOne ? icdidentity : icdname;
		try{
			JSONObject json = new JSONObject();
			json.put("key",icdname);
			json.put("val",idname);

			return json.toString();
		}catch (JSONException e){
			e.printStackTrace();
		}

		return "";
	}

	public void setIcdidentity(String icdidentity) {
		this.icdidentity = icdidentity;
	}

	public void setIcdname(String icdname) {
		this.icdname = icdname;
	}

	@Override
	public String toString() {
		return "IcdItem{" +
				"icdidentity='" + icdidentity + '\'' +
				", icdname='" + icdname + '\'' +
				'}';
	}
}
