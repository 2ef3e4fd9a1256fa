/*
 * Shows a bottom-aligned picker of five LoopView wheels for year, month, day, hour and minute, and
 * returns the chosen date to the caller. onCreate sets the defaults to the current time and lets
 * the intent override them. It then builds each Integer list and a matching list of padded display
 * strings, noting where the default sits, and binds both to the wheels. Changing year or month
 * rebuilds the day list, and type decides which wheels show, how the result string is formed and
 * whether future birthdays are refused. Confirm checks the optional maximum time and returns
 * result code 59.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.loopview.LoopView;
import com.jalraria.doctor.app.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoopViewDateSelectorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 滚动显示年数据
	 */
	private List<String> yearItems = new ArrayList<>();
	/**
	 * 滚动显示月数据
	 */
	private List<String> monthItems = new ArrayList<>();
	/**
	 * 滚动显示日数据
	 */
	private List<String> dayItems = new ArrayList<>();
	/**
	 * 滚动显示小时数据
	 */
	private List<String> hourItems = new ArrayList<>();
	/**
	 * 滚动显示分钟数据
	 */
	private List<String> minuteItems = new ArrayList<>();

	/**
	 * 滚动显示年数据
	 */
	private List<Integer> years = new ArrayList<>();
	/**
	 * 滚动显示月数据
	 */
	private List<Integer> months = new ArrayList<>();
	/**
	 * 滚动显示日数据
	 */
	private List<Integer> days = new ArrayList<>();
	/**
	 * 滚动显示小时数据
	 */
	private List<Integer> hours = new ArrayList<>();
	/**
	 * 滚动显示分钟数据
	 */
	private List<Integer> minutes = new ArrayList<>();


	/**
	 * Each wheel's selected position indexes both its display list and its Integer list, so the
	 * two must stay the same length and order.
	 */
	private LoopView yearView;
	private LoopView monthView;
	private LoopView dayView;
	private LoopView hourView;
	private LoopView minuteView;
	private Button confirmButton;
	private TextView titleView;


	/**
	 * 初始化年滚动条位置
	 */
	private int yearIndex = 0;
	/**
	 * 初始化月滚动条位置
	 */
	private int monthIndex = 0;
	/**
	 * 初始化日滚动条位置
	 */
	private int dayIndex = 0;

	/**
	 * 初始化小时滚动条位置
	 */
	private int hourIndex = 0;

	/**
	 * 初始化分钟滚动条位置
	 */
	private int minuteIndex = 0;


	/**
	 * 当前年份
	 */
	private int currentYear;
	/**
	 * 当前默认年,月,日,时,分
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/** 默认年份前后显示的年数*/
	private int yearRange =50;

	/**类型：1 生日，2 年份，3 按日，4 按月，其他显示时分*/
	private int type= -1;

	/** 可选的最大时间（毫秒），-1 表示不限制 */
	private long maxTime = -1;

	/** 显示的标题*/
	private String title;

	/**单位*/
	private String yearUnit;
	private String monthUnit;
	private String dayUnit;
	private String hourUnit;
	private String minuteUnit;

	/**初始化为当前时间 */
	private void initCurrentDate(){
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// currentYear keeps today's year even after the intent changes year; the birthday year
		// range is centred on it.
		currentYear = year;
		// Calendar.MONTH is zero-based, so adding 1 keeps month in 1..12.
		month = c.get(Calendar.MONTH)+1;
		day = c.get(Calendar.DATE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	/**
	 * 初始化列表数据
	 */
	private void initItemLists() {
		yearUnit = getResources().getString(R.string.year_unit);
		monthUnit = getResources().getString(R.string.month_unit);
		dayUnit = getResources().getString(R.string.day_unit);
		hourUnit = getResources().getString(R.string.hour_unit);
		minuteUnit = getResources().getString(R.string.min_unit);

		// Birthdays list currentYear-100 to currentYear+100 inclusive, 201 years. Other types list
		// year-50 up to but not including year+50, e.g. 1974 to 2073 for 2024.
		if (type == 1) {
			/**生日的设置处理*/
			for (int i = currentYear - 100; i <= currentYear + 100; i++) {
				years.add(i);
			}
		} else {
			for (int i = year - yearRange; i < year + yearRange; i++) {
				years.add(i);
			}
		}


		for (int i = 1; i <= 12; i++) {
			months.add(i);
		}

		// The day list starts at the default month's length, e.g. 29 for February 2024.
		int num = daysInMonth(year,month);
		for (int i = 1; i <= num; i++) {
			days.add(i);
		}

		for (int i = 0; i < 24; i++) {
			hours.add(i);
		}

		for (int i = 0; i <= 59; i++) {
			minutes.add(i);
		}

		// fillItemTexts must run after all Integer lists are filled, since it derives the strings
		// and start positions from them.
		fillItemTexts();
	}

	/**
	 *设置监听事件
	 */
	private void setListeners(){
		confirmButton.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		// Year and month changes rebuild the day list for the new month length.
		yearView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays();
			}
		});
		monthView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays();
			}
		});
		dayView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Day changes matter only for birthdays, where a future day must be refused.
				if(type == 1){
					/**type=1 为生日选择*/
					updateDays();
				}
			}
		});
	}

	/**
	 * 绑定items到各个view
	 */
	private void bindItemsToViews(){

		yearView.setItems(yearItems);
		// Positions come from fillItemTexts, or stay 0 when the default value is not in the list.
		yearView.setInitPosition(yearIndex);

		monthView.setItems(monthItems);
		monthView.setInitPosition(monthIndex);

		dayView.setItems(dayItems);
		dayView.setInitPosition(dayIndex);

		hourView.setItems(hourItems);
		hourView.setInitPosition(hourIndex);

		minuteView.setItems(minuteItems);
		minuteView.setInitPosition(minuteIndex);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-down exit animation on every close, confirm or cancel alike.
		overridePendingTransition(0, R.anim.dialog_push_out_bottom);
	}

	/**
	 * @description:解析传递过来的日期数据(格式yyyy-MM-dd HH:mm:ss)
	 */
	public void parseDate(String date) {
		// An empty date keeps the values taken from the other extras. Otherwise the text needs a
		// space followed by at least hour and minute. For example, "2024-03-05 09:07:00" sets
		// 2024, 3, 5, 9 and 7; seconds are ignored.
		if(TextUtils.isEmpty(date))return;
		String[] fullTime = date.split(" ");
		String[] dates = fullTime[0].split("-");
		String[] times = fullTime[1].split(":");
		year = Integer.parseInt(dates[0]);
		month = Integer.parseInt(dates[1]);
		day = Integer.parseInt(dates[2]);
		hour = Integer.parseInt(times[0]);
		minute = Integer.parseInt(times[1]);
	}

	/**
	 * 获得月天数
	 */
	public int daysInMonth(int year, int month) {
		// Leap years give February 29 days, and the other months follow the fixed 31/30 pattern.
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

	public String getSelectedDate() {

		int y = years.get(yearView.getSelectedItem());
		int m = months.get(monthView.getSelectedItem());
		int d = days.get(dayView.getSelectedItem());

		int h = hours.get(hourView.getSelectedItem());
		int min = minutes.get(minuteView.getSelectedItem());
		/**按月或按日筛选时使用默认的月、日*/
		if (type == 4){
			/*月*/
			d = day;
			m = month;
		}else if (type == 3) {
			/*日*/
			d = Math.min(day, daysInMonth(y, m));
		}
		StringBuilder sb = new StringBuilder();

		// Builds "yyyy-MM-dd HH:mm:00" with two-digit month, day, hour and minute, e.g. 2024-03-05
		// 09:07:00. The year is not padded.
		sb.append(y).append("-");
		sb.append(m < 10 ? "0" + m : m + "").append("-");
		sb.append(d < 10 ? "0" + d : d + "").append(" ");
		sb.append(h < 10 ? "0" + h : h + "").append(":");
		sb.append(min < 10 ? "0" + min : min + "").append(":");
		sb.append("00");
		return sb.toString();
	}

	public void initView() {
		yearView = (LoopView) findViewById(R.id.loop_year);
		monthView = (LoopView) findViewById(R.id.loop_month);
		dayView = (LoopView) findViewById(R.id.loop_date);
		hourView = (LoopView) findViewById(R.id.loop_hour);
		minuteView = (LoopView) findViewById(R.id.loop_minute);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		titleView = (TextView) findViewById(R.id.title_tv);
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		yearView.setTextSize(16);
		monthView.setTextSize(16);
		dayView.setTextSize(16);
		hourView.setTextSize(16);
		minuteView.setTextSize(16);
		// Month mode (4) shows only years and day mode (3) shows years and months. Types 1 and 2
		// add days, and every other type shows all five wheels.
		if (type ==4){
			/**月份筛选设置*/
			hourView.setVisibility(View.GONE);
			minuteView.setVisibility(View.GONE);
			dayView.setVisibility(View.GONE);
			monthView.setVisibility(View.GONE);
		}else if (type == 3) {
			/**日子筛选设置*/
			hourView.setVisibility(View.GONE);
			minuteView.setVisibility(View.GONE);
			dayView.setVisibility(View.GONE);
		} else {
			if (type == 1 || type == 2) {
				/**生日、年份的设置处理*/
				hourView.setVisibility(View.GONE);
				minuteView.setVisibility(View.GONE);
			} else {
				/**显示时、分*/
				hourView.setVisibility(View.VISIBLE);
				minuteView.setVisibility(View.VISIBLE);
			}
		}

		bindItemsToViews();
	}

	public boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * @description 将列表数据填充显示数据
	 *
	 */
	public void fillItemTexts() {
		/**记录初始值所在位置*/
		for (int i = 0; i < years.size(); i++) {
			yearItems.add(String.valueOf(years.get(i))+yearUnit);
			// The Integer is unboxed against the int, so this compares values. A default not in
			// the list leaves the index at 0.
			if(years.get(i) == year){
				yearIndex = i;
			}
		}
		/**记录初始值所在位置*/
		for (int i = 0; i < months.size(); i++) {
			// Single digits get a leading zero, e.g. 3 becomes "03" plus the month unit.
			if (months.get(i) < 10) {
				monthItems.add("0" + String.valueOf(months.get(i))+monthUnit);
			} else {
				monthItems.add(String.valueOf(months.get(i))+monthUnit);
			}
			if(months.get(i) == month){
				monthIndex = i;
			}
		}
		/**记录初始值所在位置*/
		for (int i = 0; i < days.size(); i++) {
			if (days.get(i) < 10) {
				dayItems.add("0" + String.valueOf(days.get(i))+dayUnit);
			} else {
				dayItems.add(String.valueOf(days.get(i))+dayUnit);
			}

			if(days.get(i) == day){
				dayIndex = i;
			}
		}

		/**记录初始值所在位置*/
		for (int i = 0; i < hours.size(); i++) {
			if (hours.get(i) < 10) {
				hourItems.add("0" + String.valueOf(hours.get(i))+hourUnit);
			} else {
				hourItems.add(String.valueOf(hours.get(i))+hourUnit);
			}

			if(hours.get(i) == hour){
				hourIndex = i;
			}
		}

		/**记录初始值所在位置*/
		for (int i = 0; i < minutes.size(); i++) {
			if (minutes.get(i) < 10) {
				minuteItems.add("0" + String.valueOf(minutes.get(i))+minuteUnit);
			} else {
				minuteItems.add(String.valueOf(minutes.get(i))+minuteUnit);
			}

			if(minutes.get(i) == minute){
				minuteIndex = i;
			}
		}

	}

	/**
	 * 更新天数
	 */
	public void updateDays() {
		// All three positions are read first. d is the day number at the old position, used below
		// to keep the same day where the new month has it.
		int yearPos = yearView.getSelectedItem();
		int monthPos = monthView.getSelectedItem();
		int dayPos = dayView.getSelectedItem();
		int y = years.get(yearPos);
		int m = months.get(monthPos);
		int d = days.get(dayPos);
		if(type == 1){
			/**生日不能选未来的时间*/
			if(y > year){
				restoreInitialDays();
				return ;
			}
			if(y == year && m > month){
				restoreInitialDays();
				return ;
			}
			if(y == year && m == month && d > day){
				bindItemsToViews();
				return ;
			}
		}
		// Otherwise the day list is rebuilt for the selected year and month.
		fillDays(daysInMonth(y, m));
		//rebind items
		dayView.setItems(dayItems);
		// If the old day is beyond the new month, selection falls back to day 1. For example, day
		// 31 followed by a switch to February gives position 0, while day 15 stays at position 14.
		if (d > days.size()) {
			dayView.setInitPosition(0);
		} else {
			dayView.setInitPosition(d - 1);
		}

	}

	/**
	 * Rebuilds the days for the default month and returns every wheel to its start position.
	 */
	private void restoreInitialDays() {
		fillDays(daysInMonth(year, month));
		bindItemsToViews();
	}

	private void fillDays(int maxDays) {
		// Both lists are cleared in place and refilled together so their indexes stay matched.
		days.clear();
		dayItems.clear();

		for (int i = 1; i <= maxDays; i++) {
			days.add(i);
		}


		for (int i = 0; i < days.size(); i++) {
			if (days.get(i) < 10) {
				dayItems.add("0" + String.valueOf(days.get(i))+dayUnit);
			} else {
				dayItems.add(String.valueOf(days.get(i))+dayUnit);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			int y = years.get(yearView.getSelectedItem());
			int m = months.get(monthView.getSelectedItem());
			int d = days.get(dayView.getSelectedItem());
			int h = hours.get(hourView.getSelectedItem());
			int mi = minutes.get(minuteView.getSelectedItem());

			// clear() zeroes seconds and milliseconds, so the selected minute is what gets
			// compared with maxTime. Calendar months are zero-based, hence m-1.
			if (maxTime != -1) {
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(y, m-1, d, h, mi);
				long selecttime = calendar.getTimeInMillis();
				if (selecttime > maxTime) {
					ToastUtils.showWithDuration(context, getString(R.string.can_not_choose_after_now), Toast.LENGTH_SHORT);
					return;
				}
			}

			Intent intentdata = new Intent();
			// date comes from getSelectedDate, which applies the type rules; the separate fields
			// below are the raw wheel values.
			intentdata.putExtra("date", getSelectedDate());

			intentdata.putExtra("year", y);
			intentdata.putExtra("month", m);
			intentdata.putExtra("day", d);
			intentdata.putExtra("hour", h);
			intentdata.putExtra("min", mi);

			// Callers read the result under result code 59.
			setResult(59, intentdata);
			finish();
			break;

		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		swipeBackEnabled = false;
		tintEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loop_view);
		WindowManager m = getWindow().getWindowManager();

		// The window spans the full display size and sits at the bottom.
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		DisplayMetrics metrics = RoundingUtils.getDisplayMetricsOf(m);
		p.width = metrics.widthPixels;    //宽度设置
		p.height = metrics.heightPixels;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);     //设置生效

		// Defaults are set to now first so missing date extras fall back to the current time. A
		// date string then overrides the separate fields, and type is read before the lists and
		// wheels are built.
		initCurrentDate();
		Intent intent = getIntent();
		if(intent!=null){
			maxTime = intent.getLongExtra("maxtime", -1);
			year=intent.getIntExtra("year", year);
			month=intent.getIntExtra("month", month);
			day=intent.getIntExtra("day", day);
			hour=intent.getIntExtra("hour", hour);
			minute=intent.getIntExtra("min", minute);
			title = intent.getStringExtra("title");
			parseDate(intent.getStringExtra("date"));
			type= intent.getIntExtra("type", -1);
		}
		// Lists must exist before initView binds them, and the views must exist before
		// setListeners attaches to them.
		initItemLists();
		initView();
		setListeners();
	}
}
