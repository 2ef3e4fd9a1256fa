/*
 * A bottom-sheet style picker for a charge fee type. It returns the chosen label and the caller's
 * "id" extra as its result. loadFeeTypes merges the built-in types with the clinic's ";"-separated
 * charge methods, reads the intent extras and builds `items` and `selectedIndex`. When the
 * advance-payment flag is set, it replaces the list with the clinic's advance-fee styles instead.
 * initView must run afterwards, because it hands `items` and `selectedIndex` to the LoopView.
 * Confirm reads the picker position back into `items`.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.loopview.LoopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetChargeFeeTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the label for deducting from a prepayment. It is offered only when the caller passes
	 * "have_yfk" as true.
	 */
	public static String PREPAY_FEE_TYPE = "扣减预交款";
	private RelativeLayout backLayout;
	private RelativeLayout outsideLayout;
	private TextView titleText;
	private TextView cancelButton;
	private TextView confirmButton;
	private LoopView picker;
	
	private List<String> items = new ArrayList<String>();
	private String[] feeTypes = {
		SetChargeFeeTypeActivity.PREPAY_FEE_TYPE,
		"网上支付",
		"现金"
	}; 
	private int selectedIndex;
	private String currentFeeType = "";
	private int feeId;
	private boolean hasPrepay = false;
	private boolean chooseFromAdvance = false;

	/**
	 * Each fee type is both the key and the value in this map, so a type that appears more than
	 * once is listed only once.
	 */
	private HashMap<String, String> mTypes = new HashMap<String, String>();
	private void loadFeeTypes() {
		String typeString = UserSession.getCurrentClinic().getChargemethods();
		// An empty or missing charge-methods string adds no types. For example, "现金;支票" adds "支票"
		// and adds nothing new for "现金".
		String[] types = TextUtils.isEmpty(typeString) ? new String[0] : typeString.split(";");
		for (int i = 0;  i < feeTypes.length; ++i) {
			mTypes.put(feeTypes[i], feeTypes[i]);
		}
		for (int i = 0; i < types.length; ++i) {
			mTypes.put(types[i], types[i]);
		}
		// `feeTypes` is rebuilt from the HashMap's iteration order, so the picker order is not the
		// order the types were declared or configured in.
		feeTypes = new String[mTypes.size()];
		int i = 0;
		for (Map.Entry<String, String> it : mTypes.entrySet()) {
			String temp = it.getKey();
			feeTypes[i++] = temp;
		}


		
		// A missing "fee_type" extra leaves `currentFeeType` null. The null checks below then
		// leave `selectedIndex` at 0.
		Intent intent = getIntent();
		if (intent != null) {
			currentFeeType = intent.getStringExtra("fee_type");
			feeId = intent.getIntExtra("id", 0);
			hasPrepay = intent.getBooleanExtra("have_yfk", false);
			chooseFromAdvance = intent.getBooleanExtra("is_choose_yfk_fee_type", false);
		}
		
		boolean contains = false;
		// The prepayment type is marked as seen but left out of `items` unless "have_yfk" is true.
		// The preselected index is counted in `items`, not in `feeTypes`, so skipping an entry
		// does not shift the selection.
		for (int j = 0; j < feeTypes.length; ++j) {
			if (feeTypes[j].equals(PREPAY_FEE_TYPE)) {
				contains = true;
				if (!hasPrepay) {
					continue;
				}
			}
			items.add(feeTypes[j]);
			if (currentFeeType != null && currentFeeType.equals(feeTypes[j])) {
				selectedIndex = items.size() - 1;
			}
		}
		if (!contains && hasPrepay) {
			items.add(PREPAY_FEE_TYPE);
			if (currentFeeType != null && currentFeeType.equals(PREPAY_FEE_TYPE)) {
				selectedIndex = items.size() - 1;
			}
		}
		// Advance-payment mode discards the list built above. It shows only the clinic's
		// advance-fee styles and preselects the one equal to the current type, otherwise index 0.
		// An empty style string leaves the picker with no items.
		if (chooseFromAdvance) {
			selectedIndex = 0;
			items.clear();
			String advfeestyle = UserSession.getCurrentClinic().getAdvfeestyle();
			if(!TextUtils.isEmpty(advfeestyle)){
				String[] temps = advfeestyle.split(";");
				for (int k = 0; k < temps.length; k++) {
					items.add(temps[k]);
					if (currentFeeType != null && currentFeeType.equals(temps[k])) {
						selectedIndex = k;
					}
				}
			}
		}
	}
	private void initView(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		outsideLayout = (RelativeLayout) findViewById(R.id.rl_outside_dialog);
		titleText = (TextView) findViewById(R.id.tv_title);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		picker = (LoopView) findViewById(R.id.picker);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		outsideLayout.setOnClickListener(this);
		titleText.setText("设置收费类型");
		
		picker.configure();
		picker.setTextSize(20.0F);
		picker.setItems(items);
		picker.setInitPosition(selectedIndex);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These flags are set before super.onCreate, so they are in place when the base class's
		// onCreate runs.
		this.tintEnabled = false;
		this.swipeBackEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_charge_fee_type_activity);
		// The window is stretched to full width and sized to its content height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadFeeTypes();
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
			// An out-of-range position, for example on an empty list, returns an empty fee type
			// instead of failing.
			int position = picker.getSelectedItem();
			String feeVaule = "";
			if(items.size() > position){
				feeVaule = items.get(position);
			}
			Intent mIntent = new Intent();
			mIntent.putExtra("fee_type", feeVaule);
			mIntent.putExtra("id", feeId);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
		
	}
	
}
