package com.jalraria.view.calendarview.theme;

/**
 * 主题管理器: the calendar's colours.
 */
public class TManager {
	private static final TManager instance = new TManager();

	public static TManager getInstance() {
		return instance;
	}

	/** Background of the weekday titles. */
	public int colorTitleBG() {
		return 0xFFF5F5F5;
	}

	/** Text of the weekday titles. */
	public int colorTitle() {
		return 0xFF666666;
	}
}
