/*
 * Drives the settings screen. Taps on its rows open other screens, and switches save their state
 * both in SharedPreferences and in static fields that other classes read. Three background
 * requests report back to OnResponseResults under distinct codes: 4 for the version check, -10 for
 * cache clearing and 103 for logout. Logout is two steps: a confirmation dialog sends the request,
 * and any code-103 response runs logoutLocally, which unbinds the push alias, clears the session
 * and saved credentials, and restarts at the guide screen in a new task. refreshCacheSize sums two
 * directories into a size label and also fills the avatar, name and mobile fields, and it runs
 * again after each cache clear.
 */
package com.jalraria.doctor.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.AppUpdateParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.api.AppVersionApi;
import com.jalraria.doctor.api.ContactApi;
import com.jalraria.doctor.task.RequestTask;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.text.DecimalFormat;

public class A3_SettingActivity extends BaseActivity implements
		View.OnClickListener, ResponseResultInterface {

	/**
	 * Negative so it cannot collide with the version (4) or logout (103) codes that share
	 * OnResponseResults.
	 */
	private final int clearCacheCode = -10;

	private TextView titleText, mobileText;
	private TextView nameText;
	private TextView subtitleText;
	private TextView cacheSizeText;

	private RoundImageView avatarView;// 头像

	private LinearLayout accountLayout, passwordLayout, updateLayout,
			messageNotifyLayout, bindMobileLayout;
	private LinearLayout aboutLayout;

	/**
	 * Created only when the appointment box is ticked, and fed the permission results by
	 * onRequestPermissionsResult.
	 */
	private PermissionHelper calendarSyncHelper;
	/**
	 * One "calendar" preferences file holds both the "appointment" and "sync_contact" flags.
	 */
	private SharedPreferences calendarPrefs;
	private CheckBox messageNotifyCheck;
	private CheckBox appointmentCheck;
	private CheckBox syncContactCheck;

	private Button logoutButton;

	/**
	 * Created with the activity on the main thread; the cache-clearing task posts its UI refresh
	 * through it.
	 */
	private Handler handler = new Handler();
	private DialogHelper clearCacheDialog;

	private Dialog logoutDialog;
	private boolean isFromLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a3__setting);
		// Forwarded unchanged to the password management screen as its own "key_1" extra.
		isFromLogin = getIntent().getBooleanExtra("key_1", false);

		initView();
		refreshCacheSize();
	}

	private void initView() {
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tv_viewtitle);
		titleText.setText(getString(R.string.systemset));
		subtitleText = (TextView) findViewById(R.id.tv_subtitle);
		subtitleText.setText(getString(R.string.tips_qr_content));

		logoutButton = (Button) findViewById(R.id.btn_logout);
		findViewById(R.id.btn_service).setOnClickListener(this);
		logoutButton.setVisibility(View.VISIBLE);
		logoutButton.setOnClickListener(this);
		findViewById(R.id.btn_clear_cache).setOnClickListener(this);

		accountLayout = (LinearLayout) findViewById(R.id.ll_account_manage);
		accountLayout.setOnClickListener(this);

		passwordLayout = (LinearLayout) findViewById(R.id.ll_pwd_manage);// 修改
		// 密码/指纹识别登录
		passwordLayout.setOnClickListener(this);

		messageNotifyLayout = (LinearLayout) findViewById(R.id.ll_msg_notify);
		messageNotifyLayout.setOnClickListener(this);
		updateLayout = (LinearLayout) findViewById(R.id.ll_version_update);
		updateLayout.setOnClickListener(this);

		aboutLayout = (LinearLayout) findViewById(R.id.ll_about_us);
		aboutLayout.setOnClickListener(this);
		avatarView = (RoundImageView) findViewById(R.id.iv_avatar);
		nameText = (TextView) findViewById(R.id.tv_name);
		messageNotifyCheck = (CheckBox) findViewById(R.id.cb_msg_notify);

		// "日程安排"勾选框
		appointmentCheck = (CheckBox) findViewById(R.id.cb_appointment);
		// Both switches start from stored values that default to false when never written.
		calendarPrefs = getSharedPreferences("calendar", Context.MODE_PRIVATE);
		boolean appointmentCheckEnabled = calendarPrefs.getBoolean(
				"appointment", false);
		appointmentCheck.setChecked(appointmentCheckEnabled);
		appointmentCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking does not write true at once: the preference becomes true only in
						// onGranted, and onDenied unticks the box and stores false.
						if (isChecked) {
							calendarSyncHelper = PermissionHelper.newInstance();
							calendarSyncHelper.requestCalendar(activity, null,
									false, new PermissionRequester.PermissionCallback() {
										@Override
										public void onGranted() {// 同意权限以后才会把状态改为勾选
											SharedPreferences.Editor appointment = calendarPrefs
													.edit();
											appointment.putBoolean(
													"appointment", true);
											appointment.commit();
										}

										@Override
										public void onDenied() {
											// Unticking from code fires this listener again with
											// false, which also stores false.
											appointmentCheck.setChecked(false);
											SharedPreferences.Editor appointment = calendarPrefs
													.edit();
											appointment.putBoolean(
													"appointment", false);
											appointment.commit();
										}
									});
						} else {
							SharedPreferences.Editor appointment = calendarPrefs.edit();
							appointment.putBoolean("appointment", false);
							appointment.commit();
						}
					}
				});

		// 同步服务
		syncContactCheck = (CheckBox) findViewById(R.id.cb_sync_contact);
		boolean syncContactEnabled = calendarPrefs.getBoolean("sync_contact", false);
		findViewById(R.id.line).setVisibility(View.GONE);
		findViewById(R.id.ll_version).setVisibility(View.GONE);
		syncContactCheck.setChecked(syncContactEnabled);
		syncContactCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = calendarPrefs.edit();
				editor.putBoolean("sync_contact",isChecked);
				editor.commit();
				// 同步通讯录的开关
				ContactApi.syncContacts = isChecked;
			}
		});

		// 消息通知 "0"表示开启通知，"1"表示关闭通知
		if (PushIntentService.notifyMode.equals("0")) {
			messageNotifyCheck.setChecked(true);
		} else {
			messageNotifyCheck.setChecked(false);
		}
		messageNotifyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The choice is written to config storage and to the static notifyMode field
					// read by the push service.
					CommonUtils.putInfoConfigString(context, "message_notify","0");
					PushIntentService.notifyMode = "0";
				} else {
					CommonUtils.putInfoConfigString(context, "message_notify", "1");
					PushIntentService.notifyMode = "1";
				}
			}
		});

		bindMobileLayout = (LinearLayout) findViewById(R.id.ll_bind_mobile);
		bindMobileLayout.setOnClickListener(this);

		mobileText = (TextView) findViewById(R.id.tv_mobile);

		// The about and feedback rows are hidden, even though the about row was given a click
		// listener above.
		aboutLayout.setVisibility(View.GONE);
		findViewById(R.id.ll_feedback).setVisibility(View.GONE);
	}

	private void openAccountVerify() {
		// The mobile text is filled from the bound mobile in refreshCacheSize, so a non-blank
		// value after trim sends the user to identity verification and a blank one to binding.
		String mobile = mobileText.getText().toString().trim();

		Intent indent = new Intent();

		if (!TextUtils.isEmpty(mobile)) {
			// 已经绑定过手机号码
			indent.setClass(context, A8_VerifyUserActivity.class);
		} else {
			indent.setClass(context, A5_BindMobileActivity.class);
		}
		startActivity(indent);
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		// One Intent serves every case; only the cases that set a class start it.
		Intent indent = new Intent();
		switch (v.getId()) {
		case R.id.ll_account_manage:// 账号管理
			indent.setClass(context, A4_AccountActivity.class);
			startActivity(indent);
			break;
		case R.id.ll_pwd_manage:// 密码管理
			indent.setClass(context, A17_PwdManagementActivity.class);
			indent.putExtra("key_1", isFromLogin);
			startActivity(indent);
			break;
		case R.id.ll_msg_notify:// 推送管理
			indent.setClass(context, A20_MessageNotifyActivity.class);
			startActivity(indent);
			break;
		case R.id.ll_bind_mobile:// 账户验证
			openAccountVerify();
			break;
		case R.id.ll_version_update:// 检查版本更新
			new RequestTask(context, 4, this) {
				@Override
				public Object executeRunnableRequestData() {
					return AppVersionApi.checkAppVersion(context, true);
				}
			};
			break;
		case R.id.ll_about_us:// 关于我们
			indent.setClass(context, A6_AboutUsActivity.class);
			startActivity(indent);
			break;
		case R.id.btn_service:
			indent.setClass(context, LogoutActivity.class);
			// Sends 3 when the "accountLogout" preference is true and 1 otherwise.
			indent.putExtra("key_1", SharedPrefUtils.getBoolean(context, "accountLogout", false)?3:1);
			startActivity(indent);
			break;
		case R.id.btn_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.btn_logout:// 账号登出
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	// 请求注销接口
	private void requestLogout() {
		// Any response with code 103 leads to logoutLocally; the returned object is not inspected.
		new RequestTask(context, 103, this) {
			@Override
			public Object executeRunnableRequestData() {
				return AppVersionApi.isServiceAvailable(
						A3_SettingActivity.this.context, true);
			}
		};
	}

	// 本地登出
	private void logoutLocally() {
		// 解除推送别名绑定
		String user_id = UserSession.getUserInfo().getUserid();
		if (!TextUtils.isEmpty(user_id)) {
			PushManager.getInstance().unBindAlias(context.getApplicationContext(),
					user_id, false, user_id);
		}
		UserSession.clearSession(context);

		// Blanks the stored user id and password so that no saved login is left.
		SharedPreferences prefs = context.getSharedPreferences("LoginModel_14_56789",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("userid", "");
			editor.putString("password", "");
			editor.commit();
		}

		Intent intent = new Intent();
		intent.setClass(context, F0_GuideActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, leaving the guide screen as
		// the only one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	// 处理版本检查、清除缓存和注销的结果
	@Override
	public void OnResponseResults(int requestCode, Object obj) {
		if (requestCode == 4) {
			// Example: a server version code of 12 against an installed 12 shows the up-to-date
			// toast; 13 shows nothing here.
			if (AppUpdateParser.getAppUpdateInfo().getVersionCode() <= CommonUtils
					.getVersionCode(context)) {
				ToastUtils.showToast(context, getString(R.string.app_update_tips),
						Toast.LENGTH_LONG);
			}
		} else if (clearCacheCode == requestCode) {
			ToastUtils.showToast(context, "清除完成", Toast.LENGTH_SHORT);
		} else if (requestCode == 103) {
			logoutLocally();
		}
	}

	// 遍历路径，清除缓存
	public static void deleteRecursively(File file) {
		// Depth first: children go before their directory, because File.delete fails on a
		// non-empty directory; list() returns null for a path that is not a directory or cannot be
		// read, and that case is skipped.
		if (file.isFile()) {// 是文件，直接删除
			file.delete();
		} else {// 是目录
				// 获取该目录下的所有文件和子目录
			String[] children = file.list();
			// 遍历这些文件和子目录
			if (children != null) {
				for (String child : children) {
					deleteRecursively(new File(file.getAbsolutePath() + "/"
							+ child));
				}
			}
			// 最后删除当前目录，现在它已经是空的了
			file.delete();
		}
	}

	// 清除缓存的窗口
	private void showClearCacheDialog() {
		// Created once and reused for later clear requests.
		if (clearCacheDialog == null) {
			clearCacheDialog = new DialogHelper(activity);
		}
		clearCacheDialog.showAlert("提示", "确定清除本地缓存数据吗？",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 清除缓存
						new RequestTask(context, clearCacheCode, A3_SettingActivity.this) {

							@Override
							public Object executeRunnableRequestData() {
								// Runs on the task's worker: deletes the pictures and cache
								// directories themselves, clears Glide's disk cache and calls
								// deleSQL, then posts refreshCacheSize to the main thread.
								String path = CommonUtils.getPicturesDir(); // 图片路径
								File pictureFile = new File(path);
								if (pictureFile.exists()) {
									deleteRecursively(pictureFile);
								}
								// 清除缓存目录
								String cachePath = CommonUtils.getCachePath(context);
								File cacheFile = new File(cachePath);
								if (cacheFile.exists()) {
									deleteRecursively(cacheFile);
								}

								GlideRequestFactory.get(context).clearDiskCache();// 在子线程上调用

								DBHelper.getInstance(context).deleSQL();
								handler.post(new Runnable() {
									@Override
									public void run() {
										// The directories were deleted, so getFileSize finds them
										// missing and the label shows "0B".
										refreshCacheSize();
									}
								});
								return true;
							}
						};
					}
				}, null);
	}

	// 刷新设置页面
	private void refreshCacheSize() {
		String path = CommonUtils.getPicturesDir(); // 图片路径
		double dictorysize = getFileSize(new File(path));
		// 加上缓存目录的大小
		String cachePath = CommonUtils.getCachePath(context);
		dictorysize += getFileSize(new File(cachePath));
		String type = "B";
		// Example: exactly 1048576 bytes is not over 1 MiB and shows "1024kB"; 1572864 bytes is
		// 1.5 MB, which DecimalFormat rounds half-even to "2MB".
		if (dictorysize > 1024 * 1024) {
			dictorysize = dictorysize / (1024 * 1024);
			type = "MB";
		} else if (dictorysize >= 1024) {
			dictorysize = dictorysize / (1024);
			type = "kB";
		}
		// The pattern drops every fraction digit, so the label is a whole number.
		DecimalFormat df = new DecimalFormat("######0");

		String cacheStr = df.format(dictorysize) + type;
		cacheSizeText.setText(cacheStr);

		// 头像
		UserInfo userInfo = UserSession.getUserInfo();
		String imageUrl = userInfo.getPicture();
		// The avatar loads only when isActivityAlive() returns false and a picture URL exists.
		if (!isActivityAlive() && !TextUtils.isEmpty(imageUrl)) {
			GlideRequestFactory.with(this).load(imageUrl)
					.placeholder(R.mipmap.user_default).into(avatarView);
		}
		// Shows the app name constant, not the user's name.
		nameText.setText(MyApplication.APP_NAME);
		// 绑定手机号码
		mobileText.setText(userInfo.getBindmobile());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The helper is null until the appointment box has been ticked once, and then it gets the
		// calendar permission result.
		if (null != calendarSyncHelper) {
			calendarSyncHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adds file lengths recursively as a double; a missing path logs a debug message and counts as
	 * 0, and an unreadable directory adds nothing.
	 */
	public double getFileSize(File file) {
		double size = 0.0;

		if (file.exists()) {
			if (file.isDirectory()) {
				File flist[] = file.listFiles();
				if (flist != null) {
					for (File child : flist) {
						size += getFileSize(child);
					}
				}
			} else {
				size = file.length();
			}
		} else {
			Logger.debug("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size;
	}


	/**
	 * 展示退出对话框
	 */
	protected void showLogoutDialog() {
		View logoutView = LayoutInflater.from(context).inflate(
				R.layout.alt_fire, null);

		// A new dialog is built on every call and dismissed by either button.
		logoutDialog = new Dialog(context, R.style.base_Dialog);
		Window dialogWindow = logoutDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Example: a 1080-pixel-wide display gives a dialog 810 pixels wide.
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75); // 宽度
		logoutView.findViewById(R.id.btn_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						logoutDialog.dismiss();
					}
				});

		logoutView.findViewById(R.id.tv_confirm).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes before the logout request starts.
						logoutDialog.dismiss();

						requestLogout();
					}
				});

		logoutView.findViewById(R.id.iv_title).setVisibility(View.GONE);
		((TextView) logoutView.findViewById(R.id.tv_secondary_title))
				.setText(getResources().getString(R.string.hint));
		((TextView) logoutView.findViewById(R.id.tv_middle_msg))
				.setText(getString(R.string.setting_logout_tips));

		CommonUtils.applyDialogWindowStyle(dialogWindow);
		logoutDialog.setCanceledOnTouchOutside(true);
		logoutDialog.addContentView(logoutView, lp);
		logoutDialog.show();
	}
}
