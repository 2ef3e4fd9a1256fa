/*
 * Runs a doctor's schedule screen with a month or week calendar on top and a list of hourly rows
 * from 07:00 to 23:00 below it for one selected day. Picking a day computes that day's start and
 * end timestamps and asks the appointment model for it. The response sorts each appointment into
 * the row for its start hour, then posts to the handler, which refreshes the list and scrolls to
 * the first booked hour. Showing a month computes a 42-day grid range and asks the calendar model
 * to mark the days that have bookings. Both requests take their clinic and doctor ids from
 * MyApplication.m_clinic, which is read again on resume, on unhide and after a clinic switch.
 */
package com.jalraria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.activity.DocterMainAty;
import com.jalraria.activity.E0_AppointmentAddAty;
import com.jalraria.activity.E0_AppointmentSearchAty;
import com.jalraria.activity.F7_ClinicAty;
import com.jalraria.adapter.E0_AppointmentAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.E0_AppointmentGetModel;
import com.jalraria.model.E0_CalendarModel;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.E0_APPOINTMENT;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.view.calendarview.CalendarView;
import com.jalraria.view.calendarview.MonthView;
import com.jalraria.view.calendarview.MonthView.Mode;
import com.umeng.analytics.MobclickAgent;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for clicks, calendar month and day callbacks, list row taps and the
 * appointment model's responses; the calendar model reports to calendarRespense instead.
 */
public class E0_CalenderFragment extends Fragment implements View.OnClickListener, MonthView.OnListener, BusinessResponse, AdapterView.OnItemClickListener {
	/**
	 * Extra keys read by the add and search screens; the month value is 1-based, unlike
	 * Calendar.MONTH.
	 */
	public static final String KEY_SHOW_YEAR="year";
	public static final String KEY_SHOW_MONTH = "month";
	public static final String KEY_SHOW_DAY = "day";
	public static final String KEY_SHOW_HOUR = "hour";
	/**
	 * Posted by OnMessageResponse so the views are updated from the handler.
	 */
	public static final int MSG_UPDATE_APPOINTMENT = 1;
	private LayoutInflater mInflater;
	/**
	 * Captured once when the fragment is built and never reassigned, so isToday, onItemClick and
	 * resetSelectedDayCalendar all compare against that moment, not the live clock.
	 */
	private Calendar today = Calendar.getInstance();  
	/**
	 * Scratch calendar for the visible grid; after a range is computed it holds the grid's last
	 * day at 23:59:59, not the shown month.
	 */
	private Calendar monthCalendar = Calendar.getInstance();
	/**
	 * Holds the selected date; its time is set to 00:00:00 and 23:59:59 only to format the range,
	 * then reset to today's time of day, and onItemClick sets its hour.
	 */
	private Calendar daySelectedCalendar = Calendar.getInstance();
	private TextView tvSelectedDate;
	private TextView tvSelectedMonth;
	private TextView tvAppointmentNum;
	private CalendarView cvCalendar;
	private ImageView ivMore;
	private ListView lvAppointments;
	/**
	 * One row per hour from 7 to 23, 17 in all, so row index plus 7 gives the hour.
	 */
	private ArrayList<TimeShaft> listSchedule = new ArrayList<>(17);
	private ImageView ivToday;
	/**
	 * Gates whether touches forwarded by the host activity reach gestureDetector; cleared after a
	 * fling up into week mode, set again in month mode or when the list rests at its top.
	 */
	boolean bChange = true;
	private View rootView;
	private Activity activity;
	private PopupWindow morePopWin;
	private MyApplication app;
	private int currentYear;
	private int currentMonth;
	
	/**
	 * Size of the last appointment result; it includes appointments that fall in no row.
	 */
	private int appointmentNum = 0;
	private E0_AppointmentGetModel getAppointmentModel;
	private E0_CalendarModel calendarModel;
	private String strClinicID;
	private String strDoctorID;
	private LinearLayout llMenuContainer;
	private LinearLayout llSwitchClinic;
	private LinearLayout llAddAppointment;
	private LinearLayout llSearchAppointment;
	private E0_AppointmentAdapter appointmentAdapter;
	private String strEndtime;
	/**
	 * Bounds of the selected day sent to the appointment request.
	 */
	private String strStarttime;
	private String strCalStartDate;
	/**
	 * Bounds of the 42-day calendar grid sent to the calendar request.
	 */
	private String strCalEndDate;
	private TextView tv_clinic;
	private CLINIC currentClinic;
	//手势监听器
	public  GestureDetector gestureDetector;
	private final String namePage = "E0_CalenderFragment";
	boolean bHide = false;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; list and count updates go through it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_APPOINTMENT:
				tvAppointmentNum.setText(String.valueOf(appointmentNum));
				updateListView();
				// Scrolls to the first hour that has appointments; if none has any, the list
				// position is left unchanged.
				int size = listSchedule.size();
				for (int i = 0; i < size; i++) {
					if (listSchedule.get(i).appointments!=null&&!listSchedule.get(i).appointments.isEmpty()) {
						lvAppointments.setSelection(i);
						break;
					}
				}
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		activity = getActivity();
		app = (MyApplication) activity.getApplication();
		rootView = inflater.inflate(R.layout.e0_calenderfragement, container, false);
		// Rows must exist before initView, whose updateListView builds the adapter over
		// listSchedule, and the adapter must exist before setCurrentHour is called.
		initTimeShaft();
		initView(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs initData to have set the ids and both date ranges; onResume repeats the same
		// requests.
		getAppoitment();
		refreshCalendar();
		tv_clinic.setText(currentClinic.name);
	}
	private void initData(){
		// The appointment model reports to this fragment; the calendar model reports to
		// calendarRespense, so the two responses stay apart.
		getAppointmentModel = new E0_AppointmentGetModel(activity, app.g_database.m_DB);
		getAppointmentModel.addResponseListener(this);
		getAppointmentModel.setShowErr(false);
		calendarModel = new E0_CalendarModel(activity);
		calendarModel.addResponseListener(calendarRespense);
		calendarModel.setShowErr(false);
		gestureDetector=new GestureDetector(mOnGestureListener);
		initCurrentClinic();
		// Range for the initial day is today 00:00:00 to 23:59:59.
		daySelectedCalendar.set(Calendar.HOUR_OF_DAY,0);
		daySelectedCalendar.set(Calendar.MINUTE,0);
		daySelectedCalendar.set(Calendar.SECOND,0);
		Date startDate = daySelectedCalendar.getTime();
		strStarttime = AppConst.sdf.format(startDate);
		daySelectedCalendar.set(Calendar.HOUR_OF_DAY,23);
		daySelectedCalendar.set(Calendar.MINUTE,59);
		daySelectedCalendar.set(Calendar.SECOND,59);
		Date endDate = daySelectedCalendar.getTime();
		strEndtime = AppConst.sdf.format(endDate);
		// Puts today's time back so later comparisons with the current time treat the selected day
		// as now, not as midnight.
		resetSelectedDayCalendar();
		monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
		monthCalendar.set(Calendar.MINUTE, 0);
		monthCalendar.set(Calendar.SECOND, 0);
		// Grid starts on the Sunday on or before the 1st: Calendar counts Sunday as 1, so a 1st
		// falling on a Wednesday (4) moves back 3 days.
		monthCalendar.set(Calendar.DATE, 1);
		int dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK);
		monthCalendar.add(Calendar.DATE ,1-dayOfWeek);
		Date startCalDate = monthCalendar.getTime();
		strCalStartDate = AppConst.sdf.format(startCalDate);
		// Adding 41 days to the first cell reaches the 42nd, six full weeks, and the time is
		// pushed to 23:59:59 to cover that whole day.
		monthCalendar.add(Calendar.DATE ,41);
		monthCalendar.set(Calendar.HOUR_OF_DAY,23);
		monthCalendar.set(Calendar.MINUTE,59);
		monthCalendar.set(Calendar.SECOND,59);
		Date endCalDate = monthCalendar.getTime();
		strCalEndDate = AppConst.sdf.format(endCalDate);
	}
	
	private void initTimeShaft(){
		for (int i = 7; i <= 23; i++) {
			TimeShaft timeShaft = new TimeShaft();
			if (i<10) {
				// Labels are zero-padded to two hours digits so they equal the "HH:00" key built
				// from each appointment's start time.
				timeShaft.label = "0"+i+":00";
			} else {
				timeShaft.label = i+":00";
			}
			// A null list marks an empty row; OnMessageResponse creates the list only when an
			// appointment lands there.
			timeShaft.appointments = null;
			listSchedule.add(timeShaft);
		}
	}
	
	private void resetSelectedDayCalendar(){
		// Copies the time fields of today, which is the creation moment, not the current time.
		daySelectedCalendar.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
		daySelectedCalendar.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
		daySelectedCalendar.set(Calendar.SECOND, today.get(Calendar.SECOND));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		((DocterMainAty)activity).registerMyTouchListener(myTouchListener);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		((DocterMainAty)activity).unRegisterMyTouchListener(myTouchListener);
	}
	
	private void initView(View view){
		tvSelectedDate = (TextView) view.findViewById(R.id.tv_selected_day);
		ivMore = (ImageView) view.findViewById(R.id.iv_more);
		ivMore.setOnClickListener(this);
		cvCalendar = (CalendarView) view.findViewById(R.id.v_calendar);
		cvCalendar.setOnListener(this);
		tvAppointmentNum = (TextView) view.findViewById(R.id.tv_appointment_num);
		lvAppointments = (ListView) view.findViewById(R.id.lv_appointment_list);
		lvAppointments.setOnItemClickListener(this);
		lvAppointments.setOnScrollListener(mListviewScrollListener);
		updateListView();
		// Marks the current hour row, since the initial day is today.
		appointmentAdapter.setCurrentHour(today.get(Calendar.HOUR_OF_DAY));
		ivToday = (ImageView) view.findViewById(R.id.iv_today);
		ivToday.setOnClickListener(this);  
		tvSelectedMonth = (TextView) view.findViewById(R.id.tv_selected_month);
		currentYear = today.get(Calendar.YEAR);
		currentMonth = today.get(Calendar.MONTH) + 1;
		// The month is not zero-padded here, while onMonthChanged and onDaySelected pad it, so
		// month 3 shows as ".3" here and ".03" there.
		tvSelectedMonth.setText(currentYear + "." + currentMonth);
		tvSelectedDate.setText(""+currentYear+"年" + currentMonth + "月"
				+ today.get(Calendar.DAY_OF_MONTH) + "日");
		tv_clinic = (TextView) view.findViewById(R.id.tv_clinic);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.errorTagged("CalendarFragment", "onResume()");
		// Reads MyApplication.m_clinic again before both requests so they use the clinic it
		// currently holds.
		initCurrentClinic();
		getAppoitment();
		refreshCalendar();
		tv_clinic.setText(currentClinic.name);
		MobclickAgent.onPageStart(namePage);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		bHide=hidden;
		Logger.errorTagged("CalendarFragment", "onHiddenChanged()");
		// Showing or hiding a fragment calls this rather than onResume, so the same reload and
		// page tracking are repeated here.
		if(!hidden){
			initCurrentClinic();
			getAppoitment();
			refreshCalendar();
			tv_clinic.setText(currentClinic.name);
			MobclickAgent.onPageStart(namePage);
		}else{
			MobclickAgent.onPageEnd(namePage);
		}
	}
	@Override
	public void onClick(View v) {
		// Ignores a tap that follows the previous one too closely.
		if (CommonUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.iv_today:
			int year = today.get(Calendar.YEAR);  
			int month = today.get(Calendar.MONTH) + 1;  
			int day = today.get(Calendar.DAY_OF_MONTH);
			cvCalendar.setDate(year, month, day);
			break;
		case R.id.iv_more:
			showMore();
			break;
		case R.id.ll_container: 
			dismissMorePopWin();
			break;
		case R.id.ll_switch_clinic:
			dismissMorePopWin();
			Intent selectClinicIntent = new Intent();
			selectClinicIntent.setClass(activity, F7_ClinicAty.class);
			selectClinicIntent.putExtra("isChooseClinic", true);
			// Request code 4 and result code 3 are the pair onActivityResult checks.
			startActivityForResult(selectClinicIntent, 4);
			break;
		case R.id.ll_add_appointment:
			dismissMorePopWin();
			addAppointment();
			break;
		case R.id.ll_search_appointment:
			dismissMorePopWin();
			Intent intent = new Intent();
			intent.setClass(activity, E0_AppointmentSearchAty.class);
			// The search screen opens on the month currently shown, which the month and day
			// callbacks keep updated.
			intent.putExtra(KEY_SHOW_YEAR, currentYear);
			intent.putExtra(KEY_SHOW_MONTH, currentMonth);
			startActivity(intent);
			break;
		}
	}
	
	private void showMore(){
		// Builds a new menu view and popup on every tap, and this fragment handles all four of its
		// click targets.
		View menuView = mInflater.inflate(R.layout.e0_dialog_schedule_menu, null);
		llMenuContainer = (LinearLayout) menuView.findViewById(R.id.ll_container);
		llSwitchClinic = (LinearLayout) menuView.findViewById(R.id.ll_switch_clinic);
		llAddAppointment = (LinearLayout) menuView.findViewById(R.id.ll_add_appointment);
		llSearchAppointment = (LinearLayout) menuView.findViewById(R.id.ll_search_appointment);
		llSwitchClinic.setOnClickListener(this);
		llSearchAppointment.setOnClickListener(this);
		llAddAppointment.setOnClickListener(this);
		llMenuContainer.setOnClickListener(this);
		morePopWin = new PopupWindow(menuView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		morePopWin.setFocusable(true);
		morePopWin.setOutsideTouchable(true);
		// A non-null background lets outside touches close the popup on older platform versions.
		morePopWin.setBackgroundDrawable(new BitmapDrawable());
		morePopWin.update();
		morePopWin.showAsDropDown(ivMore, 0, 20);
	}
	
	private void dismissMorePopWin(){
		if (morePopWin!=null&&morePopWin.isShowing()) {
			morePopWin.dismiss();
		}
	}
	
	private void addAppointment(){
		Intent intent = new Intent();
		intent.setClass(activity, E0_AppointmentAddAty.class);
		Calendar nowCalendar = Calendar.getInstance();
		// If the selected day with its current hour is not after now, the add screen is prefilled
		// with the present moment; otherwise it gets the selected day and hour.
		if(daySelectedCalendar.getTime().getTime()<=nowCalendar.getTime().getTime()){
			intent.putExtra(KEY_SHOW_YEAR, nowCalendar.get(Calendar.YEAR));
			intent.putExtra(KEY_SHOW_MONTH, nowCalendar.get(Calendar.MONTH)+1);
			intent.putExtra(KEY_SHOW_DAY, nowCalendar.get(Calendar.DAY_OF_MONTH));
			intent.putExtra(KEY_SHOW_HOUR, nowCalendar.get(Calendar.HOUR_OF_DAY));
		}else{
			intent.putExtra(KEY_SHOW_YEAR, daySelectedCalendar.get(Calendar.YEAR));
			intent.putExtra(KEY_SHOW_MONTH, daySelectedCalendar.get(Calendar.MONTH)+1);
			intent.putExtra(KEY_SHOW_DAY, daySelectedCalendar.get(Calendar.DAY_OF_MONTH));
			intent.putExtra(KEY_SHOW_HOUR, daySelectedCalendar.get(Calendar.HOUR_OF_DAY));
		}
		startActivity(intent);
	}
	
	private void updateListView(){
		// Rows are changed in place, so after the first call a notify is enough; the first call
		// creates the adapter over listSchedule.
		if (appointmentAdapter!=null) {
			appointmentAdapter.notifyDataSetChanged();
		} else {
			appointmentAdapter = new E0_AppointmentAdapter(listSchedule,activity);
			lvAppointments.setAdapter(appointmentAdapter);
		}
	}
	
	private void initCurrentClinic(){
		// Expects MyApplication.m_clinic to be set; the two ids copied here are what every request
		// checks and sends.
		currentClinic = MyApplication.m_clinic;
		strClinicID = currentClinic.clinicid;
		strDoctorID = currentClinic.dataid;
	}
	
	@Override
	public void onMonthChanged(int year, int month) {
		currentYear = year;
		currentMonth = month;
		// Months below 10 are padded, so month 3 shows as ".03".
		if (month<10) {
			tvSelectedMonth.setText(year + ".0" + month);
		} else {
			tvSelectedMonth.setText(year + "." + month);
		}
		// Recomputes the 42-day grid range for the new month the same way initData does, then asks
		// for its booking marks.
		monthCalendar.set(Calendar.YEAR, year);
		monthCalendar.set(Calendar.MONTH, month-1);
		monthCalendar.set(Calendar.DATE, 1);
		monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
		monthCalendar.set(Calendar.MINUTE, 0);
		monthCalendar.set(Calendar.SECOND, 0);
		int dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK);
		monthCalendar.add(Calendar.DATE ,1-dayOfWeek);
		Date startCalDate = monthCalendar.getTime();
		strCalStartDate = AppConst.sdf.format(startCalDate);
		monthCalendar.add(Calendar.DATE ,41);
		monthCalendar.set(Calendar.HOUR_OF_DAY,23);
		monthCalendar.set(Calendar.MINUTE,59);
		monthCalendar.set(Calendar.SECOND,59);
		strCalEndDate = AppConst.sdf.format(monthCalendar.getTime());
		initCurrentClinic();
		if (strClinicID!=null&&strDoctorID!=null) {
			calendarModel.refreshCalendar(strClinicID, strDoctorID, strCalStartDate, strCalEndDate);
		}
	}
	
	//选择某一日期回调
	@Override
	public void onDaySelected(int year, int month, int day) {
		currentYear = year;
		currentMonth = month;
		if (month<10) {
			tvSelectedMonth.setText(year + ".0" + month );
		} else {
			tvSelectedMonth.setText(year + "." + month);
		}
		tvSelectedDate.setText(""+year+"年" + month + "月"
				+ day + "日");
		// The current-hour marker is shown only on today; -1 clears it on other days, and the
		// today button appears only away from today.
		if (isToday(year, month, day)) {
			Calendar newCal=  Calendar.getInstance();
			appointmentAdapter.setCurrentHour(newCal.get(Calendar.HOUR_OF_DAY));
			if (ivToday.getVisibility() == View.VISIBLE) {
				ivToday.setVisibility(View.GONE);
			}
		} else {
			appointmentAdapter.setCurrentHour(-1);
			if (ivToday.getVisibility() == View.GONE) {
				ivToday.setVisibility(View.VISIBLE);
			}
		}
		// Picking a day collapses the calendar to a single week.
		cvCalendar.setMode(Mode.WEEK);
		daySelectedCalendar.set(Calendar.YEAR,year);
		daySelectedCalendar.set(Calendar.MONTH,month-1);
		daySelectedCalendar.set(Calendar.DATE,day);
		daySelectedCalendar.set(Calendar.HOUR_OF_DAY,0);
		daySelectedCalendar.set(Calendar.MINUTE,0);
		daySelectedCalendar.set(Calendar.SECOND,0);
		Date startDate = daySelectedCalendar.getTime();
		strStarttime = AppConst.sdf.format(startDate);
		daySelectedCalendar.set(Calendar.HOUR_OF_DAY,23);
		daySelectedCalendar.set(Calendar.MINUTE,59);
		daySelectedCalendar.set(Calendar.SECOND,59);
		Date endDate = daySelectedCalendar.getTime();
		strEndtime = AppConst.sdf.format(endDate);
		// The range strings are formatted before the reset, so the request still covers the full
		// day.
		resetSelectedDayCalendar();
		initCurrentClinic();
		if (strClinicID!=null&&strDoctorID!=null) {
			getAppointmentModel.getAppointments(MyApplication.m_user.session, MyApplication.m_user.userid, strClinicID,
					strDoctorID, strStarttime, strEndtime,null);
		}
	}
	
	private boolean isToday(int year, int month, int day) {
		return (year == today.get(Calendar.YEAR)) &&
				(month == today.get(Calendar.MONTH) + 1) &&
				(day == today.get(Calendar.DAY_OF_MONTH));
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		// Every row is cleared, then the whole result map is scanned once per row, so each
		// appointment lands in at most one row.
		HashMap<String, E0_APPOINTMENT> mapResult = getAppointmentModel.getAppointments();
		appointmentNum = mapResult.size();
		if (mapResult.size()>0) {
			Iterator<String> it = null;
			for (TimeShaft temp : listSchedule) {
				if(temp.appointments!=null){
					temp.appointments.clear();
				}
				for (it = mapResult.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					E0_APPOINTMENT appointment = mapResult.get(key);
					String strStartTime = appointment.starttime;
					// Takes the text between the first space and the first colon as the hour, so a
					// start time whose time part reads 09:30 gives "09:00" and lands in row 2;
					// hours outside 07 to 23 match no row.
					int startIndex = strStartTime.indexOf(" ");
					int endIndex = strStartTime.indexOf(":");
					strStartTime = strStartTime.substring(startIndex+1, endIndex);
					strStartTime = strStartTime + ":00";
					if (temp.label.equals(strStartTime)) {
						if (temp.appointments==null) {
							temp.appointments = new ArrayList<E0_APPOINTMENT>(8);
						}
						temp.appointments.add(appointment);
					}
				}
			}
		} else {
			// An empty result still clears the lists so that no appointments from the previous day
			// stay shown.
			for (TimeShaft temp : listSchedule) {
				if(temp.appointments!=null){
					temp.appointments.clear();
				}
			}
		}
		// Views are not touched here; the handler updates the count and the list.
		handler.sendMessage(handler.obtainMessage(MSG_UPDATE_APPOINTMENT));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			if (resultCode == 3) {
				// Expects a non-null intent carrying "clinicId" when the result is 3; ids are then
				// taken from MyApplication.m_clinic, not from the extra, and nothing reloads if
				// the clinic is unchanged.
				String clinicId = data.getStringExtra("clinicId");
				String tempClinicId = clinicId;
				if(!tempClinicId.equals(currentClinic.clinicid)){
					currentClinic = MyApplication.m_clinic;
					strClinicID = currentClinic.clinicid;
					strDoctorID = currentClinic.dataid;
					tv_clinic.setText(currentClinic.name);
					getAppoitment();
					refreshCalendar();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 3, for example, gives hour 10; if that hour on the selected day is not after today,
		// the hour is reset and a toast asks for a later time.
		int selectedHour = position + 7;
		daySelectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
		if(daySelectedCalendar.getTime().getTime()<=today.getTime().getTime()){
			resetSelectedDayCalendar();
			ToastUtil.show(activity, "请选择以后的时间", Toast.LENGTH_SHORT);
		}else {
			addAppointment();
		}
	}
	//加载对应月份内是否有预约，返回后刷新日历
	private BusinessResponse calendarRespense = new BusinessResponse() {
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			Logger.warnTagged("日历刷新", "数据返回："+jo.toString());
			// Hands the model's per-day map to the calendar view to draw the booking marks.
			cvCalendar.updateCalendar(calendarModel.mapCalendar);
		}
	};
	
	private void refreshCalendar(){
		if (strClinicID!=null&&strDoctorID!=null) {
			calendarModel.refreshCalendar(strClinicID, strDoctorID, strCalStartDate, strCalEndDate);
		}
	}
	
	private void getAppoitment(){
		if (strClinicID!=null&&strDoctorID!=null) {
			getAppointmentModel.getAppointments(MyApplication.m_user.session, MyApplication.m_user.userid, strClinicID,
					strDoctorID, strStarttime, strEndtime,null);
		}
	}
	
	public class TimeShaft{
		public String label;
		public ArrayList<E0_APPOINTMENT> appointments;
	}
	private DocterMainAty.MyTouchListener myTouchListener=new DocterMainAty.MyTouchListener() {
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Month mode always re-enables gestures; in week mode they stay off until the list
			// returns to its top.
			if(cvCalendar.getMode()==Mode.MONTH){
				bChange=true;
			}
			
			if(bChange){
				return gestureDetector.onTouchEvent(event);
			}
				return false;
		}
	};
	
	private GestureDetector.OnGestureListener mOnGestureListener=new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			int dx = (int) (e2.getX() - e1.getX());
			Logger.errorTagged("onFling", "dx="+dx);
			// Acts only when the calendar is not sliding: a fling from y 400 to y 320 gives -80,
			// past the -50 limit, so the calendar goes to week mode; a downward move of more than
			// 50 opens month mode.
			if(cvCalendar.getSlidingDirection()==0) {
				if (e2.getY() - e1.getY() < -50) {
					bChange = false;
					cvCalendar.setMode(Mode.WEEK);
				} else if (e2.getY() - e1.getY() > 50) {
					cvCalendar.setMode(Mode.MONTH);
				}
			}
			// The fling is reported as handled even when neither threshold is passed.
			return true;
		}
	};
	private AbsListView.OnScrollListener mListviewScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Re-enables calendar gestures only once scrolling stops with the first row
				// visible.
				if(lvAppointments.getFirstVisiblePosition() == 0){
					bChange=true;
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
		}
	};
	
}
