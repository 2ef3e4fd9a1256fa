/*
 * Runs a schedule screen made of a month page and a week page in a ViewPager, a separate
 * MyCalendar widget, and a grouped list with visit rows plus hour rows from 7:00 to 23:00 that
 * hold appointment items. The MyCalendar widget's snapshot is cached and its year and month are
 * broadcast. Appointment maps arrive through getScheduleOnListener. A worker thread holding the
 * activity's lock copies them, and updateScheduleToArrange buckets them by day offset into
 * wigetCalendar.m_mapSchedule. When the setCalendar preference allows, updateMobileCalendar also
 * writes them to the device calendar provider. ScheduleHandler messages then refresh the pages on
 * the main thread, and tapping an item opens AppointmentInfoActivity and marks the item read in
 * t_schedule and in the in-memory maps. m_listArrange, m_listData, m_mapGroupExpanded and
 * m_nHourSelected are shared by the list adapters, the view binder and the click handlers.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.jalraria.base.ScheduleMonthFragment;
import com.jalraria.base.ScheduleWeekFragment;
import com.jalraria.base.calendar.DateWidgetDayCell;
import com.jalraria.base.calendar.MyCalendar;
import com.jalraria.base.mycalendar.Cell;
import com.jalraria.base.mycalendar.CellData;
import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Customer;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;
import com.quaretor.base.MyUtil.onListener;
import com.quaretor.base.time.WheelMain;
import com.quaretor.base.time.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * OnGestureListener is implemented only so the activity can serve as the listener of
 * m_gestureDetector; every callback below returns false or does nothing, so no gesture is consumed
 * here.
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "HandlerLeak" })
public class ScheduleActivity  extends MyActivity  implements OnGestureListener{
	
	// Labels indexed by appointment status code 0 to 4; updateMobileCalendar reads entries 1 to 3
	// from here and skips items with code 4 altogether.
	public static final String[] STATUS_NAME = {	"新预约",
													"已确认",
													"失约",
													"已到达",
													"已取消"};
	// Labels indexed by the confirm code, read by updateMobileCalendar only when status is 0 and
	// the code is below the array length of 8.
	public static final String[] CONFIRM_NAME = {	"待确认",
													"顾客已确认",
													"医生已确认",
													"医生和顾客已确认",
													"诊所已确认",
													"诊所和顾客已确认",
													"诊所和医生已确认",
													"确认"
												};
	// Provider URIs chosen once when the class loads and shared by every instance of the activity.
	private static String uri = null;
	private static String eventUri = null;
	private static String reminderUri = null;
	static {
		// Build.VERSION.SDK is the API level as a string; level 8 and above use the
		// com.android.calendar authority, older levels the bare calendar authority.
		if(Integer.parseInt(Build.VERSION.SDK) >= 8)
		{
			uri = "content://com.android.calendar/calendars";
			eventUri = "content://com.android.calendar/events";
			reminderUri = "content://com.android.calendar/reminders";
		}
		else
		{
			uri = "content://calendar/calendars";
			eventUri = "content://calendar/events";
			reminderUri = "content://calendar/reminders";
		}
		
	}
	
	public TextView m_tvDate = null;
	public TextView m_tvWeekend = null;

	//定义ViewPager对应的适配器
	public PageAdapter mPageAdapter;
	
	//定义一个ViewPager
	public ViewPager mPage;
	
	// Built in onCreate with this activity as its listener.
	public GestureDetector m_gestureDetector;
	private ArrayList<Fragment> viewList;
	// Widget placed in ll_schedule_Calendar rather than in the pager; it receives copies of the
	// month page's maps in getArrange, and its first day cell gives the base date for
	// updateScheduleToArrange.
	public MyCalendar wigetCalendar;
	
	public  ScheduleMonthFragment monthFragment;
	public  ScheduleWeekFragment weekFragment;
	private int nWidth; 	// 屏幕宽度
	private int nHeight;	// 屏幕高度
	public LinearLayout m_llTimerPicker = null;
	public WheelMain m_wheelMain = null;
	
	// Set and cleared by the worker runs of getScheduleOnListener while they hold the activity
	// lock.
	public boolean m_bUpdate =  false;	// 标识是否正在更新预约信息
	public FSApplication m_app = null;
	// Static, so the last snapshot outlives this instance; it is replaced only when
	// isCalendarChange is true at a pre-draw of the widget.
	public static Bitmap calendarBitmap=null; //整个calendar 控件的bitmap快照
	
	/**
	 * The date's wall-clock time in ms: its instant plus the default zone's offset then, so the
	 * whole days between two dates stay whole across a daylight-saving change.
	 */
	public static long localMillis(Date date) {
		// With a default zone at UTC+8, an instant of 0 ms gives 0 + 28,800,000 = 28,800,000.
		return date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
	}
	
	// Add and edit share the code 0, so onActivityResult handles both in one branch and cannot
	// tell them apart.
	private int REQUEST_ADD_APPOINTMENT = 0;
	private int REQUEST_EDIT_APPOINTMENT = 0;
	// Used only by the item click in ScheduleListAdapter.getView; an OK result under it makes
	// onActivityResult decrement selectRecord.
	private int REQUEST_VIEW_APPOINTMENT = 1001;
	
	LinearLayout m_llCalendar = null;
	// Replaced by a fresh instance in onCreate before any category is added to it.
	public ScheduleListAdapter m_categoryAdapter = new ScheduleListAdapter();
	public View m_vToday = null;
	private View m_vMode = null;	// 模式按钮
	private View m_vAdd = null;		// 添加按钮
	
	// One SimpleAdapter per m_listData group, created in onCreate in the same index order.
	public SimpleAdapter m_adapterArrange[] = null;
	public ScheduleViewBinder m_viewBinder = new ScheduleViewBinder();
	public List<HashMap<String, Object>> m_listArrange = new ArrayList<HashMap<String, Object>>();
	
	// Maps scheduleidentity to the provider event _id, read back from the exdate column; rebuilt
	// from scratch at each sync.
	private HashMap<String, String> m_mapScheduleEventId = new HashMap<String, String>();
	// Maps scheduleidentity to event ids inserted by this instance; never cleared, so it lasts
	// across syncs and is consulted before the provider map.
	private HashMap<String, String> m_mapScheduleLocalEventId = new HashMap<String, String>();
	GestureDetector m_Gesture = null;			// 手势识别
	// While true, onKeyDown consumes BACK and switches the main activity to its HOME tag instead
	// of finishing this one.
	public boolean m_bBackNotify = true;		// 是否拦截返回键
	public ScheduleHandler m_handler = new ScheduleHandler();	// 消息处理
	public int m_nSelectedDay = -1;				// 当前选中天
	public int m_nListArrangeFocus = 12;		// 预约列表焦点
	// -1 means no hour picked; onSchedule treats 0 the same way and falls back to 9, and a
	// matching hour row is drawn blue.
	public int m_nHourSelected = -1;			// 预约选择小时
	public String m_strUserId = null;			// 用户编号
	// Cleared in onPause and set in onResume; the schedule and attendance listeners drop their
	// results while it is false.
	public boolean m_bRunning  = true;
	public int m_npos = 0;
	
	// Index 0 holds visit rows, and index 1 is the very same list object as m_listArrange.
	public List<HashMap<String, Object>> m_listData[] = null; 	// 预约列表数据表
	
	// Keyed by group index 0 or 1 as returned by ScheduleListAdapter.getIndex; absent keys are
	// filled with true in onCreate.
	public HashMap<Integer, Boolean> m_mapGroupExpanded = new HashMap<Integer, Boolean>();
	
	// 用于统计数据
	public int m_nVisitSize = 0;		// 回访数据
	public int m_nScheduleSize = 0;		// 预约数据
	//日历变化后需要重新生成快照
	public boolean isCalendarChange = true;
	//记录下点击天时的状态
	public boolean isClick = false;
	
	public Calendar selectCalendar = Calendar.getInstance();
	// When true, the next UI_UPDATE_ARRANGE_MESSAGE switches the pager to page 1 once and clears
	// the flag.
	public boolean isToWeek = false;
	
	// Indexed by DAY_OF_WEEK minus 1, because Calendar counts Sunday as 1 and Saturday as 7.
	private String[] strWeek = {"周日","周一","周二","周三","周四","周五","周六"};
	
	//记录下选中的记录
	public int selectRecord = 0;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: views are looked up first, installArrange fills m_listArrange
		// before it becomes m_listData[1], and the fragments are in viewList before the pager
		// adapter asks for them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		m_app = (FSApplication) getApplication();
		// m_app.g_user must already be set here, since its user id is read unconditionally.
		m_strUserId = m_app.g_user.m_strUserID;
		WindowManager wm = this.getWindowManager();		
		// Both values are in pixels; the width sizes the wheel text and both size wigetCalendar.
		nWidth = wm.getDefaultDisplay().getWidth();		
		nHeight = wm.getDefaultDisplay().getHeight();
		
		m_llCalendar = (LinearLayout) findViewById(R.id.ll_schedule_Calendar);
		
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_tvDate = (TextView) findViewById(R.id.tvDate);
		m_tvWeekend = (TextView) findViewById(R.id.tvWeekend);
		m_vToday = findViewById(R.id.tvToday);
		m_vMode = findViewById(R.id.vMode);
		m_vAdd = findViewById(R.id.vAdd);
		m_llTimerPicker = (LinearLayout) findViewById(R.id.llTimerPicker);
		
		Calendar calendar = Calendar.getInstance(); // 获取本地日期时间
		String strYear = String.valueOf(calendar.get(Calendar.YEAR)); // 年
		String strMonth = String.valueOf(calendar.get(Calendar.MONTH)+1); // 月
		String strDate = String.valueOf(calendar.get(Calendar.DATE)); // 日
		String strDateTime = "";
		// Month and day are zero-padded, so month index 2 becomes 2+1 = 3 and then "03"; the
		// header reads yyyy.MM.dd.
		if(calendar.get(Calendar.MONTH)+1 < 10) strMonth = "0" + strMonth;
		if(calendar.get(Calendar.DATE) < 10) strDate = "0" + strDate;	
		
		strDateTime = strYear + "." + strMonth + "." + strDate;
		
		int iDay=calendar.get(Calendar.DAY_OF_WEEK);
		// Sunday gives 1 - 1 = 0, the first entry of strWeek; Saturday gives 6, the last.
		iDay =iDay-1;
	
		m_tvWeekend.setText(strWeek[iDay]);
		m_tvDate.setText(strDateTime);
		m_tvDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				showDateSelectDlog();
			}
		});
		
		// The back view is hidden, so its finish handler only runs if other code makes it visible
		// again.
		m_vBack.setVisibility(View.GONE);
		m_vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		m_tvTitle.setText("日程");
		m_tvTitle.setVisibility(View.GONE);
		m_btnOperator.setVisibility(View.GONE);
		
		m_vMode.setVisibility(View.VISIBLE);
		// Switches the hosting FSMainActivity, looked up by class in s_mapActivity, to its
		// SCHEDULELIST tag.
		m_vMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{		
				((FSMainActivity) s_mapActivity.get(FSMainActivity.class)).setTag("SCHEDULELIST");
			}
		});
				
		m_vAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onSchedule();
			}
		});
		
	    View viewTimePicker = getLayoutInflater().inflate(R.layout.dialog_timepicker, null);
	    // Time wheel built from dialog_timepicker; the minute wheel is attached by hand before
	    // initTimePicker is called.
	    m_wheelMain = new WheelMain(viewTimePicker);
	    m_wheelMain.wv_min = (WheelView) viewTimePicker.findViewById(R.id.minute);

	    m_wheelMain.m_bLimit = false;
	    
	    // Integer division happens first: a width of 1080 gives 1080/100 = 10 and then 60, and
	    // 1079 also gives 60.
	    m_wheelMain.setTextSize(nWidth/100*6);
	    m_wheelMain.initTimePicker(-1,-1,-1,-1,30,0);
	    m_llTimerPicker.addView(m_wheelMain.getView());
	    
		m_vToday.setVisibility(View.GONE);
		m_vToday.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_vToday.setVisibility(View.GONE);
				//获取系统时间
				Calendar c = Calendar.getInstance();
				String dateToday ="";
				// Rebuilds the header text for today; the dots are appended to year and month, and
				// month and day get the same zero padding as in onCreate.
				String strYear = new StringBuilder().append(c.get(Calendar.YEAR)).append(".").toString();
				String strMonth = new StringBuilder().append(c.get(Calendar.MONTH) + 1).append(".").toString();
				if(c.get(Calendar.MONTH)+1 < 10) 
					strMonth = "0" + (c.get(Calendar.MONTH)+1) + ".";
						
				String strDay = String.valueOf(c.get(Calendar.DATE));
				if(c.get(Calendar.DATE) < 10) 
					strDay = "0" + String.valueOf(c.get(Calendar.DATE));
				dateToday= strYear+ strMonth+strDay;
				m_tvDate.setText(dateToday);
				if(monthFragment!=null && monthFragment.calendarView!=null){
					
					// CellData.month is compared after subtracting 1, so it counts from 1 while
					// Calendar.MONTH counts from 0; inside the shown month only the selection
					// moves, otherwise the month view is reset to today.
					Cell cell = monthFragment.calendarView.getSelectedCell();
					CellData data = cell.getData();
					if(c.get(Calendar.YEAR)==data.year && c.get(Calendar.MONTH)==data.month-1){
						monthFragment.calendarView.setSelectDayIsToday();
					}else{
						monthFragment.calendarView.setDate(c);
					}
				}
				if(weekFragment.myCalendar!=null){
					weekFragment.myCalendar.setDate(Calendar.getInstance()); // 设置日历的时间为当前时间
					// The month page's data is reloaded after the week calendar has been moved to
					// today.
					monthFragment.updateData();
				}
				
				//刷新选中日的日程列表
				monthFragment.updateDayArrange(monthFragment.calendarView.selectedDay);
				
			}
		});

		// 添加s_mapActivity记录
		s_mapActivity.put(this.getClass(), this);
		m_gestureDetector = new GestureDetector(this); // 创建手势处理对象
		// Must run before m_listData[1] is bound so that the 17 hour rows exist when the adapters
		// are built.
		installArrange(); // 设置预约视图
		
		m_categoryAdapter = new ScheduleListAdapter();
		m_adapterArrange = new SimpleAdapter[2];
		// Java forbids creating generic arrays, so a raw List array holds the two groups.
		m_listData = new List[2];
		
		
		// Sharing the object means installArrange and the read-flag updates change this group in
		// place without copying.
		m_listData[1] = m_listArrange; 	// 预约数据
		m_listData[0] = new ArrayList<HashMap<String, Object>>(); 	// 回访数据
		
		for (int i=0; i<m_listData.length; i++) 
		{
			m_adapterArrange[i] = new SimpleAdapter(
					this, 
					m_listData[i], 
					R.layout.cell_arrange, 
					new String[] { "hour", "items" }, 
					new int[] { R.id.tvHour, R.id.llItems });
			// Index 1 is titled as the appointment group and index 0 as the visit group; getView
			// builds its own header text with counts.
			String title = "";
			if(i == 1) 
			{
				title = "我的预约";
			}
			else
			{
				title = "回访计划";
			}
			
			// A group's expanded flag is only filled in when absent, so an existing choice is
			// kept.
			if(m_mapGroupExpanded.get(i) == null)
			{
				m_mapGroupExpanded.put(i, true);
			}
			
			m_categoryAdapter.addCategory(title, m_adapterArrange[i]);
		}
		
		// calendar的高度为屏幕高度减去132dp后的80%
		wigetCalendar = new MyCalendar(ScheduleActivity.this,nWidth,(int) ((nHeight -MyUtil.dip2px(ScheduleActivity.this,132))*0.8));
	
		
		wigetCalendar.setDate(Calendar.getInstance()); // 设置日历的时间为当前时间
		// Each time the widget asks for a refresh, getArrange copies the month page's maps into
		// it.
		wigetCalendar.m_refreshDatalistener= new onListener() {
			
			@Override
			public void onResult(Object objResult) {
				// refresh data is scrolling calendar
				getArrange();
			}
		};
		View mView =wigetCalendar.getView();
		ViewTreeObserver vto = mView.getViewTreeObserver();
		// Runs before every draw of the widget view; updateDeskSchedule returns at once unless
		// isCalendarChange is set, and returning true lets the frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				updateDeskSchedule();
				return true;
			}
		});
		m_llCalendar.addView(wigetCalendar.getView());
		
		//初始化Viewpager
		monthFragment = new ScheduleMonthFragment();
		weekFragment = new ScheduleWeekFragment();
		mPage = (ViewPager) this.findViewById(R.id.viewPager);
		viewList = new ArrayList<Fragment>();// 将要分页显示的View装入数组中
		// Order in viewList fixes the page indices used by changeMode and onPageSelected: 0 is the
		// month page, 1 the week page.
		viewList.add(monthFragment);
		viewList.add(weekFragment);
		
		//实例化PageAdapter
		mPageAdapter = new PageAdapter(getSupportFragmentManager());
		//绑定Adapter
		mPage.setAdapter(mPageAdapter);
		
		//覆盖ViewPage 滑动时的监听事件
		mPage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so ViewPager still handles its own
				// swiping.
				return false;
			}
		});
		
		//设置监听事件
		mPage.setOnPageChangeListener(new OnPageChangeListener(){
			// Scratch value for the day read from the month page when page 1 is selected.
			int day=0;
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				
				// Reaching the week page reloads the arrangement of the day selected on the month
				// page.
				if(1 == position){
					//通过monthFragment.获取CalendarView
					day= monthFragment.calendarView.selectedDay;
					monthFragment.updateDayArrange(day);
				}

				//当周控件滑动到 月控件切换时
				if(position ==0 &&monthFragment!=null){
					// Going back to the month page reloads its calendar arrangement.
					monthFragment.getCalendarArrange();
				}
			}
		});
	}
	
	/*
	 * 生成日历快照并广播当前年月
	 */
	private void updateDeskSchedule() {
		// The flag is cleared first, so later pre-draws skip the work until other code sets it to
		// true again.
		if(isCalendarChange) {
			isCalendarChange = false;
			
			// The snapshot is taken on the main thread, where the view is measured and drawn; only
			// the broadcast moves to a worker thread.
			calendarBitmap = convertViewToBitmap(wigetCalendar.getView());
		new Thread(){
				public void run() {
				
						
						// Month is read from the widget's calSelected and zero-padded: month index
						// 8 gives 9 and then "09".
						String date_month =String.valueOf(wigetCalendar.calSelected.get(Calendar.MONTH) + 1);
						if(wigetCalendar.calSelected.get(Calendar.MONTH)+1 < 10)
							date_month = "0" + date_month;
						
						String date = new StringBuilder().append(wigetCalendar.calSelected.get(Calendar.YEAR)).append("年").append(date_month).append("月").toString();
						// Receivers of com.jalraria.base.calendar.action get the year and month
						// text under the extra "date".
						Intent intent = new Intent("com.jalraria.base.calendar.action");
						intent.putExtra("date", date);
						sendBroadcast(intent);
						
						
				}
			}.start();
		}
	
	}
	
	// Page 0 is the month page and 1 the week page; the call is skipped until mPage exists.
	public void changeMode(int index)
	{
		if(mPage != null)
			mPage.setCurrentItem(index);
	}
	
	public Bitmap convertViewToBitmap(View view){
		// Measuring with UNSPECIFIED lets the view take its natural size, and it must be laid out
		// at that size before the drawing cache can be built.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
		
		view.buildDrawingCache();
		Bitmap bitmap=view.getDrawingCache();
		
		return bitmap;
	}
	
	
	private void showDateSelectDlog()
	{
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
				ScheduleActivity.this);
		// The listener expects a String that g_formatter can parse and that has a space after its
		// date part.
		dateTimePicKDialog.createWeekOrDayDialog(
				2,
				new onListener() {
					@Override
					public void onResult(Object objResult) {
						String result = (String) objResult;
						Calendar calendar = Calendar.getInstance();
						
						try {
							Date date = m_app.g_formatter.parse(result);
							// Date's old getters count years from 1900 and months from 0, like
							// Calendar.MONTH; the today button is shown only when another day is
							// picked.
							if(date.getYear()+1900 == calendar.get(Calendar.YEAR) && date.getMonth() == calendar.get(Calendar.MONTH) && date.getDate()==(calendar.get(Calendar.DATE))){
								m_vToday.setVisibility(View.GONE);
							}else{
								m_vToday.setVisibility(View.VISIBLE);
							}
							// Both pages move to the picked day.
							calendar.setTime(date);
							weekFragment.myCalendar.setDate(calendar);
							monthFragment.calendarView.setDate(calendar);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The text before the first space is split on '-', and its three parts are
						// joined with dots to match the header format.
						String str = "" ;
						int index = result.indexOf(" ") ;
						String[] s = result.substring(0, index).split("-") ;
						str = s[0] + "." + s[1] + "." + s[2] ;
						m_tvDate.setText(str);
						
						// If parsing failed, calendar still holds now, so the weekday label shows
						// today's weekday.
						int iDay=calendar.get(Calendar.DAY_OF_WEEK);
						iDay =iDay-1;
						m_tvWeekend.setText(strWeek[iDay]);
						// The dialog always ends on the week page.
						changeMode(1);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet = false;
		// Only ACTION_DOWN of BACK is consumed while m_bBackNotify is true; every other key event
		// goes to MyActivity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && m_bBackNotify)
		{
			((FSMainActivity) s_mapActivity.get(FSMainActivity.class)).setTag("HOME");
			bRet = true;
			
		}else 
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value can sit inside a quoted SQL literal: a'b becomes
		// a''b. A null stays null, which String.format then prints as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// Custom binding for the two SimpleAdapter columns: the hour label is only coloured here,
	// while the items container is rebuilt here in full.
	public class ScheduleViewBinder implements ViewBinder {

		@SuppressWarnings("unchecked")
		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			// Returning false for the hour view lets SimpleAdapter still set the hour text itself;
			// only the colour is chosen here.
			boolean bRet = false;
			if (view.getId() == R.id.tvHour) {
				TextView tvHour = (TextView) view;
				String strData = (String) data;
				bRet = false;
				
				Calendar calToday = Calendar.getInstance();
				Calendar calSelected = (Calendar) monthFragment.calendarView.selectedCalendar.clone();
				SimpleDateFormat sdfTime = new SimpleDateFormat("H:mm");
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
				
				// Minutes are zeroed and H:mm has no leading zero, so at 9:41 curHour is "9:00",
				// the same text installArrange gives the 9 o'clock row.
				calToday.set(Calendar.MINUTE, 0);
				
				Date date = calToday.getTime();
				String curHour = sdfTime.format(date);
				Date dateSelected = calSelected.getTime(); 
				String strToday = sdfDate.format(date);
				String strSelected = sdfDate.format(dateSelected);
				
				// The current-hour red applies only when the month page's selected day is today,
				// compared as yyyy-MM-dd text.
				if(strToday.equals(strSelected))
				{
					if(strData.equals(curHour))
					{
						tvHour.setTextColor(Color.RED);
					}
					else
					{
						tvHour.setTextColor(Color.BLACK);
					}
				}
				else
				{
					tvHour.setTextColor(Color.BLACK);
				}
				
				// Takes the hour number before the colon; a row matching m_nHourSelected turns
				// blue, overriding red.
				int nData = Integer.valueOf(strData.substring(0, strData.indexOf(":")));
				if(nData == m_nHourSelected)
				{
					tvHour.setTextColor(0xff1e86f1);
				}
			}
			else if (view.getId() == R.id.llItems) {
				// Previous item views are removed first because the row view may be reused, then
				// one cell_arrange_item is added per appointment.
				if (data != null) {
					LinearLayout llItems = (LinearLayout) view;
					llItems.removeAllViews();
					
					// Clinic names are shown only when the user has more than one clinic.
					boolean bMultiClinic = false;
					HashMap<String, Clinic> mapClinic = m_app.g_user.m_mapClinic;
					if(mapClinic.size() > 1)
					{
						bMultiClinic = true;
					}
					
					HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) data;
					if (mapSchedule.size() > 0) 
					{
						List<HashMap<String, String>> listSchedule = new ArrayList<HashMap<String, String>>();
						MyUtil.map2List(mapSchedule, listSchedule);
						// Items are passed to MyUtil.sortList on the starttime key before their
						// views are added in list order.
						MyUtil.sortList(listSchedule, "starttime", 0);
						for (int i = 0; i < listSchedule.size(); i++) 
						{
							final HashMap<String, String> scheduleItem = listSchedule
									.get(i);
							if (scheduleItem != null) 
							{
								RelativeLayout rlCellArrangeItem = (RelativeLayout) getLayoutInflater()
										.inflate(R.layout.cell_arrange_item,null);
								llItems.addView(rlCellArrangeItem);
								// status must be an integer string; codes 0 to 4 pick the status
								// icon below.
								final int nStatus = Integer.valueOf(scheduleItem.get("status"));
								String strCustomerID = scheduleItem.get("customerid");
								String strCustomerName = scheduleItem.get("customername");
								String strItems = scheduleItem.get("items");
								String strStartTime = scheduleItem.get("starttime");
								String strEndTime = scheduleItem.get("endtime");
								String strClinicId = scheduleItem.get("clinicid");
								
								Date date = null;
								try {
									date = m_app.g_formatter.parse(strStartTime);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Start hour, kept for the click listener to find the item's hour
								// row.
								final int nHour = date.getHours();
								
								Date dateFirstStart = weekFragment.myCalendar.getFirstDay().getTime();
								long lTimeInterval = localMillis(date) - localMillis(dateFirstStart);
								// This is the day offset from the week calendar's first day, for
								// example 36 h later gives 1. m_npos is a single field, reassigned
								// for every item bound, so the click listener keeps its own copy.
								m_npos = (int)(lTimeInterval / (24 * 60 * 60 * 1000));
								// An item 2 h before the first day gives -7,200,000 ms; division
								// truncates toward zero to 0, so the decrement makes it -1, the
								// previous day.
								if(lTimeInterval< 0) m_npos--;
								final int nPos = m_npos;
								
								// Both times are reparsed to show them as HH:mm; on a parse
								// failure the full original strings stay on screen.
								try {
									Date dateStart = m_app.g_formatter.parse(strStartTime);
									Date dateEnd = m_app.g_formatter.parse(strEndTime);
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
									strStartTime = sdf.format(dateStart);
									strEndTime = sdf.format(dateEnd);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								
								ImageView ivStatus = (ImageView) rlCellArrangeItem.findViewById(R.id.ivStatus);
								TextView tvName = (TextView) rlCellArrangeItem.findViewById(R.id.tvName);
								TextView tvItems = (TextView) rlCellArrangeItem.findViewById(R.id.tvItems);
								TextView tvStartDate = (TextView) rlCellArrangeItem.findViewById(R.id.tvStartTime);
								TextView tvEndDate = (TextView) rlCellArrangeItem.findViewById(R.id.tvEndTime);
								TextView tvClinicName = (TextView) rlCellArrangeItem.findViewById(R.id.tvClinicName);
								ImageView ivRead = (ImageView) rlCellArrangeItem.findViewById(R.id.ivRead);
								
								if(bMultiClinic)
								{
									tvClinicName.setVisibility(View.VISIBLE);
									String strClinicName = m_app.g_user.getClinicName(strClinicId);
									tvClinicName.setText(strClinicName);
								}
								else
								{
									tvClinicName.setVisibility(View.GONE);
								}
								
								if (nStatus == 0) {
									ivStatus.setImageResource(R.drawable.icon_appointment_submit);
								} else if (1 == nStatus) {
									ivStatus
											.setImageResource(R.drawable.icon_appointment_confirm);
								} else if (2 == nStatus) {
									ivStatus
											.setImageResource(R.drawable.icon_appointment_lost);
								} else if (3 == nStatus) {
									ivStatus
											.setImageResource(R.drawable.icon_appointment_arrive);
								} else if (4 == nStatus) {
									ivStatus
											.setImageResource(R.drawable.icon_appointment_cancel);
								}
								// The customer id is shown first, then replaced by customername
								// when present, or else by the stored customer's name when that is
								// non-empty.
								tvName.setText(strCustomerID);
								tvItems.setText(strItems);
								tvStartDate.setText(strStartTime);
								tvEndDate.setText(strEndTime);
								if(strCustomerName != null && strCustomerName.length() != 0)
								{
									tvName.setText(strCustomerName);
								}
								else
								{
									Customer customer = m_app.g_user.getCustomer(strCustomerID);
									if(customer != null)
									{
										String strName = customer.m_mapInfo.get("name");
										if(strName != null && strName.length() > 0)
										{
											tvName.setText(strName);
										}
									}
								}
								
								
								final String strScheduleIdentity = scheduleItem.get("scheduleidentity");
								final String read = scheduleItem.get("read");
								// Only an explicit "0" shows the unread mark; a missing read value
								// hides it.
								if("0".equals(read))
								{
									ivRead.setVisibility(View.VISIBLE);
								}
								else
								{
									ivRead.setVisibility(View.GONE);
								}
								// Items without a scheduleidentity get no click handler.
								if (strScheduleIdentity != null) 
								{	
									rlCellArrangeItem.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) 
										{
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											// Status 0 items open in mode 10 and return a result
											// under REQUEST_EDIT_APPOINTMENT; all others open in
											// mode 0 with no result requested.
											if(nStatus == 0)
											{
												bundle.putInt("mode", 10);
											}
											else
											{
												bundle.putInt("mode", 0);
											}
											bundle.putString("id", strScheduleIdentity);
											intent.putExtras(bundle);
											intent.setClass(ScheduleActivity.this, AppointmentInfoActivity.class);
											if(nStatus == 0)
											{
												startActivityForResult(intent, REQUEST_EDIT_APPOINTMENT);
											}
											else
											{
												startActivity(intent);
											}
											
											// Marks the item read once: first in t_schedule, then
											// in the m_listArrange row map, then in the week
											// calendar's map for its day offset, which is then
											// redrawn.
											if(!"1".equals(read) && m_app.g_database != null)
											{
												String sql = String.format("UPDATE t_schedule SET read='1' WHERE scheduleidentity='%1$s'", escapeSql(strScheduleIdentity));
												m_app.g_database.m_DB.execSQL(sql);
												// 预约列表从7点开始
												HashMap<String, Object> mapItems = (HashMap<String, Object>) m_listArrange.get(nHour - 7).get("items");
												if(mapItems != null)
												{
													HashMap<String, String> mapScheduleItem = (HashMap<String, String>) mapItems.get(strScheduleIdentity);
													if(mapScheduleItem != null)
													{
														mapScheduleItem.put("read", "1");
													}
												}
												// nPos was captured when the item was bound, so the
												// lookup uses the day offset from that moment.
												HashMap<String, HashMap<String, String>> mapSchedulePos = weekFragment.myCalendar.m_mapSchedule.get(nPos);
												HashMap<String, String> mapSchedulePosItem = mapSchedulePos == null ? null : mapSchedulePos.get(strScheduleIdentity);
												if(mapSchedulePosItem !=null)
												{
													mapSchedulePosItem.put("read", "1");
													weekFragment.myCalendar.updateCalendar();
												}
											}
										}
									});
								}
							}
						}
					}
				}
				// The items view is always reported as bound, even for null data, because
				// SimpleAdapter cannot bind a LinearLayout on its own.
				bRet = true;
			}		
			
			return bRet;
		}

	}
	
	public void onSchedule() 
	{
		
		// Keeps the selected day and hour but drops minutes, seconds and milliseconds.
		Calendar calSelected = (Calendar) monthFragment.calendarView.selectedCalendar.clone();
		calSelected.set(Calendar.MINUTE, 0);
		calSelected.set(Calendar.SECOND, 0);
		calSelected.set(Calendar.MILLISECOND, 0);
		
		Calendar calNow = Calendar.getInstance();
		// Midnight at the start of today, the cut-off for past days.
		calNow.set(Calendar.HOUR_OF_DAY, 0);
		calNow.set(Calendar.MINUTE, 0);
		calNow.set(Calendar.SECOND, 0);
		calNow.set(Calendar.MILLISECOND, 0);
		// A selected instant before today's midnight lies on a past day and is refused with an
		// alert; the listener passed to the alert hides the time picker.
		if (calSelected.compareTo(calNow) < 0) 
		{
			DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					m_llTimerPicker.setVisibility(View.GONE);
				}
			};
			MyActivity.showAlertDialog("日程", "请选择以后的时间",
					s_activityCur.m_handler, null,
					onCancellistener);
			
		} 
		else 
		{
			String strStartdate = "";
			// Any later instant takes this branch, including a later hour today; equality needs
			// the selection to be exactly today's midnight.
			if (calSelected.compareTo(calNow) > 0) 
			{
				Calendar calEndSelected = (Calendar) monthFragment.calendarView.selectedCalendar.clone();
				// An m_nHourSelected of -1 or 0 gives the default hour 9.
				if(m_nHourSelected > 0)
				{
					calEndSelected.set(Calendar.HOUR_OF_DAY, m_nHourSelected);
				}
				else
				{
					calEndSelected.set(Calendar.HOUR_OF_DAY, 9);
				}
				calEndSelected.set(Calendar.MINUTE, 0);
				strStartdate = m_app.g_formatter.format(calEndSelected.getTime());
			} 
			else 
			{
				Calendar calEndSelected = (Calendar) monthFragment.calendarView.selectedCalendar.clone();
				if(m_nHourSelected > 0)
				{
					calEndSelected.set(Calendar.HOUR_OF_DAY, m_nHourSelected);
				}
				else
				{
					calEndSelected.set(Calendar.HOUR_OF_DAY, 9);
				}
				
				Calendar calEndNow = Calendar.getInstance();
				
				int nSelectedHour = calEndSelected.get(Calendar.HOUR_OF_DAY);
				int nNowHour = calEndNow.get(Calendar.HOUR_OF_DAY);
				// In the equal case the start is pushed past now: at 14:20 with the default 9 it
				// becomes 15:00, and at hour 23 the lenient Calendar rolls hour 24 over to
				// midnight of the next day.
				if (nSelectedHour <= nNowHour)
				{
					calEndNow.set(Calendar.HOUR_OF_DAY, nNowHour + 1);
				}
				else
				{
					calEndNow.set(Calendar.HOUR_OF_DAY, nSelectedHour);
				}

				calEndNow.set(Calendar.MINUTE, 0);
				strStartdate = m_app.g_formatter.format(calEndNow.getTime());
			}
			Bundle b = new Bundle();
			// Mode 20 and the computed startdate are handed to AppointmentInfoActivity, and the
			// time picker is hidden afterwards.
			b.putInt("mode", 20);
			b.putString("startdate", strStartdate);
			Intent intent = new Intent();
			intent.putExtras(b);
			intent.setClass(ScheduleActivity.this, AppointmentInfoActivity.class);
			startActivityForResult(intent, REQUEST_ADD_APPOINTMENT);
			
			m_llTimerPicker.setVisibility(View.GONE);
		}

	}
	
	// Synchronized on the activity, the same lock the schedule worker thread holds.
	public synchronized void installArrange() 
	{
		m_listArrange.clear();
		
		// Builds 17 rows for hours 7 to 23; each row owns an empty items map keyed by
		// scheduleidentity, which the read-mark code finds at index hour minus 7.
		for (int i = 7; i < 24; i++) 
		{
			final HashMap<String, Object> mapArrangeItem = new HashMap<String, Object>();
			mapArrangeItem.put("hour", String.valueOf(i)+ ":00");
			final HashMap<String, Object> mapItems = new HashMap<String, Object>();
			mapArrangeItem.put("items", mapItems);
			// The type "schedule" makes getItemViewType return 0 for these rows.
			mapArrangeItem.put("type", "schedule");
			m_listArrange.add(mapArrangeItem);
		}
	}
	
	private void getCalendarEventId()
	{
		// Rebuilt from scratch on each call, so events deleted from the provider drop out.
		m_mapScheduleEventId.clear();
		
		Cursor cursor = getContentResolver().query(Uri.parse(eventUri), null, null , null, null);
		if(cursor.moveToFirst())
		{
			do{
				// The exdate column holds the scheduleidentity, because updateMobileCalendar
				// stores it there when inserting events.
				String scheduleidentity = cursor.getString(cursor.getColumnIndex("exdate"));
				String eventId = cursor.getString(cursor.getColumnIndex("_id"));
				m_mapScheduleEventId.put(scheduleidentity, eventId);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
	}
	
	public void updateMobileCalendar(HashMap<String, HashMap<String, String>> mapSchedule)
	{
		// The provider id map is refreshed first, so the later lookups see events inserted by
		// earlier syncs.
		getCalendarEventId();
		
		String[] projection = 
            new String[]{
                "_id",
                "name"
            };
		
		Uri calendars = Uri.parse(ScheduleActivity.uri);
        Cursor managedCursor =
        		getContentResolver().
                query(
                    calendars,
                    projection,
                    null,
                    null,
                    null);
        try {
        int count = 0;
        // Only the first calendar row returned is used; with no calendars nothing is synced and no
        // toast appears.
        if(managedCursor.moveToFirst())
        {
            int idColumn = 
                managedCursor.getColumnIndex(
                     "_id");
            String calId =
            		managedCursor.getString(idColumn);
            if(mapSchedule != null){
            	Iterator<String> iter = mapSchedule.keySet().iterator();
            	while(iter.hasNext()){
            		String key = iter.next().toString();
            		HashMap<String, String> itemArrange = mapSchedule.get(key);
            		if(itemArrange !=null)
            		{
            			String startTime  = itemArrange.get("starttime");
            			String endTime = itemArrange.get("endtime");
            			String items = itemArrange.get("items");
            			String status = itemArrange.get("status");
            			String calendarStatus = "未知";
            			// Status 4 items are skipped entirely; 1 to 3 use STATUS_NAME; 0 uses
            			// CONFIRM_NAME when confirm is in range; anything else, or a non-numeric
            			// status or confirm, keeps the default label.
            			try{
            				int nStatus = Integer.valueOf(status);
                			int nConfirm = Integer.valueOf(itemArrange.get("confirm"));
                			if(4 == nStatus)
                			{
                				continue;
                			}
                			else if ((nStatus > 0 && nStatus < 4))
                			{
                				calendarStatus = STATUS_NAME[nStatus];
                			}
                			else if (nStatus == 0 && nConfirm < CONFIRM_NAME.length)
                			{
                				calendarStatus = CONFIRM_NAME[nConfirm];
                			}
            			}
            			catch(Exception e)
            			{
            				e.printStackTrace();
            			}
            			
            			String scheduleidentity = itemArrange.get("scheduleidentity");
            			String customerName = itemArrange.get("customername");
            			// Start and end are parsed as yyyy-MM-dd HH:mm:ss in the default zone,
            			// giving the epoch millis stored as dtstart and dtend.
            			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date startDate = null;
                        Date endDate = null;
                        try {
                                startDate = sdf.parse(startTime);
                                endDate = sdf.parse(endTime);
                        } catch (ParseException e) {
                                e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        long start = cal.getTime().getTime();
                        cal.setTime(endDate);
                        long end = cal.getTime().getTime();
            			// The event id is looked up in order: the item's own eventid, then ids
            			// inserted by this instance, then the provider's exdate map; an empty
            			// string counts as missing.
            			String strEventId = itemArrange.get("eventid");
            			if(strEventId == null || "".equals(strEventId))
            			{
            				String mapLocalEventId = m_mapScheduleLocalEventId.get(scheduleidentity);
            				if(mapLocalEventId != null)
            				{
            					strEventId = mapLocalEventId;
            				}
            				
            				if(strEventId == null || "".equals(strEventId))
            				{
            					String mapEventId = m_mapScheduleEventId.get(scheduleidentity);
            					if(mapEventId != null)
                				{
                					strEventId = mapEventId;
                				}
            				}
            			}
            			String clinicid = itemArrange.get("clinicid");
            			String clinicName = m_app.g_user.getClinicName(clinicid);
            			// With no id found, a new event is inserted on the first calendar together
            			// with a reminder.
            			if(strEventId == null || "".equals(strEventId))
            			{
        					ContentValues event = new ContentValues();
        					event.put("calendar_id", calId);
        					
        					event.put("title", new StringBuilder().append(clinicName).append("  ").append(customerName).append("  ").append(items).append("  ").append(calendarStatus).toString());
        					event.put("description", new StringBuilder().append(clinicName).append("  ").append(customerName).append("  ").append(items).append("  ").append(calendarStatus).toString());
        					event.put("dtstart", start);
        					event.put("dtend", end);
        					// The event is tagged with the device's current time zone id.
        					event.put("eventTimezone", Time.getCurrentTimezone());
        					event.put("hasAlarm", 1);
        					event.put("exdate", scheduleidentity);
        					
        					Uri eventcalendarUri = Uri.parse(ScheduleActivity.eventUri);
        					Uri newEventUri = getContentResolver().insert(eventcalendarUri, event);
        					// The new row's id is the last path segment of the URI the insert
        					// returns.
        					long eventId = Long.parseLong(newEventUri.getLastPathSegment());
        					ContentValues values = new ContentValues();
        					values.put("event_id", eventId);
        					//提醒的方法:METHOD_ALERT
        					values.put("method", 1);
        					//提前10分钟有提醒
        					values.put("minutes", 10);
        					getContentResolver().insert(Uri.parse(ScheduleActivity.reminderUri), values);	
        					
            					// The id is written back to the item map, to t_schedule and to the
            					// local cache, so the next sync updates this event instead of
            					// inserting it again.
            					strEventId = String.valueOf(eventId);
            					itemArrange.put("eventid", strEventId);
            					
            					if(m_app.g_database != null)
            					{
		                			String strSQL = String.format("UPDATE %1$s SET %2$s='%3$s' WHERE %4$s='%5$s'",
		                					"t_schedule",
		                					"eventid",
		                					escapeSql(strEventId),
		                					"scheduleidentity",
		                					escapeSql(scheduleidentity));
		                			m_app.g_database.m_DB.execSQL(strSQL);
            					}
            				m_mapScheduleLocalEventId.put(scheduleidentity, strEventId);
            				// Only insertions count toward the sync toast.
            				count++;
            			}
            			else
            			{
            				long eventId = Long.valueOf(strEventId);
            				// When the id came from the local cache alone, t_schedule is updated
            				// with it.
            				if(m_mapScheduleEventId.get(scheduleidentity) == null && itemArrange.get("eventid") == null)
        					{
            					if(m_app.g_database != null)
            					{
		        					String strSQL = String.format("UPDATE %1$s SET %2$s='%3$s' WHERE %4$s='%5$s'",
		                					"t_schedule",
		                					"eventid",
		                					escapeSql(strEventId),
		                					"scheduleidentity",
		                					escapeSql(scheduleidentity));
		        					m_app.g_database.m_DB.execSQL(strSQL);
            					}
        					}
            				
            				ContentValues updateValues = new ContentValues();
            				
        					// Updates change description, times and exdate only; the title keeps
        					// its inserted text, and this description has no clinic name.
        					updateValues.put("description", new StringBuilder().append(customerName).append("  ").append(items).append("  ").append(calendarStatus).toString());
        					updateValues.put("dtstart", start);
        					updateValues.put("dtend", end);
        					updateValues.put("exdate", scheduleidentity);
        					
        					Uri updateUri = ContentUris.withAppendedId(Uri.parse(ScheduleActivity.eventUri), eventId) ; 
        					getContentResolver().update(updateUri, updateValues, null, null);
        					
            			}
            		}
            	}
            	if(count > 0)
            	{
            		showToast("已同步日程到本机日历中", m_handler);
            	}
            }
        }
        } finally {
        	// The calendars cursor is closed even when a sync step throws.
        	managedCursor.close();
        }
	}
	
	/*
	 * 从月控件复制预约和回访数据到日历控件
	 */
	public void getArrange() {
		
		// The old maps are emptied and then replaced by shallow clones of the month page's maps,
		// so the item maps themselves stay shared with the month page; m_mapAttendance is only
		// emptied.
		wigetCalendar.m_mapSchedule.clear();
		wigetCalendar.m_mapAttendance.clear();
		wigetCalendar.m_mapVisit.clear();
		
		wigetCalendar.m_mapSchedule = (HashMap) monthFragment.calendarView.m_mapSchedule.clone();
		wigetCalendar.m_mapVisit = (HashMap) monthFragment.calendarView.m_mapVisit.clone();
		wigetCalendar.updateCalendar();
	}
	
	
	// Runs the UI refreshes requested by code 4 and by the constants below, after MyHandler's own
	// dispatch has handled the message.
	public class ScheduleHandler extends MyHandler {
		public static final int UI_UPDATE_CALENDAR_MESSAGE = 16;	// 更新预约信息
		public static final int UI_UPDATE_ARRANGE_MESSAGE = 17;		// 更新预约列表
		public static final int SCHEDULE_GET_MSG = 18;		// 更新选中日的预约列表
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			
			// Code 4 reloads the month page's arrangement.
			case 4:
				if(monthFragment != null)
				{
					monthFragment.getCalendarArrange();
				}
				break;
			case UI_UPDATE_CALENDAR_MESSAGE:	// 更新预约信息
				// Each fragment is checked for null first; failures are printed, not rethrown.
				try {
					if(monthFragment!=null){
						if(monthFragment.calendarView !=null){
							monthFragment.calendarView.updateCalendar();
						}
						monthFragment.updateData();
					}
					if(weekFragment!=null){
						//设置周控件的预约列表
						if(weekFragment.m_categoryAdapter!=null && weekFragment.m_lvArrange!=null)
							weekFragment.m_lvArrange.setAdapter(weekFragment.m_categoryAdapter);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UI_UPDATE_ARRANGE_MESSAGE:	// 更新预约列表
				if(weekFragment.m_categoryAdapter != null)
				{
					// 重新设置数据
					weekFragment.m_categoryAdapter.notifyDataSetChanged();
				}

				
				// 定位焦点时间段
				if(m_nListArrangeFocus < weekFragment.m_lvArrange.getCount())
				{
					// The focus row, 12 by default, is applied only when it lies inside the list.
					weekFragment.m_lvArrange.setSelection(m_nListArrangeFocus);
				}
				// The pending switch to the week page happens once, then the flag is cleared.
				if(isToWeek){
					isToWeek = false;
					
					changeMode(1);
				}
				break;
				
			case SCHEDULE_GET_MSG:
				// Rebuilds the arrangement of the day selected on the month page.
				monthFragment.updateDayArrange(monthFragment.calendarView.selectedDay);
				break;
			default:
				System.out.println("nothing to do");
				break;
			}
		}
	}

	
	// Serves the two fragments from viewList by position; destroyItem only defers to
	// FragmentPagerAdapter.
	public class PageAdapter extends FragmentPagerAdapter {
		
		FragmentManager fm;
		
		public PageAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return viewList.get(position);
		}
		
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
	}
	
	// Flattens m_listData into one list: a header, the visit rows, a second header, then the hour
	// rows. With V visits and 17 hour rows, positions run 0 header, 1 to V visits, V+1 header, V+2
	// to V+18 hours, and getCount gives V+19.
	public class ScheduleListAdapter extends MyCategoryAdapter
	{
		@Override
		protected View getTitleView(String title, int index, View convertView,ViewGroup parent) 
		{
			// Returns the view it is given; header views are built in getView instead.
			return convertView;
		}
		@Override
		public Object getItem(int position) 
		{
			
			// Headers, and any position the loop cannot place, get a fresh empty map whose missing
			// type makes getItemViewType return 2; only negative positions give null.
			Object obj = null;
			HashMap<String, Object> mapItem = new HashMap<String, Object>();
			obj = mapItem;
			if(position < 0)
			{
				obj = null;
			}
			else
			{
				int index = position;
				int nClass = 0, nPass = 0;
				try 
				{
					for (int i = 0; i < m_listData.length; i++) 
					{
						// With V=2, position 3 makes positionClassMax 1+2 = 3, equal, so it is the
						// second header; position 4 passes group 0 (nPass becomes 3), then group 1
						// gives nPass 4 and index 4-4 = 0, the 7:00 row.
						nPass++;
						List<HashMap<String, Object>> listItem = m_listData[i];
						int positionClassMax = nPass + listItem.size();
						if(index == 0 || positionClassMax == index)
						{
							break;
						}
						if (index < positionClassMax) 
						{
							index = index - nPass;
							mapItem = listItem.get(index);
							obj = mapItem;
							break;
						}

						nPass = nPass + listItem.size();
						nClass++;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
			
			return obj;
		}
		
		/**
		 * Gives the group, 0 or 1, that a header position belongs to, by shifting the position one
		 * ahead and walking the groups as getItem does. With V=2, header position 3 becomes index
		 * 4, which passes group 0 and stops in group 1, giving 1; position 0 stops in group 0.
		 */
		public int getIndex(int position)
		{
			int nClass = 0, nPass = 0;
			
			if(position < 0)
			{
				nClass = 0;
			}
			else
			{
				int index = position;
				index++;
				try 
				{
					for (int i = 0; i < m_listData.length; i++) 
					{
						nPass++;
						List<HashMap<String, Object>> listItem = m_listData[i];
						int positionClassMax = nPass + listItem.size();
						if(index == 0 || positionClassMax == index)
						{
							break;
						}
						if (index < positionClassMax) 
						{
							break;
						}
	
						nPass = nPass + listItem.size();
						nClass++;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			return nClass;
		}
		
		@Override
		public int getItemViewType(int position) 
		{
			HashMap<String, Object> mapItem = (HashMap<String, Object>) getItem(position);
			// Schedule rows are type 0, visit rows 1 and headers 2, which matches the count of 3
			// below.
			return  ("schedule".equals(mapItem.get("type"))) ? 0 : ("visit".equals(mapItem.get("type"))) ? 1 : 2;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 3;
		}
		@Override
		public int getCount() {
			
			// Two header rows plus every row of both groups.
			return m_listData[0].size() + m_listData[1].size()
					+ 2;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			try 
			{
				final HashMap<String, Object> mapItem = (HashMap<String, Object>) getItem(position);
				ViewHolder viewHolder = null;
				// A new view is inflated on every call, whatever convertView is, so the holder
				// always matches the row type.
				if(getItemViewType(position) == 0)
				{
					viewHolder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.cell_arrange, null);
					viewHolder.m_tvHour = (TextView) view.findViewById(R.id.tvHour);
					viewHolder.m_llItems = (LinearLayout) view.findViewById(R.id.llItems);
					viewHolder.m_vLine = (LinearLayout) view.findViewById(R.id.vLine);
					view.setTag(viewHolder);
				}
				else if(getItemViewType(position) == 1)
				{
					viewHolder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.cell_visit_list, null);
					viewHolder.m_vVisit = (RelativeLayout) view.findViewById(R.id.vVisit);
					viewHolder.m_ivCustomerPicture = (MyImageView) view.findViewById(R.id.ivCustomerPicture);
					viewHolder.m_tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
					viewHolder.m_tvContent = (TextView) view.findViewById(R.id.tvContent);
					view.setTag(viewHolder);
				}
				else
				{
					viewHolder = new ViewHolder();
					view = (LinearLayout) getLayoutInflater().inflate(R.layout.customer_group, null);
					viewHolder.m_group_indicator = (ImageView) view.findViewById(R.id.group_indicator);
					viewHolder.m_group_name = (TextView) view.findViewById(R.id.group_name);
					viewHolder.m_group_item_layout = (LinearLayout) view.findViewById(R.id.group_item_layout);
					view.setTag(viewHolder);
					
					
				}
				if(getItemViewType(position) == 2)
				{
					// Position 0 is always the visit header; any other header position is the
					// appointment header.
					if(position == 0)
					{
						String strTitleName = String.format("回访计划 (%1$d)", m_nVisitSize);
						viewHolder.m_group_name.setText(strTitleName);
						
					}
					else
					{
						String strTitleName = String.format("我的预约 (%1$d)", m_nScheduleSize);
						viewHolder.m_group_name.setText(strTitleName);
					}
					
					final int index = getIndex(position);
					// The expanded state comes from m_mapGroupExpanded through getIndex; clicking
					// the header flips it and asks the month page to rebuild the selected day's
					// arrangement.
					boolean isExpanded = m_mapGroupExpanded.get(index);
					if(isExpanded)
					{
						viewHolder.m_group_indicator.setImageResource(R.drawable.expanded_down);
					}
					else
					{
						viewHolder.m_group_indicator.setImageResource(R.drawable.unexpanded_right);
					}
					viewHolder.m_group_item_layout.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							boolean isExpanded = m_mapGroupExpanded.get(index);
							if(!isExpanded)
							{
								m_mapGroupExpanded.put(index, true);
							}
							else
							{
								m_mapGroupExpanded.put(index, false);
							}
							monthFragment.updateDayArrange(monthFragment.calendarView.selectedDay);
						}
					});
				}
				if(getItemViewType(position) == 1)
				{
					// Visit rows keep their data map under items; a row whose customer is unknown
					// to g_user stays blank and has no click handler.
					Object dataItem = mapItem.get("items");
					if(dataItem != null)
					{
						HashMap<String, String> mapVisitItem = (HashMap<String, String>) dataItem;
						String strCustomerId = mapVisitItem.get("customerid");
						final Customer customer = m_app.g_user.getCustomer(strCustomerId);
						if(customer != null)
						{
							final String strPicture = customer.m_mapInfo.get("picture");
							final String name= customer.m_mapInfo.get("name");
							if(name != null)
							{
								viewHolder.m_tvCustomerName.setText(name);
							}
							else
							{
								viewHolder.m_tvCustomerName.setText(strCustomerId);
							}
							// The picture is shown as a 48 dp circle, falling back to
							// icon_customer.
							viewHolder.m_ivCustomerPicture.setCircle(true,MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
							viewHolder.m_ivCustomerPicture.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
							viewHolder.m_ivCustomerPicture.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
							String picture = strPicture;
							MyUtil.showPicture(viewHolder.m_ivCustomerPicture, picture, R.drawable.icon_customer);
							final String strRecord = mapVisitItem.get("record");
							viewHolder.m_tvContent.setText(strRecord);
							
							final String strMobile = customer.m_mapInfo.get("phone");
							final String strUserId = customer.m_mapInfo.get("userid");
							final String strVisitidentity =  mapVisitItem.get("visitidentity");
							
							// Opens CustomerVisitActivity; name and userid fall back to the
							// customer id, while picture and mobile are added only when non-empty.
							viewHolder.m_vVisit.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									if(name != null && name.length() > 0)
									{
										bundle.putString("name", name);
									}
									else
									{
										bundle.putString("name", strCustomerId);
									}
									
									if(strUserId != null && strUserId.length() > 0)
									{
										bundle.putString("userid", strUserId);
									}
									else
									{
										bundle.putString("userid", strCustomerId);
									}
					
									bundle.putString("strRecord", strRecord);
									if(strPicture != null && strPicture.length() > 0)
									{
										bundle.putString("picture", picture);
									}
									if(strMobile != null && strMobile.length() > 0)
									{
										bundle.putString("strMobile", strMobile);
									}
									
									bundle.putString("strCustomerId", strCustomerId);
									bundle.putString("strVisitidentity", strVisitidentity);
									intent.putExtras(bundle);
									intent.setClass(ScheduleActivity.this, CustomerVisitActivity.class);
									startActivity(intent);
								}
								
							});
						}
					}
				}
				if(getItemViewType(position) == 0)
				{
					// Same colouring rules as ScheduleViewBinder, applied to the divider line as
					// well as the hour text.
					String strData = (String) mapItem.get("hour");
					viewHolder.m_tvHour.setText(strData);
					
					// 更新小时显示状态
					Calendar calToday = Calendar.getInstance();
					Calendar calSelected = (Calendar) monthFragment.calendarView.selectedCalendar.clone();
					SimpleDateFormat sdfTime = new SimpleDateFormat("H:mm");
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
					
					calToday.set(Calendar.MINUTE, 0);
					
					Date date = calToday.getTime();
					String curHour = sdfTime.format(date);
					Date dateSelected = calSelected.getTime(); 
					String strToday = sdfDate.format(date);
					String strSelected = sdfDate.format(dateSelected);
					
					if(strToday.equals(strSelected))
					{
						if(strData.equals(curHour))
						{
							viewHolder.m_tvHour.setTextColor(Color.RED);
							viewHolder.m_vLine.setBackgroundColor(Color.RED);
						}
						else
						{
							viewHolder.m_tvHour.setTextColor(Color.BLACK);
							viewHolder.m_vLine.setBackgroundColor(Color.BLACK);
						}
					}
					else
					{
						viewHolder.m_tvHour.setTextColor(Color.BLACK);
						viewHolder.m_vLine.setBackgroundColor(Color.BLACK);
					}
					
					// A missing hour label leaves nData at 0, so it matches only when
					// m_nHourSelected is 0.
					int nData = 0;
					if(strData != null)
					{
						nData = Integer.valueOf(strData.substring(0, strData.indexOf(":")));
					}
					if(nData == m_nHourSelected)
					{
						viewHolder.m_tvHour.setTextColor(0xff1e86f1);
						viewHolder.m_vLine.setBackgroundColor(0xff1e86f1);
					}
					
					//设置预约列表
					Object dataItem = mapItem.get("items");
					if(dataItem != null)
					{
						viewHolder.m_llItems.removeAllViews();
						
						boolean bMultiClinic = false;
						HashMap<String, Clinic> mapClinic = m_app.g_user.m_mapClinic;
						if(mapClinic.size() > 1)
						{
							bMultiClinic = true;
						}
						
						HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) dataItem;
						if (mapSchedule.size() > 0) 
						{
							List<HashMap<String, String>> listSchedule = new ArrayList<HashMap<String, String>>();
							MyUtil.map2List(mapSchedule, listSchedule);
							MyUtil.sortList(listSchedule, "starttime", 0);
							for (int i = 0; i < listSchedule.size(); i++) 
							{
								final HashMap<String, String> scheduleItem = listSchedule
										.get(i);
								if (scheduleItem != null) 
								{
									RelativeLayout rlCellArrangeItem = (RelativeLayout) getLayoutInflater()
											.inflate(R.layout.cell_arrange_item,null);
									viewHolder.m_llItems.addView(rlCellArrangeItem);
									final int nStatus = Integer.valueOf(scheduleItem.get("status"));
									String strCustomerID = scheduleItem.get("customerid");
									String strCustomerName = scheduleItem.get("customername");
									String strItems = scheduleItem.get("items");
									String strStartTime = scheduleItem.get("starttime");
									String strEndTime = scheduleItem.get("endtime");
									String strClinicId = scheduleItem.get("clinicid");
									String strDoctorName = scheduleItem.get("doctorname");
									
									Date dateStartTime = null;
									try {
										dateStartTime = m_app.g_formatter.parse(strStartTime);
									} catch (ParseException e) {
										e.printStackTrace();
									}
									final int nHour = dateStartTime.getHours();
									
									Date dateFirstStart = weekFragment.myCalendar.getFirstDay().getTime();
									long lTimeInterval = localMillis(dateStartTime) - localMillis(dateFirstStart);
									m_npos = (int)(lTimeInterval / (24 * 60 * 60 * 1000));
									// Same rounding as in ScheduleViewBinder: a start 2 h before
									// the first day gives -1.
									if(lTimeInterval< 0) m_npos--;
									final int nPos = m_npos;
									
									try {
										Date dateStart = m_app.g_formatter.parse(strStartTime);
										Date dateEnd = m_app.g_formatter.parse(strEndTime);
										SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
										strStartTime = sdf.format(dateStart);
										strEndTime = sdf.format(dateEnd);
									} catch (ParseException e) {
										e.printStackTrace();
									}
									
									ImageView ivStatus = (ImageView) rlCellArrangeItem.findViewById(R.id.ivStatus);
									TextView tvName = (TextView) rlCellArrangeItem.findViewById(R.id.tvName);
									TextView tvItems = (TextView) rlCellArrangeItem.findViewById(R.id.tvItems);
									TextView tvStartDate = (TextView) rlCellArrangeItem.findViewById(R.id.tvStartTime);
									TextView tvEndDate = (TextView) rlCellArrangeItem.findViewById(R.id.tvEndTime);
									TextView tvClinicName = (TextView) rlCellArrangeItem.findViewById(R.id.tvClinicName);
									ImageView ivRead = (ImageView) rlCellArrangeItem.findViewById(R.id.ivRead);
									
									// For clinic type "1" the doctor name is shown, after the
									// clinic name when the user has several clinics and on its own
									// when there is only one.
									String type = m_app.g_user.m_mapClinicType.get(strClinicId);
									String strClinicName = m_app.g_user.getClinicName(strClinicId);
									if(bMultiClinic)
									{
										
										tvClinicName.setVisibility(View.VISIBLE);
										if("1".equals(type) && strDoctorName != null && !TextUtils.isEmpty(strDoctorName))
										{
											tvClinicName.setText(new StringBuilder().append(strClinicName).append(":").append(strDoctorName).toString());
										}
										else
										{
											tvClinicName.setText(strClinicName);
										}
									}
									else
									{
										if("1".equals(type))
										{
											tvClinicName.setText(strDoctorName);
											tvClinicName.setVisibility(View.VISIBLE);
										}
										else
										{
											tvClinicName.setVisibility(View.GONE);
										}
									}
									
									if (nStatus == 0) {
										ivStatus.setImageResource(R.drawable.icon_appointment_submit);
									} else if (1 == nStatus) {
										ivStatus.setImageResource(R.drawable.icon_appointment_confirm);
									} else if (2 == nStatus) {
										ivStatus.setImageResource(R.drawable.icon_appointment_lost);
									} else if (3 == nStatus) {
										ivStatus.setImageResource(R.drawable.icon_appointment_arrive);
									} else if (4 == nStatus) {
										ivStatus.setImageResource(R.drawable.icon_appointment_cancel);
									}
									tvName.setText(strCustomerID);
									tvItems.setText(strItems);
									tvStartDate.setText(strStartTime);
									tvEndDate.setText(strEndTime);
									// Unlike the binder, an empty customer id shows a fixed label,
									// and otherwise customername is shown as it is.
									if(strCustomerID == null || strCustomerID.length() == 0)
									{
										tvName.setText("临时顾客");
									}
									else
									{
										tvName.setText(strCustomerName);
									}
									
									final String strScheduleIdentity = scheduleItem.get("scheduleidentity");
									final String read = scheduleItem.get("read");
									if("0".equals(read))
									{
										ivRead.setVisibility(View.VISIBLE);
									}
									else
									{
										ivRead.setVisibility(View.GONE);
									}
									if (strScheduleIdentity != null) 
									{
										rlCellArrangeItem.setOnClickListener(new OnClickListener(){
											@Override
											public void onClick(View v) 
											{
												Intent intent = new Intent();
												Bundle bundle = new Bundle();
												if(nStatus == 0)
												{
													bundle.putInt("mode", 10);
												}
												else
												{
													bundle.putInt("mode", 0);
												}
												bundle.putString("id", strScheduleIdentity);
												intent.putExtras(bundle);
												intent.setClass(ScheduleActivity.this, AppointmentInfoActivity.class);
												if(nStatus == 0)
												{
													startActivityForResult(intent, REQUEST_EDIT_APPOINTMENT);
												}
												else
												{
													// Here items that are not new use
													// REQUEST_VIEW_APPOINTMENT, which onActivityResult
													// counts against selectRecord.
													startActivityForResult(intent, REQUEST_VIEW_APPOINTMENT);
												}
												
												if(!"1".equals(read) && m_app.g_database != null)
												{
													String sql = String.format("UPDATE t_schedule SET read='1' WHERE scheduleidentity='%1$s'", escapeSql(strScheduleIdentity));
													m_app.g_database.m_DB.execSQL(sql);
													HashMap<String, Object> mapItems = (HashMap<String, Object>) m_listArrange.get(nHour-7).get("items");
													if(mapItems != null)
													{
														HashMap<String, String> mapScheduleItem = (HashMap<String, String>) mapItems.get(strScheduleIdentity);
														if( mapScheduleItem != null)
														{
															mapScheduleItem.put("read", "1");
														}
													}
													// The list is redrawn first; then the month
													// calendar's map for the item's day offset is marked
													// read and redrawn.
													notifyDataSetChanged();
													HashMap<String, HashMap<String, String>> mapSchedulePos = monthFragment.calendarView.m_mapSchedule.get(nPos);
													HashMap<String, String> mapSchedulePosItem = mapSchedulePos == null ? null : mapSchedulePos.get(strScheduleIdentity);
													if(mapSchedulePosItem !=null)
													{
														mapSchedulePosItem.put("read", "1");
														monthFragment.calendarView.updateCalendar();
													}
												}
											}
										});
									}
								}
							}
						}
					}
				}
				
			} catch (Exception e) {
				// A failure while building a row is printed, and the view is returned as far as it
				// was built.
				e.printStackTrace();
			}
			return view;
		}
		private final class ViewHolder 
		{
			TextView m_tvHour;
			LinearLayout m_llItems;
			TextView m_tvCustomerName;
			TextView m_tvContent;
			RelativeLayout m_vVisit;
			ImageView m_group_indicator;
			TextView m_group_name;
			LinearLayout m_group_item_layout;
			MyImageView m_ivCustomerPicture;
			LinearLayout m_vLine;
		}
		
	}
	
	// Status constants 0 to 4 use the same codes as the status icons and the STATUS_NAME indices.
	class ScheduleItem {
		public final static int STATUS_NEW = 0;
		public final static int STATUS_CONFIRM = 1;
		public final static int STATUS_DELAY = 2;
		public final static int STATUS_ARRIVDE = 3;		
		public final static int STATUS_CANCEL = 4;

		public int m_nStatus = STATUS_NEW;

		public String m_strID = null;
		public String m_strName = null;
		public String m_strItems = null;
		public String m_strCustomerID = null;
		public String m_strDoctorID = null;
		public String m_strClinicID = null;
		public Date m_dateStart = null;
		public Date m_dateEnd = null;

		public ScheduleItem() {

		}
	}
	
	@Override
	protected void onStart() 
	{
		
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			// Add and edit share the code 0; an OK result for them triggers nothing.
			if(REQUEST_ADD_APPOINTMENT == requestCode || REQUEST_EDIT_APPOINTMENT == requestCode)
			{
				if (resultCode == RESULT_OK) 
				{
					
				}
			}
			if(REQUEST_VIEW_APPOINTMENT == requestCode )
			{
				if (resultCode == RESULT_OK) 
				{
					Log.e("onActivityResult", "--->REQUEST_VIEW_APPOINTMENT");
					// Each OK result from a viewed item lowers selectRecord; once it is 0 or below
					// and a cell is selected, that cell loses its isNew mark and the month
					// calendar is redrawn.
					selectRecord--;
					if(selectRecord<=0 && monthFragment !=null&& monthFragment.calendarView!=null && monthFragment.calendarView.mSelectedCell !=null){
						Cell selCell = monthFragment.calendarView.mSelectedCell;
						selCell.getData().isNew = false;
				
						monthFragment.calendarView.updateCalendar();
					}	
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		m_bRunning = true;
		
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// While paused, getScheduleOnListener drops results until onResume sets the flag again.
		m_bRunning = false;
	}
	// Takes the schedule map delivered to onResult and processes it on a new worker thread.
	class getScheduleOnListener  implements onListener {

		@Override
		public void onResult(Object objResult) {
	
			// Results that arrive while the activity is paused are dropped, not queued.
			if(objResult==null || !m_bRunning) return;
			final HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) objResult;
			new Thread(new Runnable() {
				public void run() {
					// The lock is the activity itself, so every run holds the same lock and runs
					// do not overlap.
					synchronized (ScheduleActivity.this) {
						try {
							// m_bUpdate is set and cleared within one hold of the lock, so this
							// check passes unless other code sets the flag.
							if (!m_bUpdate) {

								m_bUpdate = true;
								// Shallow copy: the key set is fixed for this run, but the inner
								// item maps are shared, so eventid values written by
								// updateMobileCalendar also appear in the caller's items.
								HashMap<String, HashMap<String, String>> mapScheduleCopy = new HashMap<String, HashMap<String, String>>();

								mapScheduleCopy.putAll(mapSchedule);
								// updateScheduleToArrange is synchronized on the same lock, which
								// this thread may re-enter.
								updateScheduleToArrange(mapScheduleCopy);

								// 更新手机日历信息
								SharedPreferences sharedPreferences = getSharedPreferences("setCalendar", Activity.MODE_PRIVATE);
								// Device calendar sync runs only when the setCalendar preference
								// has isChecked set to true, and it runs on this worker thread.
								boolean calendarFlags = sharedPreferences.getBoolean("isChecked", false);
								if(calendarFlags)
								{
									updateMobileCalendar(mapScheduleCopy);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The flag is reset after both success and failure, since the catch above
						// swallows the exception.
						m_bUpdate = false;
					}
				}
			}).start();
		
	
		}
		
	}
	
	// Adds items into wigetCalendar.m_mapSchedule by whole-day offset from the widget's first
	// cell, keyed by scheduleidentity within each day, then asks the handler to refresh; existing
	// buckets are added to, not cleared.
	private synchronized void updateScheduleToArrange(final HashMap<String, HashMap<String,String>> mapSchedule)  {
		try{
			if(mapSchedule ==null ) return;
			// With no day cells there is no base date, so nothing is done and no refresh is sent.
			if(wigetCalendar.m_days.size()==0) return;
			DateWidgetDayCell dayCell = wigetCalendar.m_days.get(0);
			Date dateFirstStart = dayCell.getDate().getTime();
			Iterator iter = mapSchedule.keySet().iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				if(key !=null){
					HashMap<String,String> mapScheduleItem =  mapSchedule.get(key);
					if(mapScheduleItem!=null){
						String strScheduleIdentity = mapScheduleItem.get("scheduleidentity");
						if(strScheduleIdentity !=null){
							String strStartTime = mapScheduleItem.get("starttime");
							
							try {
								Date dateScheduleStart = m_app.g_formatter.parse(strStartTime);
								long lTimeInterval = localMillis(dateScheduleStart) - localMillis(dateFirstStart);
								// Same rounding as the list code: 36 h after the first day gives
								// 1, and 2 h before gives -1.
								int pos = (int)(lTimeInterval / (24 * 60 * 60 * 1000));
								if(lTimeInterval < 0) pos--;
								
								// A day's map is created the first time an item lands on that day.
								HashMap<String, HashMap<String,String>> mapSchedulePos = wigetCalendar.m_mapSchedule.get(pos);
								if(mapSchedulePos ==null){
									mapSchedulePos = new HashMap<String,HashMap<String,String>>();
									wigetCalendar.m_mapSchedule.put(pos, mapSchedulePos);
								}
								mapSchedulePos.put(strScheduleIdentity, mapScheduleItem);
							
								
								
							} catch (ParseException e) {
								// An unparsable start time skips only that item; the rest are
								// still bucketed.
								e.printStackTrace();

							}catch (Exception e) {
								e.printStackTrace();

							}
								

							
						}
						
					}
				}
			}
			
			// 更新预约信息
			m_handler.sendEmptyMessage(ScheduleHandler.UI_UPDATE_CALENDAR_MESSAGE);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Drops null results and results that arrive while paused; nothing else is done with the
	// value.
	class getAttendanceOnListener implements onListener{
		@Override
		public void onResult(Object objResult) {
		
			if(objResult==null || !m_bRunning) return ;
			
			
		}
		
	}
	
	// Unlike the schedule listener, this one does not check m_bRunning before starting its thread.
	class getVisitOnListener implements onListener
	{
		@Override
		public void onResult(Object objResult) {
			
			if(objResult==null) return ;
			final HashMap<String, HashMap<String, String>> mapVisit = (HashMap<String, HashMap<String, String>>) objResult;
			new Thread(new Runnable() {
				public void run() {
					try {
						HashMap<String, HashMap<String, String>> mapVisitCopy = new HashMap<String, HashMap<String, String>>();

						mapVisitCopy.putAll(mapVisit);
					}catch (Exception e) {
						e.printStackTrace();
						
					}
				}
			}).start();
		
		}
		
	}
	

}
