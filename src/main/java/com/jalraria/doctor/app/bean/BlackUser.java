/*
 * Plain data holder for a user relation record: two user ids (userid and forbiduserid),
 * forbidusername and picture strings, an update time and an int datastatus. Each field has a plain
 * getter and setter with no checks, so nulls pass through unchanged.
 */
package com.jalraria.doctor.app.bean;

public class BlackUser {

	private String uid;
	private String userid;
	private String forbiduserid;
	private String forbidusername;
	private String updatetime;
	/**
	 * Stored as a primitive int, so a status that was never set reads as 0, not null.
	 */
	private int datastatus;
	private String picture;

	public int getDatastatus() {
		return datastatus;
	}

	public String getForbiduserid() {
		return forbiduserid;
	}

	public String getForbidusername() {
		return forbidusername;
	}


	public String getPicture() {
		return picture;
	}

	public String getUid() {
		return uid;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getUserid() {
		return userid;
	}

	public void setDatastatus(int datastatus) {
		this.datastatus = datastatus;
	}

	public void setForbiduserid(String forbiduserid) {
		this.forbiduserid = forbiduserid;
	}

	public void setForbidusername(String forbidusername) {
		this.forbidusername = forbidusername;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
