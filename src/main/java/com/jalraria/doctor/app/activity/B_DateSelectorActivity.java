/*
 * Bottom-anchored picker that lets the user choose one date, or a start/end range, on three
 * LoopView wheels for year, month and day, then hands the choice back to the caller through
 * setResult. onCreate reads the starting date and mode from the Intent, initDateData fills
 * parallel label and value lists, and initView binds those lists to the wheels. Each wheel change
 * runs refreshDay and updateSelectedDate, which save the wheel positions and a "yyyy-MM-dd
 * 00:00:00" string for the single, start or end date. editStartDate and editEndDate keep the other
 * end in order and within the allowed span. The "type" extra narrows picking to years (4) or
 * months (3); any other value picks days.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.loopview.LoopView;
import com.jalraria.doctor.app.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class B_DateSelectorActivity extends FragmentActivity implements View.OnClickListener {
	private RelativeLayout rlTop;
	private TextView tvTop;
	private LinearLayout llSingle;
	private Button btSingle;
	private Button btRange;
	private Button btStart;
	private Button btEnd;
	private LoopView lvYear;
	private LoopView lvMonth;
	private LoopView lvDay;
	private Button confirmButton;

	/**
	 * Label lists shown by the wheels; each index matches the same index in the value lists below,
	 * so a wheel's selected item indexes both.
	 */
	private List<String> yearList = new ArrayList<String>();
	private List<String> monthList = new ArrayList<String>();
	private List<String> dayList = new ArrayList<String>();
	/**
	 * Numeric values behind the labels; days run 1..N for the month on screen and are rebuilt
	 * whenever the year or month changes.
	 */
	private List<Integer> yearTrueList = new ArrayList<Integer>();
	private List<Integer> monthTrueList = new ArrayList<Integer>();
	private List<Integer> dayTrueList = new ArrayList<Integer>();

	/**
	 * Wheel positions of the starting date, found in populateDate; they stay 0 when that date's
	 * year falls outside the year list.
	 */
	private int initYearPositon = 0;
	private int initMonthPositon = 0;
	private int initDayPositon = 0;

	private int futuresY = 20;// 当前年份前后可选择的年数
	private int dateSelectDay = -1; // 选择日期的类型，3-月，4-年，其他-日
	private boolean isMoreDate = false; // 是否是选择日期范围
	private boolean isStartDateSelect = true; // 是否为选择开始日期(只在编辑日期)
	private String currentSingleDate = "";
	private String currentStarttime = "";
	private String currentEndtime = "";
	private String currentSingle;
	private String currentRange;
	/**
	 * Saved wheel positions for each date, so switching between single, start and end restores
	 * that date's own wheels.
	 */
	private int currentSingleYearPositon = 0;
	private int currentSingleMonthPositon = 0;
	private int currentSingleDayPositon = 0;
	private int currentStartYearPositon = 0;
	private int currentStartMonthPositon = 0;
	private int currentStartDayPositon = 0;
	private int currentEndYearPositon = 0;
	private int currentEndMonthPositon = 0;
	private int currentEndDayPositon = 0;
	/**
	 * Largest month gap allowed between start and end; onCreate raises both to 10000 when no limit
	 * is asked, which the 40-year list can never reach (its widest gap is 479 months).
	 */
	private int startMonthMax = 12;// 最大间隔月份-按月
	private int startWeekMonthMax = 2;// 最大间隔月份-按日
	/**
	 * Date the wheels start on: today from getCurrentDate, then replaced by Intent extras; in year
	 * and month modes getDbDateString also takes the missing month or day from here.
	 */
	private int year;
	private int month;
	private int day;
	private int currentYear; // 当前年份
	private String yearName;
	private String monthName;
	private String dayName;
	private boolean isDatatypeSelect = true;// 是否能切换日期展示类型
	private boolean isHasStartMonth = true;// 时间是否有限制
	private LinearLayout llDataType;
	private View vRangeLine;

	// 使用初始位置设置三个滚轮
	private void showInitWheels() {
		lvYear.setItems(yearList);
		lvYear.setInitPosition(initYearPositon);
		lvMonth.setItems(monthList);
		lvMonth.setInitPosition(initMonthPositon);
		lvDay.setItems(dayList);
		lvDay.setInitPosition(initDayPositon);
	}

	// 按结束日期的位置设置滚轮
	private void showEndDateWheels() {
		// With no end yet, the current wheels become the end date first, which also pulls the
		// start back if it is later.
		if (TextUtils.isEmpty(currentEndtime)) {
			editEndDate();
		}
		lvYear.setItems(yearList);
		lvYear.setInitPosition(currentEndYearPositon);
		lvMonth.setItems(monthList);
		lvMonth.setInitPosition(currentEndMonthPositon);
		// The day list may still belong to another month, so it is rebuilt for the restored year
		// and month before the saved day position is applied.
		int maxDay = daysInMonth(yearTrueList.get(lvYear.getSelectedItem()),
				monthTrueList.get(lvMonth.getSelectedItem()));
		dayTrueList.clear();
		dayList.clear();
		for (int i = 1; i <= maxDay; i++) {
			dayTrueList.add(i);
		}
		for (int i = 0; i < dayTrueList.size(); i++) {
			if (dayTrueList.get(i) < 10) {
				dayList.add(
						"0" + String.valueOf(dayTrueList.get(i)) + dayName);
			} else {
				dayList.add(String.valueOf(dayTrueList.get(i)) + dayName);
			}
		}
		lvDay.setItems(dayList);
		lvDay.setInitPosition(currentEndDayPositon);
	}

	// 按开始日期的位置设置滚轮
	private void showStartDateWheels() {
		lvYear.setItems(yearList);
		lvYear.setInitPosition(currentStartYearPositon);
		lvMonth.setItems(monthList);
		lvMonth.setInitPosition(currentStartMonthPositon);
		int maxDay = daysInMonth(yearTrueList.get(lvYear.getSelectedItem()), monthTrueList.get(lvMonth.getSelectedItem()));
		dayTrueList.clear();
		dayList.clear();
		for (int i = 1; i <= maxDay; i++) {
			dayTrueList.add(i);
		}
		for (int i = 0; i < dayTrueList.size(); i++) {
			if (dayTrueList.get(i) < 10) {
				dayList.add(
						"0" + String.valueOf(dayTrueList.get(i)) + dayName);
			} else {
				dayList.add(String.valueOf(dayTrueList.get(i)) + dayName);
			}
		}
		lvDay.setInitPosition(currentStartDayPositon);
		lvDay.setItems(dayList);
	}

	// 按单个日期的位置设置滚轮
	private void showSingleDateWheels() {
		lvYear.setItems(yearList);
		lvYear.setInitPosition(currentSingleYearPositon);
		lvMonth.setItems(monthList);
		lvMonth.setInitPosition(currentSingleMonthPositon);
		// Same day-list rebuild as for the end date, this time using the saved single-date
		// positions.
		int maxDay = daysInMonth(yearTrueList.get(lvYear.getSelectedItem()), monthTrueList.get(lvMonth.getSelectedItem()));
		dayTrueList.clear();
		dayList.clear();
		for (int i = 1; i <= maxDay; i++) {
			dayTrueList.add(i);
		}
		for (int i = 0; i < dayTrueList.size(); i++) {
			if (dayTrueList.get(i) < 10) {
				dayList.add(
						"0" + String.valueOf(dayTrueList.get(i)) + dayName);
			} else {
				dayList.add(String.valueOf(dayTrueList.get(i)) + dayName);
			}
		}
		lvDay.setInitPosition(currentSingleDayPositon);
		lvDay.setItems(dayList);
	}

	private void setWheelListeners() {
		lvYear.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// A year or month change can alter the number of days, so the day list is rebuilt
				// before the date is saved; a day change only needs the save.
				refreshDay();
				updateSelectedDate();
			}
		});
		lvMonth.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				refreshDay();
				updateSelectedDate();
			}
		});
		lvDay.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateSelectedDate();
			}
		});
	}

	// 滚轮选择后，按当前模式保存选中的日期
	private void updateSelectedDate() {
		if (isMoreDate) {
			if (isStartDateSelect) {
				// 编辑开始时间
				editStartDate();
			} else {
				// 编辑结束时间
				editEndDate();
			}
			editDateShow();
		} else {
			editSingleDate();
		}
	}

	/**
	 * Stores the wheel state as the single date, which is used while the picker stays in single
	 * mode.
	 */
	private void editSingleDate() {
		currentSingleYearPositon = lvYear.getSelectedItem();
		currentSingleMonthPositon = lvMonth.getSelectedItem();
		currentSingleDayPositon = lvDay.getSelectedItem();
		currentSingleDate = getDbDateString();
	}

	/**
	 * Builds "yyyy-MM-dd 00:00:00" text from the wheels, zero-padding month and day; for example
	 * 2024, 3, 5 gives "2024-03-05 00:00:00".
	 */
	private String getDbDateString() {
		int year = yearTrueList.get(lvYear.getSelectedItem());
		int month = monthTrueList.get(lvMonth.getSelectedItem());
		int date = dayTrueList.get(lvDay.getSelectedItem());
		// Year mode hides the month and day wheels, so the starting month and day are kept. Month
		// mode keeps the starting day but clamps it, so day 31 in February 2023 becomes 28.
		if (dateSelectDay == 4) {
			date = day;
			month = this.month;
		} else if (dateSelectDay == 3) {
			date = Math.min(day, daysInMonth(year, month));
		}

		String sReturn = "";
		sReturn += year;
		sReturn += "-";
		if (month < 10) {
			sReturn += "0" + month;
		} else {
			sReturn += "" + month;
		}
		sReturn += "-";
		if (date < 10) {
			sReturn += "0" + date;
		} else {
			sReturn += "" + date;
		}
		sReturn += " 00:00:00";

		return sReturn;
	}

	/**
	 * Single mode returns the string plus the year, month and day as ints, with hour and minute
	 * set to zero. Range mode saves the wheels into the side being edited, then checks that both
	 * ends exist and are in order.
	 */
	private void submitDateChoose() {
		if (!isMoreDate) {
			int year = yearTrueList.get(lvYear.getSelectedItem());
			int month = monthTrueList.get(lvMonth.getSelectedItem());
			int date = dayTrueList.get(lvDay.getSelectedItem());
			Intent intent = new Intent();
			intent.putExtra("date", getDbDateString());
			intent.putExtra("year", year);
			intent.putExtra("month", month);
			intent.putExtra("day", date);
			intent.putExtra("hour", 0);
			intent.putExtra("min", 0);
			setResult(AppConst.RESULT_CODE_SELECT_EXAME_ONE_DATE, intent);
			finish();
		} else {
			if (isStartDateSelect) {
				editStartDate();
			} else {
				editEndDate();
			}
			if (TextUtils.isEmpty(currentStarttime)) {
				ToastUtils.showToast(this, getString(R.string.please_choice_starttime), Toast.LENGTH_LONG);
			} else if (TextUtils.isEmpty(currentEndtime)) {
				ToastUtils.showToast(this, getString(R.string.please_choice_endtime), Toast.LENGTH_LONG);
			} else {
				Date endDate = RoundingUtils.stringToDate(currentEndtime);
				Date startDate = RoundingUtils.stringToDate(currentStarttime);
				if (endDate.getTime() < startDate.getTime()) {
					ToastUtils.showToast(this, getString(R.string.endtime_must_over_starttime), Toast.LENGTH_LONG);
				} else {
					// The end is moved to 23:59:59 so that a range ending on a day includes the
					// whole of that day.
					Date eDate = RoundingUtils.stringToDate(currentEndtime);
					eDate.setHours(23);
					eDate.setMinutes(59);
					eDate.setSeconds(59);
					currentEndtime = RoundingUtils.dateToString(eDate);
					Intent intent = new Intent();
					intent.putExtra("starttime", currentStarttime);
					intent.putExtra("endtime", currentEndtime);
					setResult(AppConst.RESULT_CODE_SELECT_EXAME_MORE_DATE, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Writes the range to the title in the format for the mode; with no start the title is left as
	 * it is, and with no end only the start is shown.
	 */
	private void editDateShow() {
		String sEnd = "";
		String sStart;
		if (dateSelectDay == 4) {
			if (!TextUtils.isEmpty(currentStarttime)) {
				sStart = RoundingUtils.formatChineseYear(RoundingUtils.stringToDate(currentStarttime));
			} else {
				sStart = "";
			}
			if (!TextUtils.isEmpty(currentEndtime)) {
				sEnd = RoundingUtils.formatChineseYear(RoundingUtils.stringToDate(currentEndtime));
			}
		} else if (dateSelectDay == 3) {
			sStart = RoundingUtils.formatChineseYearMonth(RoundingUtils.stringToDate(currentStarttime));
			sEnd = RoundingUtils.formatChineseYearMonth(RoundingUtils.stringToDate(currentEndtime));
		} else {
			sStart = RoundingUtils.formatChineseYearMonthDay(RoundingUtils.stringToDate(currentStarttime));
			sEnd = RoundingUtils.formatChineseYearMonthDay(RoundingUtils.stringToDate(currentEndtime));
		}
		if (TextUtils.isEmpty(sStart)) {
			return;
		}
		if (TextUtils.isEmpty(sEnd)) {
			tvTop.setText(sStart);
		} else {
			tvTop.setText(sStart + "-" + sEnd);
		}
	}

	/**
	 * Saves the wheels as the start, then adjusts the end: an end before the start becomes the
	 * start, and in month or day mode an end too far away is pulled in.
	 */
	private void editStartDate() {
		currentStartYearPositon = lvYear.getSelectedItem();
		currentStartMonthPositon = lvMonth.getSelectedItem();
		currentStartDayPositon = lvDay.getSelectedItem();
		currentStarttime = getDbDateString();
		if (TextUtils.isEmpty(currentEndtime)) {
			return;
		}
		Date startDate = RoundingUtils.stringToDate(currentStarttime);
		Date endDate = RoundingUtils.stringToDate(currentEndtime);

		if (endDate.getTime() < startDate.getTime()) {
			currentEndtime = currentStarttime;
			currentEndDayPositon = currentStartDayPositon;
			currentEndMonthPositon = currentStartMonthPositon;
			currentEndYearPositon = currentStartYearPositon;
		} else {
			// Whole months between the two dates, ignoring the days; for example 2023-11 to
			// 2024-02 gives (124-123)*12 + 1 - 10 = 3, since Date months are 0-based.
			int i = (endDate.getYear() - startDate.getYear()) * 12 + endDate.getMonth() - startDate.getMonth();
			if (dateSelectDay == 4) {
				return;
			}
			// Month mode: beyond 12 months the end becomes one year after the start; if that year
			// is not on the list, the end collapses onto the start.
			if (dateSelectDay == 3) {
				if (i > startMonthMax) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(startDate);
					calendar.add(Calendar.YEAR, 1);
					currentEndtime = RoundingUtils.dateToString(calendar.getTime());
					if (!initPositionTrue(currentEndtime, false)) {
						currentEndtime = currentStarttime;
						currentEndDayPositon = currentStartDayPositon;
						currentEndMonthPositon = currentStartMonthPositon;
						currentEndYearPositon = currentStartYearPositon;
					}
				}
			} else if (i > startWeekMonthMax
					|| (i == startWeekMonthMax && startDate.getDate() < endDate.getDate())) {
				// Day mode: a gap over two months, or exactly two months with a later day (Jan 10
				// to Mar 15, say), resets the end to the start plus two months, which here is Mar
				// 10.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				calendar.add(Calendar.MONTH, 2);
				currentEndtime = RoundingUtils.dateToString(calendar.getTime());
				if (!initPositionTrue(currentEndtime, false)) {
					currentEndtime = currentStarttime;
					currentEndDayPositon = currentStartDayPositon;
					currentEndMonthPositon = currentStartMonthPositon;
					currentEndYearPositon = currentStartYearPositon;
				}
			}
		}
	}

	/**
	 * Mirror of editStartDate for the end: a start after the end becomes the end, and a start too
	 * far back is moved to one year or two months before the end.
	 */
	private void editEndDate() {
		currentEndYearPositon = lvYear.getSelectedItem();
		currentEndMonthPositon = lvMonth.getSelectedItem();
		currentEndDayPositon = lvDay.getSelectedItem();
		currentEndtime = getDbDateString();
		if (TextUtils.isEmpty(currentStarttime)) {
			return;
		}
		Date startDate = RoundingUtils.stringToDate(currentStarttime);
		Date endDate = RoundingUtils.stringToDate(currentEndtime);
		if (endDate.getTime() < startDate.getTime()) {
			currentStarttime = currentEndtime;
			currentStartDayPositon = currentEndDayPositon;
			currentStartMonthPositon = currentEndMonthPositon;
			currentStartYearPositon = currentEndYearPositon;
		} else {
			int i = (endDate.getYear() - startDate.getYear()) * 12 + endDate.getMonth() - startDate.getMonth();
			if (dateSelectDay == 4) {
				return;
			}

			if (dateSelectDay == 3) {
				if (i > startMonthMax) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(endDate);
					calendar.add(Calendar.YEAR, -1);
					currentStarttime = RoundingUtils.dateToString(calendar.getTime());
					// initPositionTrue also stores the new start's wheel positions; false means
					// its year is outside the list.
					if (!initPositionTrue(currentStarttime, true)) {
						currentStarttime = currentEndtime;
						currentStartDayPositon = currentEndDayPositon;
						currentStartMonthPositon = currentEndMonthPositon;
						currentStartYearPositon = currentEndYearPositon;
					}
				}
			} else if (i > startWeekMonthMax
					|| (i == startWeekMonthMax && startDate.getDate() < endDate.getDate())) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(endDate);
				calendar.add(Calendar.MONTH, -2);
				currentStarttime = RoundingUtils.dateToString(calendar.getTime());
				if (!initPositionTrue(currentStarttime, true)) {
					currentStarttime = currentEndtime;
					currentStartDayPositon = currentEndDayPositon;
					currentStartMonthPositon = currentEndMonthPositon;
					currentStartYearPositon = currentEndYearPositon;
				}
			}
		}
	}

	// 年或月变化后，重建日的列表并保持所选的日
	public void refreshDay() {
		int curYear = yearTrueList.get(lvYear.getSelectedItem());
		int curMonth = monthTrueList.get(lvMonth.getSelectedItem());
		int curDay = dayTrueList.get(lvDay.getSelectedItem());
		int maxDay = daysInMonth(curYear, curMonth);
		dayTrueList.clear();
		dayList.clear();
		for (int i = 1; i <= maxDay; i++) {
			dayTrueList.add(i);
		}
		for (int i = 0; i < dayTrueList.size(); i++) {
			if (dayTrueList.get(i) < 10) {
				dayList.add(
						"0" + String.valueOf(dayTrueList.get(i)) + dayName);
			} else {
				dayList.add(String.valueOf(dayTrueList.get(i)) + dayName);
			}
		}
		// Keeps the chosen day, or the last day when the new month is shorter; day 31 moving to
		// April selects index 29, which is day 30.
		if (curDay > dayTrueList.size()) {
			lvDay.setInitPosition(dayTrueList.size() - 1);
		} else {
			lvDay.setInitPosition(curDay - 1);
		}
		lvDay.setItems(dayList);
	}

	/**
	 * Month is 1..12; any other value falls through to 30.
	 */
	public int daysInMonth(int year, int month) {

		if (isLeapYear(year) && month == 2) {
			return 29;
		} else if (month == 2) {
			return 28;
		} else if (month == 1 || month == 3 || month == 5 || month == 7
				|| month == 8 || month == 10 || month == 12) {
			return 31;
		} else {
			return 30;
		}
	}

	public boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		if ((year % 4 == 0 && (year % 100) != 0) || (year % 400) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads year, month and day from text like "2024-03-05 00:00:00"; null or empty text leaves
	 * them unchanged. The text must hold a dash-separated date followed by a space and a time
	 * part.
	 */
	public void parseDate(String mDateTime) {
		if (TextUtils.isEmpty(mDateTime)) {
			return;
		}
		String[] sDates = mDateTime.split(" ");
		String[] sDate = sDates[0].split("-");
		String sTime = sDates[1];
		String[] sTimes = sTime.split(":");
		this.year = Integer.parseInt(sDate[0]);
		this.month = Integer.parseInt(sDate[1]);
		this.day = Integer.parseInt(sDate[2]);
	}

	@Override
	public void finish() {
		// Plays the slide-out animation on every close, whether after a result or after a tap on
		// the top area.
		super.finish();
		overridePendingTransition(0, R.anim.anim_date_select_pop_out);
	}

	/**
	 * Loads the unit suffixes before populateDate, which appends them to every label.
	 */
	private void initDateData() {
		yearName = getResources().getString(R.string.year);
		monthName = getResources().getString(R.string.month);
		dayName = getResources().getString(R.string.day);
		populateDate();
	}

	/**
	 * Years run from currentYear - 20 to currentYear + 19 (40 entries), and days come from the
	 * starting year and month. It appends without clearing, so it is called once.
	 */
	public void populateDate() {
		for (int i = currentYear - futuresY; i < currentYear + futuresY; i++) {
			yearTrueList.add(i);
		}
		for (int i = 1; i <= 12; i++) {
			monthTrueList.add(i);
		}
		int maxDay = daysInMonth(this.year, this.month);
		for (int i = 1; i <= maxDay; i++) {
			dayTrueList.add(i);
		}
		for (int i = 0; i < yearTrueList.size(); i++) {
			yearList.add(String.valueOf(yearTrueList.get(i)) + yearName);
			if (yearTrueList.get(i) == this.year) {
				initYearPositon = i;
			}
		}
		for (int i = 0; i < monthTrueList.size(); i++) {
			if (monthTrueList.get(i) < 10) {

				monthList.add("0"
						+ String.valueOf(monthTrueList.get(i)) + monthName);
			} else {
				monthList.add(String.valueOf(monthTrueList.get(i))
						+ monthName);
			}
			if (monthTrueList.get(i) == this.month) {
				initMonthPositon = i;
			}
		}
		for (int i = 0; i < dayTrueList.size(); i++) {
			if (dayTrueList.get(i) < 10) {
				dayList.add("0" + String.valueOf(dayTrueList.get(i)) + dayName);
			} else {
				dayList.add(String.valueOf(dayTrueList.get(i)) + dayName);
			}
			if (dayTrueList.get(i) == this.day) {
				initDayPositon = i;
			}
		}
	}

	/**
	 * currentYear fixes the centre of the year list; year, month and day are defaults that Intent
	 * extras may replace.
	 */
	private void getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		this.year=this.currentYear = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH) + 1;
		this.day = cal.get(Calendar.DAY_OF_MONTH);
		
	}

	public void initView() {

		lvYear = (LoopView) findViewById(R.id.lv_year);
		lvMonth = (LoopView) findViewById(R.id.lv_month);
		lvDay = (LoopView) findViewById(R.id.lv_day);
		confirmButton = (Button) findViewById(R.id.b_date_selector_btn_confirm_button);
		tvTop = (TextView) findViewById(R.id.tv_title);		
		btSingle = (Button) findViewById(R.id.bt_single);
		btRange = (Button) findViewById(R.id.bt_range);
		btStart = (Button) findViewById(R.id.bt_start);
		btEnd = (Button) findViewById(R.id.bt_end);
		llSingle = (LinearLayout) findViewById(R.id.ll_single);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
	
		vRangeLine = findViewById(R.id.v_range_line);
		llDataType = (LinearLayout) findViewById(R.id.ll_data_type);
		if (!isDatatypeSelect) {
			llDataType.setVisibility(View.GONE);
		}
		lvYear.setTextSize(16);
		lvMonth.setTextSize(16);
		lvDay.setTextSize(16);
		lvYear.initWheel();
		lvMonth.initWheel();
		lvDay.initWheel();
		showInitWheels();
		setWheelListeners();
		String sDateType = "";
		// Year mode hides the month and day wheels and month mode hides the day wheel; the unit
		// name fills in the single and range button texts.
		if (dateSelectDay == 4) {
			lvDay.setVisibility(View.GONE);
			lvMonth.setVisibility(View.GONE);
			sDateType = getString(R.string.year);
		}else if (dateSelectDay == 3) {
			lvDay.setVisibility(View.GONE);
			sDateType = getString(R.string.month);
		}else {
			sDateType = getString(R.string.day);
		}
		currentSingle = getString(R.string.one_date_inquiry, sDateType);
		currentRange = getString(R.string.many_date_inquiry, sDateType);
		btSingle.setText(currentSingle);
		btRange.setText(currentRange);
		// Range mode seeds the side being edited from the wheels and shows it, then maps the start
		// string and, if present, the end string back to wheel positions.
		if (isMoreDate) {
			llSingle.setVisibility(View.VISIBLE);
			vRangeLine.setVisibility(View.VISIBLE);
			if (isStartDateSelect) {
				editStartDate();
			} else {
				editEndDate();
				btStart.setTextColor(getResources().getColor(R.color.text_dark));
				btEnd.setTextColor(getResources().getColor(R.color.white));
				btStart.setBackgroundResource(R.color.white);
				btEnd.setBackgroundResource(R.color.bg_date_button);
				showEndDateWheels();
				editDateShow();
			}
			editDateShow();
			initPositionTrue(currentStarttime, true);
			if (!TextUtils.isEmpty(currentEndtime)) {
				initPositionTrue(currentEndtime, false);
			}
		} else {
			tvTop.setText(currentSingle);
			llSingle.setVisibility(View.GONE);
			vRangeLine.setVisibility(View.GONE);
			// Single mode seeds all three saved dates from the same wheels, so a later switch to
			// range has both ends ready.
			editSingleDate();
			editStartDate();
			editEndDate();
		}

		rlTop.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		btEnd.setOnClickListener(this);
		btStart.setOnClickListener(this);
		btSingle.setOnClickListener(this);
		btRange.setOnClickListener(this);
		llSingle.setOnClickListener(this);
	}

	/**
	 * Turns a date string into wheel positions for the start or end. Date gives year minus 1900
	 * and a 0-based month, and the lists put month m and day d at index m-1 and d-1. Returns
	 * false, changing nothing, when the year is not on the list.
	 */
	private boolean initPositionTrue(String sDate, boolean isStart) {
		Date date = RoundingUtils.stringToDate(sDate);
		int y = date.getYear() + 1900;
		int m = date.getMonth() + 1;
		int d = date.getDate();
		int yp = yearTrueList.indexOf(y);
		if (yp == -1) {
			return false;
		}
		m = m - 1;
		d = d - 1;
		if (isStart) {
			currentStartYearPositon = yp;
			currentStartMonthPositon = m;
			currentStartDayPositon = d;
		} else {
			currentEndYearPositon = yp;
			currentEndMonthPositon = m;
			currentEndDayPositon = d;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.b_date_selector);
		// Full width, content height and bottom gravity make the window sit as a sheet at the
		// bottom of the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		// Defaults come first, then the extras: the year, month and day ints, then a "date" string
		// that wins when present.
		getCurrentDate();
		Intent starter = getIntent();
		if (starter != null) {
			year = starter.getIntExtra("year", year);
			month = starter.getIntExtra("month", month);
			day = starter.getIntExtra("day", day);
			parseDate(starter.getStringExtra("date"));
			dateSelectDay = starter.getIntExtra("type", -1);
			isMoreDate = starter.getBooleanExtra("is_more_date", false);
			if (isMoreDate) {
				isDatatypeSelect = starter.getBooleanExtra("is_can_data_type_select", true);
				// Starts the wheels on whichever end is being edited; getStringExtra gives null
				// when the extra is absent, and the empty checks treat that as no date.
				isStartDateSelect = starter.getBooleanExtra("is_start_date", true);
				currentStarttime = starter.getStringExtra("start_date");
				currentEndtime = starter.getStringExtra("end_date");
				if (isStartDateSelect) {
					parseDate(currentStarttime);
				} else {
					parseDate(currentEndtime);
				}
			}
			isHasStartMonth = starter.getBooleanExtra("is_has_date_limit", true);
			if (!isHasStartMonth) {
				startMonthMax = 10000;
				startWeekMonthMax = 10000;
			}
		}
		// The lists must exist before initView binds them to the wheels.
		initDateData();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Drops taps that RoundingUtils judges too close to the previous one.
		if (RoundingUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		// Tapping the top area closes without setting a result.
		case R.id.rl_top:
			finish();
			break;
		case R.id.bt_end:
			// Each toggle returns when already in that state, so the wheels are not reloaded with
			// the same values.
			if (!isStartDateSelect) {
				return;
			}
			isStartDateSelect = false;
			btStart.setTextColor(getResources().getColor(R.color.text_dark));
			btEnd.setTextColor(getResources().getColor(R.color.white));
			btStart.setBackgroundResource(R.color.white);
			btEnd.setBackgroundResource(R.color.bg_date_button);
			showEndDateWheels();
			editDateShow();
			break;
		case R.id.b_date_selector_btn_confirm_button:
			submitDateChoose();
			break;
		case R.id.bt_range:
			if (isMoreDate) {
				return;
			}
			// Switching to range reloads the saved start or end positions instead of keeping the
			// single-date wheels.
			isMoreDate = true;
			llSingle.setVisibility(View.VISIBLE);
			vRangeLine.setVisibility(View.VISIBLE);
			btSingle.setTextColor(getResources().getColor(R.color.text_dark));
			btRange.setTextColor(getResources().getColor(R.color.text_highlight));
			tvTop.setText(currentRange);
			if (isStartDateSelect) {
				showStartDateWheels();
			} else {
				showEndDateWheels();
			}
			editDateShow();
			break;
		case R.id.bt_single:
			if (!isMoreDate) {
				return;
			}
			isMoreDate = false;
			llSingle.setVisibility(View.GONE);
			vRangeLine.setVisibility(View.GONE);
			btSingle.setTextColor(getResources().getColor(R.color.text_highlight));
			btRange.setTextColor(getResources().getColor(R.color.text_dark));
			tvTop.setText(currentSingle);
			showSingleDateWheels();
			break;
		case R.id.bt_start:
			if (isStartDateSelect) {
				return;
			}
			isStartDateSelect = true;
			btStart.setTextColor(getResources().getColor(R.color.white));
			btEnd.setTextColor(getResources().getColor(R.color.text_dark));
			btStart.setBackgroundResource(R.color.bg_date_button);
			btEnd.setBackgroundResource(R.color.white);
			showStartDateWheels();
			editDateShow();
			break;
		default:
			break;
		}
	}
}
