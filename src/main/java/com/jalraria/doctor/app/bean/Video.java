/*
 * Holds one course video's metadata as strings. fromJson fills it from a JSON object by reading 23
 * keys in a fixed order. The other fields are reached through plain getters and setters, and of
 * those only getInfo substitutes "" for null. toString prints every field.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable{

	/**
	 * {
			"videoidentity": "41d70f56",
			"type": "0",
			"teachername": "大牛",
			"classtime": "70",
			"playnum": "19322",
			"kq": "0",
			"starttime": "无",
			"endtime": "无",
			"info": "xxxxxxxx",
			"name": "牙齿基础",
			"class1": "基础知识",
			"releasetime": "",
			"datastatus": "",
			"updatetime": "170913090236",
			"class2": "12"
		}
	 */
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is a String, including counts such as playnum and classtime and time values such
	 * as updatetime. Any numeric use needs parsing by the caller.
	 */
	private String  videoidentity;
	private String  type;
	private String  class1;
	private String  class2;
	private String  name;
	private String  info;
	private String  picture;
	private String  playnum;
	private String  classtime;
	private String  releasetime;
	private String  url;
	private String  classid;
	private String  starttime;
	private String  endtime;
	private String  gameurl;
	private String  kq;
	private String  teachername;
	private String  maxenrollnum;//最大报名数。0表示不限制
	private String  infactenrollnum;//实际报名数，已报名人数
	private String  flownum;//	流水号，用于与分享页面关联，并发送给环信
	private String datastatus;
	private String updatetime;
	private String source;
	
	
	
	
	
	
    
    /**
     * A null argument returns at once and leaves every field as it was. Otherwise each of the 23
     * keys is read with getString, which throws JSONException when a key is absent. Because
     * assignment runs top to bottom, a missing key such as url leaves the fields above it already
     * overwritten and those below it unchanged. A failed call can therefore leave a mix of old and
     * new values.
     */
    public void fromJson(JSONObject json) throws JSONException{
		if(json==null)return;
		videoidentity=   json.getString("videoidentity");
    	type=		     json.getString("type");
    	class1=		     json.getString("class1");
    	class2 		=	 json.getString("class2");
    	name 		=	 json.getString("name");
    	info 		=	 json.getString("info");
    	picture 	=	 json.getString("picture");
    	playnum 	=	 json.getString("playnum");
    	classtime 	=	 json.getString("classtime");
    	releasetime =	 json.getString("releasetime");
    	url 		=	 json.getString("url");
    	classid 	=	 json.getString("classid");
    	starttime 	=	 json.getString("starttime");
    	endtime 	=	 json.getString("endtime");
    	gameurl 	=	 json.getString("gameurl");
    	kq 	=	     json.getString("kq");
    	teachername =	 json.getString("teachername");
    	maxenrollnum =	 json.getString("maxenrollnum");
    	infactenrollnum= json.getString("infactenrollnum");
    	flownum 	   = json.getString("flownum");
        datastatus 	=	 json.getString("datastatus");
        updatetime 	=	 json.getString("updatetime");
        source   	=	 json.getString("source");
       
	}

	

	public String getVideoidentity() {
		return videoidentity;
	}


	public void setVideoidentity(String videoidentity) {
		this.videoidentity = videoidentity;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getClass1() {
		return class1;
	}


	public void setClass1(String class1) {
		this.class1 = class1;
	}


	public String getClass2() {
		return class2;
	}


	public void setClass2(String class2) {
		this.class2 = class2;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	/**
	 * The only getter in this class that turns null into "" and stores it back. A Video that never
	 * went through fromJson, or was given setInfo(null), reads info as "" while the other getters
	 * return null.
	 */
	public String getInfo() {
		if(info==null){
			info="";
		}
		return info;
	}


	public void setInfo(String info) {
		this.info = info;
	}


	public String getPicture() {
		return picture;
	}


	public void setPicture(String picture) {
		this.picture = picture;
	}


	public String getPlaynum() {
		return playnum;
	}


	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}


	public String getClasstime() {
		return classtime;
	}


	public void setClasstime(String classtime) {
		this.classtime = classtime;
	}


	public String getReleasetime() {
		return releasetime;
	}


	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getClassid() {
		return classid;
	}


	public void setClassid(String classid) {
		this.classid = classid;
	}


	public String getStarttime() {
		return starttime;
	}


	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}


	public String getEndtime() {
		return endtime;
	}


	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}


	public String getGameurl() {
		return gameurl;
	}


	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}


	public String getKq() {
		return kq;
	}


	public void setKq(String kq) {
		this.kq = kq;
	}


	public String getTeachername() {
		return teachername;
	}


	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}


	/**
	 * Returns the raw string. The field doc gives "0" as meaning no limit, and nothing in this
	 * class parses or compares the value.
	 */
	public String getMaxenrollnum() {
		return maxenrollnum;
	}


	public void setMaxenrollnum(String maxenrollnum) {
		this.maxenrollnum = maxenrollnum;
	}


	public String getInfactenrollnum() {
		return infactenrollnum;
	}


	public void setInfactenrollnum(String infactenrollnum) {
		this.infactenrollnum = infactenrollnum;
	}


	public String getFlownum() {
		return flownum;
	}


	public void setFlownum(String flownum) {
		this.flownum = flownum;
	}


	public String getDatastatus() {
		return datastatus;
	}


	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}


	public String getUpdatetime() {
		return updatetime;
	}


	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}


	public String getSource() {
		return source;
	}


	public void setSource(String source) {
		this.source = source;
	}


	
	/**
	 * Reads the fields directly, so info shows as null here even where getInfo would return "".
	 * All 23 fields appear, in an order that differs from the declarations.
	 */
	@Override
	public String toString() {
		return "Video [videoidentity=" + videoidentity + ", type=" + type
				+ ", teachername=" + teachername + ", classtime=" + classtime
				+ ", picture=" + picture + ", playnum=" + playnum + ", kq="
				+ kq + ", starttime=" + starttime + ", endtime=" + endtime
				+ ", url=" + url + ", info=" + info + ", name=" + name
				+ ", source=" + source + ", class1=" + class1 + ", releasetime="
				+ releasetime + ", datastatus=" + datastatus + ", updatetime="
				+ updatetime + ", class2=" + class2 + ", classid=" + classid
				+ ", gameurl=" + gameurl + ", maxenrollnum="
				+ maxenrollnum + ", infactenrollnum=" + infactenrollnum
				+ ", flownum=" + flownum+"]";
	}
	
	
	
	
}
