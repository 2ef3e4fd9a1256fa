/*
 * Lets the user pick a start hour, a start minute in 5-minute steps and a duration from fixed
 * choices, and returns the resulting range. initData builds the labels for the three wheels.
 * fromSelcter then parses the TIME extra, or a default range, into three starting indices, and
 * initView places the wheels there. Each wheel change recomputes the range through getStrtime and
 * writes it into tv_time. Ensure sends that text back as "H:M~H:M" under TIME with RESULT_OK.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.util.Utils;
import com.jalraria.view.wheel.widget.ArrayWheelAdapter;
import com.jalraria.view.wheel.widget.OnWheelChangedListener;
import com.jalraria.view.wheel.widget.WheelView;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTimeSelectorAty extends BaseActivity implements View.OnClickListener, BusinessResponse {
	public static final String TIME = "time";
	public static final String MIN_HOUR = "minHour";
	private Button btn_ensure;
	private TextView tv_time;
	private RelativeLayout RL_layout;
	private WheelView hour_cmpassw, minute_cmpassw, time_cmpassw;

	private ArrayList<String> Hours, Minutes, Times;
	private int select_hour, select_minute, select_time;
	/**
	 * First hour on the hour wheel, replaced by the MIN_HOUR extra before initData runs; an hour
	 * index is the hour minus this value.
	 */
	private int min_hours = 7;
	/**
	 * Durations in minutes; index i on the duration wheel adds time_minnute[i] to the start time.
	 */
	private int time_minnute[] = { 15, 30, 45, 60, 90, 120, 150, 180, 210, 240, 300, 360 };
	private String strtime;
	private boolean wheelScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_dialog_time_selector);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Intent i = getIntent();
		min_hours = i.getIntExtra(MIN_HOUR, 7);
		initData();
		initView();
	}

	private void initData() {
		Hours = new ArrayList<String>();
		Minutes = new ArrayList<String>();
		Times = new ArrayList<String>();
		// Hour labels run from min_hours to 23, so the default of 7 gives 17 entries.
		for (int i = min_hours; i <= 23; i++) {
			Hours.add(i + "点");
		}
		// Twelve minute labels, 0 to 55 in steps of 5; the index times five gives the minute.
		for (int i = 0; i <= 55; i += 5) {
			Minutes.add(i + "分");
		}
		int length = time_minnute.length;
		for (int i = 0; i < length; i++) {
			int hour = time_minnute[i] / 60;
			int minnute = time_minnute[i] % 60;
			String str = "";
			// Label shape by duration: 60 gives "1小时", 90 gives "1小时30分" and 45 gives "45分".
			if (hour > 0 && minnute == 0) {
				str = hour + "小时";
			} else if (hour > 0) {
				str = hour + "小时" + minnute + "分";
			} else {
				str = minnute + "分";
			}
			Times.add(str);
		}

		Intent i = getIntent();
		strtime = i.getStringExtra(TIME);
		if (TextUtils.isEmpty(strtime)) {
			strtime = "8点0分~8点30分";
		}
		// 取出已选择的时间转换成数据
		fromSelcter(strtime);
	}

	private void fromSelcter(String str) {
		if (!TextUtils.isEmpty(str)) {
			String temp[] = str.split("\\~");
			Date big = new Date(), little = new Date();
			big = Utils.getStringTime(temp[0]);
			little = Utils.getStringTime(temp[1]);
			int big_h = big.getHours();
			int big_m = big.getMinutes();
			int little_h = little.getHours();
			int little_m = little.getMinutes();
			// For the default range with min_hours 7 this is 8 - 7 = index 1.
			select_hour = big_h - min_hours;

			int wheel_min = 0;
			for (int i = 0; i <= 55; i += 5) {
				// Keeps the last step that is not above the minute, which is the floor to a
				// 5-minute step: 37 gives index 7 (35).
				if (big_m >= i) {
					select_minute = wheel_min;
				}
				wheel_min++;
			}

			// Duration in minutes from start to end; the default 8:00 to 8:30 gives 30, which is
			// index 1. A duration not found in time_minnute leaves select_time unchanged.
			int times = (little_h - big_h) * 60 + little_m - big_m;
			int min_time_max = 0;
			int length = time_minnute.length;
			for (int i = 0; i < length; i++) {
				if (time_minnute[i] == times) {
					select_time = min_time_max;
					return;
				}
				min_time_max++;
			}
		}

	}

	private void initView() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
		RL_layout = (RelativeLayout) findViewById(R.id.RL_layout);
		RL_layout.setOnClickListener(this);

		tv_time.setText(strtime);
		initWheel(null, R.id.passw_1, Hours.toArray(), select_hour);
		initWheel(null, R.id.passw_2, Minutes.toArray(), select_minute);
		initWheel(null, R.id.passw_3, Times.toArray(), select_time);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		hour_cmpassw = (WheelView) findViewById(R.id.passw_1);
		hour_cmpassw.setLayoutParams(new LinearLayout.LayoutParams((display.getWidth() / 3), LayoutParams.WRAP_CONTENT));
		minute_cmpassw = (WheelView) findViewById(R.id.passw_2);
		minute_cmpassw.setLayoutParams(new LinearLayout.LayoutParams((display.getWidth() / 3), LayoutParams.WRAP_CONTENT));
		time_cmpassw = (WheelView) findViewById(R.id.passw_3);
		time_cmpassw.setLayoutParams(new LinearLayout.LayoutParams((display.getWidth() / 3), LayoutParams.WRAP_CONTENT));

	}

	private void initWhellViewData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {

	}

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			select_hour = hour_cmpassw.getCurrentItem();
			select_minute = minute_cmpassw.getCurrentItem();
			select_time = time_cmpassw.getCurrentItem();

			if (!wheelScrolled) {
				wheelScrolled = true;
				if (tv_time != null) {
					// The hour index is turned back into an hour by adding min_hours.
					getStrtime(select_hour + min_hours, select_minute, select_time);
				}
				wheelScrolled = false;
			}
		}
	};

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isFastDoubleClick()) {

			switch (v.getId()) {
			case R.id.btn_ensure:// 完成
				String strTime = tv_time.getText().toString().trim();
				// Turns "8点0分~8点30分" into "8:0~8:30"; minutes are not zero-padded.
				String strtime = strTime.replace("点", ":").replace("分", "");
				Intent i = new Intent();
				i.putExtra(TIME, strtime);
				setResult(RESULT_OK, i);
				finish();
				break;
			case R.id.RL_layout:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void initWheel(View view, int id, Object items[], int current_num) {
		WheelView wheel = getWheel(view, id);
		wheel.setAdapter(new ArrayWheelAdapter<Object>(items));
		wheel.setCurrentItem(current_num);
		wheel.addChangingListener(changedListener);
		if (items.length >= 5) {
			wheel.setCyclic(true);
		} else {
			wheel.setCyclic(false);
		}
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(View view, int id) {
		return (WheelView) (view != null ? view.findViewById(id) : findViewById(id));
	}

	private void getStrtime(int hour, int minuteIndex, int durationIndex) {
		// Works in minutes from midnight: hour 22, minute index 6 and a 120-minute duration give a
		// start of 1350 and an end of 1470.
		int hour_minnute = hour * 60;
		int min_minnute = minuteIndex * 5;
		int StratTime = hour_minnute + min_minnute;

		String Start = getHourMinute(StratTime);
		int Endmenute = StratTime + time_minnute[durationIndex];
		String end = getHourMinute(Endmenute);
		tv_time.setText(Start + "~" + end);
	}

	private String getHourMinute(int time) {
		// The hour wraps past midnight: 1470 gives 24 % 24 = 0 and 30 minutes, so the label is
		// "0点30分".
		int hour = time / 60 % 24;
		int min = time % 60;
		String str = hour + "点" + min + "分";
		return str;
	}

}
