/*
 * A staff-business statistics screen for one staff member at one host. It shows appointment counts
 * by status, visit counts and income for today or the current Monday-to-Sunday week, and lets
 * horizontal swipes step the range back or forward. onCreate reads the staff name, doctor id and
 * host id from the launching intent, picks the host, and loads today's figures. Each range change
 * resets the shared m_caTimeFrom/m_caTimeTo bounds, formats them with the application's
 * g_formatter, and hands them to getDayBusiness or getWeekBusiness. Those methods query the Doctor
 * for schedules, studies and bills and fill the labels and the weekly line chart in listener
 * callbacks.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.base.MyChartPieView;
import com.jalraria.base.MyTextView;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Doctor;
import com.jalraria.object.FSUser;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyChartLineView;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own gesture listener, so flings can move the visible date range. The range is held
 * in two Calendar fields that every navigation method changes in place.
 */
@SuppressLint("SimpleDateFormat")
public class BusinessActivity extends MyActivity implements GestureDetector.OnGestureListener{
	private FSApplication m_app = null;
	private Doctor m_doctor = null;
	private Clinic m_clinic = null;
	private FSUser m_userHost = null;
	/**
	 * Range modes kept in m_nType; the week callbacks compare against it to drop results that
	 * arrive after the user has switched to another mode.
	 */
	private static final int TYPE_DAY = 0;
	private static final int TYPE_WEEK = 1;
	private static final int TYPE_MONTH = 2;
	int m_nType = TYPE_DAY;
	TextView m_tvDay,m_tvWeek,m_tvMonth;
	ImageView m_ivDay,m_ivWeek;
	View m_vDay,m_vWeek;
	LinearLayout m_llDay,m_llWeek,m_llMonth;
	TextView m_tvScheduleNew,m_tvScheduleConfirm,m_tvScheduleArrive,m_tvScheduleCancel,m_tvScheduleLost;
	MyTextView m_tvStudy;
	MyChartPieView m_cpType;
	MyTextView m_tvIncome;
	MyChartLineView m_chartLines;
	TextView m_tvBillStaff;
	
	/**
	 * Read from the intent extras "doctorid" and "hostid"; either stays null when the extras
	 * bundle is missing.
	 */
	String m_strDoctorId=null,m_strHostId=null;
	/**
	 * Inclusive query bounds: from starts at 00:00:00 and to ends at 23:59:59 of the last day.
	 * getToday and getWeek replace both instances, while the previous/next methods move them in
	 * place.
	 */
	Calendar m_caTimeFrom = Calendar.getInstance();
	Calendar m_caTimeTo = Calendar.getInstance();
	/**
	 * Three weekly series keyed by their legend labels, each a list of seven values indexed
	 * Monday=0 to Sunday=6. getWeek creates the lists and each week callback zeroes and refills
	 * its own series before pushing the whole map to the chart.
	 */
	HashMap<String,List<Double>> m_mapLines = new HashMap<String,List<Double>>();
	/**
	 * Taken from the logged-in user's clinic map; it stays null when no host id was passed.
	 */
	HashMap<String,Clinic> m_mapClinic = null;
	/**
	 * Divisor applied to the weekly income series (100, 1000, 10000 or 100000); the week bill
	 * callback chooses it from the largest value and labels the unit in m_tvBillStaff.
	 */
	int m_nBillStaff = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		m_app = (FSApplication) getApplication();
		
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		
		m_vDay = findViewById(R.id.vDay);m_vWeek = findViewById(R.id.vWeek);
		m_tvDay = (TextView)findViewById(R.id.tvDay);m_tvWeek = (TextView)findViewById(R.id.tvWeek);m_tvMonth = (TextView)findViewById(R.id.tvMonth);
		m_ivDay = (ImageView)findViewById(R.id.ivDay);m_ivWeek = (ImageView)findViewById(R.id.ivWeek);
		m_llDay = (LinearLayout)findViewById(R.id.llDay);m_llWeek = (LinearLayout)findViewById(R.id.llWeek);m_llMonth = (LinearLayout)findViewById(R.id.llMonth);
		
		m_tvScheduleNew = (TextView)findViewById(R.id.tvScheduleNew);m_tvScheduleConfirm = (TextView)findViewById(R.id.tvScheduleConfirm);
		m_tvScheduleArrive = (TextView)findViewById(R.id.tvScheduleArrive);m_tvScheduleCancel = (TextView)findViewById(R.id.tvScheduleCancel);
		m_tvScheduleLost = (TextView)findViewById(R.id.tvScheduleLost);
		m_tvStudy = (MyTextView)findViewById(R.id.tvStudy);
		m_cpType = (MyChartPieView)findViewById(R.id.cpType);
		m_tvIncome = (MyTextView)findViewById(R.id.tvIncome);
		m_chartLines = (MyChartLineView)findViewById(R.id.chartLines);
		m_tvBillStaff = (TextView)findViewById(R.id.tvBillStaff);
		
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// If the "name" extra is absent, strStaffName stays null and string concatenation puts the
		// text "null" in front of the title suffix.
		String strStaffName = null;
    	Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
        	strStaffName = bundle.getString("name");
        	m_strDoctorId = bundle.getString("doctorid");
        	m_strHostId = bundle.getString("hostid");
        }
        if(m_tvTitle!=null)
	    {
		   	 m_tvTitle.setText(strStaffName+"业务");
	    }
        if(m_strDoctorId!=null)
        	m_doctor = new Doctor(m_app, m_strDoctorId);
        if(m_strHostId!=null)
        {
        	// Looks up the host among the current user's clinics; an unknown host id leaves
        	// m_clinic null.
        	m_mapClinic = m_app.g_user.m_mapClinic;
        	m_clinic = m_mapClinic.get(m_strHostId);
        }
        // When the host is the logged-in user, figures are fetched for that user; otherwise for
        // the clinic. A null m_userHost makes both business methods return without querying.
        if(m_app.g_user.m_strUserID.equals(m_strHostId))
        	m_userHost = m_app.g_user;
        else
        	m_userHost = m_clinic;
		
		// Every touch reaches this detector through dispatchTouchEvent, which is how onFling
		// receives swipes.
		m_gestureDetector = new GestureDetector(this);
		
		m_vDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getToday();
			}
		});
		m_vWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWeek();
			}
		});
		// Month mode only switches the visible panel and resets the tab captions. getMonth loads
		// no data, and onFling ignores swipes in this mode.
		m_tvMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nType = TYPE_MONTH;
				
				m_llDay.setVisibility(View.GONE);
				m_llWeek.setVisibility(View.GONE);
				m_llMonth.setVisibility(View.VISIBLE);
				
				m_tvDay.setText("今天");m_tvWeek.setText("本周");m_tvMonth.setText("本月");
				getMonth();
			}
		});
		
		// Loads today's figures on the first display, so the screen opens in day mode.
		getToday();
		
		//for MyChartPieView
		ArrayList<HashMap<String,Integer>> listData = new ArrayList<HashMap<String,Integer>>();
		// The pie chart gets three fixed slices given in degrees (90, 45 and 45, 180 in all) with
		// one ARGB color each. These values are not computed from the fetched data.
		HashMap<String,Integer> degress1 = new HashMap<String,Integer>();
		degress1.put("degress", 90);degress1.put("color", 0xFFFF7800);
		listData.add(degress1);
		HashMap<String,Integer> degress2 = new HashMap<String,Integer>();
		degress2.put("degress", 45);degress2.put("color", 0xFF00CAB0);
		listData.add(degress2);
		HashMap<String,Integer> degress3 = new HashMap<String,Integer>();
		degress3.put("degress", 45);degress3.put("color", 0xFF1186FE);
		listData.add(degress3);
		m_cpType.m_style = Paint.Style.FILL;
		m_cpType.setData(listData);
	}
	
	/**
	 * Switches to day mode and highlights the day tab. It then sets the bounds to today 00:00:00
	 * through 23:59:59 and fetches that day's figures.
	 */
	void getToday()
	{
		m_nType = TYPE_DAY;
		
		m_llDay.setVisibility(View.VISIBLE);
		m_llWeek.setVisibility(View.GONE);
		m_llMonth.setVisibility(View.GONE);
		m_ivDay.setVisibility(View.VISIBLE);
		m_ivWeek.setVisibility(View.GONE);
		
		m_tvDay.setText("今天");
		m_tvDay.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvWeek.setText("本周");m_tvWeek.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvMonth.setText("本月");
		
		m_caTimeFrom = Calendar.getInstance();
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
		m_caTimeFrom.set(Calendar.MINUTE, 0);
		m_caTimeFrom.set(Calendar.SECOND, 0);
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
		m_caTimeTo.set(Calendar.MINUTE, 59);
		m_caTimeTo.set(Calendar.SECOND, 59);
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
		getDayBusiness(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Moves both bounds back one day; the relies on day mode having set them first. The tab
	 * caption becomes the shown date in "M月dd日" form, for example 3月05日.
	 */
	void getPreDay()
	{
		m_caTimeFrom.add(Calendar.DAY_OF_MONTH, -1);
		m_caTimeTo.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		String strDay = formatter.format(m_caTimeFrom.getTime());
		m_tvDay.setText(strDay);
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
		getDayBusiness(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Same as getPreDay but one day forward. Calendar.add rolls across month and year ends.
	 */
	void getNextDay()
	{
		m_caTimeFrom.add(Calendar.DAY_OF_MONTH, 1);
		m_caTimeTo.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		String strDay = formatter.format(m_caTimeFrom.getTime());
		m_tvDay.setText(strDay);
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
		getDayBusiness(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Switches to week mode, sets up the line chart with its three colored series and the seven
	 * weekday labels, and resets every series to seven zeros. It then computes the current
	 * Monday-to-Sunday range and fetches it.
	 */
	void getWeek()
	{
		m_nType = TYPE_WEEK;
		
		m_llDay.setVisibility(View.VISIBLE);
		m_llWeek.setVisibility(View.VISIBLE);
		m_llMonth.setVisibility(View.GONE);
		m_ivDay.setVisibility(View.GONE);
		m_ivWeek.setVisibility(View.VISIBLE);
		
		m_tvDay.setText("今天");m_tvDay.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvWeek.setText("本周");m_tvWeek.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvMonth.setText("本月");
		
		m_chartLines.setMstyle(MyChartLineView.Mstyle.Line);
		m_chartLines.setMargint(20);
		m_chartLines.setMarginb(50);
		HashMap<String,Integer> mapColors = new HashMap<String,Integer>();
		mapColors.put("预约(次)", getResources().getColor(R.color.line_blue));
		mapColors.put("就诊(人)", getResources().getColor(R.color.line_green));
		mapColors.put("收入(佰)", getResources().getColor(R.color.line_orange));
		ArrayList<String> dlk = new ArrayList<String>();
		dlk.add("一");
		dlk.add("二");
		dlk.add("三");
		dlk.add("四");
		dlk.add("五");
		dlk.add("六");
		dlk.add("日");
		m_chartLines.SetTuView(dlk, m_mapLines, 50, 10, "", "", mapColors, false);
		List<Double> listLine1 = new ArrayList<Double>();
		listLine1.add(0.0);listLine1.add(0.0);listLine1.add(0.0);listLine1.add(0.0);listLine1.add(0.0);listLine1.add(0.0);listLine1.add(0.0);
		m_mapLines.put("预约(次)", listLine1);
		List<Double> listLine2 = new ArrayList<Double>();
		listLine2.add(0.0);listLine2.add(0.0);listLine2.add(0.0);listLine2.add(0.0);listLine2.add(0.0);listLine2.add(0.0);listLine2.add(0.0);
		m_mapLines.put("就诊(人)", listLine2);
		List<Double> listLine3 = new ArrayList<Double>();
		listLine3.add(0.0);listLine3.add(0.0);listLine3.add(0.0);listLine3.add(0.0);listLine3.add(0.0);listLine3.add(0.0);listLine3.add(0.0);
		m_mapLines.put("收入(佰)", listLine3);
		
		m_caTimeFrom = Calendar.getInstance();
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
		m_caTimeFrom.set(Calendar.MINUTE, 0);
		m_caTimeFrom.set(Calendar.SECOND, 0);
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so Sunday is remapped to 8 to count it as
		// the last day of the week. The start shift is 2-n: Wednesday (4) gives -2, back to
		// Monday, and Sunday (8) gives -6. The end shift is 8-n: Wednesday gives +4, ahead to
		// Sunday, and Sunday gives 0.
		int nDayOfWeek = m_caTimeFrom.get(Calendar.DAY_OF_WEEK);
		if(nDayOfWeek==Calendar.SUNDAY)
			nDayOfWeek += 7;
		m_caTimeFrom.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY-nDayOfWeek+1);
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
		m_caTimeTo.set(Calendar.MINUTE, 59);
		m_caTimeTo.set(Calendar.SECOND, 59);
		m_caTimeTo.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY-nDayOfWeek+1);
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
		getWeekBusiness(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Moves the whole week back seven days. The week caption shows both ends, for example
	 * 3月02日～3月08日.
	 */
	void getPreWeek()
	{
		m_caTimeFrom.add(Calendar.DAY_OF_MONTH, -7);
		m_caTimeTo.add(Calendar.DAY_OF_MONTH, -7);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		m_tvWeek.setText(formatter.format(m_caTimeFrom.getTime())+"～"+formatter.format(m_caTimeTo.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
		getWeekBusiness(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Moves the week forward seven days, keeping the Monday start and Sunday end set by getWeek.
	 */
	void getNextWeek()
	{
		m_caTimeFrom.add(Calendar.DAY_OF_MONTH, 7);
		m_caTimeTo.add(Calendar.DAY_OF_MONTH, 7);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		m_tvWeek.setText(formatter.format(m_caTimeFrom.getTime())+"～"+formatter.format(m_caTimeTo.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
		getWeekBusiness(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Returns the day index of cal inside the week that starts at m_caTimeFrom, with 0 for Monday.
	 * Callers only use results in 0..6. When cal falls in the next year, the length of
	 * m_caTimeFrom's year is added. For example, a week starting on day 363 of a 365-day year and
	 * cal on day 2 gives 2-363+365 = 4.
	 */
	private int getWeekOffset(Calendar cal)
	{
		int offset = cal.get(Calendar.DAY_OF_YEAR)-m_caTimeFrom.get(Calendar.DAY_OF_YEAR);
		if(cal.get(Calendar.YEAR)>m_caTimeFrom.get(Calendar.YEAR))
			offset += m_caTimeFrom.getActualMaximum(Calendar.DAY_OF_YEAR);
		return offset;
	}
	
	void getMonth()
	{
		
	}
	
	/**
	 * Fetches three datasets for one day and updates only the summary labels. Unlike the week
	 * callbacks, these listeners do not check m_nType or the range before writing.
	 */
	void getDayBusiness(String strTimeFrom,String strTimeTo)
	{
		if(m_userHost==null)
			return;
		
		m_doctor.getSchedule(m_userHost,strTimeFrom,strTimeTo,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if(objResult==null)
					return;
				
				// Each schedule entry's "status" is parsed as an integer and counted under one of
				// five codes, 0 to 4. Entries with a missing or empty status, or any other code,
				// are left out of every counter.
				int nScheduleNew = 0,nScheduleConfirm = 0,nScheduleLost = 0,nScheduleArrive = 0,nScheduleCancel = 0;
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> mapSchedule = (HashMap<String,HashMap<String,String>>)objResult;
				Iterator<String> iter = mapSchedule.keySet().iterator();
				while(iter.hasNext())
				{
					String strBillID = iter.next();
					HashMap<String,String> mapScheduleItem = mapSchedule.get(strBillID);
					String strStatus = mapScheduleItem.get("status");
					if(strStatus==null || strStatus.length()<=0)
						continue;
					int nStatus = Integer.valueOf(strStatus);
					switch (nStatus) {
					case 0://新安排
						nScheduleNew++;
						break;
					case 1://已确认
						nScheduleConfirm++;
						break;
					case 2://爽约
						nScheduleLost++;
						break;
					case 3://到达
						nScheduleArrive++;
						break;
					case 4://取消
						nScheduleCancel++;
						break;
					default:
						break;
					}
				}
				m_tvScheduleNew.setText(""+nScheduleNew);m_tvScheduleConfirm.setText(""+nScheduleConfirm);
				m_tvScheduleArrive.setText(""+nScheduleArrive);m_tvScheduleCancel.setText(""+nScheduleCancel);m_tvScheduleLost.setText(""+nScheduleLost);
			}
		});
		
		m_doctor.getStudy(m_userHost,strTimeFrom,strTimeTo,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if(objResult==null)
					return;
				
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> mapStudy = (HashMap<String,HashMap<String,String>>)objResult;
				// The visit count is the number of entries returned, with no filtering by status.
				int nStudyNum = mapStudy.size();
				m_tvStudy.setScrollText(""+nStudyNum);
			}
		});
		
		m_doctor.getBill(m_userHost,strTimeFrom,strTimeTo,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if(objResult==null)
					return;
				
				// Income is the sum of "totalfee" over bills in state 1 or 2, minus "paidfee" over
				// bills in state 3. For example, fees 200 and 150 with a 50 refund give 300. Bills
				// in other states add nothing.
				float fTotalFee = 0;
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> mapBill = (HashMap<String,HashMap<String,String>>)objResult;
				Iterator<String> iter = mapBill.keySet().iterator();
				while(iter.hasNext())
				{
					String strBillID = iter.next();
					HashMap<String,String> mapBillItem = mapBill.get(strBillID);
					String strStatus = mapBillItem.get("state");
					if(strStatus==null || strStatus.length()<=0)
						continue;
					int nStatus = Integer.valueOf(strStatus);
					if(1==nStatus || 2==nStatus)//未付金额/已付金额
					{
						String strTotalFee = mapBillItem.get("totalfee");
						if(strTotalFee!=null && strTotalFee.length()>0)
							fTotalFee += Float.valueOf(strTotalFee);
					}
					else if(3==nStatus)//退费金额
					{
						String strPaidFee = mapBillItem.get("paidfee");
						if(strPaidFee!=null && strPaidFee.length()>0)
							fTotalFee -= Float.valueOf(strPaidFee);
					}
				}
				// The cast truncates toward zero before display, so 299.9 is shown as 299.
				m_tvIncome.setScrollText(""+(int)fTotalFee);
			}
		});
	}
	
	/**
	 * Fetches schedules, studies and bills for the week and spreads them across the seven chart
	 * slots by date. lTimeFrom captures the week start at request time. Each callback discards its
	 * result if the mode is no longer week or the range has since moved, because a swipe or tab
	 * tap would otherwise let an older response overwrite newer figures.
	 */
	void getWeekBusiness(String strTimeFrom,String strTimeTo)
	{
		if(m_userHost==null)
			return;
		final long lTimeFrom = m_caTimeFrom.getTimeInMillis();
		
		m_doctor.getSchedule(m_userHost,strTimeFrom,strTimeTo,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if(objResult==null || m_nType!=TYPE_WEEK || lTimeFrom!=m_caTimeFrom.getTimeInMillis())
					return;
				
				int nScheduleNew = 0,nScheduleConfirm = 0,nScheduleLost = 0,nScheduleArrive = 0,nScheduleCancel = 0;
				// The series is zeroed first, because the lists are reused across weeks and
				// incrementing would otherwise add onto the previous week's counts.
				List<Double> listLine = m_mapLines.get("预约(次)");
				for(int i=0;i<listLine.size();i++)
				{
					listLine.set(i, 0.0);
				}
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> mapSchedule = (HashMap<String,HashMap<String,String>>)objResult;
				Iterator<String> iter = mapSchedule.keySet().iterator();
				while(iter.hasNext())
				{
					String strScheduleID = iter.next();
					HashMap<String,String> mapScheduleItem = mapSchedule.get(strScheduleID);
					// Each schedule adds 1 to the slot for its "starttime" day. A start time that
					// g_formatter cannot parse is logged, and the schedule is still counted by
					// status below.
					String strStartTime = mapScheduleItem.get("starttime");
					//计算在这周的第几天
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(m_app.g_formatter.parse(strStartTime));
						int offset = getWeekOffset(cal);
						if(offset>=0 && offset<7)
						listLine.set(offset, listLine.get(offset)+1);
						} catch (ParseException e) {
							e.printStackTrace();
					}
					
					String strStatus = mapScheduleItem.get("status");
					if(strStatus==null || strStatus.length()<=0)
						continue;
					int nStatus = Integer.valueOf(strStatus);
					switch (nStatus) {
					case 0://新安排
						nScheduleNew++;
						break;
					case 1://已确认
						nScheduleConfirm++;
						break;
					case 2://爽约
						nScheduleLost++;
						break;
					case 3://到达
						nScheduleArrive++;
						break;
					case 4://取消
						nScheduleCancel++;
						break;
					default:
						break;
					}
				}
				m_tvScheduleNew.setText(""+nScheduleNew);m_tvScheduleConfirm.setText(""+nScheduleConfirm);
				m_tvScheduleArrive.setText(""+nScheduleArrive);m_tvScheduleCancel.setText(""+nScheduleCancel);m_tvScheduleLost.setText(""+nScheduleLost);
				
				// The chart is refreshed from the whole shared map, so series that other callbacks
				// have not filled yet are drawn with their current values.
				m_chartLines.setMap(m_mapLines);
			}
		});
		
		m_doctor.getStudy(m_userHost,strTimeFrom,strTimeTo,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if(objResult==null || m_nType!=TYPE_WEEK || lTimeFrom!=m_caTimeFrom.getTimeInMillis())
					return;
				
				List<Double> listLine = m_mapLines.get("就诊(人)");
				for(int i=0;i<listLine.size();i++)
				{
					listLine.set(i, 0.0);
				}
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> mapStudy = (HashMap<String,HashMap<String,String>>)objResult;
				Iterator<String> iter = mapStudy.keySet().iterator();
				while(iter.hasNext())
				{
					String strStudyID = iter.next();
					HashMap<String, String> mapStudyItem = mapStudy.get(strStudyID);
					// Each study adds 1 to the slot for its "examdate" day. The visit label still
					// uses the full result size, including studies with unparseable dates or dates
					// outside the week.
					String strExamDate = mapStudyItem.get("examdate");
					//计算在这周的第几天
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(m_app.g_formatter.parse(strExamDate));
						int offset = getWeekOffset(cal);
						if(offset>=0 && offset<7)
						listLine.set(offset, listLine.get(offset)+1);
						} catch (ParseException e) {
							e.printStackTrace();
					}
				}
				m_chartLines.setMap(m_mapLines);
				
				int nStudyNum = mapStudy.size();
				m_tvStudy.setScrollText(""+nStudyNum);
			}
		});
		
		m_doctor.getBill(m_userHost,strTimeFrom,strTimeTo,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if(objResult==null || m_nType!=TYPE_WEEK || lTimeFrom!=m_caTimeFrom.getTimeInMillis())
					return;
				
				// fTotal only includes bills whose date parses and falls inside the week, so it
				// can differ from the day-mode total for the same records.
				float fTotal = 0;
				List<Double> listLine = m_mapLines.get("收入(佰)");
				for(int i=0;i<listLine.size();i++)
					listLine.set(i, 0.0);
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> mapBill = (HashMap<String,HashMap<String,String>>)objResult;
				Iterator<String> iter = mapBill.keySet().iterator();
				while(iter.hasNext())
				{
					String strBillID = iter.next();
					HashMap<String,String> mapBillItem = mapBill.get(strBillID);
					String strStatus = mapBillItem.get("state");
					// A null or empty state is skipped here.
					if(strStatus==null || strStatus.length()<=0)
						continue;
					int nStatus = Integer.valueOf(strStatus);
					if(1==nStatus || 2==nStatus)//未付金额/已付金额
					{
						// A bill is placed only when it has both a non-empty date and a non-empty
						// fee. Otherwise it is skipped for both the chart and the total.
						String strDate = mapBillItem.get("date");
						String strTotalFee = mapBillItem.get("totalfee");
						if(strTotalFee!=null && strTotalFee.length()>0 && strDate!=null && strDate.length()>0)
						{
							//计算在这周的第几天
							Calendar cal = Calendar.getInstance();
							try {
								cal.setTime(m_app.g_formatter.parse(strDate));
								int offset = getWeekOffset(cal);
								if(offset>=0 && offset<7)
								{
									float fTotalFee = Float.valueOf(strTotalFee);
									listLine.set(offset, listLine.get(offset)+fTotalFee);
									fTotal += fTotalFee;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
					else if(3==nStatus)//退费金额
					{
						// Refunds reduce both the slot for their date and the weekly total, so a
						// day's value can go negative.
						String strDate = mapBillItem.get("date");
						String strPaidFee = mapBillItem.get("paidfee");
						if(strPaidFee!=null && strPaidFee.length()>0 && strDate!=null && strDate.length()>0)
						{
							//计算在这周的第几天
							Calendar cal = Calendar.getInstance();
							try {
								cal.setTime(m_app.g_formatter.parse(strDate));
								int offset = getWeekOffset(cal);
								if(offset>=0 && offset<7)
								{
									float fPaidFee = Float.valueOf(strPaidFee);
									listLine.set(offset, listLine.get(offset)-fPaidFee);
									fTotal -= fPaidFee;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				//求出最大值
				double fBillStaff = fTotal/350;
				for(int i=0;i<listLine.size();i++)
				{
					if(listLine.get(i)>fBillStaff)
						fBillStaff = listLine.get(i);
				}
				if(fBillStaff>500000)
				{
					m_nBillStaff = 100000;
					m_tvBillStaff.setText("(拾萬)");
				}
				else if(fBillStaff>50000)
				{
					m_nBillStaff = 10000;
					m_tvBillStaff.setText("(萬)");
				}
				else if(fBillStaff>5000)
				{
					m_nBillStaff = 1000;
					m_tvBillStaff.setText("(仟)");
				}
				else
				{
					m_nBillStaff = 100;
					m_tvBillStaff.setText("(佰)");
				}
				// Scaling happens after all slots are filled and is done once per callback. The
				// total label below uses the unscaled fTotal.
				for(int i=0;i<listLine.size();i++)
				{
					listLine.set(i, listLine.get(i)/m_nBillStaff);
				}
				m_tvIncome.setScrollText(""+(int)fTotal);
				m_chartLines.setMap(m_mapLines);
			}
		});
	}
	
	
	//Gesture-----------------------------------------------------------------------------------------------
	public GestureDetector m_gestureDetector;
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Acts only when the horizontal movement exceeds the vertical one and is larger than 50
	 * pixels. A right swipe goes to the previous day or week and a left swipe to the next one,
	 * depending on m_nType. Returning false leaves the event marked as unhandled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		
		float x = e2.getX()-e1.getX(); //x轴移动的距离
		float y = e2.getY()-e1.getY();
		if(Math.abs(x)>Math.abs(y))//只处理以横向为主的滑动
		{
			if(x>50) //向右滑动超过50像素，则获取上一天或上一周
            {
				if(m_nType==TYPE_DAY)
					getPreDay();
				else if(TYPE_WEEK==m_nType)
					getPreWeek();
            }else if(x<-50) {//向左滑动超过50像素，则获取下一天或下一周
            	if(m_nType==TYPE_DAY)
            		getNextDay();
            	else if(TYPE_WEEK==m_nType)
            		getNextWeek();
            	}
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Every touch goes through the gesture detector before normal dispatch. When the detector
	 * reports the event as handled, false is returned and the event is not passed on to the views.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        if (m_gestureDetector.onTouchEvent(ev)) {
        	return false;
        }
        
        return super.dispatchTouchEvent(ev);
    }
	//Gesture-----------------------------------------------------------------------------------------------
	
	@Override 
	protected void onDestroy(){
	    // After the base teardown, cancel is called on the income view.
	    super.onDestroy();
	    
	    m_tvIncome.cancel();
	    
	}

}
