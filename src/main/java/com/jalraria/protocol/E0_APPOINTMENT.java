/*
 * Holds one appointment record parsed from JSON. Its fields are only Strings and an int, so Java
 * serialization can write the whole object.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One appointment (3500, 3520). status is the server's text code and nStatus its number, which
 * the lists compute; duration is the shown "HH:mm~HH:mm".
 */
public class E0_APPOINTMENT implements Serializable {
	/**
	 * A fixed value keeps serialized data readable by this class as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String scheduleidentity;
	public String clinicid;
	public String clinicname;
	public String doctorid;
	public String doctorname;
	public String customerid;
	public String customername;
	public String items;
	public String remark;
	public String date;
	public String starttime;
	public String endtime;
	public String status;
	/**
	 * fromJson sets neither nStatus nor duration, so after parsing they are still 0 and null.
	 */
	public int nStatus;
	public String confirm;
	public String arrivetime;
	public String datastatus;
	public String updatetime;
	public String duration;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Only scheduleidentity is required. A missing status reads as "0", a missing datastatus
		// as "1", and every other missing key as "".
		scheduleidentity = jsonObject.getString("scheduleidentity");
		clinicid = jsonObject.optString("clinicid");
		clinicname = jsonObject.optString("clinicname");
		doctorid = jsonObject.optString("doctorid");
		doctorname = jsonObject.optString("doctorname");
		customerid = jsonObject.optString("customerid");
		customername = jsonObject.optString("customername");
		items = jsonObject.optString("items");
		remark = jsonObject.optString("remark");
		date = jsonObject.optString("date");
		starttime = jsonObject.optString("starttime");
		endtime = jsonObject.optString("endtime");
		status = jsonObject.optString("status", "0");
		confirm = jsonObject.optString("confirm");
		arrivetime = jsonObject.optString("arrivetime");
		datastatus = jsonObject.optString("datastatus", "1");
		updatetime = jsonObject.optString("updatetime");
	}

	@Override
	public String toString() {
		// Joins the fields with spaces. For example, identity 7, customer A, times 09:00 and 09:30
		// and status 1 give "7 A 09:00~09:30 1".
		return scheduleidentity + " " + customername + " " + starttime + "~" + endtime + " " + status;
	}
}
