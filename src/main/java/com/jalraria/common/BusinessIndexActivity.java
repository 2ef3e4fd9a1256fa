/*
 * Shows business metrics for one clinic over a chosen day, week or month, with a nine-point line
 * chart for one metric and pie charts that split income by type and by doctor. Tabs, picker
 * dialogs and horizontal flings set the period type m_nType and the range
 * m_caTimeFrom..m_caTimeTo, then call getIndex. getIndex widens the range by four periods on each
 * side, resets the chart through setChartLineView and asks g_user.getIndex for records. Its
 * callback fills the chart series from the sorted records, scales them in setLineDate and posts
 * SEND_UI_UPDATE. The handler then runs updateUI, which writes the record for the selected period
 * into the metric views and then calls updateUIChartPie. Metric tiles change m_nIndexType and
 * fetch again.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.base.MyChartPieView;
import com.jalraria.base.MyTextView;
import com.jalraria.doctor.DoctorClinicActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyChartLineView;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIndexActivity extends MyActivity implements GestureDetector.OnGestureListener {
	
	/**
	 * Request code for the clinic picker started from the title; onActivityResult acts only when
	 * this code comes back.
	 */
	private static final int RESULT_SELECT_CLINIC	= 0;
	
	/**
	 * Message code that BusinessIndexHandler turns into an updateUI call once getIndex has filled
	 * m_jaInfo.
	 */
	private final static int SEND_UI_UPDATE = 30;
	
	/**
	 * Period types stored in m_nType. onActivityResult and onFling also compare against the
	 * literals 1 and 2, so those places must change too if these values are renumbered.
	 */
	private final static int TYPE_DAY 			= 0;
	private final static int TYPE_WEEK 			= 1;
	private final static int TYPE_MONTH			= 2;
	
	/**
	 * Metric selectors for m_nIndexType. Each one maps to a single series key in m_mapLines, and
	 * setChartLineView, the getIndex callback and setLineDate must all use the same key for the
	 * same selector.
	 */
	private static final int TYPE_DENTAL 		= 3;
	private static final int TYPE_TOTAL 		= 4;
	private static final int TYPE_STUDYNUM 	= 5;
	private static final int TYPE_AVERAGEFEE 	= 6;
	private static final int TYPE_SCHEDULERATE= 7;
	private static final int TYPE_VISITRATE 	= 8;
	private static final int TYPE_RESTUDYRATE = 9;
	
	private FSApplication m_app = null;

	TextView			m_tvMonth;
	TextView			m_tvWeek;
	
	View 				m_vWeek;
	ImageView			m_ivWeek;
	
	View 				m_vMonth;
	ImageView			m_ivMonth;

	private View		m_vPK;
	
	MyChartLineView		m_chartLines;
	
	/**
	 * Selected period range. getDay, getWeek, getMonth and the picker handlers replace these
	 * instances; the previous and next methods shift them in place and keep the 00:00:00 and
	 * 23:59:59 times.
	 */
	Calendar			m_caTimeFrom = Calendar.getInstance( );
	Calendar			m_caTimeTo = Calendar.getInstance();
	/**
	 * Range actually requested from the server: the selected range widened by four periods on each
	 * side. setChartLineView steps m_globeCaTimeTo backward in place for week and month labels, so
	 * getIndex formats it before that call.
	 */
	Calendar            m_globeCaTimeFrom = Calendar.getInstance( );
	Calendar			m_globeCaTimeTo = Calendar.getInstance();
	
	/**
	 * Holds exactly one series at a time, keyed by the current metric label and sized at nine
	 * slots. setChartLineView replaces it, the getIndex callback overwrites its values,
	 * setLineDate rescales them, and the same map is passed to the chart.
	 */
	HashMap<String,List<Double>> m_mapLines = new HashMap<String,List<Double>>();
	
	/**
	 * Selected clinic. While it is null, getIndex sends no request, and the bill and share screens
	 * are opened without a clinicid extra.
	 */
	String				m_strClinicID = null;
	
	protected List<HashMap<String,String>> m_listClinic = new ArrayList<HashMap<String,String>>();	
	protected HashMap<String,Object> m_mapInfo = new HashMap<String,Object>();
	/**
	 * Records from the last successful response. updateUI and updateUIChartPie read them after the
	 * handler message arrives.
	 */
	protected JSONArray    m_jaInfo = new JSONArray();
	
	/**
	 * Starts as TYPE_WEEK, but onCreate ends with getDay, so the first load is always a single
	 * day.
	 */
	int m_nType = TYPE_WEEK;
	
	TextView	m_tvItem;
	TextView	m_tvStaff;
	TextView	m_tvStaffY;
	
	LinearLayout m_llTotal;
	private MyTextView m_tvTotal;
	
	LinearLayout m_llStudynum;
	private MyTextView m_tvStudynum;
	
	LinearLayout m_llAveragefee;
	private TextView m_tvAveragefee;
	
	LinearLayout m_llScheduleRate;
	private TextView m_tvScheduleRate;
	
	LinearLayout m_llVisitRate;
	private TextView m_tvVisitRate;
	
	LinearLayout m_llRestudyRate;
	private TextView m_tvRestudyRate;
	
	TextView                 m_tvDentalPK;
	private TextView m_tvDental;
	
	LinearLayout  m_llStaff;
	
	View		  m_vIncomeType;
	View          m_vIncomeDoctor;
	MyChartPieView	m_cpIncomeType;
	MyChartPieView  m_cpIncomeDoctor;
	
	LinearLayout    m_llIncomeType;
	LinearLayout    m_llIncomeDoctor;
	
	/**
	 * Metric drawn in the line chart. It defaults to the dental index and changes only when a
	 * metric tile is clicked.
	 */
	int           m_nIndexType = TYPE_DENTAL;
	/**
	 * Six pie colors, filled in onCreate. Income-type slices take them from the front and doctor
	 * slices from the back, so the two pies differ in color when both are shown.
	 */
	List<Integer> m_listColor = new ArrayList<Integer>();
	
	/**
	 * Each entry holds a record's datetime and its JSON text. After sorting by datetime, the
	 * position of an entry is the chart slot its value goes into.
	 */
	List<HashMap<String,String>> m_listInfo = new ArrayList<HashMap<String,String>>();
	
	private TextView tvDay;
	private ImageView ivDay;
	private LinearLayout layoutDay;
	LinearLayout layoutContent;
	
	/**
	 * Fed by dispatchTouchEvent. Of the listener callbacks in this class, only onFling acts; it
	 * moves the period back or forward.
	 */
	public GestureDetector m_gestureDetector;
	public BusinessIndexHandler m_handler = new BusinessIndexHandler();
	
	
	/**
	 * Each flag is true while its tab is not the active one: a tap then switches to the current
	 * period, while a tap on the active tab, whose flag is false, opens that period's picker
	 * instead. getDay and the week and month click handlers keep the three flags in step.
	 */
	private boolean    isFirstSelectWeek  = true;
	private boolean    isFirstSelectMonth = true;
	private boolean    isFirstSelectDay   = false;
	
	/**
	 * Binds views, sets up the chart and palette, wires every click handler, and loads today's
	 * figures. initTitle must run before getDay so that m_strClinicID is set before the first
	 * request.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_index);
		
		m_app = (FSApplication)getApplication();
		m_vBack     = findViewById(R.id.back);
		m_tvTitle   = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		m_tvDental  =  (TextView)findViewById(R.id.tvDental);
		m_tvTotal =  (MyTextView)findViewById(R.id.tvTotal);
		m_tvStudynum      =  (MyTextView)findViewById(R.id.tvStudynum);
		m_tvAveragefee    = (TextView)findViewById(R.id.tvAveragefee);
		m_tvScheduleRate  =  (TextView)findViewById(R.id.tvScheduleRate);
		m_tvVisitRate     =  (TextView)findViewById(R.id.tvVisitRate);
		m_tvRestudyRate   =  (TextView)findViewById(R.id.tvRestudyRate);
		m_tvWeek          =  (TextView)findViewById(R.id.tvWeek);
		m_tvMonth         =  (TextView)findViewById(R.id.tvMonth);
		m_ivWeek          =  (ImageView)findViewById(R.id.ivWeek);
		m_ivMonth         =  (ImageView)findViewById(R.id.ivMonth);
		m_vWeek           =  findViewById(R.id.vWeek);
		m_vMonth          =  findViewById(R.id.vMonth);
		
		m_vPK             =  findViewById(R.id.btPK);
		
		m_llTotal         =  (LinearLayout)findViewById(R.id.llTotal);
		m_llStudynum      =  (LinearLayout)findViewById(R.id.llStudynum);
		m_llAveragefee    =  (LinearLayout)findViewById(R.id.llAveragefee);
		m_llScheduleRate  =  (LinearLayout)findViewById(R.id.llScheduleRate);
		m_llVisitRate     =  (LinearLayout)findViewById(R.id.llVisitRate);
		m_llRestudyRate   =  (LinearLayout)findViewById(R.id.llRestudyRate);
		
		m_llStaff         = (LinearLayout)findViewById(R.id.llStaff);
		
		m_tvItem          =  (TextView)findViewById(R.id.tvItem);
		m_tvStaff          =  (TextView)findViewById(R.id.tvStaff);
		m_tvStaffY        =  (TextView)findViewById(R.id.tvStaffY);
		
		m_chartLines     =  (MyChartLineView)findViewById(R.id.chartLines);
		// Slot 4 is the middle of the nine x labels built in setChartLineView; with four periods
		// on each side, it is the slot of the selected period.
		m_chartLines.m_nXMidPos   = 4;
		m_chartLines.m_nXMidColor = 0xff1e86f1;
		
		m_vIncomeType     =  findViewById(R.id.vIncomeType);
		m_vIncomeDoctor   =  findViewById(R.id.vIncomeDoctor);
		m_llIncomeType    =  (LinearLayout)findViewById(R.id.llIncomeType);
		m_llIncomeDoctor  =  (LinearLayout)findViewById(R.id.llIncomeDoctor);
		
		m_cpIncomeType    =  (MyChartPieView)findViewById(R.id.cpIncomeType);
		m_cpIncomeDoctor  =  (MyChartPieView)findViewById(R.id.cpIncomeDoctor);
		
		// Both pies are drawn filled. The slice data itself comes later from updateUIChartPie.
		m_cpIncomeDoctor.m_style = Paint.Style.FILL;
		m_cpIncomeType.m_style   = Paint.Style.FILL;
		
		layoutContent = (LinearLayout)findViewById(R.id.layoutContent);
		// 天
		layoutDay	=	(LinearLayout)findViewById(R.id.layoutDay);
		tvDay		=	(TextView)findViewById(R.id.tvDay);
		ivDay		=	(ImageView)findViewById(R.id.ivDay);
		
		// The order of this list decides slice colors: income types use index j % 6, and doctors
		// use the mirrored index, so doctor 0 gets the last color.
		m_listColor.add(0xffffa600);
		m_listColor.add(0xff93c800);
		m_listColor.add(0xffff2e82);
		m_listColor.add(0xff18a2eb);
		m_listColor.add(0xff00aba9);
		m_listColor.add(0xffa05000);

		// The activity itself is the listener, so onFling and the other callbacks below receive
		// the gestures that dispatchTouchEvent forwards.
		m_gestureDetector = new GestureDetector(BusinessIndexActivity.this);
		
		initTitle();
		m_vBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Opens the statement screen for the current clinic. The clinicid extra is added only once
		// a clinic has been chosen.
		m_btnOperator.setVisibility(View.VISIBLE);
		m_btnOperator.setText("对账单");
        m_btnOperator.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				if(m_strClinicID != null) {
					Bundle bundle = new Bundle();
					bundle.putString("clinicid", m_strClinicID); 
					intent.putExtras(bundle);
				}
				intent.setClass(BusinessIndexActivity.this, BusinessBillActivity.class); 
				startActivity(intent);
			}
		});
        
        // Day tab. When the tab is inactive it switches to today through getDay; when it is
        // already active it opens the day picker.
        layoutDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFirstSelectDay) {
					getDay();
				} else { 
					showDaySelectDialog();
				}
			}
		});
        
        //周
        m_vWeek.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (isFirstSelectWeek) { 
					isFirstSelectWeek = false;
					isFirstSelectDay  =true;
					isFirstSelectMonth = true;
					m_ivWeek.setVisibility(View.VISIBLE);
					ivDay.setVisibility(View.GONE);
					m_ivMonth.setVisibility(View.GONE);
					m_tvMonth.setText("本月");
					tvDay.setText("当天");
					getWeek();
				} else {
					showWeekSelectDialog();
				}
			}
		});
                
        // Month tab. Only the flags are set here; getMonth resets the labels and icons itself.
        m_vMonth.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (isFirstSelectMonth) { 
					isFirstSelectMonth = false;
					isFirstSelectDay  =true;
					isFirstSelectWeek = true;
					getMonth();
				} else { 
					showMonthSelectDialog();
				}
			}
		});
        
        // Passes the current period type, the selected range formatted with the app's shared
        // formatter, the clinic if known, and the user id to the share screen.
        m_vPK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				Bundle bundle = new Bundle();
				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				
				bundle.putInt("type", m_nType);
				bundle.putString("timebegin", strTimeFrom); 
				bundle.putString("timeend", strTimeTo); 
				if(m_strClinicID != null) {
					bundle.putString("clinicid", m_strClinicID); 
				}
				bundle.putString("doctorid", m_app.g_user.m_strUserID);
				intent.putExtras(bundle);
				intent.setClass(BusinessIndexActivity.this, BusinessShareActivity.class); 
				startActivity(intent);
			}
		});
        
        // Opens the clinic list with type 10 for a result. onActivityResult picks up the returned
        // "userid" and reloads.
        m_tvTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				Bundle bundle = new Bundle();
				bundle.putInt("type", 10); 
				intent.putExtras(bundle);
				intent.setClass(BusinessIndexActivity.this, DoctorClinicActivity.class); 
				startActivityForResult(intent, RESULT_SELECT_CLINIC);
			}
		});
        
        // Each metric tile sets m_nIndexType and then fetches the same range again, because
        // setChartLineView must rebuild m_mapLines under the new metric key before the callback
        // looks that key up.
        m_tvDental.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_DENTAL;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        m_llTotal.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_TOTAL;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        m_llStudynum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_STUDYNUM;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        m_llAveragefee.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_AVERAGEFEE;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        m_llScheduleRate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_SCHEDULERATE;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        m_llVisitRate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_VISITRATE;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        m_llRestudyRate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_nIndexType = TYPE_RESTUDYRATE;

				String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
				String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
				getIndex(strTimeFrom,strTimeTo);
			}
		});
        
        // Sets the initial period to today and triggers the first request.
        getDay();
	}
	
	/**
	 * Moves the selected day back by one in place. Both ends keep their times, so the range stays
	 * a full day, and the day label shows the new start date.
	 */
	private void getPreDay() { 
		m_caTimeFrom.add(Calendar.DATE, -1);
		m_caTimeTo.add(Calendar.DATE, -1);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		tvDay.setText(formatter.format(m_caTimeFrom.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Same as getPreDay, but moves one day forward.
	 */
	private void getNextDay() { 
		m_caTimeFrom.add(Calendar.DATE, 1);
		m_caTimeTo.add(Calendar.DATE, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		tvDay.setText(formatter.format(m_caTimeFrom.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}

	/**
	 * Switches to the day view for today. It marks the day tab active, so a second tap opens the
	 * picker, makes the week and month tabs switch on their next tap, and resets their labels.
	 */
	private void getDay() { 
		m_nType = TYPE_DAY;	
		m_tvStaffY.setText("(" + "日" + ")");
		isFirstSelectDay =false;
		isFirstSelectWeek =true;
		isFirstSelectMonth=true;
		ivDay.setVisibility(View.VISIBLE);
		m_ivWeek.setVisibility(View.GONE);
		m_ivMonth.setVisibility(View.GONE);
		tvDay.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvWeek.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvMonth.setTextColor(getResources().getColor(R.color.text_gray));
        m_tvWeek.setText("本周");
		m_tvMonth.setText("本月");
		
    	// Today from 00:00:00 to 23:59:59. getIndex widens this to nine days.
    	m_caTimeFrom = Calendar.getInstance( );
    	m_caTimeFrom.set(Calendar.HOUR_OF_DAY,0); 
    	m_caTimeFrom.set(Calendar.MINUTE,0); 
    	m_caTimeFrom.set(Calendar.SECOND,0); 
    	
    	m_caTimeTo = Calendar.getInstance( );
    	m_caTimeTo.set(Calendar.HOUR_OF_DAY,23); 
    	m_caTimeTo.set(Calendar.MINUTE,59); 
    	m_caTimeTo.set(Calendar.SECOND,59); 
        
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}

	/**
	 * Picker mode 2 is used for days and mode 1 for weeks. A null result means nothing was chosen,
	 * and in that case the type and the range stay unchanged.
	 */
	private void showDaySelectDialog() { 
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(BusinessIndexActivity.this); 
		dateTimePicKDialog.createWeekOrDayDialog(2,new MyUtil.onListener(){
			@Override
			public void onResult(Object objResult) {
				String result = (String) objResult;
				if(result != null) {
					m_nType = TYPE_DAY;
					getDayData(result);
				}
			}
		});
	}
	
	/**
	 * Parses the picker's "yyyy-MM-dd HH:mm:ss" string and turns that date into a full-day range.
	 * If parsing fails, date stays null and nothing is changed or fetched.
	 */
	private void getDayData(String result) {    
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		SimpleDateFormat df_2 = new SimpleDateFormat("MM月dd日");
		Date date = null; 
		try {   
			date = df.parse(result);
		} catch (ParseException e) {    
			 e.printStackTrace();  
		}
		
		if(date != null) {
			Calendar calendar = Calendar.getInstance(); 
			calendar.setTime(date);
			
			m_caTimeFrom = Calendar.getInstance( );
			m_caTimeFrom.setTime(date); 
			m_caTimeFrom.set(Calendar.HOUR_OF_DAY,0); 
			m_caTimeFrom.set(Calendar.MINUTE,0); 
			m_caTimeFrom.set(Calendar.SECOND,0); 
			
			m_caTimeTo = Calendar.getInstance();
			m_caTimeTo.setTime(date);  
			m_caTimeTo.set(Calendar.HOUR_OF_DAY,23); 
			m_caTimeTo.set(Calendar.MINUTE,59); 
			m_caTimeTo.set(Calendar.SECOND,59); 
			
			String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
			String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());

			String strBegin =  df_2.format(m_caTimeFrom.getTime());	
			tvDay.setText(strBegin);
			
			getIndex(strTimeFrom,strTimeTo);
		}
	}
	
	private void showWeekSelectDialog() { 
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(BusinessIndexActivity.this); 
		dateTimePicKDialog.createWeekOrDayDialog(1,new MyUtil.onListener(){
			@Override
			public void onResult(Object objResult) {
				String result = (String) objResult;
				if(result != null) {
					m_ivWeek.setVisibility(View.VISIBLE);
					m_ivMonth.setVisibility(View.GONE);
					m_tvMonth.setText("本月");
					m_nType = TYPE_WEEK;
					getWeekData(result);
				}
			}
		});
	}
	
	/**
	 * Expands the picked date into its Monday-to-Sunday week. DAY_OF_WEEK runs from Sunday=1 to
	 * Saturday=7; after the decrement Monday is 1 and Sunday becomes 7. For a Wednesday (4→3), the
	 * start moves 1-3=-2 days to Monday and the end moves 7-3=+4 days to Sunday.
	 */
	private void getWeekData(String result) {    
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		SimpleDateFormat df_2 = new SimpleDateFormat("MM月dd日");
		Date date = null; 
		try {   
			date = df.parse(result);
		} catch (ParseException e) {    
			 e.printStackTrace();  
		}
		
		if(date != null) {
			Calendar calendar = Calendar.getInstance(); 
			calendar.setTime(date);
			int nDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			if(--nDayOfWeek <= 0) {
				nDayOfWeek = 7;
			}
			
			m_caTimeFrom = Calendar.getInstance( );
			m_caTimeFrom.setTime(date); 
			m_caTimeFrom.set(Calendar.HOUR_OF_DAY,0); 
			m_caTimeFrom.set(Calendar.MINUTE,0); 
			m_caTimeFrom.set(Calendar.SECOND,0); 
			m_caTimeFrom.add(Calendar.DATE, 1-nDayOfWeek); 
			
			m_caTimeTo = Calendar.getInstance();
			m_caTimeTo.setTime(date); 
			m_caTimeTo.set(Calendar.HOUR_OF_DAY,23); 
			m_caTimeTo.set(Calendar.MINUTE,59); 
			m_caTimeTo.set(Calendar.SECOND,59); 
			m_caTimeTo.add(Calendar.DATE, 7-nDayOfWeek);
			
			String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
			String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
			String strBegin =  df_2.format(m_caTimeFrom.getTime());	
			String strEnd =  df_2.format(m_caTimeTo.getTime());	
			// Shows the week as a start~end label in MM月dd日 form. A failed parse leaves the label
			// and the range as they were.
			m_tvWeek.setText(strBegin + "~" + strEnd);
			getIndex(strTimeFrom,strTimeTo);
		}
	}
	
	/**
	 * Month picker. On a result it marks the month icon and resets the week label before
	 * getMonthData rebuilds the range.
	 */
	private void showMonthSelectDialog() { 
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(BusinessIndexActivity.this); 
		dateTimePicKDialog.createMonthDialog(new MyUtil.onListener(){
			@Override
			public void onResult(Object objResult) {
				String result = (String) objResult;
				if(result != null) {
					m_ivWeek.setVisibility(View.GONE);
					m_ivMonth.setVisibility(View.VISIBLE);
					m_tvWeek.setText("本周");
					m_nType = TYPE_MONTH;
					getMonthData(result);
				}
			}
		});
	}
	
	/**
	 * Expands the picked date into its whole month, from the first day at 00:00:00 to the last day
	 * at 23:59:59; getActualMaximum gives 28 to 31, depending on the month. The strings for
	 * getIndex are formatted here with the picker's own pattern df.
	 */
	private void getMonthData(String result) {    
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		SimpleDateFormat df_2 = new SimpleDateFormat("yyyy年MM月");  
		Date date = null; 
		try {   
			date = df.parse(result);
		} catch (ParseException e) {    
			 e.printStackTrace();  
		}
		
		m_caTimeFrom = Calendar.getInstance( );
		m_caTimeFrom.setTime(date); 
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY,0); 
		m_caTimeFrom.set(Calendar.MINUTE,0); 
		m_caTimeFrom.set(Calendar.SECOND,0); 
		m_caTimeFrom.set(Calendar.DAY_OF_MONTH, m_caTimeFrom.getActualMinimum(Calendar.DATE));   
		
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.setTime(date); 
		m_caTimeTo.set(Calendar.HOUR_OF_DAY,23); 
		m_caTimeTo.set(Calendar.MINUTE,59); 
		m_caTimeTo.set(Calendar.SECOND,59); 
    	m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DATE));		
		
		String strTimeFrom = df.format(m_caTimeFrom.getTime());
		String strTimeTo = df.format(m_caTimeTo.getTime());
		m_tvMonth.setText(df_2.format(m_caTimeFrom.getTime()));
		getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Picks the clinic whose figures are shown. With several clinics it takes the first key the
	 * HashMap iterator returns, which HashMap does not order; with one clinic it takes that one.
	 * With none, m_strClinicID stays null and getIndex makes no request.
	 */
	private void initTitle() {
		if(m_app.g_user.m_mapClinic.size() > 1) {
			HashMap<String,Clinic> mapClinic = m_app.g_user.m_mapClinic;
			Iterator<String> iterClinic = mapClinic.keySet().iterator();
		    if(iterClinic.hasNext()) {
		    	String key = iterClinic.next();
		    	Clinic clinic = mapClinic.get(key);
	    		m_strClinicID = clinic.m_strUserID;
	    		String clinicname = m_app.g_user.getClinicName(m_strClinicID);
	    		m_tvTitle.setText(clinicname);
		    }
		} else if(m_app.g_user.m_mapClinic.size() == 1) {
			HashMap<String,Clinic> mapClinic = m_app.g_user.m_mapClinic;
			Iterator<String> iterClinic = mapClinic.keySet().iterator();
		    while(iterClinic.hasNext()) {
		    	String key = iterClinic.next();
		    	Clinic clinic = mapClinic.get(key);
	    		m_strClinicID = clinic.m_strUserID;
	    		String clinicname = m_app.g_user.getClinicName(m_strClinicID);
	    		m_tvTitle.setText(clinicname);
		    }
		}
		else {
			m_tvTitle.setText("业务");
		}
	}
	
	/**
	 * Moves the selected week back seven days in place. The start stays on Monday and the end on
	 * Sunday, and the week label is rebuilt in M月dd日 form.
	 */
	void getPreWeek() { 
		m_caTimeFrom.add(Calendar.DATE, -7);
		m_caTimeTo.add(Calendar.DATE, -7);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		m_tvWeek.setText(formatter.format(m_caTimeFrom.getTime()) +
				"～"+formatter.format(m_caTimeTo.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Same as getPreWeek, but moves seven days forward.
	 */
	void getNextWeek() { 
		m_caTimeFrom.add(Calendar.DATE, 7);
		m_caTimeTo.add(Calendar.DATE, 7);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		m_tvWeek.setText(formatter.format(m_caTimeFrom.getTime()) +
				"～"+formatter.format(m_caTimeTo.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Switches to the current Monday-to-Sunday week. The flags are left to the caller, the week
	 * click handler.
	 */
	private void getWeek() { 
		m_nType = TYPE_WEEK;
		m_tvWeek.setText("本周");
		m_tvMonth.setText("本月");
		m_tvStaffY.setText("(月-周)");
		tvDay.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvWeek.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvMonth.setTextColor(getResources().getColor(R.color.text_gray));
		m_ivWeek.setVisibility(View.VISIBLE);
		m_ivMonth.setVisibility(View.GONE);
		ivDay.setVisibility(View.GONE);
    	m_caTimeFrom = Calendar.getInstance( );
    	m_caTimeFrom.set(Calendar.HOUR_OF_DAY,0); 
    	m_caTimeFrom.set(Calendar.MINUTE,0); 
    	m_caTimeFrom.set(Calendar.SECOND,0); 
    	
    	// Sunday is remapped from 1 to 8, so Monday=2 … Sunday=8. The start offset is 2-n and the
    	// end offset 8-n: on Sunday (n=8) that gives -6 and 0, and on Wednesday (n=4) it gives -2
    	// and +4.
    	int nDayOfWeek = m_caTimeFrom.get(Calendar.DAY_OF_WEEK);
    	if(nDayOfWeek == Calendar.SUNDAY) {
    		nDayOfWeek = 8;
    	}
    	m_caTimeFrom.add(Calendar.DATE, 1-nDayOfWeek + 1);
    	
    	m_caTimeTo = Calendar.getInstance( );
    	m_caTimeTo.set(Calendar.HOUR_OF_DAY,23); 
    	m_caTimeTo.set(Calendar.MINUTE,59); 
    	m_caTimeTo.set(Calendar.SECOND,59); 
    	m_caTimeTo.add(Calendar.DATE, 7-nDayOfWeek + 1);
        
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Moves both ends back one month in place. Calendar.add keeps day 1 for the start, but it can
	 * leave the end short: from a 30-day month back to a 31-day month the end stays on day 30, so
	 * it is reset to that month's last day.
	 */
	void getPreMonth() {
		m_caTimeFrom.add(Calendar.MONTH, -1);
		m_caTimeTo.add(Calendar.MONTH, -1);
		m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DATE));
		SimpleDateFormat formatter = new SimpleDateFormat("y年M月");
		m_tvMonth.setText(formatter.format(m_caTimeFrom.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Same as getPreMonth, but moves forward. The end is reset to the last day for the same
	 * clamping reason.
	 */
	void getNextMonth() {
		m_caTimeFrom.add(Calendar.MONTH, 1);
		m_caTimeTo.add(Calendar.MONTH, 1);
		m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DATE));
		SimpleDateFormat formatter = new SimpleDateFormat("y年M月");
		m_tvMonth.setText(formatter.format(m_caTimeFrom.getTime()));
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Switches to the current month, from its first to its last day, and marks the month tab and
	 * label. The flags are set by the caller.
	 */
	private void getMonth() { 
		m_nType = TYPE_MONTH;
		m_tvWeek.setText("本周");
		m_tvMonth.setText("本月");
		tvDay.setText("当天");
		m_tvStaffY.setText("(月)");
		tvDay.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvWeek.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvMonth.setTextColor(getResources().getColor(R.color.text_blue));
		m_ivWeek.setVisibility(View.GONE);
		m_ivMonth.setVisibility(View.VISIBLE);
		ivDay.setVisibility(View.GONE);
		// 当月第一天到最后一天
    	m_caTimeFrom = Calendar.getInstance( );
    	m_caTimeFrom.set(Calendar.HOUR_OF_DAY,0); 
    	m_caTimeFrom.set(Calendar.MINUTE,0); 
    	m_caTimeFrom.set(Calendar.SECOND,0); 
    	m_caTimeFrom.set(Calendar.DAY_OF_MONTH, m_caTimeFrom.getActualMinimum(Calendar.DATE));   
    	
    	m_caTimeTo = Calendar.getInstance( );
    	m_caTimeTo.set(Calendar.HOUR_OF_DAY,23); 
    	m_caTimeTo.set(Calendar.MINUTE,59); 
    	m_caTimeTo.set(Calendar.SECOND,59); 
    	m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DATE)); 
        
		String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
        getIndex(strTimeFrom,strTimeTo);
	}
	
	/**
	 * Central refresh. It clears the old records, builds the widened request range, resets the
	 * chart to nine zeros, and requests records. The callback fills the chart and posts the text
	 * and pie update. If a time string does not parse, the method stops before the chart reset and
	 * the request.
	 */
	private void getIndex(String timefrom,String timeto) { 
		m_mapInfo.clear();
		m_listInfo.clear();
		m_globeCaTimeFrom = Calendar.getInstance( );
		m_globeCaTimeTo   = Calendar.getInstance( );
		
		try {
			m_globeCaTimeFrom.setTime(m_app.g_formatter.parse(timefrom));
			m_globeCaTimeTo.setTime(m_app.g_formatter.parse(timeto));
			
			// Widens by four periods on each side, giving nine periods in total. For a week, the
			// range runs from the Monday four weeks earlier to the Sunday four weeks later; for a
			// day, nine days centred on the selected one.
			if(TYPE_WEEK == m_nType) {
				m_globeCaTimeFrom.add(Calendar.WEEK_OF_YEAR, -4);
				m_globeCaTimeTo.add(Calendar.WEEK_OF_YEAR, 4);
			}
			else if(TYPE_MONTH == m_nType) {
				m_globeCaTimeFrom.add(Calendar.MONTH, -4);
				m_globeCaTimeTo.add(Calendar.MONTH, 4);
			} else if(m_nType == TYPE_DAY) {
				m_globeCaTimeFrom.add(Calendar.DATE, -4);
				m_globeCaTimeTo.add(Calendar.DATE, 4);
			}
			String strTimeFrom = m_app.g_formatter.format(m_globeCaTimeFrom.getTime());
    		String strTimeTo   = m_app.g_formatter.format(m_globeCaTimeTo.getTime());
			
			// Runs before the request, so the chart shows new labels and zeros while the answer is
			// pending. It moves m_globeCaTimeTo for week and month, which is why the request
			// strings are built above.
			setChartLineView();
			
    		if(m_strClinicID != null) {
    			String strDoctorID = null;
        		// A doctor id is sent only when the clinic's type entry is "0"; for any other
        		// type, null is passed and the figures are not limited to one doctor.
        		if("0".equals(m_app.g_user.m_mapClinicType.get(m_strClinicID))) {
        			strDoctorID = m_app.g_user.m_strUserID;
        		}
        		m_app.g_user.getIndex(m_app.g_user,m_nType,m_strClinicID,strDoctorID,strTimeFrom,strTimeTo,new MyUtil.onListener(){
    				@Override
    				public void onResult(Object objResult) {
    					try {
							JSONObject jsonResult = (JSONObject) objResult;
							if(jsonResult != null) {
								int code = jsonResult.getInt("code");
								// Only code 1 is handled. Other codes, and a null result, leave
								// the chart at the zeros set by setChartLineView and do not post
								// an update.
								if(1 ==  code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									
									m_jaInfo = jsonData.getJSONArray("records");
									
									// Takes the series that setChartLineView stored under the
									// current metric's key. The key strings in both places must
									// match, or listLine would be null.
									List<Double> listLine = new ArrayList<Double>();
									if(m_nIndexType == TYPE_DENTAL) {
										listLine = m_mapLines.get("指数");
									}
									else if(m_nIndexType == TYPE_TOTAL) {
										listLine = m_mapLines.get("收入(佰)");
									}
									else if(m_nIndexType == TYPE_STUDYNUM) {
										listLine = m_mapLines.get("人次(人)");
									}
									else if(m_nIndexType == TYPE_AVERAGEFEE) {
										listLine = m_mapLines.get("消费(元)");
									}
									else if(m_nIndexType == TYPE_SCHEDULERATE) {
										listLine = m_mapLines.get("预约率");
									}
									else if(m_nIndexType == TYPE_VISITRATE) {
										listLine = m_mapLines.get("回访率");
									}
									else if(m_nIndexType == TYPE_RESTUDYRATE) {
										listLine = m_mapLines.get("复诊率");
									}
									// Clears all nine slots before they are filled, so any slot
									// without a record shows zero.
									for (int j=0;j<listLine.size();j++) {
										listLine.set(j, (double) 0);
									}
									m_listInfo.clear();
									for (int i=0;i<m_jaInfo.length();i++) {
										JSONObject jsonRecord = m_jaInfo.getJSONObject(i);
										String datetime = jsonRecord.getString("datetime");
										
										HashMap<String,String> mapInfo = new HashMap<String,String>();
										mapInfo.put("datetime", datetime);
										mapInfo.put("jsonRecord", jsonRecord.toString());
										
										m_listInfo.add(mapInfo);
									}
									
									// 排序
									MyUtil.sortList(m_listInfo,"datetime",0); 
									// The record at sorted position offset goes into slot offset,
									// so slots follow record order rather than the dates
									// themselves. The series has nine slots, one for each
									// requested period, so the loop expects at most nine records.
									for(int offset=0;offset<m_listInfo.size();offset++) {
										HashMap<String,String> mapItem = m_listInfo.get(offset);
										JSONObject jsonRecord = new JSONObject(mapItem.get("jsonRecord"));
										String index = jsonRecord.getString("index");
										JSONObject jsonIndex = new JSONObject(index);
										String dental = jsonIndex.getString("dental");
										
										String income = jsonRecord.getString("income");
										JSONObject jsonIncome = new JSONObject(income);
										String total = jsonIncome.getString("total");
										
										String customer = jsonRecord.getString("customer");
										JSONObject jsonCustomer = new JSONObject(customer);
										String customeraveragefee = jsonCustomer.getString("averagefee");
										String studynum    = jsonCustomer.getString("studynum");
										String schedulerate = jsonCustomer.getString("schedulerate");
										String restudyrate = jsonCustomer.getString("restudyrate");
										String visitrate   = jsonCustomer.getString("visitrate");
										
										// Only the field for the current metric is stored; the
										// others are parsed but not used here, because updateUI
										// reads them again from m_jaInfo.
										if(m_nIndexType == TYPE_DENTAL) {
											if(dental != null) {
												listLine.set(offset, Double.valueOf(dental));
											}
										}
										else if(m_nIndexType == TYPE_TOTAL) {
											if(total != null) {
												listLine.set(offset, Double.valueOf(total));
											}
										}
										else if(m_nIndexType == TYPE_STUDYNUM) {
											if(studynum != null) {
												listLine.set(offset, Double.valueOf(studynum));
											}
										}
										else if(m_nIndexType == TYPE_AVERAGEFEE) {
											if(customeraveragefee != null) {
												listLine.set(offset, Double.valueOf(customeraveragefee));
											}
										}
										else if(m_nIndexType == TYPE_SCHEDULERATE) {
											if(schedulerate != null) {
												listLine.set(offset, Double.valueOf(schedulerate));
											}
										}
										else if(m_nIndexType == TYPE_VISITRATE) {
											if(visitrate != null) {
												listLine.set(offset, Double.valueOf(visitrate));
											}
										}
										else if(m_nIndexType == TYPE_RESTUDYRATE) {
											if(restudyrate != null) {
												listLine.set(offset, Double.valueOf(restudyrate));
											} 
										}
									}
									
									// Scales the series and sets the unit label before the handler
									// message, so updateUI runs after the chart data is final.
									setLineDate();
									m_handler.sendEmptyMessage(SEND_UI_UPDATE);
								}
                            }
						} catch (JSONException e) {
							e.printStackTrace();
						}
    				}
        		});
    		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the chart: a new map holding only the current metric's key, nine zero values, a
	 * matching line color, and nine x labels derived from m_globeCaTimeTo. getIndex calls it
	 * before every request.
	 */
	private void setChartLineView() {
		m_chartLines.setMstyle(MyChartLineView.Mstyle.Line);
        m_chartLines.setMargint(20);
        m_chartLines.setMarginb(50);
        
        HashMap<String, Integer> mapColors=new HashMap<String,Integer>();
        
        List<Double> listLine = new ArrayList<Double>();
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        listLine.add((double) 0);
        // Each branch clears m_mapLines, so only one series is ever drawn. The key used here is
        // the one the callback and setLineDate read back.
        if(m_nIndexType == TYPE_DENTAL) {
    		m_mapLines.clear();
	        mapColors.put("指数", getResources().getColor(R.color.line_orange));
	        m_mapLines.put("指数", listLine);
        }
        else if(m_nIndexType == TYPE_TOTAL) {
    		m_mapLines.clear();
    		mapColors.put("收入(佰)", getResources().getColor(R.color.line_orange));
	        m_mapLines.put("收入(佰)", listLine);
	    }
        else if(m_nIndexType == TYPE_STUDYNUM) {
    		m_mapLines.clear();
    		mapColors.put("人次(人)", getResources().getColor(R.color.line_green));
	        m_mapLines.put("人次(人)", listLine);
	    }
        else if(m_nIndexType == TYPE_AVERAGEFEE) {
    		m_mapLines.clear();
    		mapColors.put("消费(元)", 0xffff2e82);
	        m_mapLines.put("消费(元)", listLine);
	    }
        else if(m_nIndexType == TYPE_SCHEDULERATE) {
    		m_mapLines.clear();
    		mapColors.put("预约率", 0xff18a2eb);
	        m_mapLines.put("预约率", listLine);
	    }
        else if(m_nIndexType == TYPE_VISITRATE) {
    		m_mapLines.clear();
    		mapColors.put("回访率", 0xff00aba9);
	        m_mapLines.put("回访率", listLine);
	    }
        else if(m_nIndexType == TYPE_RESTUDYRATE) {
    		m_mapLines.clear();
    		mapColors.put("复诊率", 0xffa05000);
	        m_mapLines.put("复诊率", listLine);
	    }
        
        ArrayList<String> dlk = new ArrayList<String>();
        // m_globeCaTimeTo is the selected day plus four, so going back eight days reaches the
        // first of nine days. For a selected day 15 the labels are 11 to 19; across a month change
        // they wrap, for example 29, 30, 31, 1.
        if(m_nType == TYPE_DAY) {
        	Calendar calendar = (Calendar)m_globeCaTimeTo.clone(); 
	        calendar.add(Calendar.DATE, -8);
	        int day_1 = calendar.get(Calendar.DAY_OF_MONTH); 
	        calendar.add(Calendar.DATE, 1);
	        int day_2 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_3 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_4 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_5 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_6 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_7 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_8 = calendar.get(Calendar.DAY_OF_MONTH);
	        calendar.add(Calendar.DATE, 1);
	        int day_9 = calendar.get(Calendar.DAY_OF_MONTH);
	        	
	        dlk.add(String.valueOf(day_1));
	        dlk.add(String.valueOf(day_2));
	        dlk.add(String.valueOf(day_3));
	        dlk.add(String.valueOf(day_4));
	        dlk.add(String.valueOf(day_5));
	        dlk.add(String.valueOf(day_6));
	        dlk.add(String.valueOf(day_7));
	        dlk.add(String.valueOf(day_8));
	        dlk.add(String.valueOf(day_9));
        }

        // Week labels are month-weekOfMonth pairs, with the month shifted to 1..12.
        // m_globeCaTimeTo is moved back one day to the last Sunday and then, through the alias
        // calendar, back seven days eight times; these are the only reads of that field after
        // getIndex.
        if(TYPE_WEEK == m_nType) {
	        int lastMonth = (m_globeCaTimeTo.get(Calendar.MONTH)+1);
			if (lastMonth == 0)
				lastMonth = 12;
			m_globeCaTimeTo.add(Calendar.DATE, -1);
			int lastWeek = m_globeCaTimeTo.get(Calendar.WEEK_OF_MONTH);
			Calendar calendar = m_globeCaTimeTo;
			calendar.add(Calendar.DATE, -7);
			int lastMonth_1 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_1 == 0)
				lastMonth_1 = 12;
			int lastWeek_1 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_2 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_2 == 0)
				lastMonth_2 = 12;
			int lastWeek_2 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_3 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_3 == 0)
				lastMonth_3 = 12;
			int lastWeek_3 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_4 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_4 == 0)
				lastMonth_4 = 12;
			int lastWeek_4 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_5 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_5 == 0)
				lastMonth_5 = 12;
			int lastWeek_5 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_6 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_6 == 0)
				lastMonth_6 = 12;
			int lastWeek_6 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_7 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_7 == 0)
				lastMonth_7 = 12;
			int lastWeek_7 = calendar.get(Calendar.WEEK_OF_MONTH);
			calendar.add(Calendar.DATE, -7);
			int lastMonth_8 = (calendar.get(Calendar.MONTH)+1);
			if (lastMonth_8 == 0)
				lastMonth_8 = 12;
			int lastWeek_8 = calendar.get(Calendar.WEEK_OF_MONTH);

	        // Added oldest first, so slot 0 is four weeks before the selected week and slot 8 is
	        // four weeks after it.
	        dlk.add(lastMonth_8+"-"+lastWeek_8);
	        dlk.add(lastMonth_7+"-"+lastWeek_7);
	        dlk.add(lastMonth_6+"-"+lastWeek_6);
	        dlk.add(lastMonth_5+"-"+lastWeek_5);
	        dlk.add(lastMonth_4+"-"+lastWeek_4);
	        dlk.add(lastMonth_3+"-"+lastWeek_3);
	        dlk.add(lastMonth_2+"-"+lastWeek_2);
	        dlk.add(lastMonth_1+"-"+lastWeek_1);
	        dlk.add(lastMonth+"-"+lastWeek);
        } else if(TYPE_MONTH == m_nType) {
		   int lastMonth = (m_globeCaTimeTo.get(Calendar.MONTH)+1);
		   if (lastMonth == 0)
	         lastMonth = 12;
		   
		  Calendar calendar = m_globeCaTimeTo;
		  int lastMonth_1 = calendar.get(Calendar.MONTH);
		  if (lastMonth_1 == 0)
			 lastMonth_1 = 12;
		  
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_2 = calendar.get(Calendar.MONTH);
		  if (lastMonth_2 == 0)
			 lastMonth_2 = 12;
		  
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_3 = calendar.get(Calendar.MONTH);
		  if (lastMonth_3 == 0)
			 lastMonth_3 = 12;
		  
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_4 = calendar.get(Calendar.MONTH);
		  if (lastMonth_4 == 0)
			 lastMonth_4 = 12;
		  
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_5 = calendar.get(Calendar.MONTH);
		  if (lastMonth_5 == 0)
		     lastMonth_5 = 12;    
		  
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_6 = calendar.get(Calendar.MONTH);
		  if (lastMonth_6 == 0)
			  lastMonth_6 = 12;
		   
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_7 = calendar.get(Calendar.MONTH);
		  if (lastMonth_7 == 0)
			  lastMonth_7 = 12;
		  
		  calendar.add(Calendar.MONTH, -1);
		  int lastMonth_8 = calendar.get(Calendar.MONTH);
		  if (lastMonth_8 == 0)
			  lastMonth_8 = 12;

		  dlk.add(lastMonth_8+"");
		  dlk.add(lastMonth_7+"");
		  dlk.add(lastMonth_6+"");
		  dlk.add(lastMonth_5+"");
		  dlk.add(lastMonth_4+"");
		  dlk.add(lastMonth_3+"");
		  dlk.add(lastMonth_2+"");
		  dlk.add(lastMonth_1+"");
		  dlk.add(lastMonth+"");
       }

       // Hands the labels, the one-series map and its color to the chart.
       m_chartLines.SetTuView(dlk, m_mapLines, 50, 10, "", "", mapColors,false);
	}
	
	/**
	 * Sets the caption, the unit text and the background color for the current metric, and divides
	 * its series by a scale chosen from the largest value. The series is changed in place, so the
	 * map passed to the chart already holds the scaled values.
	 */
	private void setLineDate() {
	   List<Double> listLine = new ArrayList<Double>();
	   if(m_nIndexType == TYPE_DENTAL) {
		   listLine =  m_mapLines.get("指数");
		   setListDate(listLine);
		   m_llStaff.setBackgroundColor(getResources().getColor(R.color.line_orange));
		   m_tvItem.setText("管家指数");
           m_tvStaff.setText("");
	   }
	   else if(m_nIndexType == TYPE_TOTAL) {
		   listLine =  m_mapLines.get("收入(佰)");
		   int m_nBillStaff = 1;
		   // The running maximum starts at 50, so series that never exceed 50 keep divisor 1. A
		   // maximum of 12000 exceeds 5000 and gives divisor 1000; a maximum of 80 gives divisor
		   // 2, so 80 is drawn as 40.
		   double fBillStaff = 50;
		   for (int i = 0; i < listLine.size(); i++) {
			   if(listLine.get(i) > fBillStaff) {
				   fBillStaff = listLine.get(i);
			   }
		   }
		   if(fBillStaff > 500000) {
		       m_nBillStaff = 100000;
		       m_tvStaff.setText("(十万)");
		   }
		   else if(fBillStaff > 50000) {
			   m_nBillStaff = 10000;
			   m_tvStaff.setText("(万)");
		   }
		   else if(fBillStaff > 5000) {
			   m_nBillStaff = 1000;
			   m_tvStaff.setText("(千)");
		   } else if(fBillStaff > 500) {
			   m_nBillStaff = 100;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 100) {
			   m_nBillStaff = 10;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 50) {
			   m_nBillStaff = 2;
			   m_tvStaff.setText("(元)");
		   }
		   else {
			   m_tvStaff.setText("(元)");
		   }
		   for (int i = 0; i < listLine.size(); i++) {
			   listLine.set(i, listLine.get(i) / m_nBillStaff);
		   }
		   m_llStaff.setBackgroundColor(getResources().getColor(R.color.line_orange));
		   m_tvItem.setText("营业收入");
	   }
	   else if(m_nIndexType == TYPE_STUDYNUM) {
		   listLine =  m_mapLines.get("人次(人)");
		   int m_nBillStaff = 1;
		   double fBillStaff = 50;
		   for (int i = 0; i < listLine.size(); i++) {
			   if(listLine.get(i) > fBillStaff) {
				   fBillStaff = listLine.get(i);
			   }
		   }
		   if(fBillStaff > 500000) {
		       m_nBillStaff = 100000;
		       m_tvStaff.setText("(十万)");
		   }
		   else if(fBillStaff > 50000) {
			   m_nBillStaff = 10000;
			   m_tvStaff.setText("(万)");
		   }
		   else if(fBillStaff > 5000) {
			   m_nBillStaff = 1000;
			   m_tvStaff.setText("(千)");
		   } else if(fBillStaff > 500) {
			   m_nBillStaff = 100;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 100) {
			   m_nBillStaff = 10;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 50) {
			   m_nBillStaff = 2;
			   m_tvStaff.setText("(人)");
		   }
		   else {
			   m_tvStaff.setText("(人)");
		   }
		   for (int i = 0; i < listLine.size(); i++) {
			   listLine.set(i, listLine.get(i) / m_nBillStaff);
		   }
		   m_llStaff.setBackgroundColor(getResources().getColor(R.color.line_green));
		   m_tvItem.setText("治疗人次");
	   }
	   else if(m_nIndexType == TYPE_AVERAGEFEE) {
		   listLine =  m_mapLines.get("消费(元)");
		   int m_nBillStaff = 1;
		   double fBillStaff = 50;
		   for (int i = 0; i < listLine.size(); i++) {
			   if(listLine.get(i) > fBillStaff) {
				   fBillStaff = listLine.get(i);
			   }
		   }
		   if(fBillStaff > 500000) {
		       m_nBillStaff = 100000;
		       m_tvStaff.setText("(十万)");
		   }
		   else if(fBillStaff > 50000) {
			   m_nBillStaff = 10000;
			   m_tvStaff.setText("(万)");
		   }
		   else if(fBillStaff > 5000) {
			   m_nBillStaff = 1000;
			   m_tvStaff.setText("(千)");
		   } else if(fBillStaff > 500) {
			   m_nBillStaff = 100;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 100) {
			   m_nBillStaff = 10;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 50) {
			   m_nBillStaff = 2;
			   m_tvStaff.setText("(元)");
		   }
		   else {
			   m_tvStaff.setText("(元)");
		   }
		   for (int i = 0; i < listLine.size(); i++) {
			   listLine.set(i, listLine.get(i) / m_nBillStaff);
		   }
		   m_llStaff.setBackgroundColor(0xffff2e82);
		   m_tvItem.setText("人均消费");
	   }
	   else if(m_nIndexType == TYPE_SCHEDULERATE) {
		   listLine =  m_mapLines.get("预约率");
		   int m_nBillStaff = 1;
		   double fBillStaff = 50;
		   for (int i = 0; i < listLine.size(); i++) {
			   if(listLine.get(i) > fBillStaff) {
				   fBillStaff = listLine.get(i);
			   }
		   }
		   if(fBillStaff > 500000) {
		       m_nBillStaff = 100000;
		       m_tvStaff.setText("(十万)");
		   }
		   else if(fBillStaff > 50000) {
			   m_nBillStaff = 10000;
			   m_tvStaff.setText("(万)");
		   }
		   else if(fBillStaff > 5000) {
			   m_nBillStaff = 1000;
			   m_tvStaff.setText("(千)");
		   } else if(fBillStaff > 500) {
			   m_nBillStaff = 100;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 100) {
			   m_nBillStaff = 10;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 50) {
			   m_nBillStaff = 2;
			   m_tvStaff.setText("(%)");
		   }
		   else {
			   m_tvStaff.setText("(%)");
		   }
		   for (int i = 0; i < listLine.size(); i++) {
			   listLine.set(i, listLine.get(i) / m_nBillStaff);
		   }
		   m_llStaff.setBackgroundColor(0xff18a2eb);
		   m_tvItem.setText("预约率");
	   }
	   else if(m_nIndexType == TYPE_VISITRATE) {
		   listLine =  m_mapLines.get("回访率");
		   int m_nBillStaff = 1;
		   double fBillStaff = 50;
		   for (int i = 0; i < listLine.size(); i++) {
			   if(listLine.get(i) > fBillStaff) {
				   fBillStaff = listLine.get(i);
			   }
		   }
		   if(fBillStaff > 500000) {
		       m_nBillStaff = 100000;
		       m_tvStaff.setText("(十万)");
		   }
		   else if(fBillStaff > 50000) {
			   m_nBillStaff = 10000;
			   m_tvStaff.setText("(万)");
		   }
		   else if(fBillStaff > 5000) {
			   m_nBillStaff = 1000;
			   m_tvStaff.setText("(千)");
		   } else if(fBillStaff > 500) {
			   m_nBillStaff = 100;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 100) {
			   m_nBillStaff = 10;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 50) {
			   m_nBillStaff = 2;
			   m_tvStaff.setText("(%)");
		   }
		   else {
			   m_tvStaff.setText("(%)");
		   }
		   for (int i = 0; i < listLine.size(); i++) {
			   listLine.set(i, listLine.get(i) / m_nBillStaff);
		   }
		   m_llStaff.setBackgroundColor(0xff00aba9);
		   m_tvItem.setText("回访率");
	   }
	   else if(m_nIndexType == TYPE_RESTUDYRATE) {
		   listLine =  m_mapLines.get("复诊率");
		   // setListDate sets the unit text only for maxima above 100. Both the dental branch and
		   // this one then set m_tvStaff afterward, so the later setText decides what is shown.
		   setListDate(listLine);
		   m_llStaff.setBackgroundColor(0xffa05000);
		   m_tvItem.setText("复诊率");
		   m_tvStaff.setText("(%)");
	   }
	   
	   // Passes the same map object the chart already received, now holding the scaled values.
	   m_chartLines.setMap(m_mapLines); 
	}
	/**
	 * The same largest-value scaling as in setLineDate. For maxima of 100 or less, the unit label
	 * is not changed here, so callers set it themselves.
	 */
	private void setListDate(List<Double> listLine) {
		int m_nBillStaff = 1;
		   double fBillStaff = 50;
		   for (int i = 0; i < listLine.size(); i++) {
			   if(listLine.get(i) > fBillStaff) {
				   fBillStaff = listLine.get(i);
			   }
		   }
		   if(fBillStaff > 500000) {
		       m_nBillStaff = 100000;
		       m_tvStaff.setText("(十万)");
		   }
		   else if(fBillStaff > 50000) {
			   m_nBillStaff = 10000;
			   m_tvStaff.setText("(万)");
		   }
		   else if(fBillStaff > 5000) {
			   m_nBillStaff = 1000;
			   m_tvStaff.setText("(千)");
		   } else if(fBillStaff > 500) {
			   m_nBillStaff = 100;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 100) {
			   m_nBillStaff = 10;
			   m_tvStaff.setText("(百)");
		   }
		   else if(fBillStaff > 50) {
			   m_nBillStaff = 2;
		   }
		   for (int i = 0; i < listLine.size(); i++) {
			   listLine.set(i, listLine.get(i) / m_nBillStaff);
		   }
	}
	
	/**
	 * Writes each metric of the record that falls in the selected period into its text view. Each
	 * record is checked on its own, so a bad record is skipped and the loop goes on; if several
	 * records match, the last one wins. The pies are refreshed afterward.
	 */
	private void updateUI() {
		for(int i=0;i<m_jaInfo.length();i++) {
			try {
				JSONObject jsonRecord = m_jaInfo.getJSONObject(i);
				
				String datetime = jsonRecord.getString("datetime"); 
				Calendar cal = Calendar.getInstance();
				cal.setTime(m_app.g_formatter.parse(datetime));

				// A record matches when it shares year and month with the period start, plus
				// WEEK_OF_MONTH for weeks or day of month for days. For weeks the check uses the
				// Monday stored in m_caTimeFrom.
				if( (TYPE_WEEK == m_nType && m_caTimeFrom.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
						m_caTimeFrom.get(Calendar.MONTH) == cal.get(Calendar.MONTH)  &&
						m_caTimeFrom.get(Calendar.WEEK_OF_MONTH) == cal.get(Calendar.WEEK_OF_MONTH)) ||
						(TYPE_MONTH == m_nType && m_caTimeFrom.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
								m_caTimeFrom.get(Calendar.MONTH) == cal.get(Calendar.MONTH) ) ||
								(TYPE_DAY == m_nType && m_caTimeFrom.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
										m_caTimeFrom.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
										m_caTimeFrom.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH))) {
					String index = jsonRecord.getString("index");
					JSONObject jsonIndex = new JSONObject(index);
					String dental = jsonIndex.getString("dental");
					
					String income = jsonRecord.getString("income");
					JSONObject jsonIncome = new JSONObject(income);
					String total = jsonIncome.getString("total");
					
					String customer = jsonRecord.getString("customer");
					JSONObject jsonCustomer = new JSONObject(customer);
					String customeraveragefee = jsonCustomer.getString("averagefee");
					String studynum   = jsonCustomer.getString("studynum");
					String schedulerate = jsonCustomer.getString("schedulerate");
					String restudyrate = jsonCustomer.getString("restudyrate");
					String visitrate   = jsonCustomer.getString("visitrate");
					
					// A field is written only when it was read; views for missing fields keep
					// their previous text.
					if(dental != null) {
						m_tvDental.setText(dental+"");
					}
					if(total != null) {
						m_tvTotal.setText(total+"");
					}
					if(studynum != null) {
						m_tvStudynum.setText(studynum+"");
					}
					if(customeraveragefee != null) {
						m_tvAveragefee.setText(customeraveragefee+"");
					}
					if(schedulerate != null) {
						m_tvScheduleRate.setText(schedulerate+"");
					}
					if(visitrate != null) {
						m_tvVisitRate.setText(visitrate+"");
					}
					if(restudyrate != null) {
						m_tvRestudyRate.setText(restudyrate+"");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		updateUIChartPie(); 
	}
	/**
	 * Builds the income pies from the first record in the selected period. Both panels are hidden
	 * first, so they stay hidden when no record matches or when a record has no type or doctor
	 * entries. A JSON or parse error stops the whole method.
	 */
	@SuppressLint("InflateParams")
	void updateUIChartPie() {
		try {
			m_vIncomeType.setVisibility(View.GONE);
			m_vIncomeDoctor.setVisibility(View.GONE);
			
			for (int i=0;i<m_jaInfo.length();i++) {
				JSONObject jsonRecord = m_jaInfo.getJSONObject(i);
				
				String strDatetime = jsonRecord.getString("datetime");
				
				Calendar calendar = Calendar.getInstance(); 
				calendar.setTime(m_app.g_formatter.parse(strDatetime));

				if( (TYPE_WEEK == m_nType && m_caTimeFrom.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
						m_caTimeFrom.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
						m_caTimeFrom.get(Calendar.WEEK_OF_MONTH) == calendar.get(Calendar.WEEK_OF_MONTH) ) ||
						(TYPE_MONTH  == m_nType && m_caTimeFrom.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
								m_caTimeFrom.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))  ||
							(TYPE_DAY  == m_nType && m_caTimeFrom.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
								m_caTimeFrom.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
								m_caTimeFrom.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))) {
					JSONObject jsonIncome = jsonRecord.getJSONObject("income");
					
					int nTotal = jsonIncome.getInt("total");

					ArrayList<HashMap<String,Integer>> listDataType = new ArrayList<HashMap<String,Integer>>();
	
					JSONArray jaType = jsonIncome.getJSONArray("type");
					m_llIncomeType.removeAllViews();
					// Entries missing either "fee" or "name" are skipped, but the color index
					// still advances with j.
					if(jaType.length() > 0) {
						for(int j=0;j<jaType.length();j++) {
							JSONObject jsonType = jaType.getJSONObject(j);
							if(jsonType.has("fee") && jsonType.has("name")) {
								Integer nFee  = jsonType.getInt("fee");
								String strName = jsonType.getString("name");
								
								Integer nDegress = (Integer) 0;
								if(nTotal > 0) {
									// Slice angle in whole degrees, using integer division: a fee
									// of 250 out of a total of 1000 gives 90. A total of 0 gives
									// every slice 0.
									nDegress = nFee * 360 / nTotal;
								}
								int nColor = m_listColor.get(j%m_listColor.size());
								
								HashMap<String,Integer> cpItem = new HashMap<String,Integer>();
								cpItem.put("degress",nDegress);
								cpItem.put("color",nColor);
								
								listDataType.add(cpItem);
							
								RelativeLayout rlCell = (RelativeLayout)getLayoutInflater().inflate(R.layout.cell_income_item, null);
								
								View vColor = rlCell.findViewById(R.id.llColor);
								vColor.setBackgroundColor(nColor);
								
								TextView tvName  = (TextView) rlCell.findViewById(R.id.tvName);
								tvName.setText(strName+":"+nFee+"元");
								
								m_llIncomeType.addView(rlCell);
							}
						}

						m_cpIncomeType.setData(listDataType);
						m_vIncomeType.setVisibility(View.VISIBLE);
					}
					
					// The doctor breakdown is shown only for clinics whose type entry is "1".
					if("1".equals(m_app.g_user.m_mapClinicType.get(m_strClinicID))) { 
						m_llIncomeDoctor.removeAllViews();
						ArrayList<HashMap<String,Integer>> listDataDoctor = new ArrayList<HashMap<String,Integer>>();
						JSONArray jaDoctor = jsonIncome.getJSONArray("doctor");
						if(jaDoctor.length() > 0) {
							for(int j=0;j<jaDoctor.length();j++) {
								JSONObject jsonDoctor = jaDoctor.getJSONObject(j);
								if(jsonDoctor.has("fee") && jsonDoctor.has("name")) {
									Integer nFee  = jsonDoctor.getInt("fee");
									String strName = jsonDoctor.getString("name");
									
									Integer nDegress = (Integer) 0;
									if(nTotal > 0) {
										nDegress = nFee * 360 / nTotal;
									}
									// Mirrored index: with six colors, doctor 0 gets index 5 and
									// doctor 6 wraps back to index 5.
									int nColor = m_listColor.get(  (m_listColor.size()-1) -(j%m_listColor.size()));
									
									HashMap<String,Integer> cpItem = new HashMap<String,Integer>();
									cpItem.put("degress",nDegress);
									cpItem.put("color",nColor);
									
									listDataDoctor.add(cpItem);
								
									RelativeLayout rlCell = (RelativeLayout)getLayoutInflater().inflate(R.layout.cell_income_item, null);
									
									View vColor = rlCell.findViewById(R.id.llColor);
									vColor.setBackgroundColor(nColor);
									
									TextView tvName  = (TextView) rlCell.findViewById(R.id.tvName);
									tvName.setText(strName+":"+nFee+"元");
									
									m_llIncomeDoctor.addView(rlCell);
								}
							}
							
							m_cpIncomeDoctor.setData(listDataDoctor);
							m_vIncomeDoctor.setVisibility(View.VISIBLE);
						}
					}
					// Only the first matching record is drawn.
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A successful pick updates the clinic and the title, then reloads the current period type
	 * starting from today rather than from the period that was being viewed. Cancelled picks and
	 * null data change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_SELECT_CLINIC && resultCode == RESULT_OK && data != null) {
			m_strClinicID = data.getExtras().getString("userid");
    		String clinicname = m_app.g_user.getClinicName(m_strClinicID);
    		m_tvTitle.setText(clinicname);
    		
    		if(1 == m_nType) {
    			getWeek();
    		} else if(2 == m_nType) {
    			getMonth();
    		} else if(m_nType == TYPE_DAY) {
				getDay();
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A swipe counts only when its horizontal movement outweighs its vertical movement and is
	 * longer than 50 pixels. A rightward swipe shows the previous period of the current type and a
	 * leftward swipe the next one. The three ifs are not chained with else, but m_nType matches at
	 * most one of them.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 float x = e2.getX() - e1.getX();
         float y = e2.getY() - e1.getY();
         e1.getAction();
         
         if(Math.abs(x) > Math.abs(y)) {
        	 if(x> 50) { // 右 
        		 if (m_nType == TYPE_DAY) {
        			 getPreDay();
				 } if(1 == m_nType) {
        			 getPreWeek();
        		 } if(2 == m_nType) {
        			 getPreMonth();
        		 }
        	 }
        	 else if(x<-50) { // 左
        		 if (m_nType == TYPE_DAY) {
        			 getNextDay();
				 } if(1 == m_nType) {
        			 getNextWeek();
        		 } if(2 == m_nType) {
        			 getNextMonth();
        		 }
        	 }
         }
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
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
	 * Every touch goes through the gesture detector first. If it reports the event handled, the
	 * event is not passed on to the views; otherwise normal dispatch goes ahead.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(m_gestureDetector.onTouchEvent(ev)) {
			return false;
		}
		else {
			return super.dispatchTouchEvent(ev);
		}
	}
	/**
	 * Routes SEND_UI_UPDATE to updateUI after the base handler has processed the message; other
	 * message codes get no further handling here.
	 */
	public class BusinessIndexHandler extends MyActivity.MyHandler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case SEND_UI_UPDATE:
					updateUI();
					break;
			}
		}
	};
}
