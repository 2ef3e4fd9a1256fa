/*
 * Holds one bill's totals and status, filled from a JSON object by fromJson.
 */
package com.jalraria.model;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_BillDataMode {

	public int totalfee;	//总费用
	public String date;		//结算日期
	public int discountfee;	//折扣后费用
	public int paidfee;		//已收钱
	public int state;		//结算状态
	public int datastatus;	//数据状态
	public String discountmemo;		//折扣备注
	public String doctorname;
	
	/**
	 * Reads the keys in order with the strict getters. A missing or mistyped key stops the read
	 * there, leaving that field and the later ones at their previous values. A null object changes
	 * nothing.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				totalfee = jsonObject.getInt("totalfee");
				date = jsonObject.getString("date");
				discountfee = jsonObject.getInt("discountfee");
				paidfee = jsonObject.getInt("paidfee");
				state = jsonObject.getInt("state");
				datastatus = jsonObject.getInt("datastatus");
				discountmemo = jsonObject.getString("discountmemo");
				doctorname = jsonObject.getString("doctorname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
