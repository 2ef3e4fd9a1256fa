/*
 * Hosts three pages in a ViewPager switched by a bottom RadioGroup whose buttons map to positions
 * 0, 1 and 2. The intent's boolean "key_1" checks the apply button at start, and its int "key_2"
 * picks the first page. The title follows the page: it is set here at start and later through
 * onPagerVisible, called by the adapter. On create it also asks InstallmentApi to load the server
 * config and ignores the result.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.InstallmentProductFragment;
import com.jalraria.doctor.fragment.RecordsTabFragment;
import com.jalraria.doctor.fragment.InstallmentStatisticsFragment;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.M0_InstallmentPagerAdapter;

public class M0_InstallmentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, M0_InstallmentPagerAdapter.OnInstallmentPagerListener {
	private ViewPager pager;
	private RadioButton applyButton;

	

	private int initialTab = 0;
	private boolean openApplyOnStart = false;

	private void setupPagerAdapter(){
		M0_InstallmentPagerAdapter adapter = new M0_InstallmentPagerAdapter(getSupportFragmentManager(), this);
		// A limit of 2 keeps up to two pages on each side of the current one loaded.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);

		// The RadioGroup listener is already set by initViews, so checking this button moves the
		// pager to page 1.
		if (openApplyOnStart) {
			// 传入参数要求启动就打开申请模块
			applyButton.setChecked(true);
		}

		// An out-of-range page index falls back to 0.
		if (initialTab >= adapter.getCount()) {
			initialTab = 0;
		}

		// A non-zero initial page overrides the page chosen by the apply button.
		if (initialTab != 0) {
			pager.setCurrentItem(initialTab, false);
		}

		String titleStr = "看牙无忧";
		switch(initialTab){
			case 0:
				titleStr = "看牙无忧";
				break;
			case 1:
				titleStr = "申请";
				break;
			case 2:
				titleStr = "诊所";
				break;
		}
		titleBar.titleView.setText(titleStr);
	}

	private void initViews(){
		pager = findViewById(R.id.viewPager);

		// 底部按钮，同时也是ViewPager的控制按钮
		RadioGroup navGroup = findViewById(R.id.radiogroup);
		navGroup.setOnCheckedChangeListener(this);
		RadioButton overviewButton = (RadioButton) findViewById(R.id.btn_cash_overview);
		applyButton = (RadioButton) findViewById(R.id.btn_apply);
		RadioButton myButton = (RadioButton) findViewById(R.id.btn_my);


		Resources res = getResources();
		int offsetY = res.getDimensionPixelSize(R.dimen.cash_main_tab_drawable_offset);
		int intrinsicWidth = res.getDimensionPixelSize(R.dimen.cash_main_tab_drawable_w);
		int intrinsicHeight = res.getDimensionPixelSize(R.dimen.cash_main_tab_drawable_h);
		Drawable drawableOverview = ContextCompat.getDrawable(context, R.drawable.installment_select_overview_pre);
		// setCompoundDrawables uses these bounds as given, so each icon spans from offsetY down to
		// the given height rather than its intrinsic size.
		drawableOverview.setBounds(0, offsetY, intrinsicWidth, intrinsicHeight);
		overviewButton.setCompoundDrawables(null, drawableOverview, null, null);
		Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.installment_select_apply_pre);
		drawable1.setBounds(0, offsetY, intrinsicWidth, intrinsicHeight);
		applyButton.setCompoundDrawables(null, drawable1, null, null);
		Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.installment_select_my_pre);
		drawable2.setBounds(0, offsetY, intrinsicWidth, intrinsicHeight);
		myButton.setCompoundDrawables(null, drawable2, null, null);

		initTitleBar();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning RESULT_OK from request 124 switches to the apply page.
		if (RESULT_OK == resultCode && 124 == requestCode) {
			applyButton.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
		// Any button other than apply or my, including the overview button, selects page 0.
		int tabPosition = 0;
		switch (id) {
			case R.id.btn_apply: {
				tabPosition = 1;
				break;
			}
			case R.id.btn_my: {
				tabPosition = 2;
				break;
			}
			default:
				break;
		}

		pager.setCurrentItem(tabPosition, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installment);
		// Extras are read before setupPagerAdapter uses them; a missing extra gives false and 0.
		openApplyOnStart = getIntent().getBooleanExtra("key_1", false);
		initialTab = getIntent().getIntExtra("key_2", 0);

		initViews();
		setupPagerAdapter();

		// With a null callback, the loaded config is not handled here.
		new AsyncRequestTask(context, 0, null) {
			@Override
			public Object executeRunnableRequestData() {
				return new InstallmentApi(M0_InstallmentActivity.this.context).loadServerConfig();
			}
		};
	}



	@Override
	public void onPagerVisible(Fragment fragment) {
		// Any other fragment keeps the default title.
		String title = "看牙无忧";
		if (fragment instanceof InstallmentProductFragment) {
			title = "看牙无忧";
		} else if (fragment instanceof RecordsTabFragment) {
			title = "申请";
		} else if (fragment instanceof InstallmentStatisticsFragment) {
			title = "诊所";
		}
		titleBar.titleView.setText(title);
	}
}
