/*
 * Lets the user point the app at a different server address. Typing text enables only the test
 * button, and clearing the field enables only save. A test pings the entered address in the
 * background under request code 10 and locks the form. OnResponseResults unlocks it and enables
 * save only on success. Saving writes the address to the CONFIG_IP setting and to
 * ApiInterface.TEST_IP and IS_CONFIG_IP, or clears all three when the field is empty, then closes
 * the screen.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ServerPingRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.Logger;

/** 
* @className MyConfigIPAty 
* @description 配置ip 
*/

public class MyConfigIPAty extends BaseActivity implements View.OnClickListener,ResponseResultInterface{
	private DialogHelper loadingDialog;
	private EditText ipEdit;//ip
	private Button testButton;//测试链接
	private Button saveButton;//保存ip
	
	private void initView(){
		testButton = (Button) findViewById(R.id.my_config_test);
		testButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save_ip);
		saveButton.setOnClickListener(this);
		
		ipEdit = (EditText) findViewById(R.id.my_config_et);
		ipEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text lets the user save at once, which clears the override. Any text must
				// pass a test before save turns on again.
				if(s.length()==0){
					saveButton.setTextColor(getResources().getColor(R.color.text_highlight));
					saveButton.setEnabled(true);
					testButton.setTextColor(getResources().getColor(R.color.text_disabled));
					testButton.setEnabled(false);
				}else{
					testButton.setTextColor(getResources().getColor(R.color.text_highlight));
					testButton.setEnabled(true);
					saveButton.setTextColor(getResources().getColor(R.color.text_disabled));
					saveButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Set after the watcher is attached, so a stored address starts with test enabled and save
		// disabled. With no stored address the listener never fires and the buttons keep their
		// layout state.
		if(!TextUtils.isEmpty(ApiInterface.TEST_IP)){
			ipEdit.setText(ApiInterface.TEST_IP);
		}
	}
	
	private void initData(){
	}

	/**
	 * 保存ip地址，如果ip为空清除配置的ip
	 */
	private void saveIp(){
		String ipAddres = ipEdit.getText().toString().trim();
		// An empty field removes the override both in storage and in memory.
		if(TextUtils.isEmpty(ipAddres)){
			RoundingUtils.putInfoConfigString(this,"CONFIG_IP","");
			ApiInterface.TEST_IP = "";
			ApiInterface.IS_CONFIG_IP = false;
		}else{
			RoundingUtils.putInfoConfigString(this,"CONFIG_IP",ipAddres);
			ApiInterface.TEST_IP = ipAddres;
			ApiInterface.IS_CONFIG_IP = true;
		}
		Logger.info(ApiInterface.TEST_IP);
		finish();
	}
	
	private void testConnection(){
		final String ipAddress = ipEdit.getText().toString().trim();
		if(TextUtils.isEmpty(ipAddress))
		{
			ToastUtils.showToastFor(context, getResources().getString(R.string.please_input_right_server_ip), Toast.LENGTH_LONG);
			return;
		}
		// The dialog is created in onCreate, before any click can reach here.
		loadingDialog.showLoadingWithText(getString(R.string.verifing));
		new AsyncRequestTask(context,10,this){

			@Override
			public Object executeRunnableRequestData() {
				return ServerPingRequest.pingServer(context, ipAddress);
			}
			
		};
		// All inputs stay locked until OnResponseResults, which re-enables save only if the ping
		// succeeded.
		ipEdit.setEnabled(false);
		saveButton.setEnabled(false);
		testButton.setEnabled(false);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tintEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_ip_aty);
		// Created before initView, so testConnection has a dialog to show.
		loadingDialog = new DialogHelper(activity);
		initData();
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation; the closing screen slides out with dialog_push_out_bottom.
		overridePendingTransition(0, R.anim.dialog_push_out_bottom);
	}

	@Override
	public void onClick(View v) {
		if (RoundingUtils.isRapidRepeatTwoHundredMs()) return;
		
		switch (v.getId()) {
		case R.id.my_config_test:
			testConnection();//测试连接
			break;
		case R.id.save_ip:
			saveIp();
			break;
		}
	}

	@Override
	public void OnResponseResults(int request, Object data) {
		testButton.setEnabled(true);
		ipEdit.setEnabled(true);
		loadingDialog.dismissQuietly();
		// A null result counts as a failed connection.
		if(data!=null&&(Boolean)data)
		{
			ToastUtils.showToastFor(context, getResources().getString(R.string.connect_ok), Toast.LENGTH_LONG);
			saveButton.setEnabled(true);
			saveButton.setTextColor(getResources().getColor(R.color.text_highlight));
		}else
		{
			ToastUtils.showToastFor(context, getResources().getString(R.string.connect_false), Toast.LENGTH_LONG);
			saveButton.setEnabled(false);
			saveButton.setTextColor(getResources().getColor(R.color.text_disabled));
		}
		return;
	}
}
