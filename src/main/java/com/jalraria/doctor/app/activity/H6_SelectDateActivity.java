/*
 * Lets the user pick an appointment date on a paged month calendar, then a start and end time from
 * an hour grid plus a row of minute slots, and returns them as the activity result. onCreate reads
 * the passed Appointment, binds the views and builds the pager, the hour grid and the minute
 * slots. Picking a day (onCellSelected) narrows the enabled hours and starts a request whose
 * booked hours reach the grid through OnResponseResults. The start/end radio group decides whether
 * hour and minute taps fill the start pair (startHour, startMinuteSuffix) or the end pair, and
 * choosing a new start hour clears the end. confirmSelection joins date, hour and minute into
 * starttime, endtime and a duration in minutes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.fragment.CalendarDayFragment;
import com.jalraria.doctor.app.adapter.H6_DatesPagerAdapter;
import com.jalraria.doctor.app.adapter.H6_TimeAdapter;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import app.res.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives both radio groups, calendar cell taps, hour-grid taps, button clicks and request
 * results, so all selection state lives in the fields below and each callback reads what the
 * others left behind.
 */
public class H6_SelectDateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		CalendarDayFragment.CellSelectedListener, H6_TimeAdapter.OnHourSelectedListener,
		ResponseResultInterface, View.OnClickListener {

	private ViewPager datePager;
	private GridView hourGrid;
	private RelativeLayout calendarLayout;
	private LinearLayout listLayout, slotContainer;
	private TextView timeText;
	private H6_DatesPagerAdapter datesAdapter;
	private RadioGroup viewGroup, timeGroup;
	private H6_TimeAdapter hourAdapter;
	/** 时间槽长度，单位：分钟 */
	private int slotMinutes = 60;
	/** 时间槽 时间长度单位：毫秒 */
	private long slotMillis;
	/** 初始化时为预约时间对应的月份偏移量 */
	public int monthOffset = 0;
	/** 日期显示文本，公用 */
	private String dateText;
	/**
	 * Hold the hour cell text such as "09:00"; null means that side is not chosen yet, which
	 * confirmSelection and the end radio button check.
	 */
	private String startHour, endHour;
	/**
	 * Hold the chosen minute-slot label such as ":30"; the display and result strings replace the
	 * ":00" of the hour text with it.
	 */
	private String startMinuteSuffix, endMinuteSuffix;
	/**
	 * Shared formatter for dateText; dateText is both produced and parsed back with it, so it must
	 * keep this pattern.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Working calendar reused by loadAppointment (year and month of the passed time) and
	 * onCellSelected (day bounds), so it holds whichever time was set last.
	 */
	private Calendar calendar = Calendar.getInstance();
	/** 接收传递的时间 */
	private long selectedMillis = -1L;
	/** 可预约时间范围:默认0-23点 */
	private int[] hourRange, minuteRange;
	/** 可预约开始时间 */
	private int[] enabledStartHours;
	/** 可预约结束时间 */
	private int[] enabledEndHours;
	/** 可预约开始时间具体分钟 */
	private int[] startMinuteRange;
	/** 可预约结束时间具体分钟 */
	private int[] endMinuteRange;
	/**
	 * Passed in under the "appointment" extra or created empty; onCellSelected overwrites its
	 * start and end with the chosen day's bounds before queryBookedSlots sends it as the query.
	 */
	private Appointment appointment;
	private ClinicInfo clinicInfo;
	private AppointmentApi appointmentQuery;
	/** 已预约的小时 */
	private HashMap<Integer, TimeSlot> bookedSlots = new HashMap<Integer, TimeSlot>(24);
	/** 选中时背景 */
	private int selectedBgColor = 0xFF01C7B5;
	/** 选中时文字色 */
	private int selectedTextColor = 0xFFBBF1ED;
	/** 普通文字色 */
	private int normalTextColor = 0xFF696969;
	/** 开始时间选择 */
	private RadioButton mBtnStart;
	/** 是否从当前时间选择 */
	private boolean startsNow = false;
	/**
	 * Year of the device clock when initData ran; updateTimeText drops the year from the display
	 * when the chosen date falls in it.
	 */
	private int currentYear;

	/**
	 * Handles an hour tap: on the start side it clears any end choice, limits the minute slots to
	 * what clinic hours and the current time allow, preselects the first allowed slot and sets the
	 * earliest end hour; on the end side it limits the end minutes, starting one slot after the
	 * start minute when both hours match.
	 */
	@Override
	public void onHourSelected(TimeSlot timeslot) {
		String hour = timeslot.getText();
		//预约开始时间
		if (mBtnStart.isChecked()) {
			startHour = hour;
			startMinuteSuffix = null;
			endHour = endMinuteSuffix = null;
			// Only the clinic's opening hour starts at the opening minute and only its closing
			// hour stops at the closing minute; every other hour allows the whole hour.
			if (hourRange[0] == timeslot.getHour()) {
				startMinuteRange[0] = minuteRange[0];
				startMinuteRange[1] = 60;
			} else if (hourRange[1] == timeslot.getHour()) {
				startMinuteRange[0] = 0;
				startMinuteRange[1] = minuteRange[1];
			} else {
				startMinuteRange[0] = 0;
				startMinuteRange[1] = 60;
			}
			//预约开始时间如果选的是今天的当前小时，则分钟从当前时间开始可选
			Calendar now = Calendar.getInstance();
			//当前的小时
			int nowHour = now.get(Calendar.HOUR_OF_DAY);
			// For today's current hour the first allowed minute is rounded up to a slot boundary,
			// e.g. 15-minute slots at minute 37: 37/15 = 2, remainder 7 makes it 3, so 45.
			if (startsNow && nowHour == timeslot.getHour()) {
				int minute = now.get(Calendar.MINUTE);
				if (minute > minuteRange[0]) {
					int min = minute / slotMinutes;
					if (minute % slotMinutes != 0) {
						min++;
					}
					startMinuteRange[0] = min * slotMinutes;
				}
			}
			//选中更新后的时间槽
			int index = startMinuteRange[0] / slotMinutes;
			selectSlot(index, true);
			setEnabledSlots(startMinuteRange);
			// When the chosen slot is the last in the row, the end cannot fall in the same hour,
			// so the earliest end hour moves one hour later.
			if (index >= slotContainer.getChildCount() - 1) {
				enabledEndHours[0] = timeslot.getHour() + 1;
			} else {
				enabledEndHours[0] = timeslot.getHour();
			}
		} else {
			endHour = hour;
			if (hourRange[0] == timeslot.getHour()) {
				endMinuteRange[0] = minuteRange[0];
				endMinuteRange[1] = 60;
			} else if (hourRange[1] == timeslot.getHour()) {
				endMinuteRange[0] = 0;
				endMinuteRange[1] = minuteRange[1];
			} else {
				endMinuteRange[0] = 0;
				endMinuteRange[1] = 60;
			}
			int index = endMinuteRange[0] / slotMinutes;
			// Same hour as the start: the end begins one slot after the start minute, e.g. start
			// ":30" with 15-minute slots gives 30/15 + 1 = 3, so ":45"; this reads
			// startMinuteSuffix as set by the start side.
			if (startHour.equals(hour)) {
				index = Integer.valueOf(startMinuteSuffix.replaceAll(":", "")) / slotMinutes + 1;
				endMinuteRange[0] = slotMinutes * index;
			}
			//选中更新后的时间槽
			selectSlot(index, false);
			setEnabledSlots(endMinuteRange);
		}
		updateTimeText();
	}

	/** 设置可用时间片断 */
	private void setEnabledSlots(int[] minuteRange) {
		// Enables slot views whose index lies from minuteRange[0]/slotMinutes to
		// minuteRange[1]/slotMinutes inclusive and disables the rest, e.g. 30-minute slots with
		// {30, 60} give indexes 1..2, so only ":30" is enabled.
		int child = slotContainer.getChildCount();
		int fromIndex = minuteRange[0] / slotMinutes;
		int toIndex = minuteRange[1] / slotMinutes;
		for (int i = 0; i < child; i++) {
			View view = slotContainer.getChildAt(i);
			if (i >= fromIndex && i <= toIndex) {
				view.setEnabled(true);
			} else {
				view.setEnabled(false);
			}
		}
	}

	/** 为 slot 选中添加背景 */
	private void selectSlot(int position, boolean isSetStart) {
		// Highlights the slot at position and stores its label as the start or end minute; a
		// position outside the row, such as -1, only clears the highlight and leaves both suffixes
		// as they were.
		int child = slotContainer.getChildCount();
		for (int i = 0; i < child; i++) {
			View view = slotContainer.getChildAt(i);
			TextView text = (TextView) view.findViewById(R.id.time_slot_text);
			if (i == position) {
				if (isSetStart) {
					startMinuteSuffix = text.getText().toString().trim();
				} else {
					endMinuteSuffix = text.getText().toString().trim();
				}
				text.setTextColor(selectedTextColor);
				view.setBackgroundColor(selectedBgColor);
			} else {
				text.setTextColor(normalTextColor);
				view.setBackgroundResource(R.drawable.vw_t6_register_time_slot_stroke);
			}
		}
	}

	/** 构造时间槽View */
	private void buildMinuteSlots() {
		// Maps the clinic's time unit code to a slot length: 2 gives 30 minutes, 4 gives 15, and
		// any other value, or text that fails to parse, gives 60 because the finally block runs
		// either way.
		try {
			slotMinutes = Integer.valueOf(clinicInfo.getTimeuom());
		} catch (NumberFormatException e) {
		} finally {
			if (2 == slotMinutes) {
				slotMinutes = 30;
			} else if (4 == slotMinutes) {
				slotMinutes = 15;
			} else {
				slotMinutes = 60;
			}
		}
		// Slot length in milliseconds, the step queryBookedSlots uses to walk booked appointments.
		slotMillis = slotMinutes * 60 * 1000;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout.LayoutParams slotParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		// One view per slot in the hour, tagged with its start minute: 60 gives one slot, 30 gives
		// ":00" and ":30", 15 gives four.
		for (int i = 0; i < 60; i += slotMinutes) {
			View slot = inflater.inflate(R.layout.vw_t6_register_time_slot, null);
			slot.setLayoutParams(slotParams);
			slot.setTag(i);
			slot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tag minute divided by slot length is the slot's index, the same index
					// selectSlot and setEnabledSlots use.
					int index = (Integer) v.getTag() / slotMinutes;
					TextView text = (TextView) v.findViewById(R.id.time_slot_text);
					//开始时间选择
					if (mBtnStart.isChecked()) {
						//先要选择开始时间
						if (startHour == null) {
							// Minute taps are ignored until an hour has been chosen for the active
							// side.
							return;
						}
						int min = Integer.valueOf(text.getText().toString().replaceAll(":", "")
								.trim());
						//选的是该小时最后一个时间槽
						if ((min + slotMinutes) >= 60) {
							//结束时间最早为开始时间+1点
							int sTime = Integer.valueOf(startHour.split(":")[0]);
							// The last slot of the hour, e.g. ":45" with 15-minute slots (45 + 15
							// = 60), pushes the earliest end hour to the start hour plus one.
							enabledEndHours[0] = sTime + 1;
						}
						selectSlot(index, true);
					} else {
						//结束时间选择
						if (endHour == null) {
							return;
						}
						selectSlot(index, false);
					}
					updateTimeText();
				}
			});
			TextView text = (TextView) slot.findViewById(R.id.time_slot_text);
			if (i < 10) {
				text.setText(":0" + i);
			} else {
				text.setText(":" + i);
			}
			slotContainer.addView(slot);
		}
		// 设置传递过来的时间
		if (startMinuteSuffix != null) {
			// Re-highlights a start minute that was already set before the row was built.
			selectSlot(Integer.valueOf(startMinuteSuffix.replaceAll(":", "")) / slotMinutes, true);
		}
	}

	/** 构造24小时栏目 */
	private void buildHourList() {
		// Builds 24 hour cells starting at the clinic's opening hour (8 when it does not parse)
		// and wrapping round, e.g. opening at 8 gives 08:00 to 23:00, then 00:00 to 07:00.
		ArrayList<TimeSlot> slots = new ArrayList<TimeSlot>(24);
		TimeSlot slot;
		int clinicStartHour = 8;
		try {
			clinicStartHour = Integer.valueOf(clinicInfo.getStarthour());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Hours before the chosen start hour are marked disabled; with no start hour the limit
		// stays 24, so every cell of the first loop is marked disabled, while the wrap-around
		// cells are never marked.
		int hour = 24;
		if (!TextUtils.isEmpty(startHour)) {
			try {
				// Reads the first two characters of the "HH:00" text as the hour.
				hour = Integer.valueOf(startHour.substring(0, 2));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		for (int i = clinicStartHour; i <= 23; i++) {
			slot = new TimeSlot();
			slot.setHour(i);
			if (i < 10) {
				slot.setText("0" + i + ":00");
			} else {
				slot.setText(i + ":00");
			}
			if (i < hour) {
				slot.setEnabled(false);
			}
			slots.add(slot);
		}
		for (int i = 0; i < clinicStartHour; i++) {
			slot = new TimeSlot();
			slot.setHour(i);
			if (i < 10) {
				slot.setText("0" + i + ":00");
			} else {
				slot.setText(i + ":00");
			}
			slots.add(slot);
		}
		hourAdapter = new H6_TimeAdapter(mContext, slots, startHour, this);
		hourGrid.setAdapter(hourAdapter);
	}

	/** 绑定各个view */
	private void bindViews() {
		// Must run after setContentView and before initData, which uses these views; both radio
		// groups report to onCheckedChanged and both buttons to onClick.
		viewGroup = (RadioGroup) findViewById(R.id.date_group);
		timeGroup = (RadioGroup) findViewById(R.id.time_group);
		calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
		hourGrid = (GridView) findViewById(R.id.time_grid);
		datePager = (ViewPager) findViewById(R.id.task_date_pager);
		listLayout = (LinearLayout) findViewById(R.id.time_list_layout);
		slotContainer = (LinearLayout) findViewById(R.id.time_slot_container);
		timeText = (TextView) findViewById(R.id.time_text);
		mBtnStart = (RadioButton) findViewById(R.id.btn_start);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		timeGroup.setOnCheckedChangeListener(this);
		viewGroup.setOnCheckedChangeListener(this);
	}

	/** 取消选择 */
	private void cancelAndFinish() {
		// Back press, the back button and cancel all end here, returning RESULT_CANCELED with no
		// data.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.zjh_out_from_top, R.anim.zjh_out_to_bottom);
	}

	/** 完成选择 */
	private void confirmSelection() {
		// Both hours must be chosen; a missing minute suffix keeps the hour's ":00".
		if (startHour == null) {
			ToastUtils.show(mContext, getString(R.string.f3_must_select_begin_time), Toast.LENGTH_SHORT);
			return;
		} else if (endHour == null) {
			ToastUtils.show(mContext, getString(R.string.f3_must_select_end_time), Toast.LENGTH_SHORT);
			return;
		} else {
			String startClock = startHour, endClock = endHour;
			if (startMinuteSuffix != null) {
				// e.g. "09:00" with ":30" becomes "09:30".
				startClock = startHour.replaceAll(":00", startMinuteSuffix);
			}
			if (endMinuteSuffix != null) {
				endClock = endHour.replaceAll(":00", endMinuteSuffix);
			}
			String date;
			try {
				// Reformats the display date, which has no time, into the shared date-time format;
				// the replaceAll calls below rely on that text containing "00:00", and a parse
				// failure leaves an empty date.
				date = AppConstants.dateTimeFormat.format(dateFormat.parse(dateText));
			} catch (ParseException e) {
				e.printStackTrace();
				date = "";
			}
			String startTime = date.replaceAll("00:00", startClock);
			String endTime = date.replaceAll("00:00", endClock);
			//终止时间应大于开始时间
			try {
				SimpleDateFormat format = AppConstants.dateTimeFormat;
				// A start not strictly before the end is rejected with a toast and the screen
				// stays open; a parse error here skips the check.
				long measureLong = format.parse(startTime).getTime()-format.parse(endTime).getTime();
				if(measureLong>=0){
					ToastUtils.show(mContext,getString(R.string.a_expand_fragobject_0006), Toast.LENGTH_SHORT);
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long measureLong = 0;
			try {
				// Duration in minutes, e.g. 09:30 to 11:00 gives 90; a parse failure reports 0.
				measureLong = (AppConstants.dateTimeFormat.parse(endTime).getTime())
						- (AppConstants.dateTimeFormat.parse(startTime).getTime());
			} catch (ParseException e) {
				measureLong = 0;
			}
			Intent in = new Intent();
			in.putExtra("starttime", startTime);
			in.putExtra("endtime", endTime);
			in.putExtra("duration", (int) (measureLong / (1000 * 60)));
			setResult(RESULT_OK, in);
			finish();
			overridePendingTransition(0, R.anim.zjh_out_to_bottom);
		}
	}

	/**
	 * time_group switches between the list and calendar views; date_group switches the hour grid
	 * and minute row between start and end editing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 列表/日历
		if (R.id.time_group == group.getId()) {
			// 时间格式
			if (checkedId == R.id.time_list) {
				listLayout.setVisibility(View.VISIBLE);
				calendarLayout.setVisibility(View.GONE);
			} else {
				// The calendar view needs a date; without one the list button is rechecked and a
				// toast shown.
				if (TextUtils.isEmpty(dateText)) {
					((RadioButton) group.findViewById(R.id.time_list)).setChecked(true);
					ToastUtils.show(mContext, getString(R.string.f3_must_select_date), Toast.LENGTH_SHORT);
					return;
				} else {
					listLayout.setVisibility(View.GONE);
					calendarLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (R.id.date_group == group.getId()) {
			// 开始时/结束时
			if (checkedId == mBtnStart.getId()) {
				// Restores the start side's enabled hours, enabled minutes and earlier choices;
				// with no start minute, -1 clears the highlight.
				hourAdapter.setEnableHours(enabledStartHours);
				setEnabledSlots(startMinuteRange);
				//进入开始时格式应该是历史的开始格式
				hourAdapter.setSelectedTime(startHour);
				if (startMinuteSuffix != null) {
					selectSlot(
							Integer.valueOf(startMinuteSuffix.replaceAll(":", "")) / slotMinutes,
							true);
				} else {
					selectSlot(-1, true);
				}
			} else {
				// Editing the end requires a start hour; rechecking the start button fires this
				// listener again through the start branch.
				if (TextUtils.isEmpty(startHour)) {
					mBtnStart.setChecked(true);
					ToastUtils.show(mContext, getString(R.string.f3_must_select_begin_time), Toast.LENGTH_SHORT);
				} else {
					hourAdapter.setEnableHours(enabledEndHours);
					setEnabledSlots(endMinuteRange);
					hourAdapter.setSelectedTime(endHour);
					if (endMinuteSuffix != null) {
						selectSlot(Integer.valueOf(endMinuteSuffix.replaceAll(":", ""))
								/ slotMinutes, false);
					} else {
						selectSlot(-1, false);
					}
				}
			}
		}
	}

	/** 初始化数据 */
	private void initData() {
		// Needs loadAppointment (appointment, selectedMillis, monthOffset) and bindViews to have
		// run; the pager opens monthOffset pages after the current month with the passed time
		// selected.
		clinicInfo = UserSession.getCurrentClinic();
		appointmentQuery = new AppointmentApi(mContext);
		datesAdapter =
				new H6_DatesPagerAdapter(getSupportFragmentManager(), appointment.getDoctor()
						.getDoctorid(), selectedMillis, this);
		datesAdapter.setStartPosition(monthOffset);
		datesAdapter.setSelectedTime(selectedMillis);
		datePager.setOffscreenPageLimit(1);
		datePager.setAdapter(datesAdapter);
		datePager.setCurrentItem(monthOffset);
		// 创建时间列表
		buildHourList();
		// 创建时间槽
		buildMinuteSlots();
		// 时间范围
		hourRange = new int[] { 0, 23 };
		minuteRange = new int[] { 0, 60 };
		// Clinic values override the defaults 0–23 and 0–60; the hours are assigned only when both
		// parse, the minutes only when all four do.
		try {
			int openHour = Integer.valueOf(clinicInfo.getStarthour());
			int closeHour = Integer.valueOf(clinicInfo.getEndhour());
			hourRange[0] = openHour;
			hourRange[1] = closeHour;
			int openMinute = Integer.valueOf(clinicInfo.getStartminute());
			int closeMinute = Integer.valueOf(clinicInfo.getEndminute());
			minuteRange[0] = openMinute;
			minuteRange[1] = closeMinute;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		//开始时间范围开始
		enabledStartHours = new int[] { hourRange[0], hourRange[1] };
		//结束时间范围开始
		enabledEndHours = new int[] { hourRange[0], hourRange[1] };
		// Minute limits cover the whole hour until an hour is picked.
		startMinuteRange = new int[] { 0, 60 };
		endMinuteRange = new int[] { 0, 60 };
		// 初始时间进入
		if (selectedMillis != -1) {
			Calendar nowCalendar = Calendar.getInstance();
			long now = nowCalendar.getTimeInMillis();
			startsNow = false;
			//选的时间小于等于当前时间
			if (selectedMillis <= now) {
				// A passed time at or before now limits start and end to the current hour, or the
				// next when no full slot is left, e.g. 14:45 with 30-minute slots: 45 + 30 > 60
				// gives 15.
				int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
				int min = nowCalendar.get(Calendar.MINUTE);
				if ((min + slotMinutes) > 60) {
					hour = hour + 1;
				}
				//加入开始时间结束时间均为选择当前时间
				enabledStartHours[0] = hour;
				enabledEndHours[0] = hour;
				startsNow = true;
			} else {
				//选的时间大于当前时间
				Calendar selectedCalendar = Calendar.getInstance();
				// Today's date is read before the calendar is moved to the passed time; a later
				// time on the same day makes its hour the earliest start hour.
				int year = selectedCalendar.get(Calendar.YEAR);
				int month = selectedCalendar.get(Calendar.MONTH) + 1;
				int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

				selectedCalendar.setTimeInMillis(selectedMillis);
				int selectedYear = selectedCalendar.get(Calendar.YEAR);
				int selectedMonth = selectedCalendar.get(Calendar.MONTH) + 1;
				int selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
				if (year == selectedYear && month == selectedMonth && day == selectedDay) {
					enabledStartHours[0] = selectedCalendar.get(Calendar.HOUR_OF_DAY);
				}
			}
		}
		hourAdapter.setEnableHours(enabledStartHours);

		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		//设置显示时间
		updateTimeText();
	}

	/** 获取已预约的时间槽 */
	public void queryBookedSlots() {
		// Starts request 800901; its body refills bookedSlots and OnResponseResults hands the map
		// to the hour grid under the same id.
		new RequestTask(mContext, 800901, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Cleared first so hours from a previously chosen day do not carry over.
				bookedSlots.clear();
				// 获取已被预约的时间段
				ArrayList<Appointment> appointments =
						appointmentQuery.fetchAppointments(appointment, 0);
				// With no appointment list the body returns false and the map stays empty.
				if (appointments == null) {
					return false;
				}
				Calendar calendarTime = Calendar.getInstance();
				long start, end, tmp;
				int hour;
				TimeSlot slot;
				SimpleDateFormat format = AppConstants.dateTimeFormat;
				for (Appointment app : appointments) {
					try {
						start = format.parse(app.getStarttime()).getTime();
						end = format.parse(app.getEndtime()).getTime();
						// Walks each appointment in slot-length steps and records every hour of
						// day it touches, e.g. 09:30–10:30 with 30-minute steps visits 09:30 and
						// 10:00, so hours 9 and 10; the end instant itself is excluded.
						for (tmp = start; tmp < end; tmp += slotMillis) {
							calendarTime.setTimeInMillis(tmp);
							hour = calendarTime.get(Calendar.HOUR_OF_DAY);
							slot = bookedSlots.get(hour);
							if (slot == null) {
								slot = new TimeSlot();
								bookedSlots.put(hour, slot);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		};
	}

	@Override
	public void onBackPressed() {
		cancelAndFinish();
	}

	@Override
	public void OnResponseResults(int requestType, Object param) {
		// Only the booked-slot request is handled; its map goes to the hour adapter.
		if (800901 == requestType) {
			hourAdapter.setTimeAppointed(bookedSlots);
		}
	}

	@Override
	public void on_btn_back(View v) {
		cancelAndFinish();
	}

	/**
	 * A day tap: stores it as dateText, resets the enabled start and end hours to clinic hours,
	 * applies the today limit, passes the day's schedule type to the grid and queries that day's
	 * booked hours.
	 */
	@Override
	public void onCellSelected(long selectedTime, Scheduling scheduling) {
		datesAdapter.setSelectedTime(selectedTime);
		calendar.setTimeInMillis(selectedTime);
		dateText = dateFormat.format(calendar.getTime());
		updateTimeText();
		//重置开始时间范围开始
		enabledStartHours[0] = hourRange[0];
		enabledStartHours[1] = hourRange[1];
		//重置结束时间范围开始
		enabledEndHours[0] = hourRange[0];
		enabledEndHours[1] = hourRange[1];
		Calendar now = Calendar.getInstance();
		//当选择的日期不晚于当前时间
		long nowTime = now.getTimeInMillis();
		startsNow = false;
		// Same rule as initData: a day at or before now starts at the current hour, or the next
		// when no full slot is left.
		if (selectedTime <= nowTime) {
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int min = now.get(Calendar.MINUTE);
			if ((min + slotMinutes) > 60) {
				hour = hour + 1;
			}
			//加入开始时间结束时间均为选择当前时间
			enabledStartHours[0] = hour;
			enabledEndHours[0] = hour;
			startsNow = true;
		}
		hourAdapter.setEnableHours(enabledStartHours);
		setEnabledSlots(startMinuteRange);
		
		SchedulingType schedulingtype = null;
		// Schedule bounds are cleared with null unless the cell has a scheduling whose type has a
		// non-empty name.
		if(null!=scheduling&&!TextUtils.isEmpty(scheduling.getType().getName())){//有当阶段Scheduling
			String typename = scheduling.getType().getName();
			schedulingtype = SchedulingApi.findSchedulingType(appointment.getClinic().getClinicid(),typename);
		}
		hourAdapter.setScheduleBounds(schedulingtype);

		// 设置日期
		this.calendar.setTimeInMillis(selectedTime);
		// The appointment's start and end become the day's 00:00:00 and 23:59:59 so the
		// booked-slot query covers the whole day.
		this.calendar.set(Calendar.HOUR_OF_DAY, 0);
		this.calendar.set(Calendar.MINUTE, 0);
		this.calendar.set(Calendar.SECOND, 0);
		String start = AppConstants.dateTimeFormat.format(this.calendar.getTime());
		this.calendar.set(Calendar.HOUR_OF_DAY, 23);
		this.calendar.set(Calendar.MINUTE, 59);
		this.calendar.set(Calendar.SECOND, 59);
		String end = AppConstants.dateTimeFormat.format(this.calendar.getTime());
		appointment.setStarttime(start);
		appointment.setEndtime(end);
		queryBookedSlots();
		Logger.error("~~~  预约开始时间："+start+"   预约结束时间："+end);
	}

	/** 刷新显示时间文本 */
	private void updateTimeText() {
		// Without a date nothing is shown or changed.
		if (null == dateText) {
			return;
		}
		//显示例如：2015年3月12日19:40~20:40
		String symbol=getString(R.string.f3_unit_date_1);
		int index = dateText.indexOf(symbol);
		// The text before the year-unit symbol is parsed as the year; in the current year that
		// year and the one character after it are dropped from the display.
		String year = dateText.substring(0, index);
		String time;
		if (Integer.valueOf(year) == currentYear) {
			time = dateText.substring(index + 1, dateText.length());
		} else {
			time = dateText;
		}
		StringBuffer timebuf = new StringBuffer(time);
		//设置start+结束时间
		if (startHour != null) {
			if (startMinuteSuffix == null) {
				timebuf.append(" ").append(startHour).append("~");
			} else {
				String start = startHour.replaceAll(":00", startMinuteSuffix);
				timebuf.append(" ").append(start).append("~");
			}
			// The end is appended only after a start, so a start alone shows as "09:30~".
			if (endHour != null) {
				if (endMinuteSuffix == null) {
					timebuf.append(endHour);
				} else {
					timebuf.append(endHour.replaceAll(":00", endMinuteSuffix));
				}
			}
		}
		timeText.setText(timebuf.toString());
	}

	private void loadAppointment() {
		// Without a passed appointment a new one starting now is used; its start time sets
		// selectedMillis and dateText, falling back to now when it is missing or fails to parse.
		Intent param = getIntent();
		if (param != null) {
			appointment = (Appointment) param.getSerializableExtra("appointment");
		}
		if (appointment == null) {
			appointment = new Appointment();
			appointment.setStarttime(AppConstants.dateTimeFormat.format(new Date()));
		}
		String startTime = appointment.getStarttime();
		if (startTime == null) {
			selectedMillis = new Date().getTime();
			dateText = dateFormat.format(new Date());
		} else {
			Date date;
			try {
				date = AppConstants.dateTimeFormat.parse(startTime);
			} catch (ParseException e) {
				date = new Date();
			}
			selectedMillis = date.getTime();
			// Read before calendar is moved to the passed date, so these are today's year and
			// month.
			int nowYear = calendar.get(Calendar.YEAR);
			int nowMonth = (calendar.get(Calendar.MONTH) + 1);
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int month = (calendar.get(Calendar.MONTH) + 1);

			// monthOffset is how many pages after the current month the pager opens; past months
			// leave it 0.
			if (nowYear == year) {
				if (month > nowMonth) {
					//往后推几个月
					monthOffset = month - nowMonth;
				}
			} else if (year > nowYear) {
				// e.g. from November 2015 to March 2017: 12 - 11 + (2 - 1) * 12 + 3 = 16.
				monthOffset = 12 - nowMonth + (year - nowYear - 1) * 12 + month ;
				//2015.12->2016.1 偏移量为1
				//2015.12->2016.2 偏移量为2  公式：12-12+(1-1)*12+2=2
			}
			dateText = dateFormat.format(date);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		swipeBackEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vw_t6_select_date);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: a full-width window sized to its content
		// height.
		getWindow().setLayout(-1, -2);
		// Order matters: loadAppointment fills appointment and selectedMillis, bindViews finds the
		// views, and initData uses both.
		loadAppointment();
		bindViews();
		initData();
	}

	/**
	 * One hour cell of the grid: text is "HH:00" and hour the hour of day; enabled defaults to
	 * true and booked to false, and queryBookedSlots stores fresh instances with no field set.
	 */
	public static class TimeSlot {
		private String text;
		private int hour;
		private boolean enabled = true;
		private boolean booked = false;

		public int getHour() {
			return hour;
		}

		public String getText() {
			return text;
		}

		public boolean isBooked() {
			return booked;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setBooked(boolean booked) {
			this.booked = booked;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils reports as a rapid repeat are dropped, so a quick double tap
		// does not confirm or cancel twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_cancel:
				cancelAndFinish();
				break;
			case R.id.btn_complete:
				confirmSelection();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCellChanged(long selectedTime, Scheduling scheduling) {
		// A changed day first drops every start and end choice, then runs the normal day
		// selection.
		resetSelection();// 重置开始时间、结束时间

		onCellSelected(selectedTime, scheduling);
	}

	/** 重置选择 */
	private void resetSelection() {
		// Clears all four time parts and the grid highlight; rechecking the start button switches
		// the editors back to the start side.
		startHour = endHour = startMinuteSuffix = endMinuteSuffix = null;
		hourAdapter.setSelectedTime(null);
		// 选择状态回到开始、选择自动切换开始
		selectSlot(-1, false);
		mBtnStart.setChecked(true);
	}
}
