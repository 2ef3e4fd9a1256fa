/*
 * Hosts two stacked MyCalendar views in a frame and switches between periods with vertical flings.
 * A swipe down slides the main view out below while the other slides in from above, then both step
 * back with onPre; a swipe up does the reverse with onNext. After each switch the selected date is
 * pushed to the ScheduleActivity's widget calendar. Schedule data flows from getArrange, which the
 * other view's refresh listener triggers, through the user's getSchedule request to
 * getScheduleOnListener. Its worker thread buckets entries by day offset into the other view's map
 * and asks the activity's handler to redraw. setActivity supplies the activity that these paths
 * and updateTitle dereference.
 */
package com.jalraria.base.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.jalraria.common.ScheduleActivity;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CalendarLayout extends FrameLayout implements
		GestureDetector.OnGestureListener{
	private static final String TAG = "CalendarLayout";

	/**
	 * A fling counts only when the finger travels more than 60 px vertically and its vertical
	 * speed exceeds 180 px per second; for example, a 100 px drag at 150 px/s is ignored.
	 */
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_THRESHOLD_VELOCITY = 180;

	// 滑动手势
	public GestureDetector gestureDetector;

	// 主要的View与前一个动画View
	private MyCalendar mainView;
	public MyCalendar anotherView;
	private ScheduleActivity mScheduleActivity;
	/**
	 * Set by the animation start callbacks and cleared at their end; while it is true, onFling
	 * returns false at once.
	 */
	private boolean isAnimationStarted = false;

	public CalendarLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		// The XML constructor sizes the calendars from the whole screen rather than from this
		// view's layout size.
		initView(context, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

		
	}

	public CalendarLayout(Context context,  int w, int h) {
		super(context, null);
		initView(context, w, h);
	}

	private void initView(Context context, int w, int h) {//创建页面
		mainView = new MyCalendar(context, w, h);
		anotherView = new MyCalendar(context, w, h);
		addView(mainView.getView());

		// 初始化日历数据
		anotherView.setDate(Calendar.getInstance());
		// refreshListener is a field initializer, so it is already assigned when the constructor
		// reaches initView, even though it is declared further down.
		anotherView.m_refreshDatalistener  = refreshListener;
		
		// 另一个View
		addView(anotherView.getView());
		
		// This class is its own gesture listener; only onFling acts, and the other callbacks
		// return false or do nothing.
		gestureDetector = new GestureDetector(this);
		
		
		
	}

	public void setDayClickListener(OnDayClickListener dayClickListener) {
	}

	public boolean onInterceptTouchEvent(MotionEvent ev)
	{ // 拦截子控件的动作，交给手势识别处理
		Log.i(TAG, "onInterceptTouchEvent");
		// Children get normal touches until the detector reports a handled gesture; a true result
		// makes the frame take over the rest of the touch stream.
		return gestureDetector.onTouchEvent(ev);
	}

	// 上下滑动时切换日历
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isAnimationStarted)
			return false;
		boolean bRet = false;
		if(e2.getY()-e1.getY()>SWIPE_MIN_DISTANCE 
				&& Math.abs(velocityY)>SWIPE_THRESHOLD_VELOCITY 
				&& isFinishRefresh)
		{


			// Cleared here, so further flings are ignored until something sets this public flag
			// true again.
			isFinishRefresh=false;
			
			Log.i(TAG, "anotherView.onPre()");
			// Slides the main view down by its own height over 800 ms while the other view enters
			// from one height above. The period change waits for the main view's animation to end.
			TranslateAnimation rInAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

			rInAnim.setDuration(800);
			mainView.getView().startAnimation(rInAnim);
			rInAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					isAnimationStarted = true;
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					// Both views step to the previous period, so they stay on the same range
					// before the next switch.
					anotherView.onPre();//切换下一月或者下一周，并且刷新
					mainView.onPre();
					isAnimationStarted = false;
					updateCalendar();
				}
			});

			TranslateAnimation rOutAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			rOutAnim.setDuration(800);
			anotherView.getView().startAnimation(rOutAnim);

			rOutAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					isAnimationStarted = true;
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					isAnimationStarted = false;
				}
			});

			Log.i(TAG, "velocityY=" + velocityY);
			
			bRet= true;
		}
		else if(e1.getY()-e2.getY()>SWIPE_MIN_DISTANCE 
				&& Math.abs(velocityY)>SWIPE_THRESHOLD_VELOCITY
				&& isFinishRefresh)
		{
			isFinishRefresh=false;
			
			// Mirror of the downward case: the main view leaves upward and the other enters from
			// below. Here the step to the next period runs when the entering view's animation
			// ends.
			TranslateAnimation rInAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

			rInAnim.setDuration(800);
			mainView.getView().startAnimation(rInAnim);

			TranslateAnimation rOutAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			rOutAnim.setDuration(800);
			anotherView.getView().startAnimation(rOutAnim);
			rOutAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					isAnimationStarted = true;
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mainView.onNext();
					anotherView.onNext();
					isAnimationStarted = false;
					updateCalendar();
				}
			});



			Log.i(TAG, "velocityY=" + velocityY);
		}
		
		
		return bRet;
	}

	private void updateCalendar(){
		// Copies the selected time into a fresh Calendar so the widget does not share mainView's
		// instance, and flags the activity that the calendar changed.
		Date date=mainView.calSelected.getTime();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		mScheduleActivity.isCalendarChange=true;
		if(mScheduleActivity.wigetCalendar!=null){
			mScheduleActivity.wigetCalendar.setDate(calendar);
			mScheduleActivity.wigetCalendar.updateCalendar();
		}
		
		
	}
	
	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(TAG, " onScroll--------->layout");
		return false;

	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void updateTitle() {
		
		
		
		
		Calendar cal=Calendar.getInstance();
		int nYear=cal.get(Calendar.YEAR);
		int nMonth=cal.get( Calendar.MONTH);
		int nday=cal.get( Calendar.DAY_OF_YEAR);
		// The today link is hidden only when the selected date matches the current day, month and
		// year.
		if((nday==mainView.calSelected.get(Calendar.DAY_OF_YEAR)&&
		  (nMonth==mainView.calSelected.get(Calendar.MONTH))&&
		  (nYear==mainView.calSelected.get(Calendar.YEAR)))){
			this.mScheduleActivity.m_vToday.setVisibility(View.GONE);
		
		}else{
			this.mScheduleActivity.m_vToday.setVisibility(View.VISIBLE);
		
		}
		
		String[] strWeek = {"\u935b\u3124\u7af4", "\u935b\u3124\u7c29", "\u935b\u3124\u7b01", "\u935b\u3125\u6d13",
				"\u935b\u3124\u7c32", "\u935b\u3125\u53da", "\u935b\u3126\u68e9"};
		// Index into the weekday labels relative to nFirstDayOfWeek, where a negative difference
		// wraps to 6. For example, with nFirstDayOfWeek 2, a Sunday (DAY_OF_WEEK 1) gives -1 and
		// becomes 6.
		int iDay = mainView.calSelected.get(Calendar.DAY_OF_WEEK)-mainView.nFirstDayOfWeek;
		if(iDay<0)	iDay = 6;

		String date_month = String.valueOf(mainView.calSelected.get(Calendar.MONTH) + 1);
        String date_day = String.valueOf(mainView.calSelected.get(Calendar.DATE));
        

        // Pads to two digits: month 3 and day 5 become "03" and "05", and the text reads
        // year.03.05.
        if((mainView.calSelected.get(Calendar.MONTH) + 1)<10){// 补齐两位
        	date_month="0"+date_month;
        }
        if((mainView.calSelected.get(Calendar.DATE))<10){
        	date_day="0"+date_day;
        }
		String date = String.valueOf(mainView.calSelected.get(Calendar.YEAR)) + "." + date_month + "." + date_day;
		mScheduleActivity.m_tvDate.setText(date);
		mScheduleActivity.m_tvWeekend.setText(strWeek[iDay]);
	}

	/**
	 * 上一次滑动刷新是否已完成
	 */
	public boolean isFinishRefresh = true;
	
	/**
	 * The maps are cleared first so entries from the previous range don't linger. With no
	 * activity set, they stay empty and nothing is requested.
	 */
	public void getArrange(){
		mainView.m_mapSchedule.clear();
		mainView.m_mapAttendance.clear();
		anotherView.m_mapSchedule.clear();
		
		if(mScheduleActivity!=null){
			
			// The request range is mainView's start and end dates, formatted with the app's shared
			// formatter.
			String strStartDate = mScheduleActivity.m_app.g_formatter.format(mainView.calStartDate.getTime());
			String strEndDate = mScheduleActivity.m_app.g_formatter.format(mainView.calEndDate.getTime());
			
			mScheduleActivity.m_app.g_user.getSchedule(mScheduleActivity.m_app.g_user, strStartDate, strEndDate, 
				new getScheduleOnListener());
		}
	}
	
	public void setActivity(ScheduleActivity mScheduleActivity){
		this.mScheduleActivity = mScheduleActivity;
	}
	
	private MyUtil.onListener refreshListener = new MyUtil.onListener(){

		public void onResult(Object objResult) {
			getArrange();
		
		}
	};
	
	
	
	public boolean m_bUpdate=false;
	
	/**
	 * Synchronized on this layout, the same lock the worker thread holds, so two result sets are
	 * never bucketed at once. Returns early when the map is null or mainView has no day cells.
	 */
	private synchronized  void updateScheduleToArrange(HashMap<String, HashMap<String, String>> mapSchedule) {
		if (mapSchedule == null)
			return;
		if(mainView.m_days.size() == 0)
			return;

		try {
			// Offsets are measured from the first day cell of the other view, whose map the
			// results fill.
			DateWidgetDayCell dayCell = anotherView.m_days.get(0);
			Date dateFirstStart = dayCell.getDate().getTime();
			String strScheduleIdentity;

			Iterator<String> iter = mapSchedule.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();

				// Entries without a key, a value map or a scheduleidentity are skipped.
				if (key == null)											continue;
				HashMap<String, String> mapScheduleItem = mapSchedule.get(key);
				if (mapScheduleItem == null)								continue;
				strScheduleIdentity = mapScheduleItem.get("scheduleidentity");
				if (strScheduleIdentity == null)							continue;

				String strStartTime = mapScheduleItem.get("starttime");
				try {
					Date dateScheduleStart = mScheduleActivity.m_app.g_formatter.parse(strStartTime);
					long lTimeInterval = ScheduleActivity.localMillis(dateScheduleStart) - ScheduleActivity.localMillis(dateFirstStart);

					// 相对第一格日期的天数偏移
					int pos = (int) (lTimeInterval / 86400000L);
					if (lTimeInterval < 0)	pos--;

					HashMap<String, HashMap<String, String>> mapSchedulePos = anotherView.m_mapSchedule.get(pos);
					if (mapSchedulePos == null) {
						mapSchedulePos = new HashMap<String, HashMap<String, String>>();
						anotherView.m_mapSchedule.put(pos, mapSchedulePos);
					}

					// Keyed by scheduleidentity, so a repeated identity on the same day replaces
					// the earlier item.
					mapSchedulePos.put(strScheduleIdentity, mapScheduleItem);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The redraw is requested through the activity's handler because this runs on a worker
			// thread.
			mScheduleActivity.m_handler.sendEmptyMessage(ScheduleActivity.ScheduleHandler.UI_UPDATE_CALENDAR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public interface OnDayClickListener {
		void onDayClick();
	}
	
	class getScheduleOnListener implements MyUtil.onListener {
		
		public void onResult(Object objResult) {
			if (objResult != null) {
				
				// Unchecked cast: the getSchedule result is taken to be a map from key to field
				// map.
				final HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) objResult;
				
				  // Work runs off the UI thread, and callbacks are serialized by locking on the
				  // layout, so two result sets are processed one after the other.
				  new Thread(new Runnable() {
			             public void run(){//主线程中不能执行此函数，主线程能开子线程用来下载或操作数据
			            	 synchronized (CalendarLayout.this) {
			            	 try {
			     				if (!m_bUpdate) {
			     				
			       		     m_bUpdate=true;
			       		     
			       		     HashMap<String, HashMap<String, String>> mapScheduleCopy=new HashMap<String, HashMap<String,String>>();
			       		     
			       		     // Shallow copy: the outer map is new, but the per-schedule maps are
			       		     // shared with the caller's result.
			       		     mapScheduleCopy.putAll(mapSchedule);//拷贝数组，操作时与界面不矛盾
			       		     
							 updateScheduleToArrange(mapScheduleCopy);
							 // Schedules are also written to the phone calendar, but only when the
							 // "isChecked" preference in "setCalendar" is true.
							 SharedPreferences pref = mScheduleActivity.getSharedPreferences("setCalendar", Context.MODE_PRIVATE);
					    	 String isOk="isChecked";
					    	 boolean isChecked=pref.getBoolean(isOk, false);
					    	 if(isChecked){
					    			mScheduleActivity.updateMobileCalendar(mapScheduleCopy);			    	 
					    	 }	
			     				}
							} catch (Exception e) {
								
								e.printStackTrace();
		      		  }
							// Reset while still inside the lock, also after an exception, so the
							// next result is processed.
							m_bUpdate = false;
			            
			            }
						}
			}).start();

			}
		}
		
	}
	
}
