/*
 * Builds the JSON body for function 323, which updates the record and remark text of the visit
 * named by visitidentity. funcid and session are always written and the other four fields only
 * when non-null; a JSONException is printed and the partial object is still returned.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_ModVisitRequest
{
	public int funcid = 323;
	public String session; 
	public String clinicid;
	public String visitidentity;
	public String record;
	public String remark;
	
	public JSONObject toJson()
	{
		JSONObject jsonParams = new JSONObject();
		try
		{
			jsonParams.put("funcid", funcid);
			jsonParams.put("session", session);
			if (clinicid != null) 			jsonParams.put("clinicid", clinicid);
			if (visitidentity != null) 		jsonParams.put("visitidentity", visitidentity);
			if (record != null) 			jsonParams.put("record", record);
			if (remark != null) 			jsonParams.put("remark", remark);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonParams;
	}
}
