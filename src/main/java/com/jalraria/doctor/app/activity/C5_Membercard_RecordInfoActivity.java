/*
 * Shows the details of one member card balance record passed in the intent as a serializable
 * extra. onCreate reads the record, binds the views, then fills them. When the extra is missing,
 * an empty record is shown instead.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MemberCardRecordBean;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;

/**
 * 卡余额流水详情页 
 */
public class C5_Membercard_RecordInfoActivity extends BaseActivity {
	
	private MemberCardRecordBean record;
	
	private TextView titleView, hintView;
	
	private TextView amountView, typeView, integrationView, dateView, idView, customerNameView;
	private RoundImageView avatarView;
	
	/**
	 * Falling back to a new bean keeps bindRecord from dereferencing a null record.
	 */
	private void readRecordFromIntent(){
		record = (MemberCardRecordBean)getIntent().getSerializableExtra("MemberCardRecordBean");
		if(record == null){
			record = new MemberCardRecordBean();
		}
	}
	
	/**
	 * A pay style of 1 or less counts as income, shown with a "+" prefix in the main colour. Any
	 * larger value gets "-" in the human colour; for example, pay style 2 with money 50 shows "-"
	 * followed by the formatted 50.
	 */
	private void bindRecord(){
		String prefix = "+";
		if(record.getPaystyle() <= 1){
			amountView.setTextColor(getResources().getColor(R.color.main_color));
			typeView.setTextColor(getResources().getColor(R.color.main_color));
		}else{
			prefix = "-";
			amountView.setTextColor(getResources().getColor(R.color.human_color));
			typeView.setTextColor(getResources().getColor(R.color.human_color));
		}
		amountView.setText(prefix + CommonUtils.formatMoneyString(record.getMoney()));
		typeView.setText(record.getType());
		dateView.setText(CommonUtils.formatDateTime(record.getDate()));
		// A positive value is given an explicit "+", a negative one already carries its "-", and
		// zero hides the whole points row.
		int intergration = record.getIntergration();
		if(intergration > 0){
			integrationView.setText("+" + intergration);
		}else if(intergration < 0){
			integrationView.setText(intergration + "");
		}else{
			findViewById(R.id.ddrecord_info_integration_layout).setVisibility(View.GONE);
		}
		idView.setText(record.getId());
		customerNameView.setText(record.getCustomer().getName());
		// Age stays 0 when the text is empty or not a number; a parse failure is only logged, so
		// the avatar still loads.
		int age = 0;
		if(!TextUtils.isEmpty(record.getCustomer().getAge())){
			try{
				age = Integer.parseInt(record.getCustomer().getAge());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		ImageLoader.loadPatientAvatar(context, record.getCustomer().getPicture(), age, avatarView);
	}
	
	public void setupTitle() {
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.dd_info);
		hintView = (TextView) findViewById(R.id.ddrecord_info_hint_tv);
		hintView.setText(getString(R.string.dd_complete_membercard_record_hint));
		// The customer image row is hidden here, while the avatar view is still filled in
		// bindRecord.
		findViewById(R.id.customer_img_layout).setVisibility(View.GONE);
	}

	public void initView() {
		setupTitle();
		amountView = (TextView) findViewById(R.id.ddrecord_info_amount_tv);
		typeView = (TextView) findViewById(R.id.ddrecord_info_type_tv);
		integrationView = (TextView) findViewById(R.id.ddrecord_info_integration_tv);
		dateView = (TextView) findViewById(R.id.ddrecord_info_date_tv);
		idView = (TextView) findViewById(R.id.ddrecord_info_id_tv);
		customerNameView = (TextView) findViewById(R.id.ddrecord_info_customer_name_tv);
		avatarView = (RoundImageView) findViewById(R.id.ddrecord_info_avatar_img);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddactivity_membercard_record_info);
		readRecordFromIntent();
		initView();
		bindRecord();
	}
}
