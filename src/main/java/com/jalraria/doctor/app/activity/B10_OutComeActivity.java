/*
 * Read-only detail screen for one BillExpend received in the "BillExpend" extra: each of its
 * fields is written to a TextView, and the back button closes the screen.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.BillExpend;

public class B10_OutComeActivity extends BaseActivity {
	private TextView dateView;
	private TextView personView;
	private TextView chargePersonView;
	private TextView styleView;
	private TextView outcomeDetailsView;
	private TextView feeView;
	private TextView typeView;
	private TextView remarkView;
	private BillExpend expend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_outcome);
		// May be null if the extra is missing, in which case bindExpend returns and the views keep
		// their layout text.
		expend = (BillExpend) getIntent().getSerializableExtra("BillExpend");
		bindViews();
		bindExpend();
	}

	/**
	 * Must run before bindExpend, which writes into the views found here.
	 */
	private void bindViews() {
		((TextView) findViewById(R.id.toolbar_title)).setText("支出详情");
		findViewById(R.id.btn_sure).setVisibility(View.GONE);
		dateView = (TextView) findViewById(R.id.tv_date);
		personView = (TextView) findViewById(R.id.tv_outcome_person);
		chargePersonView = (TextView) findViewById(R.id.tv_qinshouren);
		styleView = (TextView) findViewById(R.id.tv_bill_style);
		outcomeDetailsView = (TextView) findViewById(R.id.tv_outcome_details);
		feeView = (TextView) findViewById(R.id.tv_outcome_money);
		typeView = (TextView) findViewById(R.id.tv_outcome_type);
		remarkView = (TextView) findViewById(R.id.tv_outcome_beizhu);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindExpend() {
		if (expend == null) {
			return;
		}
		dateView.setText(expend.getDate());
		personView.setText(expend.getPerson());
		outcomeDetailsView.setText(expend.getOutcomeDetails());
		chargePersonView.setText(expend.getChargePerson());
		styleView.setText(expend.getStyle());
		feeView.setText(expend.getFee());
		typeView.setText(expend.getType());
		remarkView.setText(expend.getRemark());
	}
}
