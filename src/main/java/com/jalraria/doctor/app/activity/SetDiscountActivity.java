/*
 * A bottom-sheet percent picker from 0% to 100%. It returns the chosen value and the caller's "id"
 * extra. loadDiscount reads the incoming discount and fills the labels, then initView builds the
 * picker on that data, so the two must run in that order.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.view.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class SetDiscountActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	private RelativeLayout outsideLayout;
	private TextView cancelButton;
	private TextView confirmButton;
	private LoopView picker;
	
	private List<String> items = new ArrayList<String>();
	/**
	 * The discount is a whole percent. It defaults to 100 when the caller sends no "discount"
	 * extra.
	 */
	private int discount;
	private int initialDiscount = 100;
	private String recordId = "";

	private void loadDiscount(){
		Intent intent = getIntent();
		if(intent!=null){
			discount = intent.getIntExtra("discount", 100);
			initialDiscount = discount;
			recordId = intent.getStringExtra("id");
		}
		// The items "0%" through "100%" give 101 entries, so an item's index equals its percent
		// value. For example, index 85 is "85%".
		for (int i = 0; i < 101; i++) {
			items.add(i+"%");
		}
	}
	
	private void initView(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		outsideLayout = (RelativeLayout) findViewById(R.id.rl_outside_dialog);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		picker = (LoopView) findViewById(R.id.picker);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		outsideLayout.setOnClickListener(this);
		
		picker.setTextSize(20.0F);
		picker.setItems(items);
		// The incoming discount is used directly as the start position. A value of 85 opens the
		// picker on "85%".
		picker.setInitPosition(initialDiscount);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.tintEnabled = false;
		this.swipeBackEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_charge_fee_type_activity);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadDiscount();
		initView();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.pop_out_to_bottom);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_confirm:
			// The selected index is returned as the discount percent, because index and value
			// match.
			discount = picker.getSelectedItem();
			Intent mIntent = new Intent();
			mIntent.putExtra("discount", discount);
			mIntent.putExtra("id", recordId);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
		
	}
	
}
