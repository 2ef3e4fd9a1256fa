/*
 * Holds one visit record parsed from a server JSON object: clinic id, visit identity, integer
 * state, date, remark, record text and integer data status.
 */
package com.jalraria.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 就诊数据信息
 *****************************************************/
public class C1_VisitDataMode {
	
	public String clinicid;
	public String visitidentity; //就诊标识
	public int state;
	public String date;
	public String remark;
	public String record;
	public int datastatus;
	
	/**
	 * Reads date first and the two ids last. A missing key throws a printed JSONException. For
	 * example, a reply without "state" sets date, record and remark but leaves state, datastatus,
	 * clinicid and visitidentity unchanged. A null json does nothing.
	 */
	public void fromJson(JSONObject json)
	{
		if(json != null)
		{
			try {
				date = json.getString("date");
				record = json.getString("record");
				remark = json.getString("remark");
				state = json.getInt("state");
				datastatus = json.getInt("datastatus");
				clinicid = json.getString("clinicid");
				visitidentity = json.getString("visitidentity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
