/*
 * Holds one related person of a patient and fills it from a JSON object.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class C2_CustomerRelationshipBean implements Serializable{
	private static final long serialVersionUID = 1671618228083147327L;
	public String customerid;		// 关系人ID
	public String prelationtype;	// 关系 配偶 、 父母
	public String customername;		// 关系人姓名 
	public String picture;			// 头像
	public String sex;				// 性别
	public String ismy;				// 是否我为主角
	
	public void fromJson(JSONObject json_obj){
		if(json_obj==null){
			return ;
		}
		 
		// getString throws on the first missing key. The catch logs it; fields read before it stay
		// set, and later ones keep their old values (null on a new bean).
		try {
			customerid = json_obj.getString("customerid");
			prelationtype = json_obj.getString("prelationtype");
			customername = json_obj.getString("customername");
			picture = json_obj.getString("picture");
			sex = json_obj.getString("sex");
			ismy = json_obj.getString("ismy");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
