/*
 * Holds an account's apply and write-off status read from JSON, and every getter turns a null
 * field into an empty string. getApplyTime parses applytime, and getLeftDay counts down three days
 * from it. isLogouting and isLogouted read the writeoff and datastatus flags.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class AccountState {

	private String applyid;
	private String applytime;
	private String datastatus;
	private String updatetime;
	private String writeoff;
	private String writeofftime;
	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss text in the default time zone, and empty or malformed input
	 * yields 0 instead of throwing.
	 */
	private long getTime(String str){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			time = df.parse(str).getTime();
		} catch (Exception e) {
		}
		return time;
	}
	
	public long getApplyTime(){
		return getTime(getApplytime());
	}
	
	public String getApplyid() {
		return getContent(applyid);
	}
	
	public String getApplytime() {
		return getContent(applytime);
	}
	
	public String getDatastatus() {
		return getContent(datastatus);
	}
	
	/**
	 * Despite the name, this fills the fields from json, and optString turns missing keys into
	 * empty strings.
	 */
	public void getJson(JSONObject json) {
		if(json == null){
			return;
		}
		setApplyid(json.optString("applyid"));
		setApplytime(json.optString("applytime"));
		setDatastatus(json.optString("datastatus"));
		setUpdatetime(json.optString("updatetime"));
		setWriteoff(json.optString("writeoff"));
		setWriteofftime(json.optString("writeofftime"));
	}
	
	public String getLeftDay(){
		long applyTime = getApplyTime();
		long now = System.currentTimeMillis();
		// Three days in milliseconds is 259,200,000, which still fits in int arithmetic. An apply
		// time two days ago leaves about 86,400,000 ms. An unparsed apply time of 0 makes left
		// negative, and it is clamped to 0.
		long day = 3*24*3600*1000;
		long left = applyTime+day-now; 
		if(left<0){
			left=0;
		}
		return CommonUtils.formatDuration(left);
	}
	
	public String getUpdatetime() {
		return getContent(updatetime);
	}
	
	public String getWriteoff() {
		return getContent(writeoff);
	}
	
	public String getWriteofftime() {
		return getContent(writeofftime);
	}
	
	/**
	 * True only when both writeoff and datastatus are "1", whereas isLogouting needs writeoff
	 * alone.
	 */
	public boolean isLogouted(){
		boolean reuslt = false;
		if("1".equals(getWriteoff())&&"1".equals(getDatastatus())){
			reuslt = true;
		}
		return reuslt;
	}
	
	public boolean isLogouting(){
		boolean reuslt = false;
		if("1".equals(getWriteoff())){
			reuslt = true;
		}
		return reuslt;
	}
	
	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}
	
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}
	
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	public void setWriteoff(String writeoff) {
		this.writeoff = writeoff;
	}
	
	public void setWriteofftime(String writeofftime) {
		this.writeofftime = writeofftime;
	}

	private String getContent(String value) {
		return value == null?"":value;
	}
}
