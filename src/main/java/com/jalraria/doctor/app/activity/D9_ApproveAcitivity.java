/*
 * Approval screen made of a ViewPager with two tabs, or three tabs when the current clinic is the
 * flagship version. The clinic and doctor ids from the intent go to the page adapter. The tab
 * count sets both the adapter's page count and the indicator width, which is the screen width
 * divided by that count. Tab clicks switch pages. While a page is being swiped, onPageScrolled
 * slides the indicator and blends the text colours of the two tabs involved.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.D9_ApprovePageAdapter;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

public class D9_ApproveAcitivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface,
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private TextView titleTextView;
	private TextView tabOneText;
	private TextView tabTwoText;
	private TextView tabThreeText;
	private View indicatorView;
	/**
	 * ARGB colours for the highlighted and the normal tab text.
	 */
	private int selectedColor = 0xff00c6b4;
	private int normalColor = 0xff333333;
	private ColorTransition colorUtils;
	private D9_ApprovePageAdapter pageAdapter;
	/**
	 * Screen width divided by the number of visible tabs. It is used both as the indicator width
	 * and as the distance the indicator moves per page.
	 */
	private int tabWidth;
	private String clinicId;
	private String doctorId;
	private TextView titleRightText;

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            clinicId = intent.getStringExtra("clinicid");
            doctorId = intent.getStringExtra("doctorId");
        }
    }

	private void setupPager() {
		colorUtils = new ColorTransition();
		// The transition is set from the selected colour to the normal colour and is evaluated
		// with the swipe fraction in onPageScrolled.
		colorUtils.setStartColor(selectedColor);
		colorUtils.setEndColor(normalColor);

		int w = CommonUtils.getScreenWidth(context);
		// The pager opens on page 0, so the first tab starts highlighted.
		tabOneText.setTextColor(selectedColor);
		
		pageAdapter = new D9_ApprovePageAdapter(getSupportFragmentManager(), clinicId, doctorId);
		//旗舰版显示三个标签页
		if(UserSession.getCurrentClinic().isFlagshipVersion()){
			tabThreeText.setText(R.string.approve_list_tab_all);
			// For example, a 1080 px wide screen gives 360 px per tab.
			tabWidth = w / 3;
			tabThreeText.setVisibility(View.VISIBLE);
			pageAdapter.setCount(3);
			// The offscreen limit equals the tab count, so every page is kept alive.
			viewPager.setOffscreenPageLimit(3);
		} else {
			tabWidth = w / 2;
			tabThreeText.setVisibility(View.GONE);
			pageAdapter.setCount(2);
			viewPager.setOffscreenPageLimit(2);
		}
		
		ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
		lp.width = tabWidth;
		indicatorView.setLayoutParams(lp);
		
		viewPager.setAdapter(pageAdapter);
	}

	public void initTitleBarViews(){
		titleTextView=(TextView)findViewById(R.id.app_title_text);
		titleTextView.setText(R.string.approve_title);
		titleRightText=(TextView)findViewById(R.id.app_title_right_text);
		titleRightText.setText(getString(R.string.approve_show_info));
		View addBtn=findViewById(R.id.title_add_layout);
		addBtn.setVisibility(View.GONE);
	}
	
	public void updateOneView(ApproveBean info){
		// Passes the changed entry to the page adapter, which updates its pages.
		pageAdapter.updateOneView(info);
		Logger.error("updateView"+this.getClass().getSimpleName());
	}
	
	public void initView(){
		initTitleBarViews();
		viewPager=(ViewPager) findViewById(R.id.pager);
		tabOneText=(TextView) findViewById(R.id.page_one_text);
		tabTwoText=(TextView) findViewById(R.id.page_two_text);
		tabThreeText=(TextView) findViewById(R.id.page_three_text);
		indicatorView=findViewById(R.id.indicator);
		tabOneText.setText(R.string.apply_for_all_shops);
		tabTwoText.setText(R.string.pending_apply);
		tabOneText.setOnClickListener(this);
		tabTwoText.setOnClickListener(this);
		tabThreeText.setOnClickListener(this);
		// onPageScrolled from this listener drives the indicator and the tab colours.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_one_text:
			viewPager.setCurrentItem(0);
			break;
		case R.id.page_two_text:
			viewPager.setCurrentItem(1);
			break;
		case R.id.page_three_text:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnResponseResults(int taskId, Object result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_d9_approve);
        readIntent();
		initView();
		setupPager();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// The offset is 0 when a page is settled, so colours and position change only during a
		// swipe.
		if (arg1 > 0) {
			// For example, with tabWidth 360, page 0 and offset 0.5, the indicator sits at 180 px,
			// halfway to the second tab.
			float trans = tabWidth * (arg0 + arg1);
			indicatorView.setTranslationX(trans);
			// The tab being left gets the colour at the offset, and the tab being entered gets the
			// colour at one minus the offset.
			int colorTwo = colorUtils.evaluateColor(arg1);
			int colorOne = colorUtils.evaluateColor(1 - arg1);

			if (arg0 == 0) {
				tabOneText.setTextColor(colorTwo);
				tabTwoText.setTextColor(colorOne);
				tabThreeText.setTextColor(normalColor);
			} else if (arg0 == 1) {
				tabOneText.setTextColor(normalColor);
				tabTwoText.setTextColor(colorTwo);
				tabThreeText.setTextColor(colorOne);
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}
}
