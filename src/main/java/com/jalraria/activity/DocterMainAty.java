/*
 * Hosts the main screen: three bottom tabs switch between home, calendar and user fragments in one
 * container, hiding the old one instead of removing it. OnTabSelected lets the calendar tab open
 * only when logged in with at least one bound clinic, and the user tab only when logged in,
 * opening the login or binding screen otherwise. mContent tracks the visible fragment for
 * switchContent. While the calendar tab is shown, bDispatch makes dispatchTouchEvent copy every
 * touch to registered MyTouchListeners. The screen also schedules an update check, saves the user
 * and clinic on pause, and needs two back presses to close.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.fragment.E0_CalenderFragment;
import com.jalraria.fragment.F0_UserFragment;
import com.jalraria.fragment.HomeFragment;
import com.jalraria.model.APPUpdateModel_4;
import com.jalraria.model.BusinessResponse;
import com.jalraria.protocol.CLINIC;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DocterMainAty extends FragmentActivity implements
		BusinessResponse, View.OnClickListener {

	private final String namePage = "DocterMainAty";

	private LinearLayout Tab_home;
	private LinearLayout Tab_calender;
	private LinearLayout Tab_user;
	private ImageView img_home;
	private ImageView img_calender;
	private ImageView img_user;
	private TextView tv_home;
	private TextView tv_calender;
	private TextView tv_user;
	/**
	 * Time of the last back press that showed the exit hint; 0 until then.
	 */
	private long mExitTime;

	/**
	 * Tab ids passed to OnTabSelected; any other value only clears bDispatch.
	 */
	private static final int HOME = 1;
	private static final int CALENDER = 2;
	private static final int USER = 3;

	private FragmentManager fMgr;

	private HomeFragment frg_home;
	private E0_CalenderFragment frg_calender;// 日程页
	private F0_UserFragment frg_user;
	/**
	 * The fragment currently shown; starts as frg_home, which initView adds, and switchContent
	 * updates it.
	 */
	private Fragment mContent;
	
	private APPUpdateModel_4 updatemodel;
	private Handler handler = new Handler();
	
	private long lastClickTime;//上次点击事件的时间
	/**
	 * True only after the calendar tab is selected; gates the touch forwarding in
	 * dispatchTouchEvent.
	 */
	private boolean bDispatch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctermain);
		initData();
		initView();
		getScreen();
	}

	private void getScreen() {
		int bestWidth = getWindowManager().getDefaultDisplay().getWidth();
		int bestHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 屏幕的真实分辨率
		DisplayMetrics metrics = new DisplayMetrics();

		int densityDpi =this.getResources().getDisplayMetrics().densityDpi;
		Logger.info("真实分辨率：" + bestWidth + "*" + bestHeight +"  每英寸:"+densityDpi);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(namePage);
		// When not logged in, the screen falls back to the home tab each time it resumes, since
		// the other tabs need login.
		if (MyApplication.LOGIN_STATUS != 1) {// 未登录
			OnTabSelected(HOME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(namePage);
		// Saves the user under its userid and the current clinic as JSON under "current_clinic",
		// each only when its id is non-empty; any exception here, including one from a null user
		// or clinic, is swallowed.
		try {			
			if (!TextUtils.isEmpty(MyApplication.m_user.userid)) {
				Utils.SaveUserInfo(this, MyApplication.m_user,MyApplication.m_user.userid);
			}
			if (!TextUtils.isEmpty(MyApplication.m_clinic.clinicid)) {
				Utils.saveStringByKey(this, "current_clinic", MyApplication.m_clinic.toJson().toString());
			}
		} catch (Exception e) {
		}

	
	}
    
	/**
	 * 初始化数据
	 */
	private void initData() {
		// initData must run before initView, which adds frg_home through fMgr.
		fMgr = getSupportFragmentManager();
		frg_home = new HomeFragment();
		frg_calender = new E0_CalenderFragment();
		frg_user = new F0_UserFragment();
		// 设置当前界面
		mContent = frg_home;
		m_app = (MyApplication) getApplication();
		
		updatemodel = new APPUpdateModel_4(this);
		updatemodel.isShowDialog = false;
		updatemodel.setShowErr(false);
		// Runs the update check once, 500 ms after creation.
		handler.postDelayed(new Runnable() {		
			@Override
			public void run() {			
				updatemodel.checkUpdate();
				handler.removeCallbacks(this);
			}
		}, 500);
	
	}

	private void initView() {
		Tab_home = (LinearLayout) findViewById(R.id.LL_home);
		Tab_home.setOnClickListener(this);
		Tab_calender = (LinearLayout) findViewById(R.id.LL_calender);
		Tab_calender.setOnClickListener(this);
		Tab_user = (LinearLayout) findViewById(R.id.LL_user);
		Tab_user.setOnClickListener(this);
		img_home = (ImageView) findViewById(R.id.img_home);
		img_calender = (ImageView) findViewById(R.id.img_calender);
		img_user = (ImageView) findViewById(R.id.img_user);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_calender = (TextView) findViewById(R.id.tv_calender);
		tv_user = (TextView) findViewById(R.id.tv_user);
		FragmentTransaction ft = fMgr.beginTransaction();
		// Home is added directly as the first fragment; the others are added on their first
		// selection by switchContent.
		ft.add(R.id.layout_fragment, frg_home);
		ft.commit();
		
	}

	@Override
	public void onClick(View v) {
		// Taps within 800 ms of the last accepted tap are dropped.
		if(!isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.LL_home:
				OnTabSelected(HOME);
				break;
			case R.id.LL_calender:
				OnTabSelected(CALENDER);
				break;
			case R.id.LL_user:
				OnTabSelected(USER);
				break;
			default:
				break;
			}
		}
		
	}
	

	private void OnTabSelected(int tabname) {
		switch (tabname) {
		case HOME:
			bDispatch = false;
			img_home.setImageResource(R.drawable.home_press);
			img_calender.setImageResource(R.drawable.calender_nor);
			img_user.setImageResource(R.drawable.user_nor);
			tv_home.setTextColor(getResources().getColor(R.color.main_text_press));
			tv_calender.setTextColor(getResources().getColor(R.color.main_text_nor));
			tv_user.setTextColor(getResources().getColor(R.color.main_text_nor));
			switchContent(mContent, frg_home);
			break;
		case CALENDER:
			// Login comes first; when the login screen is opened instead, the shown tab and
			// bDispatch stay unchanged.
			if(MyApplication.LOGIN_STATUS != 1){//未登录成功，调登录界面
				Intent i = new Intent();
				i.setClass(getApplicationContext(), H0_LoginAty.class);
				startActivityForResult(i, 100);
				break;
			}
			ArrayList<CLINIC> clinicArray = MyApplication.m_user.clinic_list;
			// A logged-in user with no clinics is sent to the binding introduction instead of the
			// calendar.
			if(clinicArray == null || clinicArray.size() == 0){//没有绑定账号
				Intent login = new Intent();
				login.setClass(getApplicationContext(), BindAccountIntroduceAty.class);
				startActivityForResult(login, 100);
				break;
			}
			
			bDispatch = true;
			img_home.setImageResource(R.drawable.home_nor);
			img_calender.setImageResource(R.drawable.calender_press);
			img_user.setImageResource(R.drawable.user_nor);
			tv_home.setTextColor(getResources().getColor(R.color.main_text_nor));
			tv_calender.setTextColor(getResources().getColor(R.color.main_text_press));
			tv_user.setTextColor(getResources().getColor(R.color.main_text_nor));
			switchContent(mContent, frg_calender);
		
			break;
		
		case USER:
			bDispatch = false;
			if(MyApplication.LOGIN_STATUS != 1){
				Intent i = new Intent();
				i.setClass(getApplicationContext(), H0_LoginAty.class);
				startActivityForResult(i, 100);
				break;
			}
			img_home.setImageResource(R.drawable.home_nor);
			img_calender.setImageResource(R.drawable.calender_nor);
			img_user.setImageResource(R.drawable.user_press);
			tv_home.setTextColor(getResources().getColor(R.color.main_text_nor));
			tv_calender.setTextColor(getResources().getColor(R.color.main_text_nor));
			tv_user.setTextColor(getResources().getColor(R.color.main_text_press));
			switchContent(mContent, frg_user);
			break;
		default:
			bDispatch = false;
			break;
		}
	}
	public void switchContent(Fragment from, Fragment to) {
		// Selecting the tab already shown does nothing. The from fragment is hidden, not removed,
		// so each fragment keeps its state between switches.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction ft = fMgr.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				ft.hide(from).add(R.id.layout_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				Logger.info("hide" + from + "add" + to);
			} else {
				ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				Logger.info("hide" + from + "show" + to);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press, or one more than 2000 ms after the last hint, shows the hint and
			// records the time; a second press within 2000 ms finishes the activity. Both cases
			// consume the key, so the default back handling never runs.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				mExitTime = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int flag)
			throws JSONException {

	}

	private MyApplication m_app;
	/**
	 * Listeners are kept in registration order; the list allows duplicates, and remove drops only
	 * the first match.
	 */
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<DocterMainAty.MyTouchListener>(
			3);

	public interface MyTouchListener {
		public boolean onTouchEvent(MotionEvent event);
	}

	/**
	 * 注册触摸事件监听
	 * 
	 * @param myTouchListener
	 */
	public void registerMyTouchListener(MyTouchListener myTouchListener) {
		myTouchListeners.add(myTouchListener);
	}

	/**
	 * 取消注册触摸事件监听
	 * 
	 * @param myTouchListener
	 */
	public void unRegisterMyTouchListener(MyTouchListener myTouchListener) {
		myTouchListeners.remove(myTouchListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (bDispatch) {
			for (MyTouchListener listener : myTouchListeners) {
				// Each listener's return value is ignored, and the event always continues to
				// super.dispatchTouchEvent afterwards.
				listener.onTouchEvent(ev);
			}
		}

		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 判断按钮点击是否快速点击，一次快速点击一般在800毫秒内
	 * 
	 * @return
	 */
	private boolean isFastDoubleClick() {
		long starttime = SystemClock.elapsedRealtime();
		// endtime is the time since the last accepted click, and only accepted clicks move
		// lastClickTime: with taps at 10000, 10500 and 11000 ms, the second is rejected (500) and
		// the third accepted (1000 since 10000). A gap of 0 or less also counts as not fast.
		long endtime = starttime - lastClickTime;
		Logger.info("starttime--" + starttime + "endtime---" + endtime);
		boolean isfast = true;
		if (0<endtime && endtime < 800) {
			isfast = true;
		} else {
			isfast = false;
			lastClickTime = starttime;
		}
		return isfast;
	}
}
