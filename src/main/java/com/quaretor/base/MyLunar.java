package com.quaretor.base;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, for the calendar cells: its day text, or the holiday's name
 * on a holiday.
 */
public class MyLunar
{
	private static final String[] MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] LUNAR_HOLIDAYS = { "0101春节", "0115元宵节", "0505端午节", "0707七夕", "0815中秋节", "0909重阳节", "1208腊八节" };
	private static final String[] SOLAR_HOLIDAYS = { "0101元旦", "0214情人节", "0308妇女节", "0501劳动节", "0601儿童节", "1001国庆节", "1225圣诞节" };

	private int m_nMonth;
	private int m_nDay;
	private boolean m_bLeap;
	private String m_strHoliday;

	public MyLunar(Calendar cal)
	{
		ChineseCalendar chinese = new ChineseCalendar(cal.getTime());
		m_nMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		m_nDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		m_bLeap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		String strLunar = String.format("%02d%02d", m_nMonth, m_nDay);
		String strSolar = String.format("%02d%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		for (String holiday : LUNAR_HOLIDAYS)
			if (!m_bLeap && holiday.startsWith(strLunar))
				m_strHoliday = holiday.substring(4);
		for (String holiday : SOLAR_HOLIDAYS)
			if (m_strHoliday == null && holiday.startsWith(strSolar))
				m_strHoliday = holiday.substring(4);
		// 除夕: the day before the new year.
		ChineseCalendar next = (ChineseCalendar) chinese.clone();
		next.add(ChineseCalendar.DAY_OF_MONTH, 1);
		if (next.get(ChineseCalendar.MONTH) == 0 && next.get(ChineseCalendar.DAY_OF_MONTH) == 1 && next.get(ChineseCalendar.IS_LEAP_MONTH) == 0)
			m_strHoliday = "除夕";
	}

	/**
	 * The holiday's name, else the month's name on its first day (闰 before a leap month), else
	 * the day such as 初五 or 廿三.
	 */
	public String getDay()
	{
		if (m_strHoliday != null)
			return m_strHoliday;
		if (m_nDay == 1)
			return (m_bLeap ? "闰" : "") + MONTHS[m_nMonth - 1];
		if (m_nDay == 10)
			return "初十";
		if (m_nDay == 20)
			return "二十";
		if (m_nDay == 30)
			return "三十";
		return TENS[m_nDay / 10] + DIGITS[m_nDay % 10];
	}

	public boolean isHoliday()
	{
		return m_strHoliday != null;
	}
}
