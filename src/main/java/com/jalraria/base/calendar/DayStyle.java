package com.jalraria.base.calendar;

import java.util.Calendar;

/**
 * Weekday order and names of the calendar's header row.
 */
public class DayStyle {
	private static final String[] WEEK_DAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * The Calendar weekday in column index (0 to 6) of a week that starts on iFirstDayOfWeek.
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		return (iFirstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
	}

	public static String getWeekDayName(int iWeekDay) {
		return WEEK_DAY_NAMES[iWeekDay - Calendar.SUNDAY];
	}
}
