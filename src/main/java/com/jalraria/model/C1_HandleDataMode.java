/*
 * Holds one handling record parsed from a server JSON object. It keeps a clinic id, an identity, a
 * name, four string fields keyed lt, lb, rt and rb, a fee, a date, a remark and an integer data
 * status.
 */
package com.jalraria.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 处置数据信息
 *****************************************************/
public class C1_HandleDataMode {
	public String clinicid;
	public String handleidentity; //处置标识
	public String name;
	public String lt ;
	public String lb ;
	public String rt ;
	public String rb ;
	public String fee ;
	public String date ;
	public String remark ;
	public int datastatus;
	
	/**
	 * Keys are read in the order below. A missing key throws a JSONException, which is printed and
	 * stops the rest. For example, a reply without "fee" updates name through rb but leaves fee,
	 * date, remark, datastatus, clinicid and handleidentity as they were. A null json changes
	 * nothing.
	 */
	public void fromJson(JSONObject json)
	{
		if(json != null)
		{
			try {
				name = json.getString("name");
				lt = json.getString("lt");
				lb = json.getString("lb");
				rt = json.getString("rt");
				rb = json.getString("rb");
				fee = json.getString("fee");
				date = json.getString("date");
				remark = json.getString("remark");
				datastatus = json.getInt("datastatus");
				clinicid = json.getString("clinicid");
				handleidentity = json.getString("handleidentity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
