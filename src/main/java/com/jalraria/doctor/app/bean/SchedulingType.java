/*
 * Describes a scheduling shift type: its name, a color and its decimal form, start and end times,
 * work type, display order and data status. An instance is filled field by field, by the
 * seven-argument constructor, or by copying every field from another instance with copy. Sorting
 * goes by displayorder, numerically when both values parse as integers.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 排班类型设置
 */
public class SchedulingType implements Comparable<SchedulingType>, Serializable {
	
	private String identity;
	private String name;
	private int color;
	// 颜色转十进制数的结果
	private int colordec;
	private String starttime; // 开始时间
	private String endtime; // 结束时间
	private String worktype; // 类型
	/**
	 * Kept as text; compareTo parses it as an int when it can, so "3" and "12" compare as 3 and
	 * 12, not as strings.
	 */
	private String displayorder; // 排序
	private int datastatus; // 数据状态
	/**
	 * Leaves every field null or 0, ready for the setters or copy.
	 */
	public SchedulingType() {
	}
	
	/**
	 * Overwrites all nine fields with those of response, so afterwards this instance holds the
	 * same values; response must not be null, or the first getter call throws.
	 */
	public void copy(SchedulingType response) {
		this.identity = response.getIdentity();
		this.name = response.getName();
		this.color = response.getColor();
		this.colordec = response.getColordec();
		this.starttime = response.getStarttime();
		this.endtime = response.getEndtime();
		this.worktype = response.getWorktype();
		this.displayorder = response.getDisplayorder();
		this.datastatus = response.getDatastatus();
	}
	
	public int getColor() {
		return color;
	}
	
	public int getColordec() {
		return colordec;
	}
	
	public int getDatastatus() {
		return datastatus;
	}
	
	public String getDisplayorder() {
		return displayorder;
	}
	
	public String getEndtime() {
		return endtime;
	}
	
	public String getIdentity() {
		return identity;
	}
	
	public String getName() {
		return name;
	}
	
	public String getStarttime() {
		return starttime;
	}
	
	public String getWorktype() {
		return worktype;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setColordec(int colordec) {
		this.colordec = colordec;
	}
	
	public void setDatastatus(int datastatus) {
		this.datastatus = datastatus;
	}
	
	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}
	
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
	public void setWorktype(String worktype) {
		this.worktype = worktype;
	}
	
	/**
	 * The text includes every field except datastatus.
	 */
	@Override
	public String toString() {
		return "SchedulingType [identity=" + identity + ", name=" + name
				+ ", color=" + color + ", colordec=" + colordec
				+ ", starttime=" + starttime + ", endtime=" + endtime
				+ ", worktype=" + worktype + ", displayorder=" + displayorder
				+ "]";
	}
	
	/**
	 * Sets seven fields; colordec and datastatus stay 0 until their setters or copy change them.
	 */
	public SchedulingType(String identity, String name, int color,
			String starttime, String endtime, String worktype,
			String displayorder) {
		super();
		this.identity = identity;
		this.name = name;
		this.color = color;
		this.starttime = starttime;
		this.endtime = endtime;
		this.worktype = worktype;
		this.displayorder = displayorder;
	}
	
	@Override
	public int compareTo(SchedulingType another) {
		// When both displayorder values are integers they sort by value, e.g. "9" before "10". If
		// either is not an integer, plain text comparison is used instead; a missing one makes the
		// pair equal. Any other exception is printed and the pair is treated as equal.
		try {
			int num = Integer.valueOf(this.displayorder)
					- Integer.valueOf(another.getDisplayorder());
			return num;
		} catch (NumberFormatException e) {
			if (this.displayorder != null && another.getDisplayorder() != null) {
				return this.displayorder.compareTo(another.getDisplayorder());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
