/*
 * Shows three wheels for year, month and day and returns the picked date to the caller. The start
 * date comes from the DATE extra; it is shown in tv_date and sets each wheel's position. Moving a
 * wheel rewrites tv_date from the three wheel indices, and changing year or month rebuilds the day
 * wheel with that month's length. Ensure parses tv_date back into a Date and rejects days before
 * today. It returns the time in milliseconds under DATE with RESULT_OK, while tapping RL_layout or
 * pressing back returns RESULT_CANCELED.
 */
package com.jalraria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.view.wheel.widget.NumericWheelAdapter;
import com.jalraria.view.wheel.widget.OnWheelChangedListener;
import com.jalraria.view.wheel.widget.WheelView;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDateSelectorAty extends BaseActivity implements View.OnClickListener, BusinessResponse {
	public static final String DATE = "date";
	private Button btn_ensure;
	private TextView tv_date;
	private RelativeLayout RL_layout;
	private WheelView year_cmpassw, month_cmpassw, day_cmpassw;

	private Calendar now = Calendar.getInstance();
	/**
	 * The year wheel spans 50 years on each side of the current year Y: max_year is Y+50, min_year
	 * is Y+50-100 = Y-50, and a wheel index is the year minus min_year.
	 */
	private int max_year = now.get(Calendar.YEAR) + 50;
	private int min_year = max_year - (50 * 2);
	// 选择时间(格式化显示)
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	private String strdate;
	/**
	 * Re-entry guard around the tv_date write in both listeners.
	 */
	private boolean wheelScrolled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_dialog_date_selector);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		initView();
	}

	private void initData() {
		Intent i = getIntent();
		strdate = i.getStringExtra(DATE);
	}

	private void initView() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
		RL_layout = (RelativeLayout) findViewById(R.id.RL_layout);
		RL_layout.setOnClickListener(this);

		Date datesdf = Utils.getDateString(strdate);
		String strdate = Utils.getStringDay(datesdf);
		tv_date.setText(strdate);
		// The year index is the start year minus min_year (getYear counts from 1900). Month uses
		// getMonth's 0-based value as it is, and day is getDate minus one, since both wheels start
		// at 1.
		initWheel_year_month(null, R.id.passw_1, max_year, (datesdf.getYear() + 1900 - min_year), "年");
		initWheel_year_month(null, R.id.passw_2, 12, (datesdf.getMonth()), "月");
		initWheel_day(null, R.id.passw_3, 31, datesdf.getDate() - 1, "日");

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		year_cmpassw = (WheelView) findViewById(R.id.passw_1);
		year_cmpassw.setLayoutParams(new LinearLayout.LayoutParams((display.getWidth() / 3), LayoutParams.WRAP_CONTENT));
		month_cmpassw = (WheelView) findViewById(R.id.passw_2);
		month_cmpassw.setLayoutParams(new LinearLayout.LayoutParams((display.getWidth() / 3), LayoutParams.WRAP_CONTENT));
		day_cmpassw = (WheelView) findViewById(R.id.passw_3);
		day_cmpassw.setLayoutParams(new LinearLayout.LayoutParams((display.getWidth() / 3), LayoutParams.WRAP_CONTENT));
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

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}

	private OnWheelChangedListener year_month_changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Turns each wheel index back into a value: year adds min_year, and month and day add
			// one because their wheels start at 1.
			int year = year_cmpassw.getCurrentItem() + min_year;
			int month_item = month_cmpassw.getCurrentItem() + 1;
			int day_item = day_cmpassw.getCurrentItem() + 1;
			if (!wheelScrolled) {
				wheelScrolled = true;
				if (tv_date != null) {
					tv_date.setText(year + "年" + month_item + "月" + day_item + "日");
				}
				wheelScrolled = false;
			}

			int totalDay = 31;
			// Gregorian rule: a year divisible by 4 is a leap year unless it is divisible by 100
			// and not by 400, so 2000 gives February 29 days and 1900 gives 28.
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				// 闰年
				if (month_item == 2) {
					totalDay = 29;
				} else if (month_item == 4 || month_item == 6 || month_item == 9 || month_item == 11) {
					totalDay = 30;
				} else {
					totalDay = 31;
				}
			} else {
				// 平年
				if (month_item == 2) {
					totalDay = 28;
				} else if (month_item == 4 || month_item == 6 || month_item == 9 || month_item == 11) {
					totalDay = 30;
				} else {
					totalDay = 31;
				}
			}
			// Rebuilds the day wheel with this month's length at the same day index, then reads
			// day_cmpassw from the layout again.
			initWheel_day(null, R.id.passw_3, totalDay, day_item - 1, "日");
			day_cmpassw = (WheelView) findViewById(R.id.passw_3);
		}
	};

	private OnWheelChangedListener day_changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year = year_cmpassw.getCurrentItem() + min_year;
			int month_item = month_cmpassw.getCurrentItem() + 1;
			int day_item = day_cmpassw.getCurrentItem() + 1;
			if (!wheelScrolled) {
				wheelScrolled = true;
				if (tv_date != null) {
					tv_date.setText(year + "年" + month_item + "月" + day_item + "日");
				}
				wheelScrolled = false;
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isFastDoubleClick()) {

			switch (v.getId()) {
			case R.id.btn_ensure:// 完成
				String strDate = tv_date.getText().toString().trim();
				Date date_sdf = new Date();
				try {
					// If parsing fails, date_sdf keeps the current moment, which is after the
					// cutoff below, so it is returned.
					date_sdf = sdf.parse(strDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// 判断选择日期是否比现在要小
				Calendar cl = Calendar.getInstance();
				cl.set(Calendar.HOUR_OF_DAY, 23);
				cl.set(Calendar.MINUTE, 59);
				cl.set(Calendar.SECOND, 59);
				// 天数减一
				cl.add(Calendar.DATE, -1);
				Date yestoday = cl.getTime();
				// The cutoff is the last second of yesterday. Picking today parses to 00:00 today,
				// which is after yesterday 23:59:59, so it passes. Picking yesterday gives 00:00
				// that day, which is before the cutoff, so the toast is shown.
				if (date_sdf.getTime() < yestoday.getTime()) {
					ToastUtil.show(mContext, "请选择以后的日期！", Toast.LENGTH_SHORT);
				} else {
					Intent i = new Intent();
					// Sent as a long of milliseconds, not as the string form in which DATE
					// arrived.
					i.putExtra(DATE, date_sdf.getTime());
					setResult(RESULT_OK, i);
					finish();
				}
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

	@SuppressLint({ "NewApi", "NewApi" })
	private void initWheel_year_month(View view, int id, int endnum, int current_num, String UtilsStr) {
		WheelView wheel = getWheel(view, id);
		if (UtilsStr.equals("年")) {
			wheel.setAdapter(new NumericWheelAdapter(min_year, endnum, UtilsStr));
		} else {
			wheel.setAdapter(new NumericWheelAdapter(1, endnum, UtilsStr));
		}
		wheel.setCurrentItem(current_num);
		Logger.infoTagged(UtilsStr, (current_num) + "----------");
		wheel.addChangingListener(year_month_changedListener);
		// Wheels with five or more entries wrap around; month (12), day (28 to 31) and year (bound
		// max_year) always qualify.
		if (endnum >= 5) {
			wheel.setCyclic(true);
		} else {
			wheel.setCyclic(false);
		}

		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private void initWheel_day(View view, int id, int endnum, int current_num, String UtilsStr) {
		WheelView wheel = getWheel(view, id);
		wheel.setAdapter(new NumericWheelAdapter(1, endnum, UtilsStr));
		wheel.setCurrentItem(current_num);
		wheel.addChangingListener(day_changedListener);
		if (endnum >= 5) {
			wheel.setCyclic(true);
		} else {
			wheel.setCyclic(false);
		}

		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(View view, int id) {
		return (WheelView) (view != null ? view.findViewById(id) : findViewById(id));
	}
}
