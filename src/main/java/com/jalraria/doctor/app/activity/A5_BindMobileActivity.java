/*
 * Binds or rebinds a mobile number: the user enters a number, requests an SMS code, types the code
 * or has it filled in from the incoming message, and submits both. A 60-second countdown on the
 * send button runs on a daemon Timer whose task only posts messages to uiHandler, which updates
 * the button on the main thread and restores it when the count reaches zero or on a reset message.
 * Extras isrebind, islogin and isnext choose the title, the submit label and where a successful
 * bind leads; in the login flow, Back also clears the session. Server replies arrive in
 * OnResponseResults by request id: 6001 for the code request and 6002 for the bind.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.api.MobileBinder;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXUtils;

import java.util.Timer;
import java.util.TimerTask;

public class A5_BindMobileActivity extends BaseActivity implements
		OnClickListener, ResponseResultInterface {

	private EditText mobileEdit;
	private EditText codeEdit;
	private Button sendCodeButton;
	private Button nextButton;
	private TextView titleView;
	private TextView subtitleView;
	private String mobileNumber;
	private String smsCode;
	private DialogHelper loadingDialog;
	private Timer countdownTimer;
	private CountdownTask countdownTask;
	private SMSBroadcastReceiver smsReceiver;
	/**
	 * System broadcast action for incoming SMS, used to auto-fill the code.
	 */
	private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Message codes handled by uiHandler.
	 */
	private final int whatCountdownTick = 1;
	private final int whatCountdownReset = 2;
	private final int whatFinish = 3;
	/**
	 * Remaining countdown seconds; decremented on each tick and set back to 60 when the countdown
	 * ends or is reset.
	 */
	private int countdownSeconds = 60;
	private boolean isRebind = false;
	private boolean isLogin = false;
	private boolean isNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so needLogin is already false in the login flow when the
		// base class's onCreate runs.
		readIntentExtras();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_activity_bindmobile);
		loadingDialog = new DialogHelper(A5_BindMobileActivity.this);
		initView();
		initUi();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running is cancelled here, and the references are cleared.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		// Drops queued tick messages so none reach the views after destruction; errors from
		// unregistering the SMS receiver are printed and ignored.
		uiHandler.removeMessages(whatCountdownTick);
		countdownTimer = null;
		countdownTask = null;
		try {
			if (smsReceiver != null) {
				unregisterReceiver(smsReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载控件的资源
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.title_bar_title);
		subtitleView = (TextView) findViewById(R.id.text_hint);
		subtitleView.setText(getString(R.string.bind_mobile_desc));
		// The title bar's button serves as the submit button; initUi sets its label and starts it
		// disabled.
		nextButton = (Button) findViewById(R.id.titlebar_btn_left);
		nextButton.setOnClickListener(this);
		mobileEdit = (EditText) findViewById(R.id.a5_input_mobile);
		codeEdit = (EditText) findViewById(R.id.a5_input_code);
		sendCodeButton = (Button) findViewById(R.id.a5_send_sms_btn);
		sendCodeButton.setOnClickListener(this);
		mobileEdit.addTextChangedListener(textWatcher);
		codeEdit.addTextChangedListener(textWatcher);

	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		// A daemon timer: the first tick comes after 1 s, then one each second. The button shows
		// 60 at once, and the number field is locked so it cannot change while a code is pending.
		countdownTimer = new Timer(true);
		countdownTask = new CountdownTask();

		countdownTimer.schedule(countdownTask, 1000, 1000);
		sendCodeButton
				.setBackgroundResource(R.drawable.selector_btn_testcode_reset);
		sendCodeButton.setTextColor(getResources().getColor(
				R.color.text_color_gray));
		sendCodeButton.setText(getResources().getString(
				R.string.counting_seconds, countdownSeconds));
		sendCodeButton.setClickable(false);
		mobileEdit.setEnabled(false);
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		// Rejects an empty number or one that fails CommonUtils.isChinaMobile before any request
		// is made.
		mobileNumber = mobileEdit.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)
				|| !CommonUtils.isChinaMobile(mobileNumber)) {
			ToastUtils.show(context, getResources().getString(R.string.verify_number), Toast.LENGTH_LONG);
			return;
		}

		AppActionUtils.requestSmsCode((Activity) context, mobileNumber, -1);

		// 监听短信，自动填入验证码
		if (smsReceiver == null) {
			smsReceiver = new SMSBroadcastReceiver();
			IntentFilter myfilter = new IntentFilter(smsAction);
			myfilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, myfilter);
			smsReceiver.setListener(new SMSBroadcastReceiver.SmsListener() {

				@Override
				public void onSmsReceived(String sms) {
					Logger.info(sms);
					String code = CommonUtils.keepDigits(sms);
					codeEdit.setText(code);

				}

			});
		}

	}

	/**
	 * 读取界面跳转参数
	 */
	private void readIntentExtras() {
		isRebind = getIntent().getBooleanExtra("isrebind", false);
		isLogin = getIntent().getBooleanExtra("islogin", false);
		isNext = getIntent().getBooleanExtra("isnext", false);
		if (isLogin) {
			needLogin = false;
		}
	}

	/**
	 * 设备上是否安装微信
	 */
	private boolean isWeChatInstalled() {
		return WXUtils.api.isWXAppInstalled();
	}

	/**
	 * 提交手机绑定
	 */
	private void submitBind() {
		mobileNumber = mobileEdit.getText().toString().trim();
		smsCode = codeEdit.getText().toString().trim();
		loadingDialog.showLoadingWithText(getString(R.string.submit));
		new RequestTask(
				A5_BindMobileActivity.this,
				6002, this) {

			@Override
			public Object executeRunnableRequestData() {

				return MobileBinder
						.bindMobile(context, mobileNumber, smsCode);
			}
		};
	}

	private void initUi() {
		if (isRebind) {
			titleView.setText(getString(R.string.change_mobile));
		} else {
			titleView.setText(getString(R.string.bind_mobile));
		}
		if (isLogin) {
			this.findViewById(R.id.back_btn).setVisibility(View.GONE);
		}
		if (isNext) {
			nextButton.setText(getString(R.string.ok));
		} else {
			nextButton.setText(getString(R.string.next_step));
		}
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setTextColor(getResources()
				.getColor(R.color.debold_text_color));
		nextButton.setEnabled(false);
	}

	@Override
	public void OnResponseResults(int requestID, Object result) {
		loadingDialog.dismissQuietly();
		// Request id 0 and null results are ignored after the loading dialog is dismissed.
		if (result == null || requestID == 0) {
			return;
		}
		boolean isSuccess = (Boolean) result;
		if (requestID == 6001) {
			if (isSuccess) {
				ToastUtils.show(context, getString(R.string.sms_code_sent_hint), Toast.LENGTH_LONG);
			} else {
				// 重置按钮状态
				Message msg = uiHandler.obtainMessage(whatCountdownReset);
				uiHandler.sendMessage(msg);

			}
		} else if (requestID == 6002) {

			// While MyApplication.isWeinLogin is set, any 6002 reply, success or not, clears the
			// flag and starts WeChat authorisation, or shows a toast if WeChat is not installed.
			if (MyApplication.isWeinLogin) {
				MyApplication.isWeinLogin = false;
				if (isWeChatInstalled()) {
					WXUtils.sendLoginAuth();
				} else {
					ToastUtils.show(context, getResources().getString(R.string.no_wechat_client), Toast.LENGTH_LONG);
				}
				return;
			}

			if (isSuccess) {
				if (isRebind) {
					ToastUtils.show(context, getString(R.string.operate_success), Toast.LENGTH_LONG);
				} else {

					ToastUtils.show(context, getString(R.string.bind_mobile_hint), Toast.LENGTH_LONG);
				}

				// After a successful bind, a pending login-required intent takes priority over
				// everything else; otherwise, in the login flow, the user goes to add-clinic
				// (isnext, with no way back) or to the main screen, and this screen then finishes.
				Intent nextIntent = UserSession.getLoginRequiredIntent(context);
				if (nextIntent != null) {
					exitAllActivities();
					startActivity(nextIntent);
				} else {
					if (isLogin) {
						Intent intent = new Intent();
						if (isNext) {
							intent.setClass(context,
									F7_AddClinicActivity.class);
							intent.putExtra("is_can_back", false);
						} else {
							intent.setClass(context,
									DoctorMainActivity.class);
						}
						startActivity(intent);
					}
					finish();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In the login flow, leaving without binding clears the session and credentials and opens
		// the guide screen before the normal Back handling.
		if (isLogin) {
			Intent intent2 = new Intent();
			UserSession.clearSession(context);
			LoginManager manager = new LoginManager(context);
			manager.clearCredentials();
			intent2.setClass(this, F0_GuideActivity.class);
			startActivity(intent2);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.titlebar_btn_left:

			submitBind();

			break;
		case R.id.a5_send_sms_btn:
			requestSmsCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The countdown starts only when request code 111 returns RESULT_OK (-1). Any other result
		// passes id 144, which matches no branch in OnResponseResults, so it only dismisses the
		// loading dialog.
		if (requestCode == 111) {

			if (resultCode == -1) {
				startCountdown();
			} else {
				OnResponseResults(144, Boolean.FALSE);

			}

		}

	}

	/**
	 * Created as a field on the main thread, so every message is handled on the main looper where
	 * the views can be touched.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case whatCountdownTick:

				// Example: starting at 60, the first tick shows 59; the 60th tick reaches 0,
				// cancels the timer, restores the button and unlocks the number field.
				countdownSeconds--;
				if (countdownSeconds == 0) {

					if (countdownTimer != null) {
						countdownTimer.cancel();
						countdownTimer.purge();
					}
					if (countdownTask != null) {
						countdownTask.cancel();
					}
					sendCodeButton.setText(getResources().getString(
							R.string.get_verify));

					sendCodeButton.setTextColor(getResources().getColorStateList(
							R.color.selector_txt_general_authcode));
					sendCodeButton
							.setBackgroundResource(R.drawable.selector_btn_testcode);

					sendCodeButton.setClickable(true);
					mobileEdit.setEnabled(true);

					countdownSeconds = 60;

				} else {
					sendCodeButton.setText(getResources().getString(
							R.string.counting_seconds, countdownSeconds));
				}
				break;
			case whatCountdownReset:

				sendCodeButton.setText(getResources().getString(
						R.string.get_verify));

				sendCodeButton.setTextColor(getResources().getColorStateList(
						R.color.selector_txt_general_authcode));
				sendCodeButton
						.setBackgroundResource(R.drawable.selector_btn_testcode);

				sendCodeButton.setClickable(true);
				mobileEdit.setEnabled(true);
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer.purge();
				}
				if (countdownTask != null) {
					countdownTask.cancel();
				}
				countdownSeconds = 60;
				break;
			case whatFinish:
				finish();
				break;

			default:
				break;
			}
		}
	};

	class CountdownTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread, so it only posts a tick and leaves all view changes to
			// uiHandler.
			Message msg = uiHandler.obtainMessage(whatCountdownTick);
			uiHandler.sendMessage(msg);
		}

	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Submit is enabled only while both the number and the code fields contain text.
			if (!(mobileEdit.getText().toString().length() == 0)
					&& !(codeEdit.getText().toString().length() == 0)) {
				nextButton.setTextColor(getResources().getColor(
						R.color.selector_txt_general_blue));
				nextButton.setEnabled(true);
			} else {
				nextButton.setTextColor(getResources().getColor(
						R.color.debold_text_color));
				nextButton.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
