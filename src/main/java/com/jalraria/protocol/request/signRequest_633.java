/*
 * Builds the JSON body of request 633: the session, user and game ids, then the signer's name,
 * mobile and clinic name, then the address split into province, city, county and address.
 */
package com.jalraria.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到请求协议
 * Null string fields are not sent.
 */
public class signRequest_633 {
	public int funcid;
	public String session;
	public String userid;
	public String gameid;
	public String name;
	public String mobile;
	public String clinicname;
	public String province;
	public String city;
	public String county;
	public String address;

	public signRequest_633() {
		funcid = 633;
	}

	/**
	 * Every field is put under the same name it has here.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("funcid", funcid);
		json.put("session", session);
		json.put("userid", userid);
		json.put("gameid", gameid);
		json.put("name", name);
		json.put("mobile", mobile);
		json.put("clinicname", clinicname);
		json.put("province", province);
		json.put("city", city);
		json.put("county", county);
		json.put("address", address);
		return json;
	}
}
