/*
 * Builds the params for funcid 3516 from an optional doctor id, clinic id and update time. Each
 * field except funcid is left out when null.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerGroupRequest {
	public int funcid;

	/** 医生id **/
	public String doctorid;
	/** 诊所id **/
	public String clinicid;
	/** 更新时间 **/
	public String strUpdatetime;

	public C1_GetCustomerGroupRequest() {
		funcid = 3516;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", funcid);
			if (doctorid != null) {
				json.put("doctorid", doctorid);
			}
			if (clinicid != null) {
				json.put("clinicid", clinicid);
			}
			// The field strUpdatetime is sent under the key updatetime.
			if (strUpdatetime != null) {
				json.put("updatetime", strUpdatetime);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
