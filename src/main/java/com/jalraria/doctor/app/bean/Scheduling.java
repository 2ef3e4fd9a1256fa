/*
 * Holds one scheduling entry: an identity, a date string and a SchedulingType that starts as an
 * empty instance rather than null, and sorts entries by their dates.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

/**
 * 排班
 */
public class Scheduling implements Comparable<Scheduling> {
	private String identity;
	private String date;// 排班日期
	private SchedulingType type = new SchedulingType();

	public String getDate() {
		return date;
	}

	public String getIdentity() {
		return identity;
	}

	public SchedulingType getType() {
		return type;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setType(SchedulingType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Scheduling [identity=" + identity + ", date=" + date
				+ ", type=" + type + "]";
	}

	/**
	 * Compares dates as text, which matches date order only when every date has the same
	 * fixed-width form; if either date is null or empty the pair counts as equal.
	 */
	@Override
	public int compareTo(Scheduling another) {
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(another.getDate())) {
			return date.compareTo(another.getDate());
		}
		return 0;
	}

}
