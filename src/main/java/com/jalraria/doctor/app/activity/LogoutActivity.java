/*
 * Runs the account-deletion flow in one of three modes picked by the int extra "key_1": 1 shows
 * the phone number with a confirm button, 2 shows a help text read from a raw resource, and 3
 * shows a countdown with a cancel button. Mode 3 asks AccountApi for the account state. If the
 * account is already deleted, local data is cleared and the guide page opens; otherwise a
 * CountDownTimer runs to the end of a three-day window and then asks again. Confirming or
 * cancelling goes through submitLogout, and only a TRUE result stores a flag and moves to the next
 * page.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AccountApi;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.bean.AccountState;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.igexin.sdk.PushManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogoutActivity extends BaseActivity {
	/** 页面模式：1 提交注销，2 提示信息，3 注销中（可取消） */
	private int mode;

	/** 注销、提示信息 */
	private View stubView;
	/** 确认注销 、取消注销*/
	private TextView actionButton;
	/** 剩余时间 */
	private TextView countdownText;
	/** 剩余时间计时器 */
	private CountDownTimer countDownTimer;


	/** 注销的账号数据，在用户提交注销后请求状态后赋值 */
	private AccountState accountState;
	
	/**
	 * Clears everything local to the signed-in user and restarts at F0_GuideActivity. The user id
	 * is read before clearSession because it is needed as the push alias to unbind.
	 */
	private void logout(){
		//注销本地数据
		String macId = UserSession.getUserInfo().getUserid();
	    // With no user id there is no alias to unbind, so only the local clearing runs.
	    if (!TextUtils.isEmpty(macId)) {
	    	//解绑个推别名(用户id为别名)
	    	PushManager.getInstance().unBindAlias(context.getApplicationContext(),
	    			macId, false, macId);
	    }
		UserSession.clearSession(context);
		/** 清除自动登录信息 */
		LoginManager mAutoCredentialsMgr = new LoginManager(context);
		mAutoCredentialsMgr.clearCredentials();
		
		exitAllActivities();
		
		Intent intent = new Intent();
		intent.setClass(context,
				F0_GuideActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载注销状态。成功加载后将调用onAccountStateLoaded
	 */
	private void requestAccountState() {
		// Request code 0. The loaded value arrives in onAccountStateLoaded as (code, data).
		new AsyncRequestTask(context, 0,
				this::onAccountStateLoaded) {
			@Override
			public Object executeRunnableRequestData() {
				return AccountApi.getAccountState(LogoutActivity.this.context);
			}
		};
	}

	private void initView() {
		titleBar.titleView.setText("注销账号");

		// Each branch inflates its ViewStub only while stubView is null, so a stub is inflated at
		// most once per instance. Any mode other than 1 to 3 inflates nothing.
		if (mode == 1) {
			ViewStub stub = findViewById(R.id.state_logout);
			if (stubView == null) {
				stubView = stub.inflate();
				//注销手机号
				TextView phoneNoText = findViewById(R.id.phone_no);
				TextView hintText = findViewById(R.id.hint_text);

				phoneNoText.setText("注销的手机号为：" + UserSession.getUserInfo().getBindmobile());

				actionButton = findViewById(R.id.finish_button);
				actionButton.setText("确定注销");
				actionButton.setBackgroundColor(getResources().getColor(R.color.window_bg_color));

				// The hint text must contain 《相关信息》, because both spans run from that marker to
				// the end of the text and indexOf must not return -1.
				String text = hintText.getText().toString().trim();
				int start = text.indexOf("《相关信息》");
				SpannableString spannedString = new SpannableString(text);

				spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#00c6b4")), start, text.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// Tapping the marked text opens another instance of this activity in mode 2, the
				// help page.
				spannedString.setSpan(new ClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						Intent intent = new Intent(context, LogoutActivity.class);
						intent.putExtra("key_1", 2);
						startActivity(intent);
					}

					@Override
					public void updateDrawState(@NonNull TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
					}
				}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
				hintText.setMovementMethod(LinkMovementMethod.getInstance());
				hintText.setText(spannedString);


				actionButton.setOnClickListener(this::onLogoutClick);
			}
		} else if (mode == 2) {
			ViewStub stub = findViewById(R.id.state_faq);
			if (stubView == null) {
				stubView = stub.inflate();
				TextView faqText = findViewById(R.id.faq_text);
				actionButton = findViewById(R.id.finish_button);
				actionButton.setOnClickListener(this::onCloseClick);
				actionButton.setText("我知道了");
				actionButton.setBackgroundColor(getResources().getColor(R.color.window_bg_color));

				Resources resources = getResources();
				try {
					// The whole raw file is read into one buffer sized by available() and decoded
					// as GBK, so the resource has to be stored in that encoding.
					InputStream inputStream = resources.openRawResource(R.raw.delete_account_faq_text);
					DataInputStream dataInputStream = new DataInputStream(inputStream);
					byte[] buffer = new byte[inputStream.available()];
					dataInputStream.readFully(buffer);//将数据读到缓存空间中
					faqText.setText(new String(buffer,"GBK"));//转码
					dataInputStream.close();
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (mode == 3) {
			ViewStub stub = findViewById(R.id.state_cancel_logout);
			if (stubView == null) {
				stubView = stub.inflate();
				actionButton = findViewById(R.id.finish_button);
				countdownText = findViewById(R.id.countdown_text);

				String leftDay;
				// accountState is set only in onAccountStateLoaded; until then a zero placeholder
				// fills the text.
				if (accountState != null) {
					leftDay = accountState.getLeftDay();
				} else {
					leftDay = "0天00时00分00秒";
				}
				// The format string takes the left-day text twice.
				countdownText.setText(String.format(context.getString(R.string.delete_account_countdown_text),
						leftDay, leftDay));
				actionButton.setBackgroundColor(getResources().getColor(R.color.special_red_color));
				actionButton.setText("取消注销");
				actionButton.setOnClickListener(this::onCancelLogoutClick);
			}
		}

	}

	private void handleIntent(Intent intent) {
		if (intent == null) return;

		// A missing extra gives -1, which matches no mode.
		mode = intent.getIntExtra("key_1", -1);

		switch (mode) {
			case 3:
				requestAccountState();
				break;
		}
	}

	/**
	 * Only non-null data is handled, and it must be an AccountState or the cast throws.
	 */
	private void onAccountStateLoaded(int code, Object data){
		if(data!=null) {
            AccountState item = (AccountState) data;
			accountState = item;

			if (item.isLogouted()) {
				//如果用户已经注销自动就退出
				ToastUtils.show(context, "账号已注销！");
				logout();
			} else {
				// The window ends three days after getApplyTime(). The product 3*24*60*60*1000 =
				// 259,200,000 ms fits in an int before it is added to the long, so applying 36
				// hours ago leaves 129,600,000 ms.
				long endTime = item.getApplyTime() + 3 * 24 * 60 * 60 * 1000;
				long leftMilliSeconds = endTime - System.currentTimeMillis();

				// Past the window the timer starts at zero, so its onFinish requests the state
				// again.
				if (leftMilliSeconds < 0) {
					leftMilliSeconds = 0;
				}

				// Each load replaces the timer; cancelling the old one keeps repeated loads from
				// onFinish from running two timers at once.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}

				countDownTimer = new CountDownTimer(leftMilliSeconds, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Ticks redraw from the last loaded accountState; millisUntilFinished is
						// not used.
						String leftDay = accountState.getLeftDay();
						countdownText.setText(String.format(context.getString(R.string.delete_account_countdown_text),
								leftDay, leftDay));
					}

					@Override
					public void onFinish() {
						//注销计时器结束，重新请求注销状态
						requestAccountState();
					}
				};
				if (countDownTimer != null) {
					countDownTimer.start();
				}
			}

		}
	}

	//<editor-fold desc="提交注销的界面点击的处理操作">

	/**
	 * 点击提交注销的处理
	 */
	private void onLogoutClick(View v) {
		submitLogout(true);
	}

	/**
	 * 点击关闭按钮处理，关闭当前页面
	 */
	private void onCloseClick(View v) {
		finish();
	}

	/**
	 * 点击取消注销处理
	 */
	private void onCancelLogoutClick(View v) {
		submitLogout(false);
	}
	//</editor-fold>

	private void onLogoutResult(boolean isLogout, int code, Object data) {
		// Only a data value equal to Boolean.TRUE counts. Null or any other value leaves the page
		// as it is, with no message.
		boolean nowLogout = Boolean.TRUE.equals(data);
		if (nowLogout) {
			SharedPrefUtils.putBoolean(context, "accountLogout", isLogout);
			//记录一个主动操作注销的时间
			SharedPrefUtils.putValue("accountLogoutTime", String.valueOf(System.currentTimeMillis()), Long.class);
			String text = "撤销成功";
			if (isLogout) {
				text = "注销成功";
			}
			ToastUtils.show(context, text);
			// A submitted deletion reopens this page in mode 3 with CLEAR_TOP, and a cancelled one
			// goes to the settings page. In both cases this instance then finishes.
			if (isLogout) {
				//已提交注销
				Intent intent = new Intent(context, LogoutActivity.class);
				intent.putExtra("key_1", 3);
				//增加标志来清除之前的页面，注销页面不需要回退
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				//注销已经撤回
				Intent intent = new Intent(context, A3_SettingActivity.class);
				//增加标志来清除之前的页面，注销页面不需要回退
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	private void submitLogout(boolean isLogout) {
		new AsyncRequestTask(context, 0, (code, data) -> {
		    onLogoutResult(isLogout, code, data);
        }) {
			@Override
			public Object executeRunnableRequestData() {
                // true calls closeChargingService and false calls openChargingService. The same
                // flag is passed to onLogoutResult to choose the message and the next page.
                if (isLogout) {
                    return AccountApi.closeChargingService(LogoutActivity.this.context);
                } else {
                    return AccountApi.openChargingService(LogoutActivity.this.context);
                }
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		// handleIntent sets mode before initView picks a stub, and initTitleBar runs before
		// initView writes the title.
		handleIntent(getIntent());
		initTitleBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no tick or onFinish runs after the page is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

	}
}
