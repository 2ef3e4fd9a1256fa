/*
 * Holds one medical record parsed from a server JSON object: an exam date, nine text fields keyed
 * pc, hpi, pi, exam, ae, dg, tr, da and plan, and an integer data status.
 */
package com.jalraria.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 就诊信息
 *****************************************************/
public class C1_MediaRecordDataMode {
	public String examdate ;
	public String pc ;
	public String hpi ;
	public String pi ;
	public String exam ;
	public String ae ;
	public String dg ;
	public String tr ;
	public String da ;
	public String plan ;
	public int    datastatus;
	
	/**
	 * Follows the same rule as the other data holders. Keys are read in order, and the first
	 * missing one aborts the rest through a printed JSONException, so later fields keep their old
	 * values. A null json is ignored.
	 */
	public void fromJson(JSONObject json)
	{
		if(json != null)
		{
			try {
				examdate = json.getString("examdate");
				pc = json.getString("pc");
				hpi = json.getString("hpi");
				pi = json.getString("pi");
				exam = json.getString("exam");
				ae = json.getString("ae");
				dg = json.getString("dg");
				tr = json.getString("tr");
				da = json.getString("da");
				plan = json.getString("plan");
				pi = json.getString("pi");
				datastatus = json.getInt("datastatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
