/*
 * Splash screen that decides where the app starts. When ApplicationProxy.canLoadLibray is false,
 * it opens the protocol screen instead. Otherwise it tries auto-login when online or restores a
 * saved session offline, and each outcome reaches OnResponseResults, which posts SplashRunnable so
 * the splash lasts at least two seconds from its start. SplashRunnable then sends the user to the
 * guide screen, clearing credentials and the session, when login failed or the account is
 * incomplete, to the ad screen when the clinic has a live ad, and to the main screen otherwise.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.ApplicationProxy;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.utils.ActivityStatTracker;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.task.RequestTask;

/**
 * 启动页
 */
public class WelcomeAty extends BaseActivity implements ResponseResultInterface {

	/**
	 * Static and shared, so finishSplash's removeCallbacksAndMessages(null) clears every pending
	 * post on it.
	 */
	private static Handler mainHandler = new Handler();

	private SplashRunnable splashRunnable;

	private long startTimeMillis;
	private final long SPLASH_DELAY_MILLIS = 2000L;

	private LoginManager accountService;

	private boolean loginSucceeded = false;
	/**
	 * Set by back, destroy and each navigation. SplashRunnable returns at once once it is true, so
	 * a late or second post does nothing.
	 */
	private boolean leaving = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		swipeBackEnabled = ApplicationProxy.canLoadLibray(this);
		needLogin = false;
		fullScreen = true;
		tintEnabled = false;
		super.onCreate(savedInstanceState);
		if(ApplicationProxy.canLoadLibray(this)){
			// When the launch only brought an existing task to the front, the splash finishes
			// without running its flow.
			if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
				finish();
				return;
			}
			startTimeMillis = SystemClock.elapsedRealtime();
			initServices();
			checkAutoLogin();
		} else{
			//启动协议页
			startActivity(new Intent(context,ProtocolActivity.class));
		}
	}

	private void checkAutoLogin() {
		// Offline with a saved user id, the session is restored and treated as a successful login.
		// Offline without one, it is treated as a failure. Both offline paths call
		// OnResponseResults directly with tag 0.
		if (NetworkUtils.isNetworkAvailable(context)) { //仅在联网时发送请求
			new RequestTask(context, 6103, this) {

				@Override
				public Object executeRunnableRequestData() {
					return accountService.autoLogin();
				}
			};
		} else if (!TextUtils.isEmpty(accountService.getSavedUserId())) {
			PushIntentService.clientIdPending = true;
			UserSession.restoreSession(context);
			OnResponseResults(0, true);
		} else {
			OnResponseResults(0, false);
		}
	}

	@Override
	protected void onDestroy() {
		mainHandler.removeCallbacks(splashRunnable);
		if(splashRunnable != null)splashRunnable = null;
		leaving = true;
		super.onDestroy();
	}

	private void finishSplash() {
		mainHandler.removeCallbacksAndMessages(null);
		finish();
	}

	/**
	 * Resets the timing baseline used when the tag 10213 advertisement response arrives. With no
	 * user id, no request is made.
	 */
	private void loadUserInfo() {
		startTimeMillis = SystemClock.elapsedRealtime();
		if (TextUtils.isEmpty(UserSession.getUserInfo().getUserid())) {
			return;
		}
		new RequestTask(this, 10213, this) {

			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.loadAdvertisements(WelcomeAty.this.context,
						UserSession.getUserInfo().getUserid(),
						UserSession.getCurrentClinic().getClinicid());
			}
		};
	}

	private void initServices() {
		splashRunnable = new SplashRunnable();
		accountService = new LoginManager(context);
		String testIp = CommonUtils.getInfoConfigString(context.getApplicationContext(),
				"CONFIG_IP");
		if (!TextUtils.isEmpty(testIp)) {
			ApiInterface.IS_CONFIG_IP = true;
			ApiInterface.TEST_IP = testIp;
		}
		ActivityStatTracker.getInstance(context).onStop();
	}

	@Override
	public void OnResponseResults(int tag, Object object) {
		// Non-null results are cast to Boolean, and a null result counts as failure.
		long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
		boolean success = (object != null ? (Boolean)object : false);
		switch (tag) {
		case 6103:
			loginSucceeded = success;
			if (!success) {
				// 如果自动登录时联网失败，就主动读取当前账号Id，并跳转到主页
				if (!success && !TextUtils.isEmpty(accountService.getSavedUserId())
						&& !accountService.serverReachable) {
					UserSession.restoreSession(context);
					loginSucceeded = true;
				}
			} else {
				loadUserInfo();
			}
			// Tops the wait up to 2000 ms from startTimeMillis. A reply after 700 ms posts with a
			// 1300 ms delay, and one after 2500 ms runs at once.
			mainHandler.postDelayed(splashRunnable, elapsed < SPLASH_DELAY_MILLIS ? SPLASH_DELAY_MILLIS - elapsed : 0);
			break;
		case 0:
			loginSucceeded = success;
			mainHandler.postDelayed(splashRunnable, elapsed < SPLASH_DELAY_MILLIS ? SPLASH_DELAY_MILLIS - elapsed : 0);
			break;
		case 10213:
			mainHandler.postDelayed(splashRunnable, elapsed < SPLASH_DELAY_MILLIS ? SPLASH_DELAY_MILLIS - elapsed : 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		leaving = true;
		mainHandler.removeCallbacks(splashRunnable);
		super.onBackPressed();
	}

	/**
	 * An ad counts only if it exists, has a non-empty picture URL and is not dead.
	 */
	private boolean hasAdvertisement() {
		AdvertisBean adBean = UserSession.getCurrentClinic().getMainadv();
		if (adBean == null || TextUtils.isEmpty(adBean.getPicurl()) || adBean.isDead()) {
			return false;
		} else {
			return true;
		}
    }

    private void openAdvertisement() {
		if(context == null) return;

		//标识已经离开了
		leaving = true;
		Intent intent = new Intent(context, AdActivity.class);
		startActivity(intent);
		finishSplash();
		overridePendingTransition(0, 0);
	}

	public class SplashRunnable implements Runnable{

		@Override
		public void run() {
			if(leaving) return;
			Intent intent = new Intent();
			// A failed login clears the saved credentials and the session before going to the
			// guide screen.
			if(!loginSucceeded){
				if(accountService != null) {
					accountService.clearCredentials();
				}

				if(context != null) {
					leaving = true;
					UserSession.clearSession(context);
					intent.setClass(context, F0_GuideActivity.class);
					startActivity(intent);
					finishSplash();
				}
				
			}else{
				// A logged-in account still goes to the guide screen if it has no bound mobile,
				// has userstatus 0, has resetpassword 1 or belongs to no clinic.
				if(TextUtils.isEmpty(UserSession.getUserInfo().getBindmobile())
						|| UserSession.getUserInfo().getUserstatus() == 0 ||
						UserSession.getUserInfo().getResetpassword() == 1 ||
						UserSession.getClinicList().size() == 0) {
					if(accountService != null) {
						accountService.clearCredentials();
					}
					leaving = true;
					if(context != null) {
						UserSession.clearSession(context);
						intent.setClass(context, F0_GuideActivity.class);
						startActivity(intent);
					}

					finishSplash();
				} else {
					//登录成功且当前登录医生存在诊所

					//判断当前诊所是否存在广告位
					if(hasAdvertisement()) {
						//存在广告
						openAdvertisement();
					} else {
						//不存在广告
						if(context != null) {
							//标识已经离开了
							leaving = true;
							// Uses the application context for the main-screen Intent.
							intent.setClass(context.getApplicationContext(), DoctorMainActivity.class);
							startActivity(intent);
							finishSplash();
						}
					}
				}
			}
		}

	}
	
}
