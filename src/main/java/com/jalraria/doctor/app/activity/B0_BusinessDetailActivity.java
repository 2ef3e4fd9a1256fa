/*
 * Hosts a business chart with day, month and year tabs, each shown by a new DayPagerFragment that
 * receives the type, the selected date and the banner data from the intent. Switching a tab
 * restyles the three labels, replaces the fragment and updates the visibility of the back-to-today
 * button. The top-right image opens a date picker for a result. A single-date result reloads the
 * fragment at that date, and any other result opens B9_BusinessMoreDateActivity with the returned
 * time range. The back-to-today buttons reset selectedDate to now and reload the fragment with a
 * null date.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.B0_Banner;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.fragment.DayPagerFragment;

import java.util.ArrayList;
import java.util.Date;

public class B0_BusinessDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView bannerImage;
	/**
	 * ARGB values; the tab labels are set to these colours directly.
	 */
	private int normalTextColor = 0xffB8EAE4;// 图表下部分标签的颜色
	private int selectedTextColor = 0xffFFFFFF;//图表下部分标签的选中颜色

	private int normalTextSize;//图表下部标签的默认字体大小
	private int selectedTextSize;//图表下部标签的选中字体大小

	private TextView firstTab;
	private TextView secondTab;
	private TextView thirdTab;
	private ArrayList<TextView> tabViews;

	private Date selectedDate;//选中的日期
	private B0_Banner chartBanner;
	/** 日=0，月=1，年=2 */
	private int dateType;
	private Button actionButton;
	private DayPagerFragment chartFragment;
	/**
	 * Index of the selected tab, matching dateType; switchTab ignores a click on this tab.
	 */
	private int currentTab = 0;

	//过度颜色
	private ColorTransition chartStyler;

	private LinearLayout todayButtonLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busines_detail);
		readIntentData();
		initView();
		setupTabs();
	}

	private void readIntentData() {
		// 获取外面传入的内容
		Intent intent = getIntent();
		// If there is no intent, selectedDate stays null, and openDatePicker then sends no date.
		if (intent != null) {
			selectedDate = new Date();
			chartBanner = (B0_Banner) intent.getSerializableExtra("chartA_data");
			// Defaults to 0, the day tab.
			dateType = intent.getIntExtra("type", 0);// 判断是日月还是年 点击是带入过去参数
		}
	}

	private void initView() {
		actionButton = (Button) findViewById(R.id.little_button);
		bannerImage =  (ImageView) findViewById(R.id.banner_img);
		bannerImage.setBackgroundResource(R.drawable.banner);
		findViewById(R.id.edt_right_img).setVisibility(View.VISIBLE);
		findViewById(R.id.edt_right_img).setOnClickListener(this);
		findViewById(R.id.little_button).setOnClickListener(this);
		todayButtonLayout = (LinearLayout) findViewById(R.id.btn_sure);
		todayButtonLayout.setOnClickListener(this);
		firstTab = (TextView) findViewById(R.id.business_date);
		secondTab = (TextView) findViewById(R.id.business_month);
		thirdTab = (TextView) findViewById(R.id.business_year);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);

		// The order matches the tab indexes 0, 1 and 2.
		tabViews = new ArrayList<TextView>(3);
		tabViews.add(firstTab);
		tabViews.add(secondTab);
		tabViews.add(thirdTab);
	}

	private void setupTabs() {
		Resources resources = getResources();
		// The sizes are read in pixels, so every setTextSize call uses COMPLEX_UNIT_PX to avoid
		// scaling them again.
		normalTextSize = resources.getDimensionPixelSize(R.dimen.dimen_30px);
		selectedTextSize = resources
				.getDimensionPixelSize(R.dimen.dimen_34px);

		// 初始化颜色变化
		chartStyler = new ColorTransition();
		chartStyler.setStartColor(normalTextColor);
		chartStyler.setEndColor(selectedTextColor);

		chartStyler.setStartSize(normalTextSize);
		chartStyler.setEndSize(selectedTextSize);

		firstTab.setTextColor(normalTextColor);
		firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

		secondTab.setTextColor(normalTextColor);
		secondTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

		thirdTab.setTextColor(normalTextColor);
		thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

		// An unknown type leaves every tab unselected and currentTab at 0, but the fragment still
		// receives the raw type.
		switch (dateType) {
		case 0:
			currentTab = 0;
			actionButton.setText(getString(R.string.openMoreFor));
			firstTab.setTextColor(selectedTextColor);
			firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 1:
			currentTab = 1;
			actionButton.setText(getString(R.string.openMoreToMonth));
			secondTab.setTextColor(selectedTextColor);
			secondTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 2:
			currentTab = 2;
			actionButton.setText(getString(R.string.openMoreToYear));
			thirdTab.setTextColor(selectedTextColor);
			thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		default:
			break;
		}
		chartFragment = new DayPagerFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("type", dateType);
		arguments.putSerializable("startdate", selectedDate);
		arguments.putSerializable("chartA_data", chartBanner);
		chartFragment.setArguments(arguments);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.chart_container, chartFragment);
		transaction.commit();
	}

	/**
	 * Builds a fresh fragment for the new type with the current date. commitAllowingStateLoss lets
	 * the replace go through even after state has been saved, at the cost of losing it on restore.
	 */
	private void switchTab(int tab) {
		if (tab == currentTab) {
			// do nothing
			return;
		}
		currentTab = tab;
		// 日 月 年的颜色和字体大小变化
		firstTab.setTextColor(normalTextColor);
		firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

		secondTab.setTextColor(normalTextColor);
		secondTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

		thirdTab.setTextColor(normalTextColor);
		thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		switch (tab) {
		case 0:
			dateType = 0;
			actionButton.setText(getString(R.string.openMoreFor));
			firstTab.setTextColor(selectedTextColor);
			firstTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 1:
			dateType = 1;
			actionButton.setText(getString(R.string.openMoreToMonth));
			secondTab.setTextColor(selectedTextColor);
			secondTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 2:
			dateType = 2;
			actionButton.setText(getString(R.string.openMoreToYear));
			thirdTab.setTextColor(selectedTextColor);
			thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		default:
			break;
		}

		// 切换加载的Fragment的类型
		chartFragment = new DayPagerFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("type", dateType);
		arguments.putSerializable("startdate", selectedDate);
		arguments.putSerializable("chartA_data", chartBanner);
		chartFragment.setArguments(arguments);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.chart_container, chartFragment);
		transaction.commitAllowingStateLoss();
		
		// Re-evaluated here because which mismatches count depends on the dateType that just
		// changed.
		updateTodayButtonVisibility(selectedDate);
	}

	/**
	 * A different year always shows the button. In the same year, a different month shows it
	 * except in the year view. In the same month, a different day shows it only in the day view,
	 * and the same day hides it. For example, a date five days back in the current month shows the
	 * button only on the day tab.
	 */
	public void updateTodayButtonVisibility(Date selectedDate) {
		this.selectedDate = selectedDate;
		// 判断是否显示回到当天按钮
		Date dateNow = new Date();
		if (this.selectedDate.getYear() != dateNow.getYear()) {
			// 年份必须显示回到当前日期按钮
			todayButtonLayout.setVisibility(View.VISIBLE);
		} else {
			if (this.selectedDate.getMonth() != dateNow.getMonth()) {
				if (dateType == 2) {
					todayButtonLayout.setVisibility(View.GONE);
				} else {
					todayButtonLayout.setVisibility(View.VISIBLE);
				}
			} else if (this.selectedDate.getDate() != dateNow.getDate()) {
				// 只有天显示回到当前日期按钮
				if (dateType == 0) {
					todayButtonLayout.setVisibility(View.VISIBLE);
				} else {
					todayButtonLayout.setVisibility(View.GONE);
				}
			} else {
				todayButtonLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {
			// The date picker result: the single-date code moves the chart, and any other code is
			// treated as a time range.
			if (requestCode == AppConst.CHANGE_BUSSINES_DATE) {
				if (resultCode == AppConst.RESULT_CODE_SELECT_EXAME_ONE_DATE) {
					String getdata = data.getStringExtra("date");
					Date date = CommonUtils.parseDateTime(getdata);
					// Stored before the reload so later tab switches and the picker use the new
					// date.
					selectedDate = date;
					chartFragment.reloadWithDate(date,
							getSupportFragmentManager());
				} else {
					String startTime = data.getStringExtra("starttime");
					String endTime = data.getStringExtra("endtime");
					// 打开日月年的列表
					Intent intent = new Intent();
					intent.setClass(context, B9_BusinessMoreDateActivity.class);
					intent.putExtra("starttime", startTime);
					intent.putExtra("endtime", endTime);
					// The current dateType tells the list screen whether the range is days, months
					// or years.
					intent.putExtra("type", dateType);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Drops clicks that the helper reports as rapid repeats.
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		switch (v.getId()) {
		case R.id.edt_right_img:
			openDatePicker();
			break;
		case R.id.little_button:
		case R.id.btn_sure:
			// Resets to now, and a null date asks the fragment to reload without an explicit date.
			selectedDate = new Date();
			chartFragment.reloadWithDate(null, getSupportFragmentManager());
			break;
		case R.id.business_date:
			switchTab(0);
			break;
		case R.id.business_month:
			switchTab(1);
			break;
		case R.id.business_year:
			switchTab(2);
			break;
		default:
			break;
		}
	}

	private void openDatePicker() {
		Intent intent = new Intent();
		intent.setClass(context, B_DateSelectorActivity.class);
		if (selectedDate != null) {
			// Date.getYear counts from 1900 and getMonth from 0, so both are converted to the
			// calendar year and a 1-based month before being sent.
			intent.putExtra("year", selectedDate.getYear() + 1900);
			intent.putExtra("month", selectedDate.getMonth() + 1);
			intent.putExtra("day", selectedDate.getDate());
		}
		// Year view sends type 4 and month view sends type 3; the day view sends no type.
		if (dateType == 2) {
			intent.putExtra("type", 4);
		} else if (dateType == 1) {
			intent.putExtra("type", 3);
		}
		startActivityForResult(intent, AppConst.CHANGE_BUSSINES_DATE);
		overridePendingTransition(R.anim.bottom_minu, 0);
	}
}
