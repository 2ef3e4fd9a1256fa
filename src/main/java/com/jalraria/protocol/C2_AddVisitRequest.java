/*
 * Builds the JSON body for function 321, which adds a follow-up visit. state defaults to "1" and
 * record to a preset text, so a caller mostly fills the ids, session and remark before calling
 * toJson, which stamps the current time into date.
 */
package com.jalraria.protocol;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"funcid": 321,"session": "session","record": "记录信息","remark": "备注信息","doctorid": "医生用户编号","date": "实施时间","state": "1","useridentity": "经办人用户编号","clinicid": "门店的用户编号","customerid": "患者的编号"}
 */
public class C2_AddVisitRequest
{
	public int funcid = 321;
	public String session; 
	public String doctorid;
	public String customerid;
	public String clinicid;
	public String date;
	public String state = "1";	//1-已回访
	public String record = "手机回访";
	public String useridentity;
	public String remark;
	
	public JSONObject toJson()
	{
		JSONObject jsonParams = new JSONObject();
		// toJson always overwrites date with the device's current local time in this pattern, so a
		// value set beforehand never reaches the request and the date null check below always
		// passes.
		SimpleDateFormat g_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Date m_date = c.getTime();
		date = g_formatter.format(m_date);
		
		try
		{
			jsonParams.put("funcid", funcid);
			jsonParams.put("session", session);
			if (doctorid != null) 			jsonParams.put("doctorid", doctorid);
			if (customerid != null) 		jsonParams.put("customerid", customerid);
			if (clinicid != null) 			jsonParams.put("clinicid", clinicid);
			if (useridentity != null) 		jsonParams.put("useridentity", useridentity);
			if (date != null) 				jsonParams.put("date", date);
			if (state != null) 				jsonParams.put("state", state);
			if (record != null) 			jsonParams.put("record", record);
			jsonParams.put("remark", remark);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonParams;
	}
}
