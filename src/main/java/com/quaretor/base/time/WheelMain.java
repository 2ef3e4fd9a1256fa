/*
 * Sets up optional wheel pickers for year, month, day, hour, minute and duration. Each wheel is
 * set up only if the caller has assigned its public WheelView field and passed a non-negative
 * start value to initTimePicker. A wheel's index is turned into a value: year is index + 1900,
 * month and day are index + 1, and minute is index × 10. getTime joins the wheels that exist into
 * a "year-month-day hour:minute:00" string. Each change on the date and time wheels sends that
 * string through m_onDateChangelistener, and a month change also rebuilds the day wheel when one
 * exists.
 */
package com.quaretor.base.time;

import android.view.View;

import com.quaretor.base.MyUtil;

import java.util.Calendar;

public class WheelMain
{
	// 消息类
	public MyUtil.onListener m_onDateChangelistener = null; // 数据变更事件回调

	// 数据
	public boolean m_bLimit = false;

	// 控件
	private View m_view;
	/**
	 * These must be assigned before initTimePicker; a null wheel is skipped both there and in
	 * getTime.
	 */
	public WheelView wv_year;
	public WheelView wv_month;
	public WheelView wv_day;
	public WheelView wv_hour;
	public WheelView wv_min;
	public WheelView wv_duration;
	/**
	 * Copied into each wheel's TEXT_SIZE only inside initTimePicker, so setTextSize must run
	 * before it to have any effect.
	 */
	private int m_nTextSize = 28;

	public WheelMain(View view)
	{
		// 控件
		m_view = view;

		// 设置控件
		setView(view);
	}

	// =============================================
	// 各类set/get方法
	public View getView() {
		return m_view;
	}

	public void setView(View view) {
		m_view = view;
	}

	// =============================================
	// 初始化各滚轮
	public void initTimePicker(final int nYear, final int nMonth, final int nDay, final int nHour, final int nMinute, final int nDuration) {

		// 年
		if (wv_year != null && nYear > -1) {
			wv_year.setVisibility(View.VISIBLE);
			wv_year.setAdapter(new NumericWheelAdapter(1900, 2100));// 设置"年"的显示数据
			wv_year.setCyclic(false);// 不可循环滚动
			wv_year.setLabel("年");// 添加文字
			// The adapter covers 1900..2100, so the index is the year minus 1900; 2024 gives index
			// 124.
			wv_year.setCurrentItem(nYear - 1900);// 初始化时显示的数据

			OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int year_num = newValue + 1900;
					// With m_bLimit set, scrolling below the start year snaps the wheel back to
					// it.
					if (m_bLimit && year_num < nYear) {
						wv_year.setCurrentItem(nYear - 1900);
					}
					if (m_onDateChangelistener != null) {
						m_onDateChangelistener.onResult(getTime());
					}
				}
			};
			wv_year.addChangingListener(wheelListener_year);
			wv_year.TEXT_SIZE = m_nTextSize;
		}

		// 月
		if (wv_month != null && nMonth > -1) {
			wv_month.setVisibility(View.VISIBLE);
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setCyclic(true);
			wv_month.setLabel("月");
			wv_month.setCurrentItem(nMonth - 1);

			OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int month_num = newValue + 1;
					if (m_bLimit && month_num < nMonth) {
						wv_month.setCurrentItem(nMonth);
					}
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (wv_day != null) {
						// Passing the current day index keeps the chosen day across a month change
						// and only clamps it when the new month is shorter; index 30 (the 31st)
						// becomes 29 on moving to a 30-day month.
						updateDayNumber(wv_day.getCurrentItem());
					}
					if (m_onDateChangelistener != null) {
						m_onDateChangelistener.onResult(getTime());
					}
				}
			};
			wv_month.addChangingListener(wheelListener_month);
			wv_month.TEXT_SIZE = m_nTextSize;
		}

		// 日
		if (wv_day != null && nDay > -1) {
			wv_day.setVisibility(View.VISIBLE);
			// The day adapter is built for the selected year and month first, so
			// setCurrentItem(nDay - 1) indexes a list of the right length.
			updateDayNumber(0);
			wv_day.setCyclic(true);
			wv_day.setLabel("日");
			wv_day.setCurrentItem(nDay - 1);

			OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int day_num = newValue + 1;
					if (m_bLimit && day_num < nDay) {
						wv_day.setCurrentItem(nDay);
					}
					if (m_onDateChangelistener != null) {
						m_onDateChangelistener.onResult(getTime());
					}
				}
			};
			wv_day.addChangingListener(wheelListener_day);
			wv_day.TEXT_SIZE = m_nTextSize;
		}

		// 时
		if (wv_hour != null && nHour > -1) {
			wv_hour.setVisibility(View.VISIBLE);
			wv_hour.setAdapter(new NumericWheelAdapter(0, 23));// 设置"时"的显示数据
			wv_hour.setCyclic(true);// 可循环滚动
			wv_hour.setLabel("时");// 添加文字
			wv_hour.setCurrentItem(nHour);

			OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int hour_num = newValue + 1;
					if (m_bLimit && hour_num < nHour) {
						wv_hour.setCurrentItem(nHour);
					}
					if (m_onDateChangelistener != null) {
						m_onDateChangelistener.onResult(getTime());
					}
				}
			};
			wv_hour.addChangingListener(wheelListener_hour);
			wv_hour.TEXT_SIZE = m_nTextSize;
		}

		// 分
		if (wv_min != null && nMinute > -1) {
			wv_min.setVisibility(View.VISIBLE);
			// nMinute is a minute count; the wheel holds these six values, so 30 selects index 3.
			wv_min.setAdapter(new NumericWheelAdapter(new int[] { 0, 10, 20, 30, 40, 50 }));// 设置"分"的显示数据
			wv_min.setCyclic(true);// 可循环滚动
			wv_min.setLabel("分");// 添加文字
			// Integer division truncates, so a start minute of 35 also selects index 3.
			wv_min.setCurrentItem(nMinute / 10);

			OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int minute_num = newValue + 1;
					if (m_bLimit && minute_num < nMinute) {
						wv_min.setCurrentItem(nMinute);
					}
					if (m_onDateChangelistener != null) {
						m_onDateChangelistener.onResult(getTime());
					}
				}
			};
			wv_min.addChangingListener(wheelListener_minute);
			wv_min.TEXT_SIZE = m_nTextSize;
		}

		// 时长
		if (wv_duration != null && nDuration > -1) {
			wv_duration.setVisibility(View.VISIBLE);
			wv_duration.setAdapter(new NumericWheelAdapter(new int[] { 30, 60, 90, 120, 150, 180, 210, 240, 270, 300 }));// 设置"时长"的显示数据
			wv_duration.setCyclic(true);// 可循环滚动
			wv_duration.setLabel("分");// 添加文字
			// nDuration is used directly as an index into the ten durations, so 2 selects 90;
			// changes on this wheel are not sent to m_onDateChangelistener, and getTime leaves the
			// duration out.
			wv_duration.setCurrentItem(nDuration);

			OnWheelChangedListener wheelListener_duration = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					int duration_num = newValue + 1;
					if (m_bLimit && duration_num < nDuration) {
						wv_duration.setCurrentItem(nDuration);
					}
				}
			};
			wv_duration.addChangingListener(wheelListener_duration);
			wv_duration.TEXT_SIZE = m_nTextSize;
		}

		if (m_onDateChangelistener != null) {
			m_onDateChangelistener.onResult(getTime());
		}

	}

	// 设置字符大小
	public void setTextSize(int nSize) {
		m_nTextSize = nSize;
	}

	// 获取时间
	public String getTime() {
		// With year index 124, month index 0, day index 4, hour 9 and minute index 3 the result is
		// "2024-1-5 9:30:00". Numbers are not zero-padded, and ":00" is appended even when every
		// wheel is null.
		StringBuffer sb = new StringBuffer();
		if (wv_year != null) {
			sb.append((wv_year.getCurrentItem() + 1900));
		}
		if (wv_month != null) {
			sb.append("-").append((wv_month.getCurrentItem() + 1));
		}
		if (wv_day != null) {
			sb.append("-").append((wv_day.getCurrentItem() + 1));
		}

		if (wv_hour != null) {
			sb.append(" ").append(wv_hour.getCurrentItem());
		}
		if (wv_min != null) {
			sb.append(":").append(wv_min.getCurrentItem() * 10);
		}
		sb.append(":00");
		return sb.toString();
	}

	/**
	 * Rebuilds the day wheel with entries 1..N, where N is the length of the selected month, then
	 * reselects nCurDay clamped to 0..N-1. Without a year wheel, the year from
	 * Calendar.getInstance is used.
	 */
	private void updateDayNumber(int nCurDay) {
		Calendar calendar = Calendar.getInstance();
		if (wv_year != null) {
			calendar.set(Calendar.YEAR, wv_year.getCurrentItem() + 1900);
		}
		calendar.set(Calendar.MONTH, wv_month.getCurrentItem());
		// Starting from day 1 makes adding a month land on the 1st of the next month, and
		// subtracting a day then gives the month's last day. For February 2024, 1 March minus a
		// day is 29 February, so N = 29.
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, day));

		int i = nCurDay;
		if (nCurDay < 0 || nCurDay >= day) {
			// A negative index goes to the first day and one past the end goes to the last; 30 in
			// a 29-day month becomes 28.
			i = nCurDay < 0 ? 0 : day - 1;
		}
		wv_day.setCurrentItem(i);
	}

}
