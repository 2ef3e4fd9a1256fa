/*
 * Runs the login screen. It offers username and password, phone number with an SMS verification
 * code, a scanned desktop QR code, and a WeChat authorisation request. Each path validates input
 * and calls LoginModel_14_56789, whose replies arrive in OnMessageResponse. A Timer thread posts
 * ticks to the main-thread handler to drive a 60-second countdown on the code button. An SMS
 * receiver registered in onStart fills the code field from incoming messages, and a successful
 * login reply posts FINISH, which closes the screen.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.LoginModel_14_56789;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.base.view.DialogHelper;
import com.jalraria.doctor.wxapi.WXUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class H0_LoginAty extends BaseActivity implements View.OnClickListener,BusinessResponse {
	
	private static final int MSG_VERIFY_CODE_UPDATE=1;
	private static final int MSG_REQUEST_ERR=2;//接口 出现异常
	private static final int FINISH=3;
	private Button btn_verify,btn_login;
	private EditText et_phone, et_verify,et_username,et_pwd;
	private MyTimerTask mTask;
	private Timer timer;
	private DialogHelper m_dialog;
	private TextView top_title;    
	private Button top_btn_right;    
	private RadioButton RB_username_login;//用户名密码登陆
	private RadioButton RB_verify_login;//手机 验证码 登陆
	private View LL_username_login;
	private View LL_virify_login;
	
	private View mvWECHATLogin;
	private View mvScan;
	
	private String phone,pwd,username,verify;
	/**
	 * Seconds left in the code-button countdown; it is reset to 60 when the countdown ends or the
	 * code request fails.
	 */
	private int sign_time = 60;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
    private LoginModel_14_56789 loginModel;
	// 系统短信 action ACTION
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.h0_login);
		// initData runs first because initViewData reads username and mobile from loginModel.
		initData();
		initView();
		initViewData();
	}

	private void initData() {
		loginModel=new LoginModel_14_56789(this);
		m_dialog =new DialogHelper(this);
	}

	private void initView() {
		top_title=(TextView)findViewById(R.id.tv_title);
		top_btn_right=(Button)findViewById(R.id.btn_right);
		
		RB_username_login=(RadioButton)findViewById(R.id.RB_username_login);
		RB_verify_login=(RadioButton)findViewById(R.id.RB_verify_login);
		
		LL_username_login=findViewById(R.id.LL_username_login);
		LL_virify_login=findViewById(R.id.LL_virify_login);
		
		et_username=(EditText)findViewById(R.id.et_username);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify = (EditText) findViewById(R.id.et_verify);
		btn_verify = (Button)findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);
		btn_login = (Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		mvWECHATLogin = findViewById(R.id.vWECHATLogin);
		mvScan = findViewById(R.id.vScan);
		mvWECHATLogin.setOnClickListener(this);
		mvScan.setOnClickListener(this);
		
		RB_username_login.setOnCheckedChangeListener(onCKChange);
		RB_verify_login.setOnCheckedChangeListener(onCKChange);
		
		
		et_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// count is the number of characters about to be replaced, so deleting or
					// overwriting part of the username clears the password while plain typing does
					// not. A backspace gives count 1 and clears it; adding a letter gives 0.
					if(count>0){
						et_pwd.setText("");
					}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Same rule for the phone: removing or replacing digits clears the entered code.
				if(count>0){
					et_verify.setText("");
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	//回显数据
	private void initViewData() {
		Logger.info("username"+loginModel.username);
		Logger.info("mobile"+loginModel.mobile);
		// Prefills the fields from values the model holds; the fields start empty, so the watchers
		// see count 0 and clear nothing.
		et_username.setText(loginModel.username);
		et_phone.setText(loginModel.mobile);
	}
	private CompoundButton.OnCheckedChangeListener onCKChange=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Called for each radio button whose checked state changes, so the newly checked
               // one turns white and the unchecked one blue.
               if(isChecked){
				   buttonView.setTextColor(getResources().getColor(R.color.white));
			   }else{
				   buttonView.setTextColor(getResources().getColor(R.color.color_00b0ff));
			   }

			// The visible form follows RB_username_login alone, so whichever button fired, the
			// username form shows only while that button is checked.
			if(RB_username_login.isChecked()){
				showUsernameLogin();
			}else{
				showVerifyLogin();
			}
		}
	};
	
	private void showVerifyLogin() {
		LL_virify_login.setVisibility(View.VISIBLE);
		LL_username_login.setVisibility(View.GONE);
	}
	
	private void showUsernameLogin() {
		LL_username_login.setVisibility(View.VISIBLE);
		LL_virify_login.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart can run several times in the activity's life, so the earlier receiver is
		// unregistered before a new one is made, keeping only one registered.
		if (mSMSBroadcastReceiver != null) {
			unregisterReceiver(mSMSBroadcastReceiver);
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// The highest priority puts this receiver first among receivers of the ordered SMS
		// broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);

		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver
				.setListener(new SMSBroadcastReceiver.SmsListener() {
					@Override
					public void onSmsReceived(String message) {
						String code=Utils.getVerifyCode(message);
						et_verify.setText(code);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		top_title.setText("登录");
		top_btn_right.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops countdown ticks from reaching the handler after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(mSMSBroadcastReceiver);
	}
	
	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick()) { 
		    return; 
		}
		
		switch(v.getId()) {
		case R.id.btn_verify:
			getVerify();
			break;
		case R.id.btn_login:
			login();
			break;
			
		case R.id.vScan:
			onScanLogin();
			break;
		case R.id.vWECHATLogin:
			if(isWXAppInstalledAndSupported()) {
				onWeChatLogin();
			} else {
				m_dialog.showAlert("微信登录", "未安装微信客户端", null, null);
			}
			break;
		}
	}

	// 通过timertask+handler实现倒计时效果
	Handler handler = new Handler() {
		// Runs on the main thread where the Handler was created, so it may touch views; the timer
		// thread only posts messages to it.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_VERIFY_CODE_UPDATE:
					// Each tick lowers the count by one. Starting at 60, the button reads 59 after
					// one second. On the sixtieth tick the timer and task are cancelled, the
					// button is restored and the count goes back to 60.
					sign_time--;
					if (sign_time == 0) {
						timer.cancel();
						mTask.cancel();
						btn_verify.setText("获取验证码");
						btn_verify.setTextColor(getResources().getColor(R.color.color_00b0ff));
						btn_verify.setBackgroundResource(R.drawable.selector_button_blue);
						btn_verify.setClickable(true);
						et_phone.setEnabled(true);
						sign_time = 60;
					} else{
						btn_verify.setText("等待" + sign_time + "秒");
					}
					break;
				// Sent when the code request fails; it ends the countdown at once and restores the
				// button and phone field as a natural finish does.
				case MSG_REQUEST_ERR:
					btn_verify.setText("获取验证码");
					btn_verify.setTextColor(getResources().getColor(R.color.color_00b0ff));
					btn_verify.setBackgroundResource(R.drawable.selector_button_blue);
					btn_verify.setClickable(true);
					et_phone.setEnabled(true);
					timer.cancel();
					mTask.cancel();
					sign_time = 60;
					break;
				case FINISH:
					finish();
					break;
			}
		};
	};

	// 自定义TimerTask用于倒计时
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = handler.obtainMessage(MSG_VERIFY_CODE_UPDATE);
			handler.sendMessage(message);
		}
	}
	//--------------------------------------------启动定时器--------------------------------------
	private void beginTimer(){
		// Timer(true) runs on a daemon thread; the task first fires after 1 s and then every 1 s,
		// each run posting MSG_VERIFY_CODE_UPDATE.
		timer = new Timer(true);
		mTask = new MyTimerTask();
		timer.schedule(mTask, 1000, 1000);
		btn_verify.setBackgroundResource(R.drawable.selector_button_gray);
		btn_verify.setTextColor(getResources().getColor(R.color.color_999999));
		btn_verify.setText("等待" + sign_time + "秒");
		// The button and phone field stay locked until the countdown ends or the request fails, so
		// the number cannot change while a code is pending.
		btn_verify.setClickable(false);
		et_phone.setEnabled(false);
	}
	//---------------------------------------获取验证码-------------------------------------------
	private void getVerify() {
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone) || !MyUtil.isMobileNO(phone)) {
			ToastUtil.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
			return;
		}
		// The countdown starts before the request so the button locks at once; a failed reply
		// unlocks it through MSG_REQUEST_ERR.
		beginTimer();
		loginModel.getVerify(phone);
	}

	//扫码登录标志
	public final static int SCAN_LOGIN = 0x0028;
	public static final int REGISTER = 100;
	//-----------------------------------------扫码登录---------------------------------------
	private void onScanLogin() {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);	
		Bundle bundle = new Bundle();
		bundle.putString("title", "扫描电脑端二维码登录");
		intent.putExtras(bundle);
		
		startActivityForResult(intent, SCAN_LOGIN);
	}
	//-----------------------------------------微信登录------------------------------------------
	/**
	 * 是否安装并支持微信
	 */
	private boolean isWXAppInstalledAndSupported() {
			
		// The app must be installed and its supported API level must reach Build.MIN_SDK_INT.
		return WXUtils.api.isWXAppInstalled()
				&& WXUtils.api.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
	}
	/**
	 * 微信登录
	 */	
	public void onWeChatLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "13579_session";
		// Only sends the authorisation request through the shared WXUtils.api instance.
		WXUtils.api.sendReq(req);
	}

	/**
	 * 登录
	 */
	public void login() {
		// The checked radio button decides which form's fields are read and validated.
		if(RB_username_login.isChecked()){
			username = et_username.getText().toString();
			pwd = et_pwd.getText().toString();
			if (TextUtils.isEmpty(username)) {
				ToastUtil.show(this, "请输入正确的账户", Toast.LENGTH_LONG);
			}else if(TextUtils.isEmpty(pwd)){
				// An empty password still sends the request, with empty strings in both password
				// arguments; otherwise the getMD532Str result and the plain text are passed.
				loginModel.Login_Username(username, "","");
			} else {
				loginModel.Login_Username(username, MyUtil.getMD532Str(pwd),pwd);
			}
		}else{
			phone = et_phone.getText().toString();
			verify = et_verify.getText().toString();
			if (TextUtils.isEmpty(phone) || !MyUtil.isMobileNO(phone)) {
				ToastUtil.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
			} else if (TextUtils.isEmpty(verify)) {
				ToastUtil.show(this, "请输入正确的验证码", Toast.LENGTH_LONG);
			} else {
				loginModel.Login_Verify(phone, verify);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// A reply counts as success only when it is non-null and its code field equals 1.
		if(jo!=null && jo.getInt("code") == 1){
			// 144: 获取验证码接口
			if(funcid == 144){
				ToastUtil.show(this, "获取验证码成功", 1);
			}else{
				// Any other successful reply, such as a login, closes the screen 200 ms later
				// through the FINISH message.
				Message msg = handler.obtainMessage(FINISH);
				handler.sendMessageDelayed(msg, 200);
			}
		}else if(funcid == 144){
			handler.sendEmptyMessage(MSG_REQUEST_ERR);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SCAN_LOGIN) {
			// A cancelled scan or missing data is ignored; otherwise the scanned text is read from
			// the Code extra.
			if (resultCode == RESULT_OK && data != null) { 
				String result = (String) data.getExtras().get("Code");
				onScan(result);
			}
		}
	} 
	private void onScan(String result) {
		// Empty text gives an invalid-code toast; anything else is sent as a QR-code login.
		if(TextUtils.isEmpty(result)) {
			ToastUtil.show(this, "无效二维码", Toast.LENGTH_LONG);
		} else {
			loginModel.Login_Qrcode(result);
		}
	}
	
	/**
	 * Public with a View parameter, the form a layout onClick handler needs; it closes the screen.
	 */
	public void on_btn_back(View view) {
		finish();
	}
}
