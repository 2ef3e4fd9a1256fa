/*
 * Shows performance figures for a day, week or month, either for everyone or for one doctor, by
 * hosting a DatePagerFragment in main_content. onCreate runs readIntent, initView and bindViews in
 * that order, because bindViews needs both the intent values and the looked-up views. Tab taps,
 * the date selector result and the back-to-today controls all change the shared periodType and
 * startDate fields, then either rebuild the fragment or call its resetDate. updateTodayVisibility
 * decides whether the today control is shown by comparing startDate with the current date.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.DatePagerFragment;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

public class B4_DoctorPerformanceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A new instance replaces this one each time the period tab changes; onActivityResult and
	 * onClick call resetDate on whichever instance is current.
	 */
	private DatePagerFragment performanceFragment;
	private boolean showInfo = true;
	private boolean seeAll = true;
	private LinearLayout seeAllLayout;
	private TextView infoText;
	private DoctorInfo doctorInfo;
	private ImageView headerImage;
	private Button queryButton;
	private TextView tabType0,tabType1,tabType2;
	/**
	 * ARGB colours for unselected and selected tab text.
	 */
	private int normalColor = 0xffb8eae4;
	private int selectedColor = 0xffffffff;
	private ColorTransition tabStyle;
	/**
	 * Pixel sizes read from dimension resources, applied with COMPLEX_UNIT_PX so they are not
	 * scaled a second time.
	 */
	private int normalTextSize;
	private int selectedTextSize;
	private ArrayList<TextView> tabViews;
	/**
	 * Index of the highlighted tab; selectTab returns early when asked for this index, so repeated
	 * taps on the same tab do not rebuild the fragment.
	 */
	private int selectedTab = 0;
	private Date startDate;
	private int periodType;//type为2是周，1是月，0是日
	private LinearLayout todayLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b4_doctor_performance_layout);
		readIntent();
		initView();
		bindViews();
		
	}
	
	private void readIntent(){
		Intent intent = getIntent();
		if(intent !=null){
			showInfo = intent.getBooleanExtra("info", true);
			seeAll = intent.getBooleanExtra("isseeall", true);
			Object obj = intent.getSerializableExtra("startdate");
			if(obj!=null){
				Date date = (Date)obj;
				// The passed date is formatted and given a midnight time before being parsed back,
				// so its time of day becomes 00:00:00; without the extra, startDate is the current
				// moment including its time.
				startDate = CommonUtils.parseDateTime(CommonUtils.formatDate(date)+" 00:00:00");
			}else{
				startDate = new Date();
			}
			doctorInfo = (DoctorInfo)intent.getSerializableExtra("doctor");
			// Missing extras default to showing info, seeing everyone and period 0.
			periodType = intent.getIntExtra("type", 0);
		}
	}
	
	private void bindViews(){
		Resources res = getResources();
		normalTextSize = res.getDimensionPixelSize(R.dimen.default_text_size);
		selectedTextSize = res.getDimensionPixelSize(R.dimen.large_text_size);
		tabStyle = new ColorTransition();
		tabStyle.setStartColor(normalColor);
		tabStyle.setEndColor(selectedColor);
		tabStyle.setStartSize(normalTextSize);
		tabStyle.setEndSize(selectedTextSize);
		// All three tabs start unselected, and the switch below highlights the one for periodType;
		// if periodType is outside 0 to 2, no tab is highlighted and selectedTab keeps 0.
		tabType0.setTextColor(normalColor);
		tabType0.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		tabType1.setTextColor(normalColor);
		tabType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		tabType2.setTextColor(normalColor);
		tabType2.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		// Looked up here rather than in initView; it must be set before the seeAll branch below
		// uses it.
		seeAllLayout = (LinearLayout) findViewById(R.id.see_all_layout);
		switch(periodType){
		case 0:
			selectedTab = 0;
			queryButton.setText(getString(R.string.day_achievement));
			tabType0.setTextColor(selectedColor);
			tabType0.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 1:
			selectedTab = 1;
			queryButton.setText(getString(R.string.month_achievement));
			tabType1.setTextColor(selectedColor);
			tabType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 2:
			selectedTab = 2;
			queryButton.setText(getString(R.string.week_achievement));
			tabType2.setTextColor(selectedColor);
			tabType2.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		}
		if (seeAll) {
			/*
			 * 如果查看所有人的提成
			 */
			seeAllLayout.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.GONE);
			
		} else {
			/*
			 * 如果查看指定人员的提成
			 */
			String showInfo = "";
			// With no doctor or an empty name a placeholder string is shown; otherwise the title
			// is formatted from the doctor name and a period word, with any type other than 0 or 1
			// treated as week.
			if (doctorInfo == null || TextUtils.isEmpty(doctorInfo.getDoctorname())) {
				showInfo = getString(R.string.none_doctor);
			} else {
				String text = "";
				if (periodType == 0) {
					text = getString(R.string.day);
				} else if (periodType == 1){
					text = getString(R.string.month);
				}else{
					text = getString(R.string.week);
				}
				showInfo = getString(R.string.doctor_achievement_title, doctorInfo.getDoctorname(),text);
			}
			
			infoText.setText(showInfo);
			infoText.setVisibility(View.VISIBLE);
			seeAllLayout.setVisibility(View.GONE);
		}
		// The fragment gets the same period, doctor, start date and info flag that this activity
		// holds; replace drops any fragment already in main_content.
		performanceFragment = new DatePagerFragment();
		Bundle params = new Bundle();
		params.putInt("type", periodType);
		params.putSerializable("doctor", doctorInfo);
		params.putSerializable("startdate", startDate);
		// showInfo here is the boolean field from the intent; the String of the same name exists
		// only inside the else block above.
		params.putBoolean("info", showInfo);
		performanceFragment.setArguments(params);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, performanceFragment);
        transaction.commit();
	}
	
	/**
	 * Resets all tabs, highlights the chosen one, sets periodType to index and builds a fresh
	 * fragment with the current startDate. Example: tapping tab 1 while tab 0 is selected sets
	 * periodType to 1, labels the button with the month string and replaces the fragment.
	 */
	private void selectTab(int index){
		if(selectedTab == index){
			return;
		}
		selectedTab = index;
		tabType0.setTextColor(normalColor);
		tabType0.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		tabType1.setTextColor(normalColor);
		tabType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		tabType2.setTextColor(normalColor);
		tabType2.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		switch(index){
		case 0:
			periodType = 0;
			queryButton.setText(getString(R.string.day_achievement));
			tabType0.setTextColor(selectedColor);
			tabType0.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 1:
			periodType = 1;
			queryButton.setText(getString(R.string.month_achievement));
			tabType1.setTextColor(selectedColor);
			tabType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		case 2:
			periodType = 2;
			queryButton.setText(getString(R.string.week_achievement));
			tabType2.setTextColor(selectedColor);
			tabType2.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			break;
		}
		performanceFragment = new DatePagerFragment();
		Bundle params = new Bundle();
		params.putInt("type", periodType);
		params.putSerializable("doctor", doctorInfo);
		params.putSerializable("startdate", startDate);
		params.putBoolean("info", showInfo);
		performanceFragment.setArguments(params);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, performanceFragment);
        transaction.commit();
        // Runs after periodType is changed, since the visibility rule depends on the period.
        updateTodayVisibility(startDate);
	}
	
	private void initView() {
		infoText = (TextView)findViewById(R.id.info_text_view);
		queryButton = (Button)findViewById(R.id.query_btn);
		headerImage = (ImageView) findViewById(R.id.header_img);
		headerImage.setBackgroundResource(R.drawable.train_cal_bg);
		findViewById(R.id.connection_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.connection_btn).setOnClickListener(this);
		findViewById(R.id.query_btn).setOnClickListener(this);
		todayLayout = (LinearLayout) findViewById(R.id.today_layout);
		todayLayout.setOnClickListener(this);
		tabType0 = (TextView) findViewById(R.id.tab_type_0);
		tabType1 = (TextView) findViewById(R.id.tab_type_1);
		tabType2 = (TextView) findViewById(R.id.tab_type_2);
		tabType0.setOnClickListener(this);
		tabType1.setOnClickListener(this);
		tabType2.setOnClickListener(this);
		tabViews = new ArrayList<TextView>(3);
		tabViews.add(tabType0);
		tabViews.add(tabType1);
		tabViews.add(tabType2);
		
	}

	/**
	 * Stores date as startDate and shows the today control only when the date is away from today
	 * for the current period; date must not be null, since its fields are read directly. The Date
	 * getters used here read local time.
	 */
	public void updateTodayVisibility(Date date){
		this.startDate = date;
		Date today = new Date();
		// A different year always shows the control.
		if(startDate.getYear()!=today.getYear()){
			todayLayout.setVisibility(View.VISIBLE);
		}else{
			// Same year but a different month: hidden in week mode, shown otherwise. Example:
			// today is the 10th and date is the 28th of the previous month; a week view hides the
			// control, a month view shows it.
			if(startDate.getMonth()!=today.getMonth()){
				if (periodType == 2) {
					todayLayout.setVisibility(View.GONE);
				}
				else{
					todayLayout.setVisibility(View.VISIBLE);
				}
			}else if(startDate.getDate()!=today.getDate()&&periodType==0){
				todayLayout.setVisibility(View.VISIBLE);
			}else{
				todayLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Opens the date selector with the current startDate and a mode number taken from periodType;
	 * the picked date comes back in onActivityResult under CHANGE_BUSSINES_DATE.
	 */
	private void openDateSelector(){
		Intent intent = new Intent();
		intent.setClass(context, LoopViewDateSelectorActivity.class);
		if(startDate!=null){
			// getYear counts from 1900 and getMonth starts at 0, so these give a calendar year and
			// a month from 1 to 12.
			intent.putExtra("year",startDate.getYear()+1900);
			intent.putExtra("month", startDate.getMonth()+1);
			intent.putExtra("day",startDate.getDate());
		}
		// periodType 2 maps to 4, 1 maps to 3, and anything else maps to 2.
		if(periodType == 2){
			intent.putExtra("type", 4);
		}else if(periodType ==1){
			intent.putExtra("type", 3);
		}else{
			intent.putExtra("type", 2);
		}
		startActivityForResult(intent,AppConst.CHANGE_BUSSINES_DATE);
		overridePendingTransition(R.anim.slide_up_in,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a result that carries an intent and answers the date request is handled; resultCode
		// is not checked. The "date" string is parsed into startDate and handed to the current
		// fragment.
		if(intent !=null&&requestCode==AppConst.CHANGE_BUSSINES_DATE){
			String date = intent.getStringExtra("date");
			startDate = CommonUtils.parseDateTime(date);
			performanceFragment.resetDate(startDate, getSupportFragmentManager());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils.isRapidRepeatTwoHundredMs flags as rapid repeats are ignored.
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
		switch(v.getId()){
		case R.id.connection_btn:
			openDateSelector();
			break;
		case R.id.query_btn:
		case R.id.today_layout:
			// Both controls jump back to the present: startDate takes the current moment, while
			// the fragment is passed null rather than that date.
			startDate = new Date();
			performanceFragment.resetDate(null, getSupportFragmentManager());
			break;
		case R.id.tab_type_0:
			selectTab(0);
			break;
		case R.id.tab_type_1:
			selectTab(1);
			break;
		case R.id.tab_type_2:
			selectTab(2);
			break;
		}
	}
	
}
