/*
 * Builds and caches 6×7 grids of CalendarCell for a year and a 1-based month, each grid starting
 * on the Monday on or before the 1st, so it also holds the last days of the previous month and the
 * first days of the next. One lazily created instance keeps a year-then-month cache and one shared
 * Calendar. getMonth returns a cached grid or builds one with buildMonth, and getWeek takes one
 * row from that grid. Cached grids are handed out as they are, so a change to a cell is seen by
 * every later caller until clear() is called.
 */
package com.jalraria.doctor.app.view.calendar.listener;

import android.util.SparseArray;

import java.util.Calendar;

/**
 * Month grid cache for 6(week)×7(day)
 *
 */
public class MonthGridCache {

	/**
	 * The outer key is the year and the inner key is the 1-based month. Each value is a [6][7]
	 * grid.
	 */
	private SparseArray<SparseArray<CalendarCell[][]>> monthCache;
	private SparseArray<SparseArray<CalendarCell[]>> weekCache ;
	/**
	 * Every buildMonth call reuses this Calendar, clearing and resetting it before use.
	 */
	private final Calendar calendar;
	private static MonthGridCache instance;

	/**
	 * Constructor
	 */
	private MonthGridCache() {
		// 3 years reserved
		monthCache = new SparseArray<SparseArray<CalendarCell[][]>>(3);
		weekCache = new SparseArray<SparseArray<CalendarCell[]>>(3);
		calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
	}

	/**
	 * Get an instance(singleton)
	 * 
	 * @return the shared cache
	 */
	public static MonthGridCache getInstance() {
		if (instance == null) {
			synchronized (MonthGridCache.class) {
				if (instance == null) {
					instance = new MonthGridCache();
				}
			}
		}
		return instance;
	}

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && (year % 100) != 0) || (year % 400 == 0);
	}

	/**
	 * Months are 1-based, and a month outside 1..12 returns 0. February goes through isLeapYear,
	 * so 2000 gives 29 and 1900 gives 28.
	 */
	public static int daysInMonth(int year, int month) {
		int days = 0;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			days = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else if (month == 2) {
			days = isLeapYear(year) ? 29 : 28;
		}
		return days;
	}

	/**
	 * Clear all the cache month
	 */
	public void clear() {
		if (monthCache != null) {
			monthCache.clear();
		}
		if (weekCache != null) {
			weekCache.clear();
		}
	}

	/**
	 * Get month grid in cached or create it
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public CalendarCell[][] getMonth(int year, int month) {
		SparseArray<CalendarCell[][]> monthMap = monthCache.get(year);
		// A missing or empty year map means nothing is cached for that year yet, so the grid is
		// built and the map is stored under the year.
		if (monthMap == null || monthMap.size() == 0) {
			if (monthMap == null) {
				monthMap = new SparseArray<CalendarCell[][]>(12);
			}
			CalendarCell[][] cells = buildMonth(year, month);
			monthMap.put(month, cells);
			monthCache.put(year, monthMap);
			return cells;
		} else {
			CalendarCell[][] cells = monthMap.get(month);
			if (cells != null) {
				return cells;
			} else {
				cells = buildMonth(year, month);
				monthMap.put(month, cells);
				return cells;
			}
		}
	}

	/**
	 * Get week grid from the cached month grid
	 * 
	 * @param year
	 * @param month
	 * @param week 1-based week row within the month grid
	 * @return
	 */
	public CalendarCell[][] getWeek(int year, int month, int week) {
		CalendarCell[][] month0 = getMonth(year, month);
		// week is 1-based: week 1 returns row 0 wrapped in a one-row array. Week 0 passes the
		// check but leaves that row null.
		if (week>=0 && week <= month0.length) {
			CalendarCell[][] cells = new CalendarCell[1][7];
			int index =week-1;
			if(index >= 0){
				CalendarCell[] temp =month0[index];
				cells[0] = temp;
			}
			return cells;
		}
		return null;
	}

	/*
	 * Create month grid cache
	 */
	private CalendarCell[][] buildMonth(int year, int month) {
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.set(year, month-1, 1,0,0,0);
		// day of week
		int w = calendar.get(Calendar.DAY_OF_WEEK)-1;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so w is 0 for Sunday and 1..6 for
		// Monday..Saturday. offset is the number of days back to Monday: if the 1st is a Sunday,
		// preDays=7 and offset=6; if it is a Monday, offset=0.
		int preDays = w == 0 ? 7 : w;
		int offset = preDays - 1;
		// roll back to the Monday of the first week
		calendar.add(Calendar.DATE, -offset);
		// Six rows of seven cover any month: at most six leading days plus 31 days is 37 cells,
		// which fits in 42.
		int weeks = 6;
		int days = 7;
		CalendarCell[][] cells = new CalendarCell[weeks][days];
		int yearTmp = 0;
		int monthTmp = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				
				yearTmp =calendar.get(Calendar.YEAR);
				monthTmp =  (calendar.get(Calendar.MONTH)+1);
				
				// add
				cells[i][j] = new CalendarCell();
				cells[i][j].setYear(yearTmp);
				cells[i][j].setMonth(monthTmp);
				int day =	calendar.get(Calendar.DAY_OF_MONTH);	
				cells[i][j].setDay(day);
				cells[i][j].setTimeInMillis(calendar.getTimeInMillis());
				cells[i][j].setSelected(false);
				cells[i][j].setLabel(String.valueOf(day));
				// month position
				if(month==monthTmp){
					cells[i][j].setMonthPosition(0);
				} else if(i == 0&&month!=monthTmp){			
					cells[i][j].setMonthPosition(-1);
				}else if(i > 3&&month!=monthTmp){
					cells[i][j].setMonthPosition(1);
				}
				cells[i][j].setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));
				// forward day
				calendar.add(Calendar.DATE, 1);
			}
		}
		return cells;
	}
}
