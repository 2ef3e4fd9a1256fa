/*
 * Shows one period's totals from a Business object passed in the launching Intent and opens the
 * matching itemised list when a tile is tapped. readIntentExtras has to run before
 * showBusinessSummary, which reads every figure from business. Each of the four tiles launches
 * B8_PeriodBusinessListActivity with the same start time, end time and doctor id, plus a title and
 * an option code from 1 to 4 that selects the list.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.utils.CommonUtils;

public class B7_TotalPeriodActivity extends BaseActivity implements View.OnClickListener	{
	
	private TextView titleText,rightText;
	private LinearLayout payLayout,prepaidLayout,curDebtLayout,debtLayout;
	
	private TextView payFeeText,beginPayFeeText,curPayFeeText;//本期实收部分
	private TextView endDebtsText,beginDebtsText,curDebtsText;//本期欠费部分
	
	/**
	 * Must arrive as the "business" Serializable extra; without it this stays null and
	 * showBusinessSummary throws.
	 */
	private Business business;
	
	private String startTime;
	private String endTime;
	
	/**
	 * Passed on unchanged to the list screen; null when the extra is absent.
	 */
	private String doctorId;
	
	/**
	 * 读取传入的参数
	 */
	private void readIntentExtras() {
		startTime = getIntent().getStringExtra("starttime");
		endTime = getIntent().getStringExtra("endtime");
		business = (Business) getIntent().getSerializableExtra("business");
		doctorId = getIntent().getStringExtra("doctorId");
	}
	
	/**
	 * 显示业绩
	 */
	private void showBusinessSummary(){
		//本期实收
		payFeeText.setText(business.getPayfee());
		beginPayFeeText.setText(business.getBeginpayfee());
		curPayFeeText.setText(business.getCurpayfee());
		//本期欠费
		endDebtsText.setText(business.getEnddebts());
		beginDebtsText.setText(business.getBegindebts());
		curDebtsText.setText(business.getCurdebts());
	}

	
	/**
	 * 控件初始化
	 */
	private void initView() {
		//隐藏左侧按钮
		findViewById(R.id.comm_Btn_Left).setVisibility(View.GONE);
		titleText=findViewById(R.id.comm_TextView_Title);
		titleText.setText(getString(R.string.expense_business_title));
		rightText=findViewById(R.id.comm_TextView_right);
		rightText.setText(getString(R.string.search_chooseTitle));
		
		payLayout = findViewById(R.id.ll_b7_totalperiod_pay);
		payLayout.setOnClickListener(this);
		prepaidLayout = findViewById(R.id.ll_b7_totalperiod_prepaid);
		prepaidLayout.setOnClickListener(this);
		curDebtLayout  = findViewById(R.id.ll_b7_totalperiod_currentdebt);
		curDebtLayout.setOnClickListener(this);
		debtLayout = findViewById(R.id.ll_b7_totalperiod_debt);
		debtLayout.setOnClickListener(this);
		
		payFeeText = findViewById(R.id.tv_b7_totalperiod_payfee);
		beginPayFeeText = findViewById(R.id.tv_b7_totalperiod_beginpayfee);
		curPayFeeText  = findViewById(R.id.tv_b7_totalperiod_curpayfee);
		endDebtsText = findViewById(R.id.tv_b7_totalperiod_enddebts);
		beginDebtsText  = findViewById(R.id.tv_b7_totalperiod_begindebts);
		curDebtsText = findViewById(R.id.tv_b7_totalperiod_curdebts);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b7_totalperiod);
		
		// Extras are read before the views are filled, since showBusinessSummary depends on
		// business.
		readIntentExtras();
		initView();
		//显示业绩
		showBusinessSummary();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		// All tiles share the time range and doctor; only the title and the option code differ per
		// tile.
		Intent intentPeriodbusiness = new Intent();
		//传递开始时间
		intentPeriodbusiness.putExtra("starttime", startTime);
		//传递结束时间
		intentPeriodbusiness.putExtra("endtime", endTime);
		//医生
		intentPeriodbusiness.putExtra("doctorId", doctorId);
		intentPeriodbusiness.setClass(context, B8_PeriodBusinessListActivity.class);
		switch(v.getId()){
		case R.id.ll_b7_totalperiod_pay:	//本期实收
			intentPeriodbusiness.putExtra("title", getString(R.string.B3_thisPeriod));
			intentPeriodbusiness.putExtra("option", 1);
			break;
		case R.id.ll_b7_totalperiod_prepaid:	//本期预收
			intentPeriodbusiness.putExtra("title", getString(R.string.B3_preTitle));
			intentPeriodbusiness.putExtra("option", 2);
			break;
		case R.id.ll_b7_totalperiod_debt:	//本期欠费
			intentPeriodbusiness.putExtra("title", getString(R.string.B3_thisPeriodDebt));
			intentPeriodbusiness.putExtra("option", 4);
			break;
		// The codes do not follow tile order: the new-debt tile sends 3 and the debt tile 4,
		// matching the option list kept by the list screen.
		case R.id.ll_b7_totalperiod_currentdebt:	//新增欠费
			intentPeriodbusiness.putExtra("title", getString(R.string.B3_newDebt));
			intentPeriodbusiness.putExtra("option", 3);
			break;
		}
		startActivity(intentPeriodbusiness);
	}

}
