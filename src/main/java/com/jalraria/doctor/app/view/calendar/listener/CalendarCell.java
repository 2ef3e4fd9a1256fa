package com.jalraria.doctor.app.view.calendar.listener;

import java.util.Calendar;

/**
 * Day Cell
 *
 */
public class CalendarCell implements Comparable<CalendarCell> {
	/**
	 * Set by the grid builder to local midnight of the cell's day. It is the only field used for
	 * ordering.
	 */
	private long timeInMillis;
	private String label;
	private boolean selected;
	private int day;
	/**
	 * 1-based month.
	 */
	private int month;
	private int year;
	// -1:prev, 0:current, 1:next
	private int monthPosition;
	private int weekOfYear;

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(CalendarCell another) {
		// Order is by timeInMillis only. Cells for the same instant compare equal even if other
		// fields differ.
		long result = timeInMillis - another.getTimeInMillis();
		if (result > 0) {
			return 1;
		} else if (result < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Convert to calendar
	 * 
	 * @return
	 */
	public Calendar getCalendar() {
		// A new Calendar in the default time zone on each call. Changing it does not affect the
		// cell.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		return c;
	}



	/**
	 * @return the timeInMillis
	 */
	public long getTimeInMillis() {
		return timeInMillis;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param day
	 *            the day to set
	 */
	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @param month
	 *            the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * @param timeInMillis
	 *            the timeInMillis to set
	 */
	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	/**
	 * @param weekOfYear
	 *            the weekOfYear to set
	 */
	public void setWeekOfYear(int weekOfYear) {
		this.weekOfYear = weekOfYear;
	}

	/**
	 * @return the monthPosition
	 */
	public int getMonthPosition() {
		return monthPosition;
	}

	/**
	 * @param monthPosition
	 *            the monthPosition to set
	 */
	public void setMonthPosition(int monthPosition) {
		this.monthPosition = monthPosition;
	}

	/**
	 * @param year
	 *            the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return "Cell{" +
				"year=" + year +
				", month=" + month +
				", day=" + day +
				 '}';
	}

}
