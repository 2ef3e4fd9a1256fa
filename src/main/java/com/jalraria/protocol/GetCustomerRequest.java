/*
 * Builds the JSON body for function 3512, a paged customer fetch for one clinic. The constructor
 * takes clinic, updatetime and page from the caller, and session and doctor id from the logged-in
 * user. toJson always writes funcid, session, clinicid and page, and writes doctorid, customerid
 * and updatetime only when non-null.
 */
package com.jalraria.protocol;

import com.jalraria.basedata.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 3512:
 *
 {"funcid": 3512,"session": "session","clinicid":"clinicid","doctorid": "医生编号","customerid": "患者编号","updatetime": "更新时间","page": 1}
 */
public class GetCustomerRequest
{
	public int funcid = 3512;
	public String session ; 
	public String doctorid ;
	public String customerid = null;
	public String clinicid ;
	public int page;
	public String updatetime ;
	public MyApplication m_app;
	
	public GetCustomerRequest(String m_clincid, String m_updatetime, int m_page, MyApplication app)
	{
		page = m_page;
		clinicid = m_clincid;
		updatetime = m_updatetime;
		m_app = app;
		// Copied once at construction, so MyApplication.m_user must be non-null here, and a later
		// change of user doesn't reach this request.
		session = MyApplication.m_user.session; 
		doctorid = MyApplication.m_user.userid;
	}
	
	public JSONObject toJson()
	{
		JSONObject jsonParams = new JSONObject();
		try
		{
			jsonParams.put("funcid", funcid);
			jsonParams.put("session", session);
			jsonParams.put("clinicid", clinicid);
			if (doctorid != null) 		jsonParams.put("doctorid", doctorid);
			if (customerid != null) 	jsonParams.put("customerid", customerid);
			if (updatetime != null) 	jsonParams.put("updatetime", updatetime);
			jsonParams.put("page", page);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonParams;
	}
	
}
