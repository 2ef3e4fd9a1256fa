package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import lib.common.util.AppInit;
import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppVersionApi;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.fragment.ClinicFragment;
import com.jalraria.doctor.fragment.HomeFragment;
import com.jalraria.doctor.fragment.MainPagerFragment;
import com.jalraria.doctor.fragment.MessageTabsFragment;
import com.jalraria.doctor.fragment.MineFragment;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ChatItemCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.sql.ChatMessageItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.ActivityStatTracker;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.CrashHandler;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.NotificationUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.ScreenStatusReceiver;
import com.jalraria.doctor.app.utils.ShareHelper2;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.wxapi.WXUtils;
import com.umeng.analytics.AnalyticsConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Main screen with the bottom tab bar. It hosts the home, clinic, chat, patient and mine fragments
 * and polls for unread chat. It also handles request results: 10220 is the latest chat message,
 * 10221 is the unread check and 4 is the version check.
 */
public class DoctorMainActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

	private CourseApi doctorDataService;
	private DialogHelper loadingDialog;

    private ScreenStatusReceiver screenStatusReceiver;

	private Fragment currentFragment;//被替换的fragment
	private HomeFragment homeFragment;
	private MessageTabsFragment chatListFragment;
	private MainPagerFragment mineFragment;
	private MineFragment patientFragment;
	private ClinicFragment clinicFragment;

	private CheckBox homeTabIconChecked, homeTabTextChecked;
	private View mineTabView, chatTabView, shareTabView;
	private CheckBox mineTabIconChecked, mineTabTextChecked;
	private CheckBox chatTabIconChecked, chatTabTextChecked;
	private CheckBox patientTabIconChecked, patientTabTextChecked;
	private CheckBox consultTabIconChecked, consultTabTextChecked;
	private CheckBox shareTabIconChecked, shareTabTextChecked;
	private View chatRedDotView;
	private View shareBannerView;
	private ShareHelper2 shareHelper;

	private final int TAB_HOME = 1;
	private final int TAB_CONSULT = 2;
	private final int TAB_CHAT = 3;
	private final int TAB_MINE = 4;
	private final int TAB_PATIENT = 5;
	private final int TAB_SHARE = 6;

	private String clinicId;
	private boolean fromNotification = false;


	private Timer pollTimer; // 轮询定时器
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 11001: 轮询未读消息，其他消息: 检查应用版本
			if (msg.what == 11001) {
				refreshUnreadMessages(); // 调用业务逻辑
			}else {
				// The result comes back as request type 4. A false result opens the notification
				// settings guide.
				new RequestTask(mContext, 4, DoctorMainActivity.this) {
	                @Override
                    public Object executeRunnableRequestData() {
						return AppVersionApi.checkAppVersion(mContext, false);
	                }
                };
            }
		}
	};

	@Override
    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		swipeBackEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_main);
		
		mContext = this;
		// initPushSettings creates the fragments and initView commits one of them, so this order
		// must stay. The other way round, replace() would get a null fragment.
		if (doctorDataService == null) {
			doctorDataService = new CourseApi(this);
		}
		initPushSettings();
		initView();
		channelChecking = false;
		// firstCheck is persisted in onPause. Once a permission callback clears it, the startup
		// read/write request is not made again.
		firstCheck = SharedPrefUtils.getBoolean(mContext, "isFirstCheck", true);

		if(!ApiInterface.IS_COLLEGE_VISIABLE) {
			mineTabView.setVisibility(View.GONE);
		}
		uploadLocalData();
		ActivityStatTracker.getInstance(mContext).onPause();

        if(firstCheck){
			requestReadWritePermission();
        }
        BaseActivity.isForeground=true;
        registerScreenReceiver();
        startMessagePolling();

        AppInit.start(mContext);
	}

    private void registerScreenReceiver() {
        screenStatusReceiver = new ScreenStatusReceiver();
        screenStatusReceiver.setListener(new ScreenStatusReceiver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                // 屏幕亮时的处理
                if(!MyApplication.appInbackground)
                BaseActivity.isForeground = true;
            }

            @Override
            public void onScreenOff() {
                // 屏幕灭时的处理
                BaseActivity.isForeground = false;
            }
        });

        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStatusReceiver, filter);
    }

    private void startMessagePolling() {
		// 创建一个后台线程
		Thread pollingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop posts a tick every 2 seconds. refreshUnreadMessages decides whether a
				// request is actually sent.
				while (true) {
					try {
						// onDestroy sets uiHandler to null, so no more ticks are posted once the
						// activity is gone.
						if (uiHandler != null) {
							uiHandler.sendEmptyMessage(11001); // 发送Handler消息
						}
						Thread.sleep(2000); // 休眠2秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// 启动线程
		pollingThread.start();
	}

	/**
	 * 查询是否有新消息，请求返回前不重复查询
	 */
	private void refreshUnreadMessages() {
		// isForeground doubles as the in-flight guard for this check. It is cleared before the
		// request and set back to true when the 10221 result arrives, so at most one check is
		// pending. While the screen is off the flag is false, so the 2-second ticks are dropped.
		if (!BaseActivity.isForeground) {
			return;
		}
		BaseActivity.isForeground = false;
		new RequestTask(mContext, 10221, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ChatMessageSync.checkNewMessages(mContext);
			}
		};
	}

    private void uploadLocalData() {
		if(ApiInterface.ISUPLOADDUBEG){
    	    if (!CommonUtils.isNetworkAvailable ( getApplicationContext ( ) ) ) {
			    return;
            }
	        try {
				new RequestTask ( mContext, 0, null ) {
					@Override
					public Object executeRunnableRequestData() {
						CrashHandler.getInstance ( ).uploadPendingLogs ( );
						return null;
					}
				};
            }catch (Exception e){
		        e.printStackTrace ();
            }
		}
    }

	/**
	 * 加载医生信息
	 */
	private void loadDoctorData() {
		new RequestTask(0, null) {
			@Override
			public Object executeRunnableRequestData() {
				return doctorDataService.reportSource();
			}
		};
	}

	/**
	 * 选择哪个fragment
	 */
	private void selectTab(int who) {
		switch (who) {
		case TAB_HOME:
			homeTabIconChecked.setChecked(true);
			homeTabTextChecked.setChecked(true);
			consultTabIconChecked.setChecked(false);
			consultTabTextChecked.setChecked(false);
			chatTabIconChecked.setChecked(false);
			chatTabTextChecked.setChecked(false);
			mineTabIconChecked.setChecked(false);
			mineTabTextChecked.setChecked(false);
			patientTabIconChecked.setChecked(false);
			patientTabTextChecked.setChecked(false);
			shareTabTextChecked.setChecked(false);
			shareTabIconChecked.setChecked(false);

			switchFragment(currentFragment, homeFragment);
			break;
		case TAB_CONSULT:
			homeTabIconChecked.setChecked(false);
			homeTabTextChecked.setChecked(false);
			consultTabIconChecked.setChecked(true);
			consultTabTextChecked.setChecked(true);
			chatTabIconChecked.setChecked(false);
			chatTabTextChecked.setChecked(false);
			mineTabIconChecked.setChecked(false);
			mineTabTextChecked.setChecked(false);
			patientTabIconChecked.setChecked(false);
			patientTabTextChecked.setChecked(false);
			shareTabTextChecked.setChecked(false);
			shareTabIconChecked.setChecked(false);


			boolean refreshData = true;
			// This must be read before switchFragment, which updates currentFragment. Stats are
			// only re-requested when arriving from another tab, not on a repeat tap.
			if (currentFragment == clinicFragment) {
				refreshData = false;
			}

			switchFragment(currentFragment, clinicFragment);

			if (refreshData) {
				clinicFragment.requestAppointStats();
			}
			break;
		case TAB_CHAT:
			homeTabIconChecked.setChecked(false);
			homeTabTextChecked.setChecked(false);
			consultTabIconChecked.setChecked(false);
			consultTabTextChecked.setChecked(false);
			chatTabIconChecked.setChecked(true);
			chatTabTextChecked.setChecked(true);
			mineTabIconChecked.setChecked(false);
			mineTabTextChecked.setChecked(false);
			patientTabIconChecked.setChecked(false);
			patientTabTextChecked.setChecked(false);
			shareTabTextChecked.setChecked(false);
			shareTabIconChecked.setChecked(false);

			// 切换到聊天界面
			switchFragment(currentFragment, chatListFragment);

			break;
		case TAB_MINE:
			// The doctor's data is reloaded every time the mine tab is selected.
			loadDoctorData();
			homeTabIconChecked.setChecked(false);
			homeTabTextChecked.setChecked(false);
			consultTabIconChecked.setChecked(false);
			consultTabTextChecked.setChecked(false);
			chatTabIconChecked.setChecked(false);
			chatTabTextChecked.setChecked(false);
			mineTabIconChecked.setChecked(true);
			mineTabTextChecked.setChecked(true);
			patientTabIconChecked.setChecked(false);
			patientTabTextChecked.setChecked(false);
			shareTabTextChecked.setChecked(false);
			shareTabIconChecked.setChecked(false);

			switchFragment(currentFragment, mineFragment);
			break;
		case TAB_PATIENT:
			homeTabIconChecked.setChecked(false);
			homeTabTextChecked.setChecked(false);
			consultTabIconChecked.setChecked(false);
			consultTabTextChecked.setChecked(false);
			chatTabIconChecked.setChecked(false);
			chatTabTextChecked.setChecked(false);
			mineTabIconChecked.setChecked(false);
			mineTabTextChecked.setChecked(false);
			patientTabIconChecked.setChecked(true);
			patientTabTextChecked.setChecked(true);
			shareTabTextChecked.setChecked(false);
			shareTabIconChecked.setChecked(false);


			// 切换到病人界面
			switchFragment(currentFragment, patientFragment);
			break;
		// Share does not change the checked tabs or the shown fragment. It only reports access and
		// opens the share.
		case TAB_SHARE:
			loadUserInfo();
			shareToWeChat();
			break;
		default:
			break;
		}
	}
	public void loadUserInfo() {
		new RequestTask(0, null) {
			@Override
			public Object executeRunnableRequestData() {
				// With no external IP nothing is reported and the task returns false.
				String ip = CommonUtils.getExternalIp();
				if(TextUtils.isEmpty(ip)){
					return false;
				}
				return doctorDataService.reportMallAccess(ip);
			}
		};
	}

	private void initView() {
		mineTabView = findViewById(R.id.tab_mine);
		findViewById(R.id.tab_consult).setOnClickListener(this);
		findViewById(R.id.clinic_tab_btn).setOnClickListener(this);
		chatTabView = findViewById(R.id.tab_chat);
		chatTabView.setOnClickListener(this);
		shareTabView = findViewById(R.id.tab_share);
		// When IS_Malong is 1 the share tab is hidden and gets no click listener.
		shareTabView.setVisibility(ApiInterface.IS_Malong ==1?View.GONE:View.VISIBLE);
		if (ApiInterface.IS_Malong != 1) {
			shareTabView.setOnClickListener(this);
		}
		mineTabView.setOnClickListener(this);
		findViewById(R.id.tab_patient).setOnClickListener(this);

		homeTabIconChecked = (CheckBox)findViewById(R.id.doctor_main_tab_home_icon_img);
		homeTabTextChecked = (CheckBox)findViewById(R.id.doctor_main_tab_home_text_view);

		shareTabTextChecked = (CheckBox)findViewById(R.id.doctor_main_tab_share_text_view);
		shareTabIconChecked = (CheckBox)findViewById(R.id.doctor_main_tab_share_icon_img);

		consultTabIconChecked = (CheckBox)findViewById(R.id.doctor_main_tab_consult_icon_img);
		consultTabTextChecked = (CheckBox)findViewById(R.id.doctor_main_tab_consult_text_view);
		findViewById(R.id.clinic_tab_btn).setVisibility(ApiInterface.IS_HOME_VISIABLE ? View.VISIBLE : View.GONE);
		// When the home tab is hidden the clinic fragment is shown first, so the consult tab
		// starts checked.
		consultTabIconChecked.setChecked(!ApiInterface.IS_HOME_VISIABLE);
		consultTabTextChecked.setChecked(!ApiInterface.IS_HOME_VISIABLE);

		chatTabIconChecked = (CheckBox)findViewById(R.id.doctor_main_tab_chat_icon_img);
		chatTabTextChecked = (CheckBox)findViewById(R.id.doctor_main_tab_chat_text_view);

		patientTabIconChecked = (CheckBox)findViewById(R.id.doctor_main_tab_patient_icon_img);
		patientTabTextChecked = (CheckBox)findViewById(R.id.doctor_main_tab_patient_text_view);

		mineTabIconChecked = (CheckBox)findViewById(R.id.doctor_main_tab_mine_icon_img);
		mineTabTextChecked = (CheckBox)findViewById(R.id.doctor_main_tab_mine_text_view);
		shareBannerView=findViewById(R.id.share_banner_show);
		chatRedDotView = findViewById(R.id.chat_red_dot_view);


		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		// This must match currentFragment as set in initPushSettings, or the first switchFragment
		// would hide the wrong fragment.
		Fragment frg = ApiInterface.IS_HOME_VISIABLE ? homeFragment : clinicFragment;
		tx.replace(R.id.fragment_container, frg);
		tx.commit();

	}

	private long lastClickTime;

	/**
	 * Clicks less than 400 ms after the last accepted click are ignored. lastClickTime only moves
	 * on an accepted click. Example: accepted at 1000 ms, click at 1300 ms (delta 300) is ignored,
	 * click at 1450 ms (delta 450) is accepted.
	 */
	private boolean isRapidClick() {
		long currentTime = SystemClock.elapsedRealtime(); // 获取系统启动到现在的毫秒数 (这个时间不会因为系统时间修改而变化)
		long delta = currentTime - lastClickTime; // 计算两次点击的时间差

		// 定义间隔时间（这里是 400ms），如果两次点击间隔在 0 到 400ms 之间，就认为是快速连点
		if (0 < delta && delta < 400) {
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}
	}


	@Override
    public void onClick(View v) {
		if(isRapidClick()){
			return;
		}

		switch (v.getId()) {
		case R.id.tab_mine:
			// 我的
			selectTab(TAB_MINE);
			break;
		case R.id.tab_consult:
			selectTab(TAB_CONSULT);
			break;
		case R.id.tab_chat:
			// 聊天
			selectTab(TAB_CHAT);
			break;
		case R.id.tab_patient:
			// 病人
			selectTab(TAB_PATIENT);
			break;
		case R.id.clinic_tab_btn:
			// 诊所
			selectTab(TAB_HOME);
			break;
		case R.id.tab_share:
			// 分享
			selectTab(TAB_SHARE);
			break;
		default:
			break;
		}
	}

	private long lastBackPressTime = 0;

	/**
	 * 退出键
	 */
	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			// Two presses of back within 2000 ms exit. Example: first press at t=0 shows the
			// toast, a press at t=1500 finishes, a press at t=2500 shows the toast again.
			if ( System.currentTimeMillis ( ) - lastBackPressTime > 2000 ) {
				// 记录当前时间
				lastBackPressTime = System.currentTimeMillis ( );
				// 提示用户再按一次退出
				Toast.makeText (getApplicationContext(), getString(R.string.exit_confirm_exit_prompt), Toast.LENGTH_LONG ).show ( );
			} else {
				// 用户在规定时间内再次按下返回键，执行退出操作
				MyApplication.exit = true;
				finish ();
			}
			// The first press is consumed so the system does not close the activity.
			return true;  // 表示消费了事件，不再传递给系统
		}
		return super.onKeyDown ( keyCode, event );
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onDestroy() {
        if (screenStatusReceiver != null) {
				unregisterReceiver(screenStatusReceiver);
        }
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null); // 移除所有Handler消息
		}
		if (pollTimer != null) {
			pollTimer.cancel(); // 停止定时器
			pollTimer.purge();  // 清除任务队列
		}
		// The user id is read first. Session data is saved and tracking stopped only for a
		// logged-in user.
		String doctorid = UserSession.getUserInfo().getUserid();

		if (loadingDialog != null) {
			loadingDialog.dismiss2();
		}
		// This undoes the registration made in initPushSettings.
		PushIntentService.pendingMessages.remove(this);
		if (!TextUtils.isEmpty(doctorid)) {
			// 用户已登录
			UserSession.saveUserInfo(mContext);
			UserSession.saveDoctorList(mContext);
			ActivityStatTracker.getInstance(mContext).onStop();
		}
		super.onDestroy();
		// These are cleared after super.onDestroy. The polling thread checks uiHandler for null
		// before posting.
		uiHandler = null;
		pollTimer = null;
		loadingDialog = null;
		screenStatusReceiver=null;
	}

	private boolean firstCheck = true;

	@Override
	protected void onPause() {
		// firstCheck and the last sync timestamp are saved on every pause, so they survive the
		// process being killed.
		SharedPrefUtils.putBoolean(mContext, "isFirstCheck", firstCheck);
		SharedPrefUtils.putValue("messageTimestamp", ChatMessageSync.lastTimestamp + "", Long.class);
		super.onPause();
	}

	private void updateChatRedDot() {
		List<ChatItem> chatList = new ArrayList<>();
		List<ChatItem> pendingList = ChatItemCache.getItemList(1);
		List<ChatItem> chatedList = ChatItemCache.getItemList(2);

		// Lists 1 and 2 are merged only to test whether the cache holds anything. When the cache
		// is empty or the chat fragment is missing, messages are fetched from the server and the
		// dot is set from that result.
		if (pendingList.size() > 0) {
			chatList.addAll(pendingList);
		}
		if (chatedList.size() > 0) {
			chatList.addAll(chatedList);
		}
		if (chatListFragment != null && chatList.size() > 0) {
			if (chatRedDotView != null) {
				boolean hasUnread = chatListFragment.hasUnreadMessages();
				chatRedDotView.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
			}
		} else {
			loadChatMessages();// 缓存为空时重新拉取
		}
	}


	@Override
	protected void onResume() {
		UserSession.clearPrimaryClinic();
		super.onResume();
		checkHuaweiChannel();

		// permissionRequesting is set when a permission dialog is dismissed. Storage is asked for
		// again here, after the user comes back from that dialog or from settings, but only while
		// firstCheck is still true.
		if (firstCheck&&permissionRequesting) {
        	permissionRequesting=false;
			requestStoragePermission();
		}
		// 清除通知栏
		if (PushIntentService.badgeCount > 0) {
			PushIntentService.clearAllNotifications(mContext);
		}

		// This handles the launch intent. onNewIntent handles later intents and clears the flag
		// itself.
		if (fromNotification) { // 从推送通知打开APP进入(点击通知栏图标打开APP忽略)
			fromNotification = false;
			PushIntentService.badgeCount = 0; // 此处重置未读数
			String curClinicid = UserSession.getCurrentClinic().getClinicid();
			if (TextUtils.isEmpty(curClinicid)) {
				// With no current clinic this returns before updateChatRedDot runs.
				return;
			}
			// The clinic named in the notification is switched to only if it is in the user's
			// clinic list. Otherwise the current clinic is kept.
			if (!curClinicid.equals(clinicId)) {
				List<ClinicInfo> clinics = UserSession.getClinicList();
				for (ClinicInfo clinic : clinics) {
					if (clinic.getClinicid().equals(clinicId)) {
						UserSession.switchCurrentClinic(mContext, clinic);// 优先选择指定诊所
						break;
					}
				}
			}
			// 切换到聊天界面
			selectTab(TAB_CHAT);
			chatRedDotView.setVisibility(View.VISIBLE);
		}
		updateChatRedDot();
	}


	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	if (permissionManager != null) {
			permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
    }

	private DialogHelper permissionDialog;

	private void showNotificationGuide() {
		// Below API 19 the guide is never shown.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			return; // 跳过 API 19 以下版本
		}
		NotificationUtils.checkNotificationStatus(mContext, new NotificationUtils.NotificationStateListener() {
			@Override
			public void onEnabled() {
			}

			@Override
			public void onDisabled() {
				// 通知被禁用的处理
				if (noticeDialog == null) {
					noticeDialog = new DialogHelper(mContext);
				}
				// The previous guide is dismissed first, so repeated version results do not stack
				// dialogs.
				noticeDialog.dismiss2();
				noticeDialog.showConfirm("提示", "必须打开允许通知开关和(悬浮/横幅/锁屏)开关，否则聊天消息无法正常接收.", "去设置", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NotificationUtils.openAppNotificationSettings(mContext);
								noticeDialog.dismiss2();
							}
						}, null);
			}
		});
	}

	private void checkHuaweiChannel() {
		String channel = AnalyticsConfig.getChannel(mContext.getApplicationContext());
		// Only the "huawei" channel checks approval. A true result hides the chat and share tabs.
		if(!channel.equalsIgnoreCase("huawei")){
			return;
		}
		NetworkUtils.refresh(mContext);
		// channelChecking skips a new check while one is running. It is cleared when the result
		// arrives.
		if (channelChecking){
			return;
		}
		new RequestTask (mContext, 0, new ResponseResultInterface ( ) {
			@Override
			public void OnResponseResults ( int reqeustType, Object json ) {
				channelChecking = false;
				setTabsVisible(!((Boolean)json));
			}
		} ) {
			@Override
			public Object executeRunnableRequestData ( ) {
				channelChecking = true;
				return AppVersionApi.isAppApproved (mContext,false);
			}
		};


	}

	private boolean channelChecking = false;
	PermissionHelper permissionManager = null;
	private boolean permissionRequesting;

	/**
	 * 存储权限
	 */
    public void requestStoragePermission() {
    	permissionManager = PermissionHelper.newInstance();
    	permissionManager.requestStorage((Activity)mContext, null, true, new PermissionRequester.PermissionCallback() {
			
			@Override
			public void onGranted() {
				permissionRequesting=false;
				// Both outcomes clear firstCheck. It is saved as false in onPause, so onResume
				// does not ask again.
				firstCheck =false;
				permissionManager.checkManageStorage();
			}
			
			@Override
			public void onDenied() {
				permissionRequesting=false;
				firstCheck =false;
				if(!permissionManager.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
					permissionManager.getRequest().permanentlyDenied=false;
					permissionManager.showRationaleMessage("存储权限");
					permissionManager.setFinishOnDeny(false);
					// The old dialog is dismissed before a new one is kept, so at most one
					// permission dialog is open.
					if (permissionDialog != null) {
						permissionDialog.dismiss2();
					}
					permissionDialog = permissionManager.showDialog();
					permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							permissionRequesting=true;
						}
					});
				}
			}
		});
    }
	/**
	 * 读写权限
	 */
    public void requestReadWritePermission() {
    	permissionManager = PermissionHelper.newInstance();
		permissionManager.requestWithActivity((Activity) mContext,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},"读写权限",false, new PermissionRequester.PermissionCallback() {
			@Override
			public void onGranted() {
				boolean hasAllFilesAccess = permissionManager.checkManageStorage();
				// With all-files access granted, the version check runs 500 ms later. Otherwise
				// dismissing the access dialog sets permissionRequesting so onResume asks again.
				if (hasAllFilesAccess) {
					// 延迟检查应用版本
					uiHandler.sendMessageDelayed(uiHandler.obtainMessage(), 500);
				} else {
					DialogHelper dialog = permissionManager.getDialog();
					if (dialog != null) {
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								permissionRequesting = true;
							}
						});
					}
				}
			}

			@Override
			public void onDenied() {
				// firstCheck stays true here, so after the dialog is dismissed the next onResume
				// calls requestStoragePermission.
				permissionRequesting = false;
				if (!permissionManager.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
					permissionManager.getRequest().permanentlyDenied = false;
					// 显示无法存储文件提示窗口
					permissionManager.showRationaleMessage("存储权限");
					permissionManager.setFinishOnDeny(false); // 不可取消提示
					if (permissionDialog != null) {
						permissionDialog.dismiss2();
					}
					permissionDialog = permissionManager.showDialog();
					permissionDialog.setOnDismissListener(dialog -> {
						permissionRequesting=true;
					});
				}
			}
		});
    }

	public void switchFragment(Fragment from, Fragment to) {
		FragmentManager fm = getSupportFragmentManager();
		// Selecting the tab that is already shown does nothing. currentFragment is updated before
		// the transaction, so callers must pass the old current fragment as from.
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction ft = fm.beginTransaction();
			// 先判断是否被add过
			if (!to.isAdded()) {
				// 隐藏当前的fragment，add下一个到Activity中
				ft.hide(from).add(R.id.fragment_container, to).commitAllowingStateLoss();
				Logger.info(new StringBuilder("hide").append(from).append("add").append(to).toString());
			} else {
				// 隐藏当前的fragment，显示下一个
				ft.hide(from).show(to).commitAllowingStateLoss();
				Logger.info(new StringBuilder("hide").append(from).append("show").append(to).toString());
			}
		}
	}

	/**
	 * 刷新聊天列表
	 */
	public void reloadChatList() {
		if (chatListFragment.isAdded()) {
			chatListFragment.startFragments();
		}
		loadChatMessages();
	}

	public void refreshAll() {
		clinicFragment.refreshLayout.setRefreshing(true);
		clinicFragment.refreshClinic();
		if (chatListFragment.isAdded()) {
			chatListFragment.startFragments();
		}
		loadChatMessages();
	}

	/**
	 * 检测是否从通知进入，并初始化fragment和消息提醒设置
	 */
	private void initPushSettings() {
		fromNotification = getIntent().getBooleanExtra("notification", false);
		clinicId = getIntent().getStringExtra("clinicid");

		homeFragment = new HomeFragment();
		clinicFragment = new ClinicFragment();
		chatListFragment = new MessageTabsFragment();
		patientFragment = new MineFragment();
		mineFragment=new MainPagerFragment();
		currentFragment = ApiInterface.IS_HOME_VISIABLE ? homeFragment : clinicFragment;

		((ArrayList)PushIntentService.pendingMessages).add(this);
		// 检测消息提醒通知设置
		SharedPreferences prefs = mContext.getSharedPreferences("dental360_info_config", Activity.MODE_PRIVATE);
		String notify = prefs.getString("message_notify", "");
		// notifyMode is only replaced when a value is stored, otherwise the existing value is
		// kept.
		if (!TextUtils.isEmpty(notify)) {
			PushIntentService.notifyMode = notify;
		}
		String notify_voice = prefs.getString("message_notify_voice", "");
		// Only the value "1" turns sound off. An empty or any other value leaves it on.
		if (!TextUtils.isEmpty(notify_voice) && notify_voice.equals("1")) {
			PushIntentService.soundEnabled = false;
		} else {
			// 默认开启声音提醒
			PushIntentService.soundEnabled = true;
		}

		String notify_shake = prefs.getString("message_notify_shake", "");
		// Only the value "1" turns vibration off. An empty or any other value leaves it on.
		if (!TextUtils.isEmpty(notify_shake) && notify_shake.equals("1")) {
			PushIntentService.vibrateEnabled = false;
		} else {
			// 默认开启震动提醒
			PushIntentService.vibrateEnabled = true;
		}
		ChatItemCache.loadSelectMsgType(mContext);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls see this intent rather than the one the activity
		// was started with.
		setIntent(intent);
		fromNotification = getIntent().getBooleanExtra("notification", false);
		clinicId = getIntent().getStringExtra("clinicid");
		// The unread count for the chat carried by the notification is reset before the tab
		// switch.
		if (getIntent().hasExtra("chatMsgItem")) {
			ChatMessageItem chatMsgItem = (ChatMessageItem) getIntent().getSerializableExtra("chatMsgItem");
			PushIntentService.resetUnreadCount(chatMsgItem);
		}
		if (fromNotification) { // 从推送通知打开APP进入(点击通知栏图标打开APP忽略)
			fromNotification = false;
			PushIntentService.badgeCount = 0; // 此处重置未读数
			PushIntentService.clearAllNotifications(mContext);// 重置诊所和员工未读数
			String curClinicid = UserSession.getCurrentClinic().getClinicid();
			if (TextUtils.isEmpty(curClinicid)) {
				return;
			}
			if (!curClinicid.equals(clinicId)) {
				List<ClinicInfo> clinics = UserSession.getClinicList();
				for (ClinicInfo clinic : clinics) {
					if (clinic.getClinicid().equals(clinicId)) {
						UserSession.switchCurrentClinic(mContext, clinic);// 优先选择指定诊所
						break;
					}
				}
			}
			// 切换到聊天界面
			selectTab(TAB_CHAT);
			chatRedDotView.setVisibility(View.VISIBLE);
		}
		loadChatMessages();
	}

	/**
	 * 加载聊天消息
	 */
	private void loadChatMessages() {
		new RequestTask(mContext, 10220, this) {
			@Override
			public Object executeRunnableRequestData() {
				String clinicId = UserSession.getCurrentClinic().getClinicid();
				try {
					ChatItem clinicChatItem = DBHelper.getInstance(mContext).getClinicChatLastReadTime(clinicId);// 已读诊所聊天时间
					ChatItem chatItem = DBHelper.getInstance(mContext).getUserChatLastReadTime(UserSession.getUserInfo().getUserid());
					String chatListLastReadTime = DBHelper.getInstance(mContext).getChatItemLastReadTime(CommonUtils.md5Hex(UserSession.getUserInfo().getUserid()));
					if (clinicChatItem == null) {
						clinicChatItem = new ChatItem();
					}
					if (chatItem == null) {
						chatItem = new ChatItem();
					}
					// The newest of three read times is used: the user's chat, the chat list keyed
					// by the md5 of the user id, and the clinic chat. Only messages after it
					// count.
					String lastReadTime = chatItem.getLastreadtime();

					if (CommonUtils.isStartAfter(chatListLastReadTime, lastReadTime)) {
						//取最大的已读时间
						lastReadTime = chatListLastReadTime;
					}

					if (CommonUtils.isStartAfter(clinicChatItem.getLastreadtime(), lastReadTime)) {
						//取最大的已读时间
						lastReadTime = clinicChatItem.getLastreadtime();
					}
					return ChatMessageSync.fetchLatestMessage(mContext, clinicId, lastReadTime, clinicChatItem.getMsgid(), 1);
				} catch (SQLiteException e) {
					return null;
				}
			}
		};
	}

	private DialogHelper noticeDialog;

	@Override
	public void OnResponseResults(int requestType, Object data) {
		long currentTime = System.currentTimeMillis();
		if (10220 == requestType) {
			ChatMessageItem chatMsgItem = null;
			if (data != null) {
				chatMsgItem = (ChatMessageItem) data;
			}
			// The alert only fires when the message is for the current clinic or addressed to the
			// current user. The dot below is shown for any returned message.
			if (chatMsgItem != null && (chatMsgItem.getClinicid().equals(UserSession.getCurrentClinic().getClinicid()) || chatMsgItem.getToopenid().equals(UserSession.getUserInfo().getUserid()))) {
				long sendLongTime = CommonUtils.parseDateTimeMillis(chatMsgItem.getSendtime());
				// 10秒内的才通知
				boolean isSend = currentTime - sendLongTime <= 10 * 1000;
				Logger.debugTagged("PushIntentService", "---本地轮询消息---" + "是否发送消息：" + isSend + "currentTime-sendLongTime=" + (currentTime - sendLongTime) + " notify_shake=" + PushIntentService.vibrateEnabled + "  notify_voice=" + PushIntentService.soundEnabled);
				if (currentTime - sendLongTime <= 10 * 1000) {
					playNotificationSound();
				}
			}
			chatRedDotView.setVisibility(chatMsgItem == null?View.GONE:View.VISIBLE);
		} else if (10221 == requestType) {

			// This re-opens polling that refreshUnreadMessages closed before sending the request.
			BaseActivity.isForeground=true;
			boolean hasNew = (Boolean) data;
			if (hasNew) {
				loadChatMessages();
				if (chatListFragment != null && chatListFragment.isAdded()) {
					// The chat fragment is only stopped and told through EventBus when it is
					// attached. The latest message is fetched either way.
					chatListFragment.stopFragments();
					EventBus.getDefault().post(new EventBusBean<String>("DoctorMainActivity", "getNewMessage", ""));
				}
			}

		} else if (4 == requestType) {
			boolean isCheckGuide = (boolean)data;
			if(!isCheckGuide){
				showNotificationGuide();
			}
		}
	}


	private void playNotificationSound() {
		// Alerts play only while the app is in front, this activity is on top and notifyMode is
		// not "1".
		if (CommonUtils.isAppForeground(mContext) && CommonUtils.isTopActivity(mContext, DoctorMainActivity.class) && !PushIntentService.notifyMode.equals("1")) {
			if (PushIntentService.vibrateEnabled) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); // 获取震动服务
				long[] pattern = PushIntentService.getVibrationPattern();
				// A repeat index of -1 plays the pattern once.
				vibrator.vibrate(pattern, -1); // 开启震动
			}

			// 播放通知音效
			if (PushIntentService.soundEnabled) {
				Uri notification = PushIntentService.getNotificationSound(mContext);
				Logger.debugTagged("PushIntentService", "------notification=" + (notification == null ? "null" : "not null"));
				if (notification != null) {
					Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
					if (!ringtone.isPlaying()) {
						ringtone.play();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any open permission dialog is closed on return from another screen.
		if (permissionDialog != null) {
			permissionDialog.dismiss2();
		}
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK for request 11117 on Android 11 and later, the version check runs 500 ms
		// later.
		if ( resultCode == RESULT_OK && requestCode == 11117 ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(), 500); // 0.5秒后执行
            }
        }
	}

	/**
	 * 设置聊天和分享tab的显示状态
	 */
	public void setTabsVisible(boolean state) {
		// The weixin item in the clinic fragment follows the same state as the chat and share
		// tabs.
		if(clinicFragment!=null) {
			clinicFragment.toggleWeixinItem(state);
		}
		if(chatTabView!=null) {
            chatTabView.setVisibility(state ? View.VISIBLE : View.GONE);
        }
		if(shareTabView!=null) {
            shareTabView.setVisibility(state ?  View.VISIBLE : View.GONE);
        }
	}

	private void shareToWeChat() {
        if(WXUtils.api.isWXAppInstalled()) {
			if(shareHelper==null) {
                shareHelper=new ShareHelper2();
            }
			shareHelper.shareMiniProgram(mContext,WXUtils.appId,WXUtils.miniProgramUserName,WXUtils.miniProgramPath,0);
			// The banner is hidden only after a share is started. Without WeChat a toast is shown
			// and the banner stays.
			shareBannerView.setVisibility(View.GONE);
		}else{
			ToastUtils.show(mContext,getResources().getString(R.string.host_account_login_error4),Toast.LENGTH_LONG);
		}
	}
}
