/*
 * Screen that binds or unbinds a phone number by SMS verification code. It returns the number and
 * the code the user typed to the caller, without checking the code itself. initView reads the
 * mode, the number and any remaining countdown from the launching intent. getVerify checks the
 * number, starts a 60-second countdown and sends the bind or unbind request through the model.
 * OnMessageResponse either confirms the send or posts MSG_REQUEST_ERR to reset the countdown. A
 * Timer thread posts ticks to the main-thread handler, which alone changes sign_time, timer and
 * mTask. Every exit returns the remaining seconds and a clock reading, so the caller can pass the
 * countdown back in.
 */
package com.jalraria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.R;
import com.jalraria.model.BundorUnbundModel_117_118_132_133;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机重绑 页面
 * 
 */
public class F1_1_BundorRebundAty extends BaseActivity implements View.OnClickListener, BusinessResponse {
	/**
	 * Message codes handled by the handler below; the timer's ticks use MSG_VERIFY_CODE_UPDATE.
	 */
	private static final int MSG_VERIFY_CODE_UPDATE = 1; // 验证码倒计时更新
	private static final int MSG_REQUEST_ERR = 2; // 请求失败
	private static final int MSG_DELAYED_CLICK = 3; // 延迟点击
	private TextView tv_title;
	private EditText et_tel, et_verify;
	private Button btn_verify, btn_ensure;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private BundorUnbundModel_117_118_132_133 msgcodeModel;
	private Timer timer = null;
	private MyTimerTask mTask = null;
	/**
	 * Exactly 60 means no countdown is running; onResume treats any other value as a countdown to
	 * resume, and every reset path sets it back to 60.
	 */
	private int sign_time = 60;// 验证码倒计时时间
	private String mobile, code;// 手机号、验证码
	/**
	 * Holds KEY_UNBIND or KEY_BIND and picks which request getVerify sends.
	 */
	private int status; // 状态
	/**解绑*/
	public static final int KEY_UNBIND = 1000;
	/**绑定*/
	public static final int KEY_BIND = 2000;
	/**已验证的手机号*/
	public static final String KEY_VERIFY_MOBILE = "verify_mobile";
	/**已验证验证码*/
	public static final String KEY_VERIFY_CODE = "verify_code";
	/**获取验证码状态*/
	public static final String KEY_STATUS = "status";
	/**倒计时时间*/
	public static final String KEY_VERIFY_TIME = "verify_time";
	/**当前时间*/
	public static final String KEY_CURRENTTIME = "currentTime";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_dialog_rebind);
		// Makes the window span the full screen width but only as tall as its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart can run again after onStop, so the previous receiver is unregistered before a
		// new one is registered, leaving only one active.
		if (mSMSBroadcastReceiver != null) {
			this.unregisterReceiver(mSMSBroadcastReceiver);
		}
		// 实例化广播监听器
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		// 设置拦截广播的优先级
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// The highest priority puts this receiver first among ordered receivers of the broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		// 注册广播监听器
		this.registerReceiver(mSMSBroadcastReceiver, intentFilter);
		// Each received SMS is passed to Utils.getVerifyCode, and the result is written into the
		// code field.
		mSMSBroadcastReceiver.setListener(new SMSBroadcastReceiver.SmsListener() {
			public void onSmsReceived(String message) {
				Logger.info(message);
				String code = Utils.getVerifyCode(message);
				code.replace(mobile, "");
				et_verify.setText(code);
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mSMSBroadcastReceiver);
		// timer and mTask are null when no countdown ever ran; the empty catch absorbs that case.
		try {
			timer.cancel(); // 退出计时器
			mTask.cancel();
			mTask = null;
			timer = null;
		} catch (Exception e) {
		}
	}

	private void initData() {
		msgcodeModel = new BundorUnbundModel_117_118_132_133(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_verify = (EditText) findViewById(R.id.et_verify);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);
		// The button stays unclickable until onResume's delayed MSG_DELAYED_CLICK arrives or a
		// countdown ends.
		btn_verify.setClickable(false);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
		// With no status extra, the screen starts in the KEY_UNBIND mode.
		status = getIntent().getIntExtra(KEY_STATUS, KEY_UNBIND);
		if (status == KEY_UNBIND)// 有状态就是需要解绑
		{
			tv_title.setText("解绑手机");
			et_tel.setEnabled(false);
		} else {
			tv_title.setText("绑定手机");
		}
		mobile = getIntent().getStringExtra(KEY_VERIFY_MOBILE);
		et_tel.setText(mobile);
		// Remaining seconds handed back by a previous session of this screen; the default of 60
		// means none.
		sign_time = getIntent().getIntExtra(KEY_VERIFY_TIME, 60);
		Logger.info("sign_time-----" + sign_time);

	}

	protected void onResume() {
		super.onResume();
		// A value other than 60 is a countdown handed in through KEY_VERIFY_TIME, so resume it,
		// unless its timer is already running. Otherwise the button, disabled in initView, becomes
		// clickable one second later.
		if (sign_time != 60) {
			if (timer == null) {
				beginTimer();
			}
		} else {
			Message message = handler.obtainMessage(MSG_DELAYED_CLICK);
			handler.sendMessageDelayed(message, 1000);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// A null response is ignored. Code 1 is success, and only function ids 117 and 132 show a
		// toast. Any other code resets the countdown through MSG_REQUEST_ERR.
		if (jo != null) {
			if (jo.getInt("code") == 1) {
				switch (funcid) {
				case 117:
				case 132:
					Toast.makeText(F1_1_BundorRebundAty.this, "验证码已经发送，请注意查收", Toast.LENGTH_LONG).show();
					break;
				}
			} else {
				handler.obtainMessage(MSG_REQUEST_ERR).sendToTarget();
			}
		}
	}
	
	//返回按钮
	public void on_btn_back(View view) {
		// Even on cancel the caller receives the number, code and remaining countdown, so it can
		// restore them later.
		setResult(Activity.RESULT_CANCELED, onResultIntentData());
		this.finish();
	}
	
	//强制返回
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED, onResultIntentData());
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		// 防止快速点击
		if (CommonUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.btn_verify:
			getVerify();
			break;
		case R.id.btn_ensure:
			onSubmitVerify();
			break;
		}
	}

	/**
	 * 处理倒计时更新、请求失败和延迟点击
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VERIFY_CODE_UPDATE:
				// Starting from 60, the first tick shows "等待59秒"; the sixtieth tick reaches 0 and
				// takes the reset branch.
				sign_time--;
				if (sign_time == 0) {
					timer.cancel(); // 退出计时器
					mTask.cancel();
					// Nulling timer lets a later onResume or getVerify start a fresh countdown.
					mTask = null;
					timer = null;
					// 恢复状态
					btn_verify.setText("获取验证码");
					btn_verify.setBackgroundResource(R.drawable.f4_btn_blue_bg);
					btn_verify.setClickable(true);
					et_tel.setEnabled(true);
					sign_time = 60;
				} else {
					btn_verify.setText("等待" + sign_time + "秒");// 更新按钮
				}
				break;
			case MSG_REQUEST_ERR:
				// 恢复状态
				btn_verify.setText("获取验证码");
				btn_verify.setBackgroundResource(R.drawable.f4_btn_blue_bg);
				btn_verify.setClickable(true);
				et_tel.setEnabled(true);
				timer.cancel(); // 退出计时器
				mTask.cancel();
				sign_time = 60;
				break;
			case MSG_DELAYED_CLICK:
				btn_verify.setClickable(true);
				break;
			}
		}
	};

	// 倒计时任务
	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the Timer's background thread and only posts a message, leaving all state
		 * changes to the handler.
		 */
		public void run() {
			Message message = handler.obtainMessage(MSG_VERIFY_CODE_UPDATE);
			handler.sendMessage(message);
		}
	}

	/**
	 * 开始计时
	 */
	private void beginTimer() {
		// A daemon timer does not keep the process alive; the first tick fires after 1000 ms, then
		// one every 1000 ms.
		timer = new Timer(true);
		mTask = new MyTimerTask();
		timer.schedule(mTask, 1000, 1000);
		btn_verify.setBackgroundResource(R.drawable.f4_btn_gray_bg);
		btn_verify.setText("等待" + sign_time + "秒");
		btn_verify.setClickable(false);
		// The number is locked while a code is pending, so the code matches the number that
		// requested it.
		et_tel.setEnabled(false);
	}

	/**
	 * 获取验证码
	 */
	private void getVerify() {
		mobile = et_tel.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || !MyUtil.isMobileNO(mobile)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		// The countdown starts before the request is sent; a failed response undoes it through
		// MSG_REQUEST_ERR.
		beginTimer();
		if (status == KEY_BIND) {
			msgcodeModel.BundRequest(MyApplication.m_user.session, 1, mobile);
		} else if (status == KEY_UNBIND) {
			msgcodeModel.unBundRequest(MyApplication.m_user.session, MyApplication.m_user.userid, 1, mobile);
		}

	}
	
	/**
	 * 提交验证码
	 */
	private void onSubmitVerify(){
		mobile = et_tel.getText().toString().trim();
		code = et_verify.getText().toString().trim();
		// The code is only checked for being non-empty here; the caller receives it along with the
		// number.
		if (mobile == null || TextUtils.isEmpty(mobile) || !MyUtil.isMobileNO(mobile)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(code==null || TextUtils.isEmpty(code)){
			Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
			return;
		}
		setResult(Activity.RESULT_OK, onResultIntentData());
		finish();
	}
	
	/**
	 * 创建返回页面的数据
	 * 
	 * @return
	 */
	private Intent onResultIntentData(){
		// The fields are re-read so the result reflects what is on screen. elapsedRealtime ties
		// the saved sign_time to the moment it was recorded.
		mobile = et_tel.getText().toString().trim();
		code = et_verify.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra(KEY_VERIFY_CODE, code);
		intent.putExtra(KEY_VERIFY_MOBILE, mobile);
		intent.putExtra(KEY_VERIFY_TIME, sign_time);
		intent.putExtra(KEY_CURRENTTIME, SystemClock.elapsedRealtime());
		return intent;
	}

}
