/*
 * Holds one work entry's count, display order, flag, picture and tag name, and orders entries by
 * displayorder so that sorting puts lower values first.
 */
package com.jalraria.doctor.app.bean;

/**
 * 今日工作bean
 */

public class TodayWorkBean implements Comparable<TodayWorkBean> {

	private String count;// 数量
	private int displayorder;// 排序顺序
	private int flag;// 标识
	private String picture;// 图片信息
	private String tagname;// 名字

	public String getCount() {
		return count;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public int getFlag() {
		return flag;
	}

	public String getPicture() {
		return picture;
	}

	public String getTagname() {
		return tagname;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	/**
	 * 按照排序顺序从小到大排序
	 */
	@Override
	public int compareTo(TodayWorkBean another) {
		// Plain subtraction gives the sign: displayorder 2 against 5 yields -3, so this entry
		// comes first. Equal orders return 0, with no further tiebreak.
		int b = displayorder -  another.displayorder;
		return b;
	}
}
