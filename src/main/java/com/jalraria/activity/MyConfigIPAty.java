/*
 * Lets the user enter a server address, test it, then save or clear it. Typing decides which
 * button is live: an empty field enables only ensure, and a non-empty one enables only verify. So
 * a new address can be saved only after verify's reply reaches OnMessageResponse and turns ensure
 * back on. Verify locks the field and both buttons until that reply arrives. Ensure writes the
 * trimmed text, or drops the override when the field is empty, then closes the screen.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.verifyConfigIPModel_10;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for overriding the server address: verify checks the typed address, and ensure stores it
 * under "CONFIG_IP" and in ApiInterface.TEST_IP and IS_CONFIG_IP.
 */
public class MyConfigIPAty extends BaseActivity implements View.OnClickListener,BusinessResponse{

	private EditText et_config_ip;
	private Button btn_ensure,btn_verify;
	
	private verifyConfigIPModel_10 verifyModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_dialog);
		
		initData();
		initView();
	}
	private void initData() {
		// Built before initView so the model exists before any button can be clicked.
		verifyModel = new verifyConfigIPModel_10(this);
	}
	private void initView() {
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
		et_config_ip = (EditText) findViewById(R.id.et_config_ip);
		et_config_ip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field means dropping the override, which needs no check, so ensure is
				// live and verify is off; any text flips both.
				if( s.length()== 0){
					btn_ensure.setTextColor(getResources().getColor(R.color.text_blue));
					btn_ensure.setEnabled(true);
					btn_verify.setTextColor(getResources().getColor(R.color.text_gray));
					btn_verify.setEnabled(false);
				}else{
					btn_verify.setTextColor(getResources().getColor(R.color.text_blue));
					btn_verify.setEnabled(true);
					btn_ensure.setTextColor(getResources().getColor(R.color.text_gray));
					btn_ensure.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs after the watcher is attached, so filling in a saved address fires onTextChanged
		// and keeps ensure disabled until that address is verified again.
		if (!TextUtils.isEmpty(ApiInterface.TEST_IP)) {
			et_config_ip.setText(ApiInterface.TEST_IP);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// Undoes the lock set in verify, whatever the outcome.
		btn_verify.setEnabled(true);
		et_config_ip.setEnabled(true);
		// A null body counts as a failed connection and keeps ensure off; any non-null body
		// enables it.
		if (jo == null) {
			ToastUtil.show(mContext, "连接失败", Toast.LENGTH_LONG);
			btn_ensure.setEnabled(false);
			btn_ensure.setTextColor(getResources().getColor(R.color.text_gray));
			return;
		} else {
			ToastUtil.show(mContext, "连接成功", Toast.LENGTH_LONG);
			btn_ensure.setEnabled(true);
			btn_ensure.setTextColor(getResources().getColor(R.color.text_blue));
		}
	}
	@Override
	public void onClick(View v) {
		if(!CommonUtils.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.btn_verify://验证
				verify();
				break;
			case R.id.btn_ensure://完成
				ensure();
				break;
			default:
				break;
			}
		}
	}
	
	private void verify() {
		String ip = et_config_ip.getText().toString().trim();
		if (TextUtils.isEmpty(ip)) {
			ToastUtil.show(mContext, "请输入正确的服务器地址", Toast.LENGTH_LONG);
			return;
		} else {
			verifyModel.verify(ip);
			// Stays locked until OnMessageResponse arrives, so the text cannot change between the
			// check and the save.
			et_config_ip.setEnabled(false);
			btn_ensure.setEnabled(false);
			btn_verify.setEnabled(false);
		}
	}

	private void ensure() {
		String ip = et_config_ip.getText().toString().trim();
		// An empty field resets the saved key, TEST_IP and IS_CONFIG_IP, so no override remains.
		if (TextUtils.isEmpty(ip)) {
			Utils.saveStringByKey(this, "CONFIG_IP", "");
			ApiInterface.TEST_IP = "";
			ApiInterface.IS_CONFIG_IP = false;
		} else {
			Utils.saveStringByKey(this, "CONFIG_IP", ip);
			ApiInterface.TEST_IP = ip;
			ApiInterface.IS_CONFIG_IP = true;
		}
		Logger.info(ApiInterface.TEST_IP);
		finish();
	}

	public void on_btn_back(View v){
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
