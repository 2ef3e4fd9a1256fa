/*
 * Builds a vertical calendar: a coloured row of weekday labels on top of a MonthView that opens on
 * today's date. Labels come from the LManager language singleton and colours from the TManager
 * theme singleton. The public methods only forward mode, date, listener and per-day data to the
 * MonthView, which holds all calendar state. Getters return 0 or null when there is no month view.
 */
package com.jalraria.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.protocol.E0_CALENDAR;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.view.calendarview.language.LManager;
import com.jalraria.view.calendarview.theme.TManager;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 日历View
 */
public class CalendarView extends LinearLayout {
	private LManager mLManager; // 多语言器
	private TManager mTManager; // 主题管理器
	private MonthView monthView;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化布局
	 * */
	private void init(Context context) {
		mLManager = LManager.getInstance();
		mTManager = TManager.getInstance();
		LayoutParams llParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
		// 添加星期的文本（如周一、周二等）
		LinearLayout llWeek = new LinearLayout(context);
		llWeek.setBackgroundColor(mTManager.colorTitleBG());
		llWeek.setOrientation(LinearLayout.HORIZONTAL);
		llWeek.setPadding(30, 10, 30, 10);
		LinearLayout.LayoutParams lpWeek = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With weight 1, each label takes an equal share of the row's width, so the column count
		// follows the length of titleWeek().
		lpWeek.weight = 1;
		for (int i = 0; i < mLManager.titleWeek().length; i++) {
			TextView tvWeek = new TextView(context);
			tvWeek.setText(mLManager.titleWeek()[i]);
			tvWeek.setGravity(Gravity.CENTER);
			tvWeek.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tvWeek.setTextColor(mTManager.colorTitle());
			llWeek.addView(tvWeek, lpWeek);
		}
		addView(llWeek, llParams);
		// 初始化月视图
		monthView = new MonthView(context);
		// Uses the same left and right padding of 30 as the weekday row above it.
		monthView.setPadding(30, 0, 30, 30);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added and setDate receives months numbered 1 to
		// 12; for example, March is read as 2 and passed on as 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		Logger.errorTagged("",year+"-"+month);
		monthView.setDate(year, month, day);
		addView(monthView, llParams);
	}

	/**
	 * 目前滑动方向
	 */
	public int getSlidingDirection() {
		return (monthView != null) ? monthView.getDirection() : 0;
	}

	/**
	 * 更新日历显示信息
	 */
	public void updateCalendar(HashMap<String, E0_CALENDAR> mapResult) {
		// The map goes straight to the month view.
		if (monthView != null)
			monthView.updateCalendar(mapResult);
	}

	/**
	 * 获取calendar mode
	 */
	public MonthView.Mode getMode() {
		return (monthView != null) ? monthView.getMode() : null;
	}

	/**
	 * 设置calendarMode
	 */
	public void setMode(MonthView.Mode mode) {
		if (monthView != null)
			monthView.setMode(mode);
	}

	/**
	 * 设置时间
	 * */
	public void setDate(int year, int month, int day) {
		if (monthView != null)
			monthView.setDate(year, month, day);
	}

	/**
	 * 设置监听处理
	 */
	public void setOnListener(MonthView.OnListener l) {
		if (monthView != null)
			monthView.setOnListener(l);
	}
}
