/*
 * Shows income detail for a time range as two swipeable tabs for the paid and discounted-paid
 * views. onCreate sets a default title, then readIntentExtras overwrites the type, dates and title
 * from the Intent. This has to happen before initView, which builds the header text from the
 * title, and before setupPagerAdapter, which hands the type and dates to the fragment adapter.
 * While the user swipes, onPageScrolled blends the two tab colors and moves the indicator.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.B2_IncomeDetailPageAdapter;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 实收/折后收入页面
 * 
 */
public class B2_RealIncomeDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private String title;
	private String startTime;
	private String endTime;
	private int incomeType;
	private ViewPager viewPager;
	private View indicatorView;
	private TextView tabOne,titleView;
	private TextView tabTwo;
	private B2_IncomeDetailPageAdapter pagerAdapter;
	private ColorTransition colorEvaluator;
	private int selectedColor = 0xFF00C6B4;
	private int unselectedColor = 0xFF333333;

	/**
	 * The width of one tab in pixels, set to half the screen width in setupPagerAdapter.
	 */
	private int indicatorWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.b_2_view_pager_with_tab);
		title = getString(R.string.common_statistics);

		readIntentExtras();
		initView();
		setupPagerAdapter();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// This only updates the tabs while the page is mid-swipe. At rest the pixel offset is
		// zero.
		if (positionOffsetPixels > 0) {
			int color1 = colorEvaluator.evaluateColor(positionOffset);
			// Complementary fractions make one tab fade toward the selected color as the other
			// fades away from it.
			int color2 = colorEvaluator.evaluateColor(1 - positionOffset);
			tabOne.setTextColor(color1);
			tabTwo.setTextColor(color2);
			int width = (int) (indicatorWidth * positionOffset);
			// Only two pages exist, so the swipe fraction alone places the indicator. For example,
			// at an offset of 0.25 on a 1080 px screen, indicatorWidth is 540 and left becomes
			// 135.
			int left = width;
			int right = left + indicatorView.getWidth();
			indicatorView.layout(left, indicatorView.getTop(), right,
					indicatorView.getBottom());
		}
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * 读取Intent参数
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// If there is no Intent, the type stays 0, the dates stay null and the default title is
		// kept.
		if (intent != null) {
			incomeType = intent.getIntExtra("type", 0);
			startTime = intent.getStringExtra("starttime");
			endTime = intent.getStringExtra("endtime");
			title = intent.getStringExtra("title");
		}

	}

	/**
	 * 设置滑动标签页，默认选中第一个
	 */
	private void setupPagerAdapter() {
		colorEvaluator = new ColorTransition();
		colorEvaluator.setStartColor(selectedColor);
		colorEvaluator.setEndColor(unselectedColor);
		// Shifting right by one halves the screen width, giving one tab slot each. For example,
		// 1080 becomes 540.
		indicatorWidth = CommonUtils.getScreenWidth(context) >> 1;
		ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
		params.width = indicatorWidth;
		indicatorView.setLayoutParams(params);
		pagerAdapter = new B2_IncomeDetailPageAdapter(getSupportFragmentManager());
		// The adapter receives the type and range read in readIntentExtras, so these must already
		// be set by this point.
		pagerAdapter.setData(incomeType, startTime, endTime);
		viewPager.setAdapter(pagerAdapter);
		Resources res = getResources();
		String tab1 = res.getString(R.string.b_2_title_default_income_paid);
		String tab2 = res.getString(R.string.b_2_title_foldpaid_income_paid);
		tabOne.setText(tab1);
		tabTwo.setText(tab2);
	}

	private void initView() {
		indicatorView = (View) this.findViewById(R.id.indicator_view);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		tabOne = (TextView) this.findViewById(R.id.tab_one);
		tabTwo = (TextView) this.findViewById(R.id.tab_two);
		// The first tab starts in the selected color to match page 0, which the pager shows first.
		tabOne.setTextColor(selectedColor);
		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		
		titleView = (TextView)this.findViewById(R.id.title_view);
        // The title here comes from the Intent extra when one was present.
        String string = title+ getString(R.string.common_division);
        titleView.setText(string);
        this.findViewById(R.id.dateconditionparent).setVisibility(View.GONE);
	}

    
	@Override
	public void onClick(View arg0) {
		// Each tab click scrolls the pager to that tab's page with animation.
		switch (arg0.getId()) {
		case R.id.tab_one:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.tab_two:
			viewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}
}
