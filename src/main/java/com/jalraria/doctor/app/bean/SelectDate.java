/*
 * Holds one selectable date entry: display text, a time in milliseconds, an optional mark with its
 * color, white by default, and an enabled flag that starts true.
 */
package com.jalraria.doctor.app.bean;

import android.graphics.Color;

public class SelectDate {
	private String text;
	private long millisecond;
	private String mark;
	private int markColor = Color.WHITE;
	private boolean enable = true;

	/**
	 * Replaces a null mark with an empty string and stores it, so this getter never returns null;
	 * getText works the same way.
	 */
	public String getMark() {
		if (null == mark) {
			this.mark = "";
		}
		return mark;
	}

	public int getMarkColor() {
		return markColor;
	}

	public long getMillisecond() {
		return millisecond;
	}

	public String getText() {
		if (null == text) {
			this.text = "";
		}
		return text;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setMarkColor(int markColor) {
		this.markColor = markColor;
	}

	public void setMillisecond(long millisecond) {
		this.millisecond = millisecond;
	}

	public void setText(String text) {
		this.text = text;

	}

}
