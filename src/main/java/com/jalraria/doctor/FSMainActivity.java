/*
 * Shows the main screen as a tab host with six activity tabs driven by five radio buttons. Every
 * tab except HOME can require a login: when the user's status is not 1, the wanted tag is stored
 * in m_strTagNext and LoginActivity is started for a result. onActivityResult then either opens
 * that tag or falls back to HOME. FSMainHandler is handed to the chat object and the web service
 * so their messages can switch tabs, call the application's shock method, or start the main or
 * login screen. m_nMode is set to MODE_SCHEDULE only by a handler message and is reset to 2 on
 * every resume.
 */
package com.jalraria.doctor;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.jalraria.common.CallLogActivity;
import com.jalraria.common.ChatActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.common.LoginActivity;
import com.jalraria.common.ScheduleActivity;
import com.jalraria.common.ScheduleListActivity;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;
import com.quaretor.object.MyChat;
import com.quaretor.object.WebService;

import java.util.Calendar;

/**
 * 主界面
 */
@SuppressLint("HandlerLeak")
public class FSMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Request code that onActivityResult checks to know the result came from autoLogin.
	 */
	private static final int LOGIN_REQUEST = 0;
	private FSApplication m_app = null;
	private RadioGroup m_radioderGroup;
	public RadioButton m_radioHome, m_radioSchedule, m_radioChat,
			m_radioCellLog, m_radioMore;
	public TabHost m_host;
	/**
	 * Created with the activity, so it exists before onCreate hands it to the chat object and the
	 * web service.
	 */
	public FSMainHandler m_handler = new FSMainHandler();
	/**
	 * Tag to open once login succeeds; it is set before autoLogin runs.
	 */
	public String m_strTagNext;
	public final static int MODE_SCHEDULE = 1;
	/**
	 * Any value other than MODE_SCHEDULE skips the calendar reset in setTag.
	 */
	public int m_nMode = 2;
    /**
     * Filled from s_mapActivity during setTag and may be null when no ScheduleActivity is
     * registered.
     */
    ScheduleActivity scheduleActivity;
	/**
	 * 名称： onCreate 描述：初始化视图
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		m_app = (FSApplication) getApplication();
		m_host = getTabHost();
		m_radioHome = (RadioButton) findViewById(R.id.radio_home);
		m_radioSchedule = (RadioButton) findViewById(R.id.radio_schedule);
		m_radioChat = (RadioButton) findViewById(R.id.radio_chat);
		m_radioCellLog = (RadioButton) findViewById(R.id.radio_callLog);
		m_radioMore = (RadioButton) findViewById(R.id.radio_more);
        // Index 1 is the top drawable; it is resized to a 40dp square so all five icons match.
        // Each button therefore needs a top drawable in the layout, or this throws a
        // NullPointerException.
        Drawable[] drawables= m_radioHome.getCompoundDrawables();
        drawables[1].setBounds( 0, 0, MyUtil.dip2px(this, 40), MyUtil.dip2px(this, 40));
        m_radioHome.setCompoundDrawables( 
                        drawables[0], drawables[1], drawables[2], drawables[3]);  
        
        drawables= m_radioSchedule.getCompoundDrawables();
        drawables[1].setBounds( 0, 0, MyUtil.dip2px(this, 40), MyUtil.dip2px(this, 40));
        m_radioSchedule.setCompoundDrawables( 
                        drawables[0], drawables[1], drawables[2], drawables[3]);  

        drawables= m_radioChat.getCompoundDrawables();
        drawables[1].setBounds( 0, 0, MyUtil.dip2px(this, 40), MyUtil.dip2px(this, 40));
        m_radioChat.setCompoundDrawables( 
                        drawables[0], drawables[1], drawables[2], drawables[3]);  

        drawables= m_radioCellLog.getCompoundDrawables();
        drawables[1].setBounds( 0, 0, MyUtil.dip2px(this, 40), MyUtil.dip2px(this, 40));
        m_radioCellLog.setCompoundDrawables( 
                        drawables[0], drawables[1], drawables[2], drawables[3]);  

        drawables= m_radioMore.getCompoundDrawables();
        drawables[1].setBounds( 0, 0, MyUtil.dip2px(this, 40), MyUtil.dip2px(this, 40));
        m_radioMore.setCompoundDrawables( 
                        drawables[0], drawables[1], drawables[2], drawables[3]);  

		// These tags are what setCurrentTabByTag matches. SCHEDULELIST shares the SCHEDULE label
		// but has no radio button of its own, so only setTag("SCHEDULELIST") reaches it.
		m_host.addTab(m_host.newTabSpec("HOME").setIndicator("HOME")
				.setContent(new Intent(this, HomeActivity.class)));
		m_host.addTab(m_host.newTabSpec("SCHEDULE").setIndicator("SCHEDULE")
				.setContent(new Intent(this, ScheduleActivity.class)));
		m_host.addTab(m_host.newTabSpec("SCHEDULELIST").setIndicator("SCHEDULE")
				.setContent(new Intent(this, ScheduleListActivity.class)));
		m_host.addTab(m_host.newTabSpec("CHAT").setIndicator("CHAT")
				.setContent(new Intent(this, ChatActivity.class)));
		m_host.addTab(m_host.newTabSpec("CALLLOG").setIndicator("CALLLOG")
				.setContent(new Intent(this, CallLogActivity.class)));
		m_host.addTab(m_host.newTabSpec("MORE").setIndicator("MORE")
				.setContent(new Intent(this, DoctorActivity.class)));
		// The listener is attached before home is checked, so that check fires onCheckedChanged
		// and runs setTag("HOME").
		m_radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		m_radioderGroup.setOnCheckedChangeListener(this);
		m_radioHome.setChecked(true);
		// Registers this instance in the shared map so the handler can look it up by class.
		MyActivity.s_mapActivity.put(getClass(), this); 
		
		// From here on, the chat object and the web service post their notifications to this
		// handler.
		m_app.g_user.m_chat.m_handlerMain=m_handler;
		m_app.g_FSWebService.m_handlerMain=m_handler;
	}

	/*
	 * 点击Tab切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_home:
			setTag("HOME");
			break;
		case R.id.radio_schedule:
			setTag("SCHEDULE");
			break;
		case R.id.radio_chat:
			// When g_bDebug is false, a toast is shown and the tab is not changed.
			if(!m_app.g_bDebug)
			{
				MyActivity.showToast("消息开发中，敬请期待",null);
				break;
			}
			setTag("CHAT");
			break;
		case R.id.radio_callLog:
			// Stored before autoLogin so onActivityResult can open CALLLOG once login succeeds.
			m_strTagNext="CALLLOG";
			// Any status other than 1 sends the user to LoginActivity instead of switching.
			if(m_app.g_user.m_Status!=1)
				autoLogin();
			else
			{
				m_radioCellLog.setBackgroundResource(R.color.clear);
				m_host.setCurrentTabByTag(m_strTagNext);
			}
			break;
		case R.id.radio_more:
			m_strTagNext="MORE";
			if(m_app.g_user.m_Status!=1)
				autoLogin();
			else
			{
				m_radioMore.setBackgroundResource(R.color.clear);
				m_host.setCurrentTabByTag(m_strTagNext);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the tab for strTag and checks only its radio button. HOME, CALLLOG and MORE open
	 * directly, while SCHEDULE, SCHEDULELIST and CHAT first check the login status. Any other tag
	 * does nothing.
	 */
	public void setTag(String strTag)
	{
		if (strTag.equals("HOME")) 
		{
	        m_radioHome.setBackgroundResource(R.color.clear);	
			m_radioHome.setChecked(true);
			m_radioSchedule.setChecked(false);
			m_radioChat.setChecked(false);
			m_radioCellLog.setChecked(false);
			m_radioMore.setChecked(false);
			m_host.setCurrentTabByTag(strTag);
		} else if (strTag.equals("SCHEDULE")) 
		{
			m_strTagNext=strTag;
			if(m_app.g_user.m_Status!=1)
				autoLogin();
			else
			{
				m_radioSchedule.setBackgroundResource(R.color.clear);
				m_radioHome.setChecked(false);
				m_radioSchedule.setChecked(true);
				m_radioChat.setChecked(false);
				m_radioCellLog.setChecked(false);
				m_radioMore.setChecked(false);
				m_host.setCurrentTabByTag(m_strTagNext);
			}
			// This runs even if login was just requested, so the calendars are reset to today
			// whenever a TO_SCHEDULE_MESSAGE led here.
			if (m_nMode == MODE_SCHEDULE) {
				scheduleActivity = (ScheduleActivity) MyActivity.s_mapActivity
						.get(ScheduleActivity.class);
				// Needs both a registered ScheduleActivity and its month fragment; the week
				// fragment is checked on its own.
				if (scheduleActivity != null && scheduleActivity.monthFragment != null) {
					Calendar calendar = Calendar.getInstance();
					if (scheduleActivity.monthFragment.calendarView != null)
						scheduleActivity.monthFragment.calendarView
								.setDate(calendar);
					if (scheduleActivity.weekFragment != null)
						scheduleActivity.weekFragment.myCalendar
								.setDate(calendar);
				}
			}
		} 
		else
		if (strTag.equals("SCHEDULELIST")) 
		{
	        m_radioSchedule.setBackgroundResource(R.color.clear);
			m_strTagNext=strTag;
			if(m_app.g_user.m_Status!=1)
				autoLogin();
			else
			{
				m_radioHome.setChecked(false);
				m_radioSchedule.setChecked(true);
				m_radioChat.setChecked(false);
				m_radioCellLog.setChecked(false);
				m_radioMore.setChecked(false);
				m_host.setCurrentTabByTag(m_strTagNext);
			}
		} 
		else
		if (strTag.equals("CHAT")) 
		{
	        m_radioChat.setBackgroundResource(R.color.clear);
			m_strTagNext=strTag;
			if(m_app.g_user.m_Status!=1)
				autoLogin();
			else
			{
				m_radioHome.setChecked(false);
				m_radioSchedule.setChecked(false);
				m_radioChat.setChecked(true);
				m_radioCellLog.setChecked(false);
				m_radioMore.setChecked(false);
				m_host.setCurrentTabByTag(m_strTagNext);
			}
		} 
		else
		if (strTag.equals("CALLLOG")) 
		{
				m_radioHome.setChecked(false);
				m_radioSchedule.setChecked(false);
				m_radioChat.setChecked(false);
				m_radioCellLog.setChecked(true);
				m_radioMore.setChecked(false);
				m_host.setCurrentTabByTag("CALLLOG");
		} 
		else
		if (strTag.equals("MORE")) 
		{
			m_radioHome.setChecked(false);
			m_radioSchedule.setChecked(false);
			m_radioChat.setChecked(false);
			m_radioCellLog.setChecked(false);
			m_radioMore.setChecked(true);
			m_host.setCurrentTabByTag("MORE");
		} 
	}

	
	/**
	 * 名称： autoLogin
	 * 描述：登录提醒
	 */
	private void autoLogin()
	{
		// The result comes back to onActivityResult under LOGIN_REQUEST.
		Intent intentLogin = new Intent();
		intentLogin.setClass(FSMainActivity.this, LoginActivity.class);
		startActivityForResult(intentLogin,LOGIN_REQUEST);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the mode so a later SCHEDULE switch leaves the calendars alone unless a new
		// TO_SCHEDULE_MESSAGE arrives.
		m_nMode = 2;
	}

	/**
	 * 名称：onActivityResult  
	 * 描述：判断请求是否成功，更改主面板的切换
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// RESULT_OK with null data falls through both branches and changes nothing.
			if (requestCode == LOGIN_REQUEST  && resultCode == RESULT_OK
					&& data != null) {
					if (m_strTagNext != null && m_strTagNext.length()>0)
						m_host.setCurrentTabByTag(m_strTagNext);
			} else
			if (requestCode == LOGIN_REQUEST  && resultCode == RESULT_CANCELED ) 
			{
				m_radioHome.setChecked(true);
				m_radioSchedule.setChecked(false);
				m_radioChat.setChecked(false);
				m_radioCellLog.setChecked(false);
				m_radioMore.setChecked(false);
				m_host.setCurrentTabByTag("HOME");
			}
		} catch (Exception e) {
			// Any exception here is printed and swallowed, so the current tab stays as it was.
			e.printStackTrace();
		}
	}	
	/**
	 * 名称：FSMainHandler  
	 * 描述：主界面消息处理
	 */
	public class FSMainHandler  extends Handler{
		/**
		 * what code that enters schedule mode and opens the SCHEDULE tab.
		 */
		public static final int TO_SCHEDULE_MESSAGE = 0x10;

		@Override
		public void dispatchMessage(Message msg) {		
			switch (msg.what) {
				case TO_SCHEDULE_MESSAGE:
					m_nMode = MODE_SCHEDULE;
					setTag("SCHEDULE");
					break;
				case MyChat.HOME_NOTIFY_MESSAGE:
					m_app.shock();
					break;
				case MyChat.SCHEDULE_NOTIFY_MESSAGE:
					ScheduleActivity scheduleActivity=(ScheduleActivity) MyActivity.s_mapActivity.get(ScheduleActivity.class);
					// Passes what code 4 on to the schedule screen's own handler if that screen is
					// registered.
					if(scheduleActivity!=null) scheduleActivity.m_handler.sendEmptyMessage(4);
					m_app.shock();
					break;
				case MyChat.CHAT_NOTIFY_MESSAGE:
					m_app.shock();
					break;
				case WebService.TO_MAIN_MESSAGE:
					Intent intent = new Intent();
					// Starts the main screen from whatever activity is current, then switches the
					// registered instance to HOME. This assumes FSMainActivity is in
					// s_mapActivity, which onCreate does.
					intent.setClass(MyActivity.s_activityCur, FSMainActivity.class);
					MyActivity.s_activityCur.startActivity(intent);
					TabActivity tabActivity=(TabActivity)MyActivity.s_mapActivity.get(FSMainActivity.class);
					tabActivity.getTabHost().setCurrentTabByTag("HOME");
					break;
				case WebService.TO_LOGIN_MESSAGE:
					Intent intentLogin = new Intent();
					intentLogin.setClass(MyActivity.s_activityCur, LoginActivity.class);
					// Started without a request code, so onActivityResult does not see this
					// login's result.
					MyActivity.s_activityCur.startActivity(intentLogin);
					break;
				default:
					// Any unrecognised what code is only printed.
					System.out.println("nothing to do");
					break;
			}
		}
	} 
}
