/*
 * Builds the JSON body for function 343, which sends the four tooth-position strings lt, lb, rt
 * and rb for the record named by handleidentity. funcid and session are always written. clinicid,
 * handleidentity and each position are written only when non-null, so unset quadrants are left out
 * of the request.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_ModHandleRequest
{
	public int funcid = 343;
	public String session; 
	public String clinicid;
	public String handleidentity;
	public String lt;			// 左上 牙位
	public String lb;			// 左下 牙位
	public String rt;			// 右上 牙位
	public String rb;			// 右下 牙位

	public JSONObject toJson()
	{
		JSONObject jsonParams = new JSONObject();
		try
		{
			jsonParams.put("funcid", funcid);
			jsonParams.put("session", session);
			if (clinicid != null) 			jsonParams.put("clinicid", clinicid);
			if (lt != null) 				jsonParams.put("lt", lt);
			if (lb != null) 				jsonParams.put("lb", lb);
			if (rt != null) 				jsonParams.put("rt", rt);
			if (rb != null) 				jsonParams.put("rb", rb);
			if (handleidentity != null) 	jsonParams.put("handleidentity", handleidentity);
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonParams;
	}
}
