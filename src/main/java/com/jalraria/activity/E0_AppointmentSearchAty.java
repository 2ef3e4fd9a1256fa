/*
 * Searches the current clinic's appointments within one calendar month for a typed condition and
 * shows them grouped by day in an expandable list. The month comes from the launch extras.
 * initData rebuilds the month's start and end strings and the search model on every resume, and a
 * search is sent only when the keyboard's search action fires. OnMessageResponse turns the model's
 * result list into the sorted day keys and the day-to-appointments map that the adapter reads, and
 * tapping an appointment opens its detail screen.
 */
package com.jalraria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.adapter.E0_AppointmentExListAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.E0_AppointmentSearchModel;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.E0_APPOINTMENT;
import com.base.view.DialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对预约进行搜索
 */
public class E0_AppointmentSearchAty extends BaseActivity implements View.OnClickListener,BusinessResponse{

	private ImageView ivBack, ivClear;
	private ExpandableListView exListView;
	private EditText etSearchInput;
	
	private E0_AppointmentExListAdapter mExListAdapter;
	private E0_AppointmentSearchModel mSearchModel;
	// 记录 启动activity的 年 月
	private Calendar calendar = Calendar.getInstance();
	
	// 当前医院和 医生
	private CLINIC currentClinic;
	// 查询的开始和结束时间
	private String strStarttime, strEndtime, strCondition;
	private String strClinicID;
	private String strDoctorID;
	// group list 日期
	private ArrayList<String> group = new ArrayList<String>(15);
	// map 日期 与 对应的 预约
	private HashMap<String, ArrayList<E0_APPOINTMENT>> mapAppointments = new HashMap<String, ArrayList<E0_APPOINTMENT>>(15);
	/**
	 * This is the day key format. Its fixed-width, zero-padded fields make a plain string sort of
	 * the keys chronological.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e0_aty_appointment_search);
		getBundleData();
	
		initView();
	}
	
	private void getBundleData(){
		Intent intent = getIntent();
		if(intent != null){
			// Both extras default to -1, and the month is applied only when both are positive;
			// otherwise the current month is kept. The month extra is 1-based.
			int year = intent.getIntExtra("year", -1);
			int month = intent.getIntExtra("month", -1);
			if(year > 0 && month > 0){
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month - 1);
			}
		}
	}
	
	private void initView(){
		// 预约列表
		exListView = (ExpandableListView) findViewById(R.id.expandableListView);
		exListView.setOnChildClickListener(onChildClickListener);
		exListView.setOnGroupClickListener(onGroupClickListener);
		// 搜索栏
		etSearchInput = (EditText) findViewById(R.id.et_appointment_search);
		etSearchInput.setOnEditorActionListener(mInputActionListener);
		etSearchInput.addTextChangedListener(mInputListener);
		
		
		ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setOnClickListener(this);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		ivClear.setVisibility(View.GONE);
		ivClear.setOnClickListener(this);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running initData on every resume recomputes the range and creates a new search model
		// each time the screen returns.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		currentClinic = new CLINIC();
		currentClinic = MyApplication.m_clinic;
		// The clinicid and dataid of the application-wide clinic become the clinic and doctor ids
		// of every query.
		strClinicID = currentClinic.clinicid;
		strDoctorID = currentClinic.dataid;
		
		// 计算 开始时间
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		strStarttime = AppConst.sdf.format(calendar.getTime());
		
		// 结束时间
		calendar.add(Calendar.MONTH, 1);
		// Setting SECOND to -1 on the first of the next month makes the lenient Calendar roll back
		// to 23:59:59 on the last day of the searched month. Because this leaves calendar inside
		// that month, the next onResume computes the same range.
		calendar.set(Calendar.SECOND, -1);
		strEndtime = AppConst.sdf.format(calendar.getTime());
		
		mSearchModel = new E0_AppointmentSearchModel(mContext);
		mSearchModel.addResponseListener(this);
		mSearchModel.setShowErr(false);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_clear:
			etSearchInput.setText("");
			break;
		}
	}
	
	/**
	 * 查询此段时间的预约
	 */
	private void getAppointment(){
		// The query uses the month range and the latest trimmed text. strCondition is null until
		// the user types.
		mSearchModel.getAppointments(strClinicID, strDoctorID, strStarttime, strEndtime, strCondition);
	}
	
	
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			hideSoftInput(v);
			// Returning true consumes the group click, so groups stay as expanList left them
			// instead of collapsing.
			return true;
		}
	};
	
	/**预约列表子控件点击事件
	 * 
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			hideSoftInput(parent);
			// Positions are mapped back through group, the sorted day keys, into mapAppointments,
			// the same structures the adapter was built from.
			String key = group.get(groupPosition);
			E0_APPOINTMENT appointment = mapAppointments.get(key).get(childPosition);
			Intent intent = new Intent();
			intent.setClass(mContext, E0_AppointmentViewActivity.class);
			intent.putExtra("appointment", appointment);
			startActivity(intent);
			return true;
		}
		
	};
	
	/**
	 * 在listview中显示预约信息
	 */
	private void updateListView(){
		// The adapter holds group and mapAppointments themselves, which OnMessageResponse clears
		// and refills in place, so later results only need a notify.
		if(mExListAdapter != null){
			mExListAdapter.notifyDataSetChanged();
		}else{
			mExListAdapter = new E0_AppointmentExListAdapter(group, mapAppointments, mContext);
			exListView.setAdapter(mExListAdapter);
		}
		expanList();
	}
	
	/**
	 * 将ExpandableListView 展开
	 */
	private void expanList(){
		if(mExListAdapter != null){
			for(int i = 0; i < mExListAdapter.getGroupCount(); ++i){
				exListView.expandGroup(i);
			}
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// Each response rebuilds both structures from scratch. An appointment whose start time is
		// null or does not parse with AppConst.sdf is left out.
		if(jo != null){
			group.clear();
			mapAppointments.clear();
			ArrayList<E0_APPOINTMENT> resultList = mSearchModel.getAppointmenta();
			int size = resultList.size();
			if(size > 0){
				HashSet<String> hashSet = new HashSet<String>(15);
				for(int i = 0; i < size; ++i){
					E0_APPOINTMENT appointment = resultList.get(i);
					String strStartTime = appointment.starttime;
					if(strStartTime != null){
						try {
							Date date = AppConst.sdf.parse(strStartTime);
							// The start time is reduced to its day, so all appointments on one day
							// share a key.
							strStartTime = sdf.format(date);
							hashSet.add(strStartTime);
							ArrayList<E0_APPOINTMENT> list = mapAppointments.get(strStartTime);
							if(list == null){
								list = new ArrayList<E0_APPOINTMENT>(8);
							}
							list.add(appointment);
							mapAppointments.put(strStartTime, list);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// The set removes duplicate days before they become the sorted group list. Each
				// day's appointments are then ordered by the model's starttimeAscSort.
				group.addAll(hashSet);
				Collections.sort(group);
				Iterator<String> it = mapAppointments.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					ArrayList<E0_APPOINTMENT> childList = mapAppointments.get(key);
					// 对子集的预约进行排列
					Collections.sort(childList, mSearchModel.starttimeAscSort);
				}
			}
			
			// 如果查询后的数据为空，对用户做出提示
			if(mapAppointments.isEmpty()){
				// With nothing to show, the model's dialog becomes an alert that closes on tap;
				// otherwise the dialog is just dismissed. The list is refreshed either way so that
				// stale rows disappear.
				DialogHelper mDialog = mSearchModel.getDialog();
				if(mDialog != null){
					mDialog.showAlert("搜索预约", "没符合条件的结果!", null, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mSearchModel.dismissDialog();
						}
					});
				}
			}else{
				mSearchModel.dismissDialog();
			}
			
			updateListView();
		}else{
			mSearchModel.dismissDialog();
		}
	}
	
	/**
	 * 搜索框输入监听
	 */
	private TextWatcher mInputListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s != null){
				// The condition follows every edit, trimmed, and the clear icon shows only while
				// the box has text. Editing or clearing does not start a search by itself.
				strCondition = s.toString().trim();
				if(TextUtils.isEmpty(s)){
					ivClear.setVisibility(View.GONE);
				}else{
					ivClear.setVisibility(View.VISIBLE);
				}
			}else{
				strCondition = null;
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 当Search EditText 软键盘搜索 响应
	 */
	private TextView.OnEditorActionListener mInputActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isHandled = false;
			// Only the keyboard's search action sends a query. It also hides the keyboard and
			// reports the action as handled.
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				hideSoftInput(v);
				getAppointment();
				isHandled = true;
			}
			return isHandled;
		}
	};
	
	// 隐藏软键盘
	private void hideSoftInput(View v){
		// 当搜索完成后，需要隐藏软键盘
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
		}
	}
	

}
