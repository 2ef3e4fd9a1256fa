/*
 * Shows the full details of one stock item passed in the intent under "key_1", in four collapsible
 * sections. fillViews draws the passed StorageBean at once. loadData then fetches the item by its
 * stock item code. When the returned record has the same stock item identity, it replaces
 * storageBean and every field is redrawn. StorageGoodsDetailActivity opens this screen and puts
 * its own StorageBean under that key. Each section header toggles a checkbox and shows or hides
 * the matching body according to the new checked state.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.task.RequestTask;

public class SingleGoodsActivity extends BaseActivity {

	private CheckBox cb_saction_one,cb_saction_two,cb_saction_three,cb_saction_four;
	private View llt_section_body_one, llt_section_body_two, llt_section_body_three, llt_section_body_four;
	/**
	 * The item being shown. It starts as the intent's bean and is swapped for the fetched record
	 * in goodInfoCallback.
	 */
	private StorageBean storageBean;
	private StorageApi service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_goods);
		// initData must run first, because fillViews and loadData both read storageBean and
		// loadData also uses service.
		initData(getIntent()) ;
		initViews() ;
		// Drawing before loading shows the passed data immediately; the fetched record later
		// overwrites the same views.
		fillViews() ;
		loadData() ;
	}

	private void initData(Intent intent){
		if(intent == null){ return ; }
		
		storageBean = (StorageBean) intent.getSerializableExtra("key_1") ;
		// A missing extra falls back to an empty bean, so the getters below still have an object
		// to read.
		if(storageBean == null){ storageBean = new StorageBean() ; }
		
		service = new StorageApi(context) ;
	}
	
	private void loadData(){

		// Uses request id 0. The lambda hands both the id and the response object to
		// goodInfoCallback, which is where the result is applied.
		new RequestTask(context, 0, (requestId, resultObj) -> goodInfoCallback(requestId, resultObj)) {

			@Override
			public Object executeRunnableRequestData() {
				// The lookup key is the stock item code of the bean received from the intent.
				return service.fetchFirstStockItem(context, storageBean.getStockitemcode());
			}
		};

	}

	private void initViews() {
		super.initTitleBar();
		titleBar.titleView.setText("物品详情");
		findViewById(R.id.btn_add_title).setVisibility(View.GONE);

		cb_saction_one = findViewById(R.id.cb_saction_one) ;
		cb_saction_two = findViewById(R.id.cb_saction_two) ;
		cb_saction_three = findViewById(R.id.cb_saction_three) ;
		cb_saction_four = findViewById(R.id.cb_saction_four) ;
		llt_section_body_one = findViewById(R.id.llt_section_body_one) ;
		llt_section_body_two = findViewById(R.id.llt_section_body_two) ;
		llt_section_body_three = findViewById(R.id.llt_section_body_three) ;
		llt_section_body_four = findViewById(R.id.llt_section_body_four) ;

		// All four sections start with their checkbox checked, which the header handlers treat as
		// expanded.
		cb_saction_one.setChecked(true);
		cb_saction_two.setChecked(true);
		cb_saction_three.setChecked(true);
		cb_saction_four.setChecked(true);

		findViewById(R.id.llt_section_header_one).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle must come before the visibility line, which reads the new state. A
				// checked box becomes unchecked and its body goes GONE; the next click brings it
				// back to VISIBLE.
				cb_saction_one.setChecked(!cb_saction_one.isChecked());
				llt_section_body_one.setVisibility(cb_saction_one.isChecked()?View.VISIBLE:View.GONE);
			}
		});

		findViewById(R.id.llt_section_header_two).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_saction_two.setChecked(!cb_saction_two.isChecked());
				llt_section_body_two.setVisibility(cb_saction_two.isChecked()?View.VISIBLE:View.GONE);
			}
		});

		findViewById(R.id.llt_section_header_three).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_saction_three.setChecked(!cb_saction_three.isChecked());
				llt_section_body_three.setVisibility(cb_saction_three.isChecked()?View.VISIBLE:View.GONE);
			}
		});

		findViewById(R.id.llt_section_header_four).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_saction_four.setChecked(!cb_saction_four.isChecked());
				llt_section_body_four.setVisibility(cb_saction_four.isChecked()?View.VISIBLE:View.GONE);
			}
		});
	}


	private void goodInfoCallback(int requestId, Object result) {
		// A null response leaves the intent's data on screen.
		if (result == null) {
			return;
		}
		StorageBean stockRecord = (StorageBean) result;
		// Only a record with the same stock item identity as the current one is accepted; anything
		// else is dropped without redrawing.
		if (stockRecord.getStockitemidentity().equals(storageBean.getStockitemidentity())) {
			storageBean = stockRecord;
			fillViews();
		}
	}

	private void fillViews() {
		// Every call rewrites all fields from storageBean, so calling it again after a fetch
		// simply replaces what the first call drew.
		TextView textView = findViewById(R.id.tv_goods_name);
		textView.setText(storageBean.getStockitemname());

		textView = findViewById(R.id.tv_goods_class);
		textView.setText(storageBean.getStockitemtype());

		textView = findViewById(R.id.tv_good_name_chemical);
		textView.setText(storageBean.getDruggenericname());

		textView = findViewById(R.id.tv_chemical_code);
		textView.setText(storageBean.getDruggenericcode());

		textView = findViewById(R.id.tv_model_num);
		textView.setText(storageBean.getStockitemspec());

		textView = findViewById(R.id.tv_model_pp);
		textView.setText(storageBean.getStockitembrand());

		textView = findViewById(R.id.tv_goods_tag_code);
		textView.setText(storageBean.getStockbarcode());

		textView = findViewById(R.id.tv_goods_code);
		textView.setText(storageBean.getLicensenum());

		textView = findViewById(R.id.tv_goods_Filing_code);
		textView.setText(storageBean.getRegisteredno());

		textView = findViewById(R.id.tv_dosage_form);
		textView.setText(storageBean.getDosageform());

		textView = findViewById(R.id.tv_remark);
		textView.setText(storageBean.getStockitemremark());

		textView = findViewById(R.id.tv_purchase_type);
		textView.setText(storageBean.getPurchasetypeStr());

		textView = findViewById(R.id.tv_manufacturer);
		textView.setText(storageBean.getManufactory());

		textView = findViewById(R.id.tv_supplier_one);
		textView.setText(storageBean.getFirstsupplier());

		textView = findViewById(R.id.tv_supplier_two);
		textView.setText(storageBean.getSecondsupplier());

		textView = findViewById(R.id.tv_lowerlimit);
		textView.setText(storageBean.getLowerlimit());

		textView = findViewById(R.id.tv_upperlimit);
		textView.setText(storageBean.getUpperlimit());

		textView = findViewById(R.id.tv_purchase_price);
		// TextUtils.isEmpty is true for both null and "", so a missing purchase price shows as "¥
		// 0.00". The three prices below get the "¥ " prefix but no such fallback.
		textView.setText("¥ " + (TextUtils.isEmpty(storageBean.getStockitemprice())?"0.00":storageBean.getStockitemprice()));

		textView = findViewById(R.id.tv_out_price);
		textView.setText("¥ " + storageBean.getOutprice());

		textView = findViewById(R.id.tv_retail_price);
		textView.setText("¥ " + storageBean.getRetailprice());

		textView = findViewById(R.id.tv_salesCheckout_price);
		textView.setText("¥ " + storageBean.getCustompirce());

		textView = findViewById(R.id.tv_dosage);
		textView.setText(storageBean.getDailystocknum());

		textView = findViewById(R.id.tv_purchase_unit);
		textView.setText(storageBean.getPurchasingunit());

		textView = findViewById(R.id.tv_dosage_ut);
		textView.setText(storageBean.getStockitemuom());

		textView = findViewById(R.id.tv_dosage_day);
		textView.setText(storageBean.getUnithex());

		textView = findViewById(R.id.tv_post_op_reminder);
		textView.setText(storageBean.getSetUpStr());

		textView = findViewById(R.id.tv_post_op_reminder_content);
		textView.setText(storageBean.getsetPriceStr());

		textView = findViewById(R.id.tv_materiel_stop);
		textView.setText(storageBean.getIsPauseStr());

		textView = findViewById(R.id.tv_check_goods_num);
		textView.setText(storageBean.getStdstockbatch());

		textView = findViewById(R.id.tv_expiration_reminder);
		textView.setText(storageBean.getExpirationreminder());
	}
}
