/*
 * Shows one month of appointments as a list grouped under a header per day, with a local text
 * search and a clinic filter. getMonArrange asks g_user for the month that the ScheduleActivity
 * calendar shows. The result reaches getScheduleOnListener, which calls getScheduleToArrange to
 * flatten and filter the entries into m_listMonArrange and installArrange to group them by day
 * into m_categoryAdapter. Search and the clinic filter both rerun installArrange, on a filtered
 * list or on a fresh fetch. Tapping a row maps its flat list position back to an entry through
 * m_mapIndex and opens AppointmentInfoActivity.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Customer;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScheduleListActivity extends MyActivity implements OnGestureListener{
	private static final int TYPE_WEEK = 1;		//周日程的TYPE
	private static final int TYPE_MONTH = 2;	//月日程的TYPE
	private int REQUEST_EDIT_APPOINTMENT = 0;
	/**
	 * Rebuilt from scratch by each installArrange call, so listeners must read this field when
	 * they fire and not hold on to an older instance.
	 */
	ScheduleListCategoryAdapter m_categoryAdapter = new ScheduleListCategoryAdapter();
	ScheduleListCategoryAdapter m_searchAdapter = new ScheduleListCategoryAdapter();
	private ScheduleListHandler m_handler = new ScheduleListHandler();
	
	private int m_nType = TYPE_MONTH;		//确定是周日程还是月日程
	/**
	 * Set by onSearchLocal when at least one entry matches the key; it picks between the "not
	 * found" hint and the list.
	 */
	private boolean m_flag = false;			//确定是否能够显示出预约
	/**
	 * When false, onKeyDown passes the back key to the superclass instead of resetting the
	 * schedule view.
	 */
	public boolean m_bBackNotify = true;
	/**
	 * Cleared by getScheduleToArrange once the fetched map has any entry, so setOperator shows the
	 * empty hint only when the fetch itself returned nothing.
	 */
	public boolean m_bShowInfo = true;
	
	private FSApplication m_app = null;
	
	/**
	 * Raw result of the last fetch: a key per entry mapped to its fields (starttime, endtime,
	 * status, customerid, clinicid and others).
	 */
	private HashMap<String,HashMap<String,String>> m_mapSchedule = null;		//月日程情况
	/**
	 * Holds one row list per day header string; each list is the same object that backs the
	 * SimpleAdapter stored under that day in m_mapAdapterArrange.
	 */
	private HashMap<String,List<HashMap<String,String>>> m_mapListArrange = new HashMap<String,List<HashMap<String,String>>>();	//按日期分组的日程
	private HashMap<String,SimpleAdapter> m_mapAdapterArrange = new HashMap<String,SimpleAdapter>();	//按日期分组的Adapter
    
	public List<HashMap<String,String>> m_listMonArrange = new ArrayList<HashMap<String,String>>();		//一个月的日程情况
	public List<HashMap<String,String>> m_listSearch = new ArrayList<HashMap<String,String>>();			//查询出的结果
	public List<HashMap<String,String>> m_mapListSchedule = new ArrayList<HashMap<String,String>>();//日程预约情况
	
	
	public HashMap<String,String> m_mapCustomer = new HashMap<String,String>();
	/**
	 * Maps every flat list position, headers and rows alike, to its day string;
	 * ScheduleListOnItemListener walks it to find which day a tapped position belongs to.
	 */
	protected HashMap<Object,String> m_mapIndex = new HashMap<Object,String>();
	
	/**
	 * Null means all clinics; otherwise only entries whose resolved clinic name equals this string
	 * are kept.
	 */
	private String m_strClinicName=null;	//用于根据诊所名称来过滤数据
	/**
	 * Flat position of the day header to scroll to after installing; see installArrange.
	 */
	private int m_listFocus = 0;
	
	private View m_vInfo;
	private TextView m_tvInfo;
	private EditText m_etSearch;
	private Button m_btnCancel;
	private ListView m_lvMonArrange;
	public SimpleAdapter m_adapterArrange;
	public GestureDetector m_gestureDetector;
	private ImageView m_ivClinic;
	private View m_llClinic;
	private View m_llView;
	private SimpleAdapter.ViewBinder m_viewBinder;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        
        m_app = (FSApplication) getApplication();
        
        //控件的获取
        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView) findViewById(R.id.title);		//获取
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);
        m_etSearch = (EditText) findViewById(R.id.etSearch);
        m_btnCancel = (Button) findViewById(R.id.btnCancel);
        
        m_ivClinic = (ImageView)findViewById(R.id.ivClinic);
        m_llClinic = findViewById(R.id.llClinic);
        m_llView = findViewById(R.id.llView);
        
        m_lvMonArrange = (ListView) findViewById(R.id.lvMonArrange);
        m_vInfo = findViewById(R.id.vInfo);
        m_tvInfo = (TextView) findViewById(R.id.tvInfo);
        
        m_tvTitle.setText("");
        
        // Every callback of this detector returns false, so onTouchEvent reports touches as not
        // consumed.
        m_gestureDetector = new GestureDetector(this);
        
        // The clinic icon shows the overlay and the clinic picker together; tapping the overlay
        // hides both again.
        m_ivClinic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_llView.setVisibility(View.VISIBLE);
				showView();
			}
        });
        m_llView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_llView.setVisibility(View.GONE);
				if(m_llClinic.getVisibility() == View.VISIBLE)
		        	m_llClinic.setVisibility(View.GONE);
			}
        	
        });
        m_vBack.setVisibility(View.VISIBLE);
        // Clears the search and the clinic filter, hides the keyboard, resets the month calendar
        // and switches the main activity back to mode 1 with the "SCHEDULE" tag; onKeyDown repeats
        // these steps for the hardware back key.
        m_vBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_etSearch.setText("");
				if(m_llClinic.getVisibility() == View.VISIBLE)
		        	m_llClinic.setVisibility(View.GONE);
				
				m_strClinicName = null;
				
				//隐藏手机键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				initDate();
				
				FSMainActivity mainActivity = (FSMainActivity) s_mapActivity.get(FSMainActivity.class);
				mainActivity.m_nMode = 1;
				mainActivity.setTag("SCHEDULE");
			}
        });
        
        m_btnOperator.setVisibility(View.GONE);
        // The button starts hidden. It toggles the title between month and week; only the switch
        // to month refetches, while the switch to week changes just m_nType and the title.
        m_btnOperator.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if ("月日程".equals(m_tvTitle.getText())) {
					m_nType = TYPE_WEEK;
					m_tvTitle.setText("周日程");
				}
				else {
					m_nType = TYPE_MONTH;
					m_tvTitle.setText("月日程");
					getMonArrange();	//获取月日程的数据
				}
			}
        });
        
        m_etSearch.setHint("顾客名、预约时间、事项、医生名");
        // Once the search box loses focus the category adapter and the row listener are put back
        // on the list.
        m_etSearch.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					m_lvMonArrange.setAdapter(m_categoryAdapter);	//给ListView设置Adapter
					m_lvMonArrange.setOnItemClickListener(new ScheduleListOnItemListener());
					m_categoryAdapter.notifyDataSetChanged();
				}
			}
        });
        m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty key filters m_listMonArrange locally with no new fetch; an empty key
				// reinstalls the full month list and recomputes the empty hint.
				String strKey = m_etSearch.getText().toString();
				
				if (strKey.length() > 0) {		//真正的搜索
					m_btnCancel.setVisibility(View.VISIBLE);
					// onSearchLocal ends in installArrange, which replaces this adapter with a
					// freshly built category adapter over the matches.
					m_lvMonArrange.setAdapter(m_searchAdapter);	//当在搜索的时候，先将这个rabel变成Search
					onSearchLocal(strKey);
				}
				else {			//搜索内容已清空
					m_btnCancel.setVisibility(View.GONE);
					m_lvMonArrange.setAdapter(m_categoryAdapter);	//给ListView设置Adapter
					m_lvMonArrange.setOnItemClickListener(new ScheduleListOnItemListener());
					setOperator();
					installArrange(m_listMonArrange);
				}
			}
        });
        m_btnCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_btnCancel.setVisibility(View.GONE);
				m_etSearch.setText("");
				
				setOperator();
				installArrange(m_listMonArrange);
			}
        });
        
        // Custom binding for four views of each appointment row; returning false for any other
        // view lets SimpleAdapter bind it the default way, as text.
        m_viewBinder = new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean bDeal = false;
				if(view.getId() == R.id.ivStatus)
				{
					
					String strStatus = (String) data;
					// The status string picks one of five icons for values 0 to 4; any other
					// number leaves the background as it was but still counts as bound.
					int nStatus = Integer.valueOf(strStatus);
					if(nStatus == 0)
					{
						view.setBackgroundResource(R.drawable.icon_appointment_submit);
					}
					else if(1 == nStatus)
					{
						view.setBackgroundResource(R.drawable.icon_appointment_confirm);
					}
					else if(2 == nStatus)
					{
						view.setBackgroundResource(R.drawable.icon_appointment_lost);
					}
					else if(3 == nStatus)
					{
						view.setBackgroundResource(R.drawable.icon_appointment_arrive);
					}
					else if(4 == nStatus)
					{
						view.setBackgroundResource(R.drawable.icon_appointment_cancel);
					}
					bDeal = true;
				}
				else if(view.getId() == R.id.llClinicName){
					
					// The clinic label row is shown whenever the user has more than one clinic;
					// with a single clinic it shows only when that clinic's type in
					// m_mapClinicType is "1".
					HashMap<String,Clinic> mapClinic = m_app.g_user.m_mapClinic;
					
					if(mapClinic.size() > 1){
						view.setVisibility(View.VISIBLE);
					}else{
						String strClinicId = (String) data;
						String type = m_app.g_user.m_mapClinicType.get(strClinicId);
						
						if("1".equals(type)){
							view.setVisibility(View.VISIBLE);
						}else{
							view.setVisibility(View.GONE);
						}	
					}
					
					bDeal = true;
				}
				else if(view.getId() == R.id.llInfo){
					// Uses the same condition as the clinic label: top gravity when the label is
					// visible and centered when it is hidden, so a row without a label keeps its
					// text centered.
					LinearLayout viewInfo = (LinearLayout) view; 
					HashMap<String,Clinic> mapClinic = m_app.g_user.m_mapClinic;
					
					if(mapClinic.size() > 1){
						viewInfo.setGravity(Gravity.TOP);
					}else{
						String strClinicId = (String) data;
						String type = m_app.g_user.m_mapClinicType.get(strClinicId);
						
						if("1".equals(type)){
							viewInfo.setGravity(Gravity.TOP);
						}else{
							viewInfo.setGravity(Gravity.CENTER);
						}	
					}
					
					bDeal = true;
				}
				else if(view.getId() == R.id.tvDoctorName){
					String strDoctorName = (String) data;
					TextView textView = (TextView) view;
					// The doctor name is shown with a ":" prefix. A null or empty name clears the
					// text view.
					if(strDoctorName != null && strDoctorName.length() > 0){
						textView.setText(":"+strDoctorName);
					}else{
						textView.setText("");
					}
					bDeal = true;
				}
				return bDeal;
			}
        };
        // m_mapListArrange is non-empty below only if the fetched result has already been
        // installed by the time getMonArrange returns; otherwise the empty hint is shown until the
        // listener runs.
        getMonArrange();	//获取月日程的数据
        m_lvMonArrange.setOnItemClickListener(new ScheduleListOnItemListener());
        
        if (m_mapListArrange.size() > 0) {
        	if (m_vInfo.getVisibility() == View.VISIBLE) {
        		m_vInfo.setVisibility(View.GONE);
        	}
        }
        else {
        	m_vInfo.setVisibility(View.VISIBLE);
        	if (TYPE_WEEK == m_nType) {
        		m_tvInfo.setText("暂时没有该周的日程信息!");
        	}
        	else {
        		m_tvInfo.setText("暂时没有该月的日程信息!");
        	}
        }
        
        initClinicNames();
    }
    
    private List<ClinicName> clinicList = new ArrayList<ClinicName>(5);
    /**
     * Builds the picker entries once. Index 0 is the preselected "all clinics" entry, which clears
     * the filter, followed by one entry for each clinic whose name getClinicName resolves; clinics
     * without a resolvable name are skipped.
     */
    private void initClinicNames(){
    	ClinicName cn = new ClinicName("全部诊所");
    	cn.setSelected(true);
    	clinicList.add(cn);
    	HashMap<String,Clinic> mapClinic = m_app.g_user.m_mapClinic;
		String clinicid;
		String clinicname;
    	Iterator<String> iterClinic = mapClinic.keySet().iterator();
		while(iterClinic.hasNext()){
			String key = iterClinic.next();
			Clinic clinic = mapClinic.get(key);
			clinicid = clinic.m_strUserID;
			clinicname = m_app.g_user.getClinicName(clinicid);
			if(clinicname != null){	
				ClinicName cn1 = new ClinicName(clinicname);
				clinicList.add(cn1);
			}
		}
    }
    
    private ClinicAdapter mClinicAdapter;
    private int preSelPosition = 0;
    /**
     * A new ClinicAdapter is made on each opening, but it wraps the shared clinicList, so the
     * selection flags kept in the ClinicName objects persist between openings.
     */
    private void showView(){
    	m_llClinic.setVisibility(View.VISIBLE);
    	mClinicAdapter = new ClinicAdapter(clinicList,R.layout.cell_clinicname,this);
		ListView lvClinicName = (ListView) m_llClinic.findViewById(R.id.lvClinicName);
		lvClinicName.setAdapter(mClinicAdapter);
		lvClinicName.setDivider(null);
		
		lvClinicName.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "all clinics" entry, so it clears the filter; any other
				// position filters by that entry's name.
				if(position == 0){
					m_strClinicName = null;
				}else{
					m_strClinicName = clinicList.get(position).getName();
				}
				
				// getItemId returns the position, so the id cast here selects the same entry as
				// position; preSelPosition is what lets the previous check mark be cleared.
				clinicList.get(preSelPosition).setSelected(false);
				preSelPosition = position;
				clinicList.get((int)id).setSelected(true);
    			mClinicAdapter.notifyDataSetChanged();
    			
    			// The filter is applied during the fetch (getScheduleToArrange), so choosing a
    			// clinic refetches the month instead of filtering the current list.
    			getMonArrange();	//获取Arrange数据，并装载到ListView当中

    			m_llClinic.setVisibility(View.GONE);
    			m_llView.setVisibility(View.GONE);
			}
		});
    	
    }
    
    //根据日程数量显示或隐藏提示信息
    private void setOperator() {
    	
    	// The hint depends on m_listMonArrange and m_bShowInfo, so it reflects the full month
    	// list, not the search results.
    	if (m_listMonArrange.size() == 0 && m_bShowInfo) {
        	m_vInfo.setVisibility(View.VISIBLE);
        	if (TYPE_WEEK == m_nType) {
        		m_tvInfo.setText("暂时没有该周的日程信息");
        	}
        	else {
        		m_tvInfo.setText("暂时没有该月的日程信息");
        	}
        }
        else if (m_vInfo.getVisibility() == View.VISIBLE) {
        	m_vInfo.setVisibility(View.GONE);
        }
    }
    
    //在筛选中进行数据的筛选过程
    private void onSearchLocal(String strKey) {
    	// Each entry is tested in turn on the displayed name, the m_mapCustomer value stored under
    	// that name, items, the formatted day and the doctor name; the first match adds the entry
    	// and moves on, so an entry is never added twice. Matching is a plain case-sensitive
    	// substring test.
    	String name = null;
    	m_listSearch.clear();
    	m_flag = false;
    	
    	for(int i = 0; i < m_listMonArrange.size(); i ++) {
    		HashMap<String,String> listItem = m_listMonArrange.get(i);
    		name = listItem.get("name");
    		if (name != null && name.indexOf(strKey) >= 0) {
    			m_listSearch.add(listItem);
    			m_flag = true;
    			continue;
    		}
    		
    		if (name != null) {
    			name = m_mapCustomer.get(name);		//从m_mapCustomer中获取顾客名称
    		}
    		if (name != null && name.indexOf(strKey) >= 0) {
    			m_listSearch.add(listItem);
    			m_flag = true;
    			continue;
    		}
    		
    		name = listItem.get("items");
    		if (name != null && name.indexOf(strKey) >= 0) {
    			m_listSearch.add(listItem);
    			m_flag = true;
    			continue;
    		}
    		
    		name = listItem.get("Date");
    		if (name != null && name.indexOf(strKey) >= 0) {
    			m_listSearch.add(listItem);
    			m_flag = true;
    			continue;
    		}
    		
    		name = listItem.get("doctorname");
    		if (name != null && name.indexOf(strKey) >= 0) {
    			m_listSearch.add(listItem);
    			m_flag = true;
    			continue;
    		}
    	}
    	
    	// The hint is updated before installing, and installArrange does nothing to it, so an
    	// empty result shows the "not found" text over an empty list.
    	if (!m_flag) {
    		m_vInfo.setVisibility(View.VISIBLE);
    		m_tvInfo.setText("没有找到你要搜索的日程信息！");
    	}
    	else {
    		m_vInfo.setVisibility(View.GONE);
    	}
    	installArrange(m_listSearch);
    }
    
    //在点击返回按钮时，对日程进行初始化，即回到当前日程
    private void initDate() {
		// Resets the month calendar to day 1 of the year and month it currently shows, at
		// midnight, and flags ScheduleActivity as running.
		ScheduleActivity scheduleActivity = (ScheduleActivity)s_mapActivity.get(ScheduleActivity.class);
		int iMonthViewCurrentYear = scheduleActivity.monthFragment.calendarView.getYear();
		
		// The calendar view's month is reduced by one before use as Calendar.MONTH, which counts
		// from 0.
		int iMonthViewCurrentMonth = scheduleActivity.monthFragment.calendarView.getMonth() - 1;
		
		Calendar calSelected = Calendar.getInstance();
		calSelected.set(Calendar.YEAR,iMonthViewCurrentYear);
		calSelected.set(Calendar.MONTH,iMonthViewCurrentMonth);
		calSelected.set(Calendar.HOUR_OF_DAY,0);
		calSelected.set(Calendar.MINUTE,0);
		calSelected.set(Calendar.SECOND,0);
		calSelected.set(Calendar.DAY_OF_MONTH,1);
		if (scheduleActivity.monthFragment.calendarView != null) {
			scheduleActivity.monthFragment.calendarView.setDate(calSelected);
		}
		scheduleActivity.m_bRunning = true;
    }
    
    //获取月日程的信息
    private void getMonArrange() {
    	// Builds the range from the first second to the last second of the month shown in
    	// ScheduleActivity's calendar, formatted as yyyy-MM-dd HH:mm:ss, and requests the schedule
    	// for it.
    	m_mapListSchedule.clear();
    	
    	ScheduleActivity scheduleActivity = (ScheduleActivity)s_mapActivity.get(ScheduleActivity.class);
    	
    	int iMonthViewCurrentYear = scheduleActivity.monthFragment.calendarView.getYear();
    	int iMonthViewCurrentMonth = scheduleActivity.monthFragment.calendarView.getMonth()-1;
    	
    	Calendar calSelected = Calendar.getInstance();
    	SimpleDateFormat sfdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String strStartDate;
		Date startDate;
		Date endDate;
		String strEndDate;
		
    	calSelected.set(Calendar.YEAR,iMonthViewCurrentYear);
		calSelected.set(Calendar.MONTH,iMonthViewCurrentMonth);
		calSelected.set(Calendar.HOUR_OF_DAY,0);
		calSelected.set(Calendar.MINUTE,0);
		calSelected.set(Calendar.SECOND,0);
		calSelected.set(Calendar.DAY_OF_MONTH,1);
		
		startDate = calSelected.getTime();
		strStartDate = sfdDate.format(startDate);
		
		// Adding one month to day 1 and then stepping back one second gives the last second of the
		// month: for a 30-day month, day 1 00:00:00 yields day 30 23:59:59. Leftover milliseconds
		// are dropped by the format.
		calSelected.add(Calendar.MONTH, 1);
		calSelected.add(Calendar.SECOND, -1);
		endDate = calSelected.getTime();
		strEndDate = sfdDate.format(endDate);
		
    	// The result reaches getScheduleOnListener, which does the flattening, grouping and hint
    	// update; nothing here touches the list.
    	m_app.g_user.getSchedule(m_app.g_user, strStartDate, strEndDate, new getScheduleOnListener());
    }
    
    //获取排班日程数据
    @SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unchecked")
	private void getScheduleToArrange() {
    	HashMap<String,String> itemArrange;
    	String key;
    	
    	// Turns each raw entry of m_mapSchedule into a flat row map with display-ready strings and
    	// keeps it in m_listMonArrange when it passes the clinic filter.
    	m_listMonArrange.clear();
    	m_bShowInfo = true;
    	if (null != m_mapSchedule) {
    		Iterator<String> iter = m_mapSchedule.keySet().iterator();
    		while (iter.hasNext()) {
    			// Set to false for every key, including entries that the clinic filter drops
    			// later.
    			m_bShowInfo = false;
    			key = iter.next().toString();
    			itemArrange = m_mapSchedule.get(key);
    			HashMap<String,String> mapList = new HashMap<String,String>();
    			if (null != itemArrange) {
    				String scheduleTime;
    				SimpleDateFormat sfdTime;
    				SimpleDateFormat sfdDate;
    				
					DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
					 
					sfdDate = new SimpleDateFormat("M月dd日    EE");
					sfdTime = new SimpleDateFormat("HH:mm");
					
					// Both times are parsed as yyyy-MM-dd HH:mm:ss; the start time also gives the
					// day label "M月dd日    EE", which is the grouping key, the search field and the
					// header title.
					scheduleTime = itemArrange.get("starttime");
					Date date = null,endDate=null;
					try {
						date = fmt.parse(scheduleTime);
						endDate = fmt.parse(itemArrange.get("endtime"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
    				String time = sfdTime.format(date);
    				
    				String endTime = sfdTime.format(endDate);
    				
    				String scheduleDate = sfdDate.format(date);
    				String status = itemArrange.get("status");
    				String name = null;
    				String customerId = itemArrange.get("customerid");
    				String customerName = itemArrange.get("customername");
    				
    				// The name comes from customername when it is non-empty, otherwise from the
    				// cached Customer's "name", which is also stored in m_mapCustomer under the
    				// id. A customer with an empty name shows the id, and an unknown customer
    				// leaves the name null.
    				if(customerName != null && customerName.length() != 0){
    					name = customerName;
    				}else{
    					Customer customer = m_app.g_user.getCustomer(customerId);
    					if(customer != null){
    						String strName = customer.m_mapInfo.get("name");
    						if(strName != null && strName.length() > 0){
        						name = strName;
        						m_mapCustomer.put(customerId, strName);
        					}else{
        						name = customerId;
        					}
    					}
    				}
    				
    				String items = itemArrange.get("items");
    				String scheduleidentity = itemArrange.get("scheduleidentity");
    				
    				String clinicid = itemArrange.get("clinicid");
    				String clinicName = m_app.g_user.getClinicName(clinicid);
    				String doctorName = itemArrange.get("doctorname");
    				
    				mapList.put("time", time);
    				mapList.put("endtime", endTime);
    				mapList.put("status", status);
    				mapList.put("name", name);
    				mapList.put("items", items);
    				mapList.put("Date", scheduleDate);
    				mapList.put("scheduleidentity", scheduleidentity);
    				mapList.put("clinicname", clinicName);
    				mapList.put("doctorname", doctorName);
    				mapList.put("clinicid", clinicid);
    				
    				// The filter compares the clinic name resolved by getClinicName, not the
    				// clinic id, with the picker's entry name.
    				if(m_strClinicName == null){
    					m_listMonArrange.add(mapList);	//一个日程
    				}else{
    					if(m_strClinicName.equals(clinicName)){
    						m_listMonArrange.add(mapList);	//一个日程
    					}
    				}
    			}
			}		
    	}
    }
    
    //首先是将日期安放到ListView当中，然后进行安放
    @SuppressWarnings("unchecked")
	private void installArrange(List<HashMap<String,String>> listScheduleArrange) {
    	HashMap<String,String> itemList;
    	List<HashMap<String,String>> listArrange;
    	SimpleAdapter adapterArrange;
		
    	// Groups the given rows under day headers, records the flat position of each header and
    	// row in m_mapIndex, and chooses a header to scroll to. A null list leaves the list view
    	// as it is.
    	if (listScheduleArrange != null) {		//有列表
    		m_categoryAdapter = new ScheduleListCategoryAdapter();
    		m_mapListArrange.clear();			//清空
    		m_mapAdapterArrange.clear();
    		boolean flag = true;			//标签
    		m_listFocus = 0;
    		// The list passed in is reordered itself; with search active this is m_listSearch,
    		// otherwise m_listMonArrange.
    		MyUtil.sortList(listScheduleArrange, "Date", 0);
    		
    		int index = 0;	//标明这是第几个
    		
    		String scheduleDate;
    		for(int i = 0; i < listScheduleArrange.size(); i ++) {		//按时间顺序取出每个排班
    			itemList = listScheduleArrange.get(i);
    			scheduleDate = itemList.get("Date");
    			
    			//寻找到,出现在最前面的当天时间的预约栏
    			Calendar calendar = Calendar.getInstance();
    			// Today is formatted with the same pattern as the row day strings, so the two can
    			// be compared as text.
    			Date date = calendar.getTime();
    			SimpleDateFormat sfdDate = new SimpleDateFormat("M月dd日    EE");
    			
    			String todayDate = sfdDate.format(date);
    			// The focus goes to the header of today's group, or else to the first group after
    			// today within the same month text. The compareTo works because dd is zero-padded:
    			// "3月12日" sorts after "3月05日". The month prefix check keeps a group from another
    			// month from being chosen.
    			if (scheduleDate.equals(todayDate) && flag) {
    				m_listFocus = index;
    				flag = false;
    			}
    			else if (scheduleDate.compareTo(todayDate) > 0 && flag && scheduleDate.split("月")[0].equals(todayDate.split("月")[0])) {	//出现在今天日期的之后
    				m_listFocus = index;
    				flag = false;
    			}
    			
    			// Both maps are filled together, so for a day they are either both null or both
    			// set.
    			listArrange = m_mapListArrange.get(scheduleDate);
    			adapterArrange = m_mapAdapterArrange.get(scheduleDate);
    			
    			if (listArrange == null && adapterArrange == null) {		//listArrange是null，那就添加一个
    				listArrange = new ArrayList<HashMap<String,String>>();
    				// clinicid is bound twice, to llClinicName and llInfo, so the view binder
    				// receives the id for both. The adapter wraps listArrange itself, so rows
    				// added later still appear.
    				adapterArrange = new SimpleAdapter(this, listArrange, R.layout.cell_mon_arrange_item, 
    		        		new String[] {"status", "name", "items", "time","endtime","clinicname","clinicid","clinicid","doctorname"}, 
    		        		new int[] {R.id.ivStatus, R.id.tvName, R.id.tvItems, R.id.tvTime, R.id.tvEndTime,R.id.tvClinicName,R.id.llClinicName,R.id.llInfo,R.id.tvDoctorName});
    				adapterArrange.setViewBinder(m_viewBinder);
    				m_mapListArrange.put(scheduleDate, listArrange);
    				m_mapAdapterArrange.put(scheduleDate, adapterArrange);
    				m_mapIndex.put(index, scheduleDate);
    				index ++;
    				
    				m_categoryAdapter.addCategory(scheduleDate, adapterArrange);	//在这里加相对应的类别					
    			}
    			// Each row takes the next flat position after its header. For days A with 2 rows
    			// and B with 3: A header 0, A rows 1–2, B header 3, B rows 4–6. m_listFocus is
    			// read from index before the header is counted, so it names a header position.
    			m_mapIndex.put(index, scheduleDate);
    			index ++;
    			listArrange.add(itemList);	//在对应的内容里添加
    			MyUtil.sortList(listArrange, "time", 0);
    		}
    		// The adapter is replaced first; the queued message then refreshes it and scrolls to
    		// m_listFocus once the handler processes it.
    		m_lvMonArrange.setDivider(null);
    		m_lvMonArrange.setAdapter(m_categoryAdapter);	//给ListView设置Adapter
    		//在初始化的时候发送消息
        	m_handler.sendEmptyMessage(ScheduleListHandler.UPDATE_UI_ARRANGE_MESSAGE);
        }
    }
    
    
    //这里主要是返回的问题
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Handles only the down action, and only while m_bBackNotify is set; the back key is then
    	// consumed instead of closing the activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && m_bBackNotify) {
    		m_etSearch.setText("");
    		m_strClinicName = null;
    		if(m_llClinic.getVisibility() == View.VISIBLE)
	        	m_llClinic.setVisibility(View.GONE);
    		
			initDate();
			FSMainActivity mainActivity = (FSMainActivity) s_mapActivity.get(FSMainActivity.class);
			mainActivity.m_nMode = 1;
			mainActivity.setTag("SCHEDULE");
			return true;
    	}
     
    	return super.onKeyDown(keyCode, event);
	}
    
    
    //用户按下屏幕就会触发
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	//用户快速滑动屏幕并松开后触发
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	//滚动的时候
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	//在单击的时候点击
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		// Each resume refetches the month. setOperator runs right away on the list that is already
		// there, and the listener updates the hint again when the data arrives.
		super.onResume();
		getMonArrange();
		setOperator();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The detail screen is opened for a result only for status 0 entries, so only those
			// trigger a refetch, and then only when it ends with RESULT_OK and returns data.
			if (REQUEST_EDIT_APPOINTMENT == requestCode && resultCode == RESULT_OK && data != null) {
				getMonArrange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class getScheduleOnListener implements MyUtil.onListener{
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(Object objResult) {
			// A null result is ignored, which keeps the previous list and hint.
			if (null != objResult) {
				m_mapSchedule = (HashMap<String,HashMap<String,String>>) objResult;
				getScheduleToArrange();
				installArrange(m_listMonArrange);
        		setOperator();
			}
		}
	}
	
	class ScheduleListOnItemListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String,String> scheduleinfo;
			// nPass walks header positions using the layout installArrange records: each day's
			// header directly followed by its rows, days in m_mapIndex order.
			int nPass = 0;
			int nClass = 0;
			for(int i = 0; i < m_mapListArrange.size(); i ++) {
				// The day is looked up by the current header position, so this relies on
				// m_mapIndex from the last installArrange.
				String indexDate = m_mapIndex.get(nPass);
				nPass ++;
				
				List<HashMap<String,String>> listItem = m_mapListArrange.get(indexDate);
				int positionClassMax = nPass + listItem.size();
				// Position 0 is the first header, and positionClassMax is the next day's header;
				// tapping a header does nothing.
				if(position == 0 || positionClassMax == position){
					break;
				}else if(position >= positionClassMax){
					// The tap lies past this day, so nPass moves to the next header. Tracing
					// position 5 with days of 2 and 3 rows: nPass goes 1, then 3, then 4, and row
					// 5 - 4 = 1 of the second day is opened.
					nPass += listItem.size();
					nClass ++;
					continue;
				}else{
					scheduleinfo = listItem.get(position - nPass);
					if (null != scheduleinfo) {
						String strStatus = scheduleinfo.get("status");
						int  nStatus = Integer.valueOf(strStatus);
						String  strScheduleIdentity = scheduleinfo.get("scheduleidentity");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Status 0 opens the detail in mode 10 and waits for a result so the list
						// can be refreshed; any other status opens mode 0 with no result expected.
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
						intent.setClass(ScheduleListActivity.this, AppointmentInfoActivity.class);
						if(nStatus == 0)
						{
							startActivityForResult(intent, REQUEST_EDIT_APPOINTMENT);
						}
						else
						{
							startActivity(intent);
						}
					}
					break;
				}
			}
			
		}
	}
	
	class ScheduleListCategoryAdapter extends MyCategoryAdapter {
		@SuppressLint("InflateParams")
		@Override
		protected View getTitleView(String title, int index, 
				View convertView, ViewGroup parent) {
			// Inflated without a parent, or reused from convertView; the title is rewritten either
			// way, so a recycled header cannot show a stale day.
			View globalView = null;		//先获取的这个View
			if (convertView == null) {
				globalView = getLayoutInflater().inflate(R.layout.view_category_toptitle, null);
	        } else {
	        	globalView = convertView;
	        }
	        
	        TextView titleView = (TextView) globalView.findViewById(R.id.tvTitle);	//获取View的tvTitle
	        titleView.setText(title);		//设置tvTitle的标题
	        
	        Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			SimpleDateFormat sfdDate = new SimpleDateFormat("M月dd日    EE");
	        String todayDate = sfdDate.format(date);
	        
	        // Today's header is drawn red and others blue; the check compares with the same day
	        // format used for grouping.
	        if (title.equals(todayDate)) {
	        	titleView.setTextColor(0xffff0000);
	        }
	        else {
	        	titleView.setTextColor(0xff1479d3);
	        }
	        
	        View view = globalView.findViewById(R.id.vTop);
	        // The vTop view is hidden for the header at index 0 and shown for every later header.
	        if (index == 0) {
	        	view.setVisibility(View.GONE);
	        }
	        else {
	        	view.setVisibility(View.VISIBLE);
	        }
	        return globalView;
		}
	}
	
	public class ScheduleListHandler extends MyHandler{
		public static final int UPDATE_UI_ARRANGE_MESSAGE = 18;

		@Override
		public void dispatchMessage(Message msg) {
			// The superclass runs first, then UPDATE_UI_ARRANGE_MESSAGE refreshes the category
			// adapter and scrolls to the focus header chosen in installArrange.
			super.dispatchMessage(msg);
			
			switch(msg.what){
				case UPDATE_UI_ARRANGE_MESSAGE:{
					m_categoryAdapter.notifyDataSetChanged();
	        		m_lvMonArrange.setSelection(m_listFocus);
				}
				break;
				
				default:
					break;
			}
		}
	}
	
	//由于，在clinic的页面要取一个clinic的名字为filter，则需要在这里进行相关的操作
	class ClinicName{
    	private String name;
    	private boolean isSelected = false;
    	
    	public ClinicName(String name){
    		this.name = name;
    	}
    	
    	public String getName() {
    		return name;
    	}
    	
    	public void setName(String name) {
    		this.name = name;
    	}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
    }
    /**
     * Lists the ClinicName entries with a check mark on the selected one, using a ViewHolder
     * stored in the row tag so recycled rows skip the findViewById lookups.
     */
    class ClinicAdapter extends BaseAdapter{
		private List<ClinicName> datas;
		private int layoutId;
		private Context context;
		private ViewHolder mHolder;
	    private LayoutInflater mInflater;
	    
	    public ClinicAdapter(List<ClinicName> datas,int layoutId,Context context){
	    	this.datas = datas;
	    	this.layoutId = layoutId;
	    	this.context = context;
	    }
	    
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ClinicName cn = datas.get(position);
			if (convertView == null) {
				mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(layoutId, null);
	            mHolder = new ViewHolder();
	            mHolder.ivSelFlag =  (ImageView) convertView.findViewById(R.id.iv_select);
	            mHolder.tvName = (TextView) convertView.findViewById(R.id.tvClinicName);
	 
	            convertView.setTag(mHolder);
	        } else {
	            mHolder = (ViewHolder) convertView.getTag();
	        }
			
			// An unselected row uses INVISIBLE, not GONE, so the mark keeps its space and the
			// names stay aligned.
			if(cn.isSelected){
	        	mHolder.ivSelFlag.setVisibility(View.VISIBLE);
	        }else{
	        	mHolder.ivSelFlag.setVisibility(View.INVISIBLE);
	        }
			
	        // Only a non-null, non-empty name is written to the row's text view.
	        if (cn.getName() != null && !cn.getName().equals("")) {
	        	mHolder.tvName.setText(cn.getName());
	        }
			return convertView;
		}
		
		class ViewHolder {
			public TextView tvName;
	        public ImageView ivSelFlag;
	    }
    }
}
