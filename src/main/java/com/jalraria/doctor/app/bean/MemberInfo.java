/*
 * Holds one member's identity and invitation data read from a JSON object. fromJson copies its
 * keys through optString, so a missing key becomes an empty string instead of failing. The json
 * argument must not be null.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class MemberInfo 
{
	private String invitedid;
	private String inviterguid;
	private String name;
	private String picture;
	private String roletype;
	private String signleid;
	private String updatetime;
	private String userid;
	
	/**
	 * Each call overwrites all seven fields it reads, so reusing an instance keeps no value from
	 * an earlier object.
	 */
	public void fromJson(JSONObject json) 
	{
		setInviterguid(json.optString("inviterguid"));
		setSignleid(json.optString("signleid"));
		setUserid(json.optString("userid"));
		setInvitedid(json.optString("invitedid"));
		setName(json.optString("name"));
		setRoletype(json.optString("roletype"));
		setPicture(json.optString("picture"));
	}
	public String getInvitedid()
    {
    	return invitedid;
    }
	public String getInviterguid()
    {
    	return inviterguid;
    }
	public String getName()
    {
    	return name;
    }
	public String getPicture()
    {
    	return picture;
    }
	public String getRoletype()
    {
    	return roletype;
    }
	public String getSignleid()
    {
    	return signleid;
    }
	public String getUserid()
    {
    	return userid;
    }
	public void setInvitedid(String invitedid)
    {
    	this.invitedid = invitedid;
    }
	public void setInviterguid(String inviterguid)
    {
    	this.inviterguid = inviterguid;
    }
	public void setName(String name)
    {
    	this.name = name;
    }
	public void setPicture(String picture)
    {
    	this.picture = picture;
    }
	public void setRoletype(String roletype)
    {
    	this.roletype = roletype;
    }
	public void setSignleid(String signleid)
    {
    	this.signleid = signleid;
    }
	public void setUserid(String userid)
    {
    	this.userid = userid;
    }
}
