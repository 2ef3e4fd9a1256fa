/*
 * Dialog-style screen that asks for a new password twice and returns it to the caller under
 * "pwdnew" with RESULT_OK. It sends no request itself: OnMessageResponse does nothing.
 */
package com.jalraria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码 页面
 * 
 */
public class F1_2_ChangePwdAty extends BaseActivity implements View.OnClickListener, BusinessResponse {
	private EditText et_pwdnew, et_pwdnewensure;
	private Button btn_ensure;
	private String pwdnew;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_dialog_changepwd);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		et_pwdnew = (EditText) findViewById(R.id.et_pwdnew);
		et_pwdnewensure = (EditText) findViewById(R.id.et_pwdnewensure);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
	}

	//返回按钮
	public void on_btn_back(View view) {
		// The cancel result carries no data.
		setResult(Activity.RESULT_CANCELED);
		this.finish();
	}
	
	//强制返回
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		// 防止快速点击
		if (CommonUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.btn_ensure:
			onSubmit();
			break;
		}
	}

	private void onSubmit(){
		pwdnew = et_pwdnew.getText().toString().trim();
		String pwdnewensure = et_pwdnewensure.getText().toString().trim();
		// Both entries are trimmed first. Matching input, for example "abc" and "abc", returns
		// "abc". Two blank fields return an empty string. A mismatch such as "abc" and "abd" shows
		// a toast and keeps the screen open.
		if((TextUtils.isEmpty(pwdnew) && TextUtils.isEmpty(pwdnewensure)) || pwdnew.equals(pwdnewensure)){
			Intent intent = new Intent();
			intent.putExtra("pwdnew", pwdnew);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else{
			Toast.makeText(this, "请重复输入正确的新密码", Toast.LENGTH_LONG).show();
		}
	}

}
