/*
 * Holds one customer group: header fields read from a JSON object by setGroupInfo, and the group's
 * customers read from a JSON array by setCustomerList. Parse errors are printed and not thrown.
 */
package com.jalraria.model;

import com.jalraria.protocol.C_CustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_CustomerListMode {
	public String dictionaryname;
	public String dictionaryidentity;
	public int datastatus;
	public int displayorder;
	public int CustomerNum;
	public String updatetime;
	public int type;
	public int habit;
	public List<C_CustomerInfo> m_customer_list = new ArrayList<C_CustomerInfo>();
	
	/**
	 * Fields are read in this order, and a missing or mistyped key stops the reading there, so
	 * that field and the ones after it keep their old values. type and habit are never set here.
	 */
	public void setGroupInfo(JSONObject jsons){
		if(jsons==null)return;
		try {
			dictionaryname = jsons.getString("dictionaryname");
			dictionaryidentity = jsons.getString("dictionaryidentity");
			datastatus = jsons.getInt("datastatus");
			displayorder = jsons.getInt("displayorder");
			CustomerNum = jsons.getInt("CustomerNum");
			updatetime = jsons.getString("updatetime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setCustomerList(JSONArray jsons){
		if(m_customer_list == null)
			m_customer_list = new ArrayList<C_CustomerInfo>();
		m_customer_list.clear();
		// jsons must not be null. Each element is parsed on its own, so one bad record is skipped
		// and the loop goes on. Only records with datastatus 1 are kept: statuses 1, 0, 1 leave
		// two customers.
		for (int i = 0; i < jsons.length(); i++) {
			try {
				JSONObject json = jsons.getJSONObject(i);
				C_CustomerInfo m_customer = new C_CustomerInfo();
				m_customer.fromJson(json);
				if(m_customer.datastatus == 1)
					m_customer_list.add(m_customer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
