package com.jalraria.doctor.app.view.calendar.listener;

import java.util.List;

/**
 * Calendar Month Data Loading Listener
 *
 */
public interface MonthDataListener {
	
	void onCellListLoaded(List<CalendarCell> dataList);
	/**
	 * Receives one week row of cells.
	 */
	void onWeekLoaded(CalendarCell[] dataList);
	/**
	 * 日历变换时调用
	 * @param year
	 * @param month
	 */
    void onDateChanged(int year, int month);
}
