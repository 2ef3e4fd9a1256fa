/*
 * Lets the user pick a work start and end time on a grid of half-hour slots covering one day.
 * readIntent reads the initial start and end from key_1 and key_2, and buildTimeSlots turns them
 * into preselected slots in allTimes and selectedTimes. populateTimes binds the grid and shows the
 * first and last selected slots with the span between them. Taps go through H9_TimeAdapter's
 * selection and refresh the same summary, and the title bar's 确定 returns the shown start and end
 * texts under key_1 and key_2 with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.H9_TimeAdapter;
import com.jalraria.doctor.app.bean.AppointeTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class K5_SelectTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView startTimeView;
	private TextView endTimeView;
	private TextView durationView;
	private GridView timeGrid;
	private String initialStartTime;
	private String initialEndTime;
	/**
	 * Parses the initial extras as full date-time strings; only their hour and minute are used, as
	 * minutes since midnight.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private Vector<AppointeTime> allTimes = new Vector<AppointeTime>(8);// 所有可供选择的时间(按30分钟为一单位)

	private ArrayList<AppointeTime> selectedTimes = new ArrayList<AppointeTime>(8);// 选中的时间段内的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k5_select_time_activity);
		// readIntent must run before populateTimes, because buildTimeSlots reads the initial times
		// to preselect slots.
		readIntent();
		bindViews();
		populateTimes();
	}

	private void readIntent() {
		Intent intent = getIntent();
		initialStartTime = intent.getStringExtra("key_1");
		initialEndTime = intent.getStringExtra("key_2");
	}

	private void populateTimes() {
		buildTimeSlots();
		
		H9_TimeAdapter adapter = new H9_TimeAdapter(context, allTimes, selectedTimes);
		timeGrid.setAdapter(adapter);
		timeGrid.setOnItemClickListener(this);
		
		String startTime = "";
		String endTime = "";
		String duration = "0分钟";
		int count = selectedTimes.size();
		if (1 == count) {
			startTime = selectedTimes.get(0).getText();
		} else if (count > 1) {
			startTime = selectedTimes.get(0).getText();
			endTime = selectedTimes.get(selectedTimes.size() - 1).getText();
			// The span runs from the first selected slot's start to the last one's start, so 08:00
			// through 17:30 gives 1050 - 480 = 570 minutes, shown as 9小时30分钟.
			duration = formatDuration(selectedTimes.get(selectedTimes.size() - 1).getTimeInMin() - selectedTimes.get(0).getTimeInMin());
		}
		startTimeView.setText(startTime);
		endTimeView.setText(endTime);
		durationView.setText(duration);

		titleBar.titleView.setText("上下班时间");
		titleBar.showRightButton();
		titleBar.rightText.setText("确定");
		titleBar.rightText.setOnClickListener(this);
	}

	private void buildTimeSlots() {
		// 选中的开始时间点、结束时间点
		int selectedStart = -1;
		int selectedEnd = -1;
		// Without both times, or when parsing fails, selectedEnd stays -1 and no slot is
		// preselected, because slots start at 0.
		if (!TextUtils.isEmpty(initialStartTime) && !TextUtils.isEmpty(initialEndTime)) {
			try {
				Date date = dateFormat.parse(initialStartTime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				selectedStart = (calendar.get(Calendar.HOUR_OF_DAY)) * 60 + (calendar.get(Calendar.MINUTE));
				calendar.setTime(dateFormat.parse(initialEndTime));
				selectedEnd = (calendar.get(Calendar.HOUR_OF_DAY)) * 60 + (calendar.get(Calendar.MINUTE));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Builds 48 slots from 0 to 1410 minutes, the last being 23:30; a slot is preselected when
		// it lies in the inclusive range, so 480 to 1050 selects the 20 slots from 08:00 through
		// 17:30, and an end before the start selects none.
		for (int i = 0; i <= 1410; i += 30) {
			AppointeTime appointeTime = new AppointeTime();
			appointeTime.setTimeInMin(i);

			int hour = i / 60;
			int minute = i % 60;
			StringBuffer displayText = new StringBuffer();
			// Hour and minute are padded to two digits, so 570 minutes becomes 09:30.
			if (hour < 10) {
				displayText.append("0");
			}
			displayText.append(hour).append(":");

			if (minute < 10) {
				displayText.append("0");
			}
			displayText.append(minute);
			appointeTime.setText(displayText.toString());

			if (selectedStart <= i && i <= selectedEnd) {
				appointeTime.setSelected(true);
				selectedTimes.add(appointeTime);
			}
			allTimes.add(appointeTime);
		}

		// 将多余的宫格填满
		int reminder = allTimes.size() % 6;
		if (0 != reminder) {
			for (int i = 0; i < reminder; i++) {
				AppointeTime appointeTime = new AppointeTime();
				appointeTime.setAvailable(false);
				allTimes.add(appointeTime);
			}
		}
	}

	private void bindViews() {
		startTimeView = (TextView) findViewById(R.id.startTimeTextView);
		endTimeView = (TextView) findViewById(R.id.endTimeTextView);
		durationView = (TextView) findViewById(R.id.durationtextview_h);
		timeGrid = (GridView) findViewById(R.id.gridview);

		((TextView) findViewById(R.id.startTimeLabelTextView)).setText("上班时间");
		((TextView) findViewById(R.id.endTimeLabelTextView)).setText("下班时间");
		
		initTitleBar();
	}

	/**
	 * Writes whole hours and leftover minutes and leaves out a zero part, so 60 gives 1小时 and 90
	 * gives 1小时30分钟.
	 */
	private String formatDuration(long duration) {
		long hours = duration / 60;
		long minitues = duration % 60;
		StringBuilder sb = new StringBuilder();
		if (0 == hours && 0 == minitues) {
			return "0分钟";
		}
		if (0 != hours) {
			sb.append(hours).append("小时");
		}
		if (0 != minitues) {
			sb.append(minitues).append("分钟");
		}
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		H9_TimeAdapter adapter = (H9_TimeAdapter) parent.getAdapter();
		// The row id is used as the index into getDatas(), which relies on H9_TimeAdapter's ids
		// matching positions.
		AppointeTime appointeTime = adapter.getDatas().get((int) id);
		if (!appointeTime.isAvailable()) {
			return;
		}
		adapter.addAppointedTime(appointeTime);
		
		String startTime = "";
		String endTime = "";
		String duration = "0分钟";
		// After each tap the summary is recomputed from the first and last entries of the
		// adapter's selection, with the same rule as populateTimes.
		List<AppointeTime> appointedTime = adapter.getAppointedTime();
		int count = appointedTime.size();
		if (1 == count) {
			startTime = appointedTime.get(0).getText();
		} else if (count > 1) {
			startTime = appointedTime.get(0).getText();
			endTime = appointedTime.get(appointedTime.size() - 1).getText();
			duration = formatDuration(appointedTime.get(appointedTime.size() - 1).getTimeInMin() - appointedTime.get(0).getTimeInMin());
		}
		startTimeView.setText(startTime);
		endTimeView.setText(endTime);
		durationView.setText(duration);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_bar_rightTxt:
			confirmSelection();
			break;
		default:
			break;
		}
	};

	private void confirmSelection() {
		String startTimeString = startTimeView.getText().toString();
		// One selected slot leaves the end text empty, so at least two slots are needed to
		// confirm.
		if (TextUtils.isEmpty(startTimeString)) {
			ToastUtils.show(context, "请选择上班时间", Toast.LENGTH_SHORT);
			return;
		}
		String endTimeString = endTimeView.getText().toString();
		if (TextUtils.isEmpty(endTimeString)) {
			ToastUtils.show(context, "请选择下班时间", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		// The results are the HH:mm slot texts shown on screen, not the full date-time strings
		// that came in.
		intent.putExtra("key_1", startTimeString);
		intent.putExtra("key_2", endTimeString);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
