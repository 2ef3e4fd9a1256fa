/*
 * Serializes a customer query by group with funcid 3517. Doctor id, clinic id and update time are
 * optional, while PatGroup, habit and type are written every time. No session is sent.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerByGroupRequest {
	public int funcid;

	/** 医生id **/
	public String doctorid;
	/** 诊所id **/
	public String clinicid;
	/** 更新时间 **/
	public String strUpdatetime;
	/** 客户分组id **/
	public String PatGroup;
	/** 习惯  **/
	public int habit;
	/** 类型 **/
	public int type;

	public C1_GetCustomerByGroupRequest() {
		funcid = 3517;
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
			if (strUpdatetime != null) {
				json.put("updatetime", strUpdatetime);
			}
			// PatGroup is put without a null check. With Android's JSONObject a null group simply
			// gives no key.
			json.put("PatGroup", PatGroup);
			
			// habit and type are ints, so both keys always appear and default to 0.
			json.put("habit", habit);
			json.put("type", type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
