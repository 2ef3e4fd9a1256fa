/*
 * Mutable record of one calendar day's date and display flags, which Cell reads on every draw.
 */
package com.jalraria.base.mycalendar;

public class CellData {
	public int day = 1;
	public boolean isHoliday = false;
	public boolean drawCircle = false;
	public int records = 0;
	public boolean isNew = false;
	public boolean hasReVisit = false;
	public boolean isToday = false;
	public boolean isSelected = false;
	public int whichMonth;
	public int year;
	public int month;
	public String lunar;
	public CellData(int y,int m,int d) {
		// whichMonth defaults to -1. Cell draws the day number black only when whichMonth is 0, so
		// these cells get the out-of-month colour.
		this(y, m, d, -1);
	}

	public CellData(int y,int m,int d,int w) {
		year = y;
		month = m;
		day = d;
		whichMonth = w;
	}
	
	public void setData(int y,int m,int d,int w){
		year = y;
		month = m;
		day = d;
		whichMonth = w;
	}

}
