/*
 * Holds one doctor's shift and triage state together with the patient now in consultation, filled
 * from one JSON object by fromJson.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生的排班信息
 *
 */
public class C2_FenZhenDoctorBean {
	public String doctorid;			// 医生标识
	public String doctorname;		// 医生名字
	public String logindatetime;	// 登录时间
	public String freedatetime;		// 下班时间
	public String duty;				// multi多面诊 single 单面诊
	public String currentstudyidentity;	// 当前正在面诊的病人标识
	public String triagetime;		// 分诊时间
	public String finishtime;		// 完成时间
	public String studystatus;		//interrupt打断 study未完成 finish
	public String arrivetime;		// 面诊接诊时间

	// 医生当前面诊的病人信息
	public String customername;
	public String firstnum;
	public String nextcustomername;
	public String mark;
	public String tiptime;
	public String durationtime;

	/**
	 * A null object leaves all fields untouched. All sixteen keys are read with getString in
	 * order, so the first missing one throws, is logged, and stops the load. Fields before it are
	 * set, and the rest keep their previous values (null on a new bean).
	 */
	public void fromJson(JSONObject json_Obj){

		if(json_Obj==null){
			return;
		}
		
		try {
			doctorid =  json_Obj.getString("doctorid"); 
			doctorname = json_Obj.getString("doctorname");
			logindatetime = json_Obj.getString("logindatetime");
			freedatetime = json_Obj.getString("freedatetime");
			duty = json_Obj.getString("duty");
			currentstudyidentity = json_Obj.getString("currentstudyidentity");
			triagetime = json_Obj.getString("triagetime");
			finishtime = json_Obj.getString("finishtime");
			studystatus = json_Obj.getString("studystatus");
			arrivetime = json_Obj.getString("arrivetime");
			customername = json_Obj.getString("customername");
			firstnum = json_Obj.getString("firstnum");
			nextcustomername = json_Obj.getString("nextcustomername");
			mark = json_Obj.getString("mark");
			tiptime = json_Obj.getString("tiptime");
			durationtime = json_Obj.getString("durationtime");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
}
