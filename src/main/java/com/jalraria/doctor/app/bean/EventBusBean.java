/*
 * Generic message object that carries a tag, an action string, either one value or a list of
 * values of type T, and a boolean flag. Every field is null or false until set; the three-argument
 * constructor fills tag, action and data only.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventBusBean<T> implements Serializable{

	private String tag;
	
	private String action;		//执行的动作
	
	private T data;
	
	/**
	 * Null unless setDatas is called.
	 */
	private ArrayList<T> datas;
	
	private boolean booleanParam;
	
	public EventBusBean() {
		super();
	}
	
	public EventBusBean(String tag, String action, T data) {
		super();
		this.tag = tag;
		this.action = action;
		this.data = data;
	}
	public String getAction() {
		return action;
	}
	public boolean getBooleanParam() {
		return booleanParam;
	}

	public T getData() {
		return data;
	}
	
	public ArrayList<T> getDatas() {
		return datas;
	}

	public String getTag() {
		return tag;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setBooleanParam(boolean booleanParam) {
		this.booleanParam = booleanParam;
	}

	public void setData(T data) {
		this.data = data;
	}
	
	public void setDatas(ArrayList<T> datas) {
		this.datas = datas;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
