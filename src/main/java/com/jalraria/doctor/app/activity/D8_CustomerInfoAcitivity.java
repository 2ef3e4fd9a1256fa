/*
 * Loads one customer's details and shows the name, sex, age, disease history and allergy history.
 * onCreate reads the name, id and display name from the intent, shows a loading dialog and starts
 * request 3570 through CustomerApi2. When that reply arrives, the details are read from the same
 * CustomerApi2 instance and copied into the text views.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.task.RequestTask;

public class D8_CustomerInfoAcitivity extends BaseActivity implements ResponseResultInterface{
	private LinearLayout titleLayout;
	private LinearLayout titleBackLayout;
	private TextView titleTextView;
	private CustomerApi2 customerApi;
	private DialogHelper loadingDialog;
	private C2_CustomerInfoBean customerInfo;
	private String customerId;
	private String customerName;
	private TextView  nameText;
	private TextView ageText;
	private TextView sexText;
	private TextView allergyText;
	private TextView diseaseText;
	/**
	 * Read from extra key_3 and shown as the name. customerName from key_1 is only sent with the
	 * request.
	 */
	private String nameKey;
	private void initData(){
		Intent in=getIntent();
		
		if(in!=null){
			// customerInfo is created only when an intent is present, and it is replaced anyway
			// once the reply arrives.
			customerInfo=new C2_CustomerInfoBean();
			customerName=in.getStringExtra("key_1");
			customerId=in.getStringExtra("key_2");
			nameKey=in.getStringExtra("key_3");
		}
		customerApi=new CustomerApi2();
		loadingDialog = new DialogHelper(this);
		
	}
	private void initView(){
		initTitleBarViews();
		nameText=(TextView)findViewById(R.id.name_text);
		ageText=(TextView)findViewById(R.id.age_text);
		sexText=(TextView)findViewById(R.id.sex_text);
		allergyText=(TextView)findViewById(R.id.allergy_text);
		diseaseText=(TextView)findViewById(R.id.disease_text);
	}
	
	private void initTitleBarViews(){
		titleTextView=(TextView)findViewById(R.id.app_title_text);
		titleBackLayout=(LinearLayout)findViewById(R.id.layout_back);
		titleLayout=(LinearLayout)findViewById(R.id.layout_add);
		titleLayout.setVisibility(View.GONE);
		titleBackLayout.setVisibility(View.GONE);
		titleTextView.setText(getString(R.string.customer_information));
		View saveText=findViewById(R.id.layout_save);
		saveText.setVisibility(View.GONE);
	}
	
	
	private void fillViews(){
		// The name comes from the intent, not from the loaded details.
		nameText.setText(nameKey);
		sexText.setText(customerInfo.sex);
		ageText.setText(customerInfo.age);
		diseaseText.setText(customerInfo.diseasehistory);
		allergyText.setText(customerInfo.allergichistory);
		
	}

	@Override
	public void OnResponseResults(int taskId, Object result) {
		loadingDialog.dismissQuietly();
		// The success flag is not checked. Task 3570 fills the views either way.
		Boolean success=(Boolean)result;
		switch(taskId){
		case 3570:
			// The details are read from the customerApi instance that performed the load, not from
			// the task's result object.
			customerInfo=customerApi.getCustomerInfo();
			fillViews();
		}
	}
	
	public void loadCustomerInfo(){
		new RequestTask(context,3570,this){
			@Override
			public Object executeRunnableRequestData() {

		    return customerApi.loadCustomerDetail(context, customerName, customerId, 1);
			}
			
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_d8_customerinfo);
		initData();
		initView();
		// The dialog is dismissed in OnResponseResults when the reply arrives.
		loadingDialog.showLoading();
		loadCustomerInfo();
	}
}
