/*
 * Builds the JSON request for function 3507, a paged visit query: callers fill the public fields,
 * then call toJson. funcid, session and page are always written. Each other string is added only
 * when non-null, and strUpdatetime goes out under the key "updatetime".
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetVisitRequest
{
	public int funcid = 3507;
	public String session;
	public String doctorid;
	public String customerid;
	public String clinicid;// 当前门店的编号
	public String visitidentity;
	public String timebegin;
	public String timeend;
	public String strUpdatetime;// 更新时间
	public int page;// 获取的页数

	public JSONObject toJson()
	{
		JSONObject jsonParams = new JSONObject();
		try
		{
			jsonParams.put("funcid", funcid);
			jsonParams.put("session", session);
			if (doctorid != null) 			jsonParams.put("doctorid", doctorid);
			if (customerid != null) 		jsonParams.put("customerid", customerid);
			if (clinicid != null) 			jsonParams.put("clinicid", clinicid);
			if (visitidentity != null) 		jsonParams.put("visitidentity", visitidentity);
			if (timebegin != null) 			jsonParams.put("timebegin", timebegin);
			if (timeend != null) 			jsonParams.put("timeend", timeend);
			if (strUpdatetime != null) 		jsonParams.put("updatetime", strUpdatetime);
			jsonParams.put("page", page);
		}
		catch(JSONException e)
		{
			// A JSONException is printed and swallowed, so the partly filled object is still
			// returned.
			e.printStackTrace();
		}
		return jsonParams;
	}

}
