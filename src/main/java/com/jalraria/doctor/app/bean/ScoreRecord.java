/*
 * Holds one points record as plain strings, filled from a JSON object by fromJson, which reads
 * eleven keys and stores each through its setter. Points, amounts and times all stay as text, so
 * callers must parse them themselves.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

/**
 * 积分明细实体
 */
public class ScoreRecord {
	private String chainid;
	private String clinicname;
	private String integral;// 产生积分
	private String integrallogid;
	/**
	 * Codes are kept as text, so callers compare against "0", "1" and so on.
	 */
	private String integraltype;// 0.奖励 1.冻结 2.消费 3.失效 4.待审核 5已拒绝积分 6.订单完成冻结积分
	private String payfee;// 消耗和奖励的金额
	private String remk;// 备注
	private String retime;// 积分记录时间
	private String state;// 0.拒绝冻结 1.可使用
	private String totalintegral;// 本店积分总额
	private String unused;// 未冻结积分

	/**
	 * A null object leaves every field as it was. Each key is read with optString, so a missing
	 * key gives an empty string rather than null, and a JSON number is stored as its text, e.g. 20
	 * becomes "20". Every field is overwritten on each call, including with empty text.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		setChainid(jsonObject.optString("chainid"));
		setClinicname(jsonObject.optString("clinicname"));
		setIntegral(jsonObject.optString("integral"));
		setIntegrallogid(jsonObject.optString("integrallogid"));
		setIntegraltype(jsonObject.optString("integraltype"));
		setPayfee(jsonObject.optString("payfee"));
		setRemk(jsonObject.optString("remk"));
		setRetime(jsonObject.optString("retime"));
		setState(jsonObject.optString("state"));
		setTotalintegral(jsonObject.optString("totalintegral"));
		setUnused(jsonObject.optString("unused"));
	}

	/**
	 * The getters return exactly what was stored: null before fromJson or a setter runs, and empty
	 * text for keys that were missing from the JSON.
	 */
	public String getChainid() {
		return chainid;
	}

	public String getClinicname() {
		return clinicname;
	}

	public String getIntegral() {
		return integral;
	}

	public String getIntegrallogid() {
		return integrallogid;
	}

	public String getIntegraltype() {
		return integraltype;
	}

	public String getPayfee() {
		return payfee;
	}

	public String getRemk() {
		return remk;
	}

	public String getRetime() {
		return retime;
	}

	public String getState() {
		return state;
	}

	public String getTotalintegral() {
		return totalintegral;
	}

	public String getUnused() {
		return unused;
	}

	public void setChainid(String chainid) {
		this.chainid = chainid;
	}

	public void setClinicname(String clinicname) {
		this.clinicname = clinicname;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setIntegrallogid(String integrallogid) {
		this.integrallogid = integrallogid;
	}

	public void setIntegraltype(String integraltype) {
		this.integraltype = integraltype;
	}

	public void setPayfee(String payfee) {
		this.payfee = payfee;
	}

	public void setRemk(String remk) {
		this.remk = remk;
	}

	public void setRetime(String retime) {
		this.retime = retime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTotalintegral(String totalintegral) {
		this.totalintegral = totalintegral;
	}

	public void setUnused(String unused) {
		this.unused = unused;
	}

}
