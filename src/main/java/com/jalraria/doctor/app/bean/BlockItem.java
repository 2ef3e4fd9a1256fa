/*
 * Holds one block item with its name, type, module id, display order, status and update time, and
 * fills itself from an org.json JSONObject. fromJson copies only the keys that are present, so
 * calling it on an existing item applies a partial update and leaves the other fields as they
 * were.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

/**
 * 区块信息条目
 */
public class BlockItem {
	
	private int datastatus;
	/** 显示顺序 **/
	private int displayorder;
	/** 板块ID **/
	private long moduleid;
	/** 名称 **/
	private String name;
	/** 类型 **/
	private int type;
	/** 更新时间 **/
	private String updatetime;

	/**
	 * Each has check guards its setter, so a missing key keeps the current value. A present key
	 * whose value is not numeric gets optInt's or optLong's fallback of 0. The argument must not
	 * be null.
	 */
	public void fromJson(JSONObject josn) {
		if (josn.has("datastatus")) {
			setDatastatus(josn.optInt("datastatus"));
		}
		if (josn.has("displayorder")) {
			setDisplayorder(josn.optInt("displayorder"));
		}
		if (josn.has("moduleid")) {
			setModuleid(josn.optLong("moduleid"));
		}
		if (josn.has("name")) {
			setName(josn.optString("name"));
		}
		if (josn.has("type")) {
			setType(josn.optInt("type"));
		}
		if (josn.has("updatetime")) {
			setUpdatetime(josn.optString("updatetime"));
		}
	}

	public int getDatastatus() {
		return datastatus;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public long getModuleid() {
		return moduleid;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setDatastatus(int datastatus) {
		this.datastatus = datastatus;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
