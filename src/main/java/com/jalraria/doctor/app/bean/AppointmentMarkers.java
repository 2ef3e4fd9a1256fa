/*
 * Holds one day's appointment figures, where fromJson fills day and totalcount from a JSON object.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentMarkers {
	private String day;
	private int visitcount;
	/****
	 * visitcount：预约到访
	 * totalcount：预约数
	 * day：日期
	 */
	private int totalcount;
	/**
	 * A null json leaves the fields unchanged. A missing "day" or "totalcount" key throws
	 * JSONException. visitcount is not read here.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		day = json.getString("day");
		totalcount = json.getInt("totalcount");
	}
	
	public String getDay() {
		return day;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public int getVisitcount() {
		return visitcount;
	}

	
	public void setDay(String day) {
		this.day = day;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
	public void setVisitcount(int visitcount) {
		this.visitcount = visitcount;
	}
	

	@Override
	public String toString() {
		return "A0_CalendarMarkers [day=" + day + ", totalcount=" + totalcount
				+ ", visitcount=" + visitcount + "]";
	}
}
