package com.jalraria.view.calendarview.language;

/**
 * 多语言器: the calendar's texts, in Chinese.
 */
public class LManager {
	private static final LManager instance = new LManager();

	public static LManager getInstance() {
		return instance;
	}

	/**
	 * The weekday titles, Sunday first, as the month view lays out its columns.
	 */
	public String[] titleWeek() {
		return new String[] { "日", "一", "二", "三", "四", "五", "六" };
	}
}
