/*
 * Collects a new appointment's date, time range, patient and service items, and submits it through
 * E0_AppointmentAddModel. Launch extras seed startCalendar and endCalendar, and initData renders
 * them. The date, time, patient and items pickers are opened with startActivityForResult, and
 * onActivityResult merges their results back. startCalendar and endCalendar are the shared state:
 * each date or time result rewrites them, and onSubmit formats them for the request. onSubmit
 * checks the fields before calling the model, and OnMessageResponse closes the screen when the
 * server's status code is 1.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.E0_AppointmentAddModel;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.E1_CLINICITEM;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.util.ToastUtil;
import com.jalraria.view.HeadView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约添加
 */
public class E0_AppointmentAddAty extends BaseActivity implements View.OnClickListener,BusinessResponse{

	
	private HeadView mHeadView;
	// 底部提交button
	private Button btSubmit;
	// 选择预约日期 预约时段
	private RelativeLayout rlAppointmentDate, rlAppointmentTime;
	// 选择医院 选择患者
	private RelativeLayout rlCustomer, rlItems;
	// 预约日期 预约时段
	private TextView tvAppointmentDate, tvAppointmentTime;
	// 医院 患者 事项
	private TextView tvClinic, tvCustomer, tvItems;
	//	选择日期的Request_code
	public static final int REQUEST_CODE_GET_DATE = 11;
	// 选择时间的Request_code
	public static final int REQUEST_CODE_GET_TIME = 12;
	// 选中的诊所
	private CLINIC selectedClinic;
	// 选中的患者
	private String strCustomerID, strCustomerName;
	// 选中的事项
	private ArrayList<E1_CLINICITEM> selectedItems;
	// 提交到服务器的 事项
	private String strItemsSend = "";
	// 备注
	private EditText etRemark;
	// 获得当前日期，用于日期选择器中
	private Calendar today = Calendar.getInstance();
	// 预约的开始时间，精确到分
	private Calendar startCalendar = Calendar.getInstance();
	// 预约的结束时间，精确到分
	private Calendar endCalendar = Calendar.getInstance();
	// 提交预约请求model
	private E0_AppointmentAddModel addAppointmentModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e0_aty_appointment_add);
		// The intent extras are read before the views are bound, so initData, which runs after
		// initView, renders calendars that are already filled.
		getBundleData();
		initView();
		initData();
		
	}
	
	/**
	 * Every picker row and the submit button use this activity as their click listener, and so
	 * does the header's back image.
	 */
	private void initView(){
		btSubmit = (Button) findViewById(R.id.bt_submit);
		btSubmit.setOnClickListener(this);
		rlAppointmentDate = (RelativeLayout) findViewById(R.id.rl_appointment_date);
		rlAppointmentTime = (RelativeLayout) findViewById(R.id.rl_appointment_time);
		rlCustomer = (RelativeLayout) findViewById(R.id.rl_customer);
		rlItems = (RelativeLayout) findViewById(R.id.rl_items);
		rlAppointmentDate.setOnClickListener(this);
		rlAppointmentTime.setOnClickListener(this);
		rlCustomer.setOnClickListener(this);
		rlItems.setOnClickListener(this);
		
		tvAppointmentDate = (TextView) findViewById(R.id.tv_appointment_date);
		tvAppointmentTime = (TextView) findViewById(R.id.tv_appointment_time);
		tvClinic = (TextView) findViewById(R.id.tv_clinic);
		tvCustomer = (TextView) findViewById(R.id.tv_customer);
		tvItems = (TextView) findViewById(R.id.tv_items);
		etRemark = (EditText) findViewById(R.id.et_remark);
		
		mHeadView = new HeadView(mActivity);
		mHeadView.ivBack.setOnClickListener(this);
		mHeadView.tvTitle.setText("添加预约");
		
	}
	
	/**
	 * 获取Intnet里Bundle的数据
	 */
	private void getBundleData(){
		Intent intent = getIntent();
		if(intent != null){
			int year = intent.getIntExtra("year", 0);
			int month = intent.getIntExtra("month", 0);
			int day = intent.getIntExtra("day", 0);
			int hour = intent.getIntExtra("hour", 0);
			startCalendar.set(Calendar.YEAR, year);
			startCalendar.set(Calendar.MONTH, month-1);
			startCalendar.set(Calendar.DAY_OF_MONTH, day);
			
			endCalendar.set(Calendar.YEAR, year);
			endCalendar.set(Calendar.MONTH, month-1);
			endCalendar.set(Calendar.DAY_OF_MONTH, day);
			
			// Hours below 7, including the default 0 when no hour is passed, leave the current
			// time of day in place. Otherwise the slot starts on the hour, e.g. hour 14 gives
			// 14:00.
			if(hour >= 7){
				startCalendar.set(Calendar.HOUR_OF_DAY, hour);
				startCalendar.set(Calendar.MINUTE, 0);
				endCalendar.set(Calendar.HOUR_OF_DAY, hour);
				endCalendar.set(Calendar.MINUTE, 0);
			}
				
			// The end is one hour after the start, so a 23:00 start yields an end of 00:00 on the
			// next day. Seconds and milliseconds keep the values they had when the calendars were
			// created.
			endCalendar.add(Calendar.HOUR_OF_DAY, 1);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The listener is registered before any submit so that OnMessageResponse receives the add
		// result.
		addAppointmentModel = new E0_AppointmentAddModel(this);
		addAppointmentModel.addResponseListener(this);
		
		// reset blanks every text view and the remark before the steps below fill in the clinic,
		// date and time.
		reset();
		
		// 当前选中诊所
		selectedClinic = new CLINIC();
		// The clinic comes from the application-wide MyApplication.m_clinic. Its clinicid is later
		// passed to the items picker and to the add request.
		selectedClinic = MyApplication.m_clinic;
		if(selectedClinic.name != null) {
			tvClinic.setText(selectedClinic.name);
		}else {
			tvClinic.setText("");
		}
		// 预约的日期
		int year = startCalendar.get(Calendar.YEAR);
		int month = startCalendar.get(Calendar.MONTH) + 1;
		int day = startCalendar.get(Calendar.DAY_OF_MONTH);
		tvAppointmentDate.setText(new StringBuilder().append(year).append("年").append(month).append("月").append(day).append("日"));
		
		int hour = startCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = startCalendar.get(Calendar.MINUTE);
		// 预约时间的结束小时为 次日的0点时，跨天
		if(hour == 23) {
			if(minute < 10) {
				tvAppointmentTime.setText(new StringBuilder() .append(hour).append(":0").append(minute).append("~").append("00").append(":0").append(minute));
			}else {
				tvAppointmentTime.setText(new StringBuilder() .append(hour).append(":").append(minute).append("~").append("00").append(":").append(minute));
			}
		}else {
			if(minute < 10) {
				tvAppointmentTime.setText(new StringBuilder() .append(hour).append(":0").append(minute).append("~").append(hour + 1).append(":0").append(minute));
			}else {
				tvAppointmentTime.setText(new StringBuilder() .append(hour).append(":").append(minute).append("~").append(hour + 1).append(":").append(minute));
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Request codes 15 and 14 used below are the ones onActivityResult matches for the patient
		// and items results.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_submit:
			onSubmit();
			break;
		case R.id.rl_appointment_date:
			selectetAppointmentDate();
			break;
		case R.id.rl_appointment_time:
			selectedAppointmentTime();
			break;
		case R.id.rl_customer:
			Intent selectCustomerIntent = new Intent();
			selectCustomerIntent.setClass(mActivity, C0_GukeAtyNew.class);
			selectCustomerIntent.putExtra("isChooseCustomer", true);
			startActivityForResult(selectCustomerIntent, 15);
			break;
		case R.id.rl_items:
			Intent selectItemIntent = new Intent();
			selectItemIntent.setClass(mActivity, E1_ItemsSelectAty.class);
			// The items picker receives the clinic id and the current selection, which is null
			// until a first items result arrives.
			selectItemIntent.putExtra("clinic_id", selectedClinic.clinicid);
			selectItemIntent.putExtra("selected_item", selectedItems);
			startActivityForResult(selectItemIntent, 14);
			break;
		}
	}
	
	/**
	 * 选择预约时段
	 */
	private void selectedAppointmentTime(){
		 // The current range is passed as text of the form H点M分~H点M分 without zero padding, e.g.
		 // 9点5分~10点5分.
		 int sHour = startCalendar.get(Calendar.HOUR_OF_DAY);
		 int sMinute = startCalendar.get(Calendar.MINUTE);
		 int eHour = endCalendar.get(Calendar.HOUR_OF_DAY);
		 int eMinute = endCalendar.get(Calendar.MINUTE);
		 String strTime = new StringBuilder().append(sHour).append("点").append(sMinute).append("分~").
				 					append(eHour).append("点").append(eMinute).append("分").toString();
		 Intent intent = new Intent();
		 intent.setClass(mContext, MyTimeSelectorAty.class);
		 
		 // When the start date equals the day the activity was created, the picker's earliest hour
		 // is the hour of creation, because today is captured only once. Other dates start at hour
		 // 7.
		 if(isToday(startCalendar)){
			 intent.putExtra("minHour", today.get(Calendar.HOUR_OF_DAY)); // 最小可选择时间
		 }else{
			 intent.putExtra("minHour", 7);
		 }
		 
		 intent.putExtra("time", strTime); // 时间字符串
		 startActivityForResult(intent, REQUEST_CODE_GET_TIME);
	}
	
	/**
	 * 提交预约请求
	 */
	private void onSubmit(){
		// 不能早于当前
		if(startCalendar.getTime().getTime() <= new Date().getTime()){
			ToastUtil.show(mContext, "预约开始时间不能小于当前时间", Toast.LENGTH_SHORT);
			return;
		}
		
		// The earlier check compares milliseconds, so a start exactly at the current moment is
		// also rejected. Both times are then formatted with the shared AppConst.sdf pattern, and
		// each later check stops at its first failure with a toast.
		String strStartTime = AppConst.sdf.format(startCalendar.getTime());
		if(strStartTime == null || TextUtils.isEmpty(strStartTime)){
			ToastUtil.show(mContext, "预约开始时间不可为空", Toast.LENGTH_SHORT);
			return;
		}
		String strEndTime = AppConst.sdf.format(endCalendar.getTime());
		if(strEndTime == null || TextUtils.isEmpty(strEndTime)){
			ToastUtil.show(mContext, "预约结束时间不可为空", Toast.LENGTH_SHORT);
			return;
		}
		
		if(selectedClinic == null){
			ToastUtil.show(mContext, "请选择诊所", Toast.LENGTH_SHORT);
			return;
		}
		
		if(strCustomerID == null || TextUtils.isEmpty(strCustomerID)){
			ToastUtil.show(mContext, "请选择患者", Toast.LENGTH_SHORT);
			return;
		}
		// 检查是否选择事项
		if(strItemsSend == null || TextUtils.isEmpty(strItemsSend)){
			ToastUtil.show(mContext, "请选择事项", Toast.LENGTH_SHORT);
			return;
		}
		
		// The remark is optional and is sent trimmed, so it may be empty.
		String strRemark = etRemark.getText().toString().trim();
		if(CommonUtils.isNetworkAvailable(mContext)){
			// The request carries the logged-in user's session and id from MyApplication.m_user,
			// together with the chosen patient's id and name. The outcome arrives in
			// OnMessageResponse.
			addAppointmentModel.addAppointment(MyApplication.m_user.session, selectedClinic.clinicid, 
					strItemsSend, strStartTime, strEndTime, MyApplication.m_user.userid, strCustomerID, strCustomerName, strRemark);
		}else{
			ToastUtil.show(mContext, "您的手机还没有连接网络！", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 *  打开日期选择面板
	 */
	private void selectetAppointmentDate(){
		// The date picker gets the current start date as Y年M月D日 text, with the month converted
		// back to 1-based.
		int year = startCalendar.get(Calendar.YEAR);
		int month = startCalendar.get(Calendar.MONTH) + 1;
		int day = startCalendar.get(Calendar.DAY_OF_MONTH);
		
		Intent intent = new Intent();
		intent.setClass(mContext, MyDateSelectorAty.class);
		intent.putExtra("date", new StringBuilder().append(year).append("年").append(month).append("月").append(day).append("日").toString());
		startActivityForResult(intent, REQUEST_CODE_GET_DATE);
	}
	
	/**
	 * 判断calendar是不是今天
	 * @param calendar
	 * @return true-是 false-否
	 */
    private boolean isToday(Calendar calendar) {
		// Only year, month and day are compared, against the moment the activity was created.
		return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && 
				calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) && 
				calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
	}
	
	private void reset(){
		tvAppointmentDate.setText("");
		tvAppointmentTime.setText("");
		tvClinic.setText("");
		tvCustomer.setText("");
		tvItems.setText("");
		etRemark.setText("");
	}

	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// The progress dialog is closed first in both branches. Status code 1 counts as success
		// and finishes the activity; any other code leaves the form filled for another try.
		addAppointmentModel.dismissDialog();
		if(1 == addAppointmentModel.responsestatus.code){
			ToastUtil.show(mContext, "添加预约成功", Toast.LENGTH_SHORT);
			finish();
		}else{
			ToastUtil.show(mContext, "添加预约失败", Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a non-OK result, which leaves every field unchanged.
		if(RESULT_OK == resultCode){
			if(14 == requestCode 
					&& data != null){
				// Replaces the previous selection. An empty result clears strItemsSend and the shown
				// items, and the list shown to the picker next time is the empty one.
				selectedItems = data.getParcelableArrayListExtra("selected_item");
				// Item names are joined with " | " for display and with commas for the request,
				// then the trailing separator is cut. For items A and B this gives A | B and A,B.
				if(selectedItems != null && selectedItems.size() > 0){
					String strItems = "";
					strItemsSend = "";
					for(E1_CLINICITEM temp : selectedItems){
						strItems = strItems + temp.scheduleitem + " | ";
						strItemsSend = strItemsSend + temp.scheduleitem + ",";
					}
					// 删除最后一个分隔符
					strItems = strItems.substring(0, strItems.length() - " | ".length());
					strItemsSend = strItemsSend.substring(0, strItemsSend.length() - ",".length());
					
					if(strItems != null){
						tvItems.setText(strItems);
					}else{
						tvItems.setText("");
					}
				}else{
					strItemsSend = "";
					tvItems.setText("");
				}
			}else if(15 == requestCode
					&& data != null){
				// The patient picker returns both name and id. The name is shown and both are sent
				// with the request.
				strCustomerName = data.getStringExtra("customername");
				strCustomerID = data.getStringExtra("customerid");
				tvCustomer.setText(strCustomerName);
			}else if(REQUEST_CODE_GET_DATE == requestCode
					&& data != null){
				// The picker returns epoch milliseconds. Only year, month and day are copied, so
				// the chosen hours and minutes survive a date change.
				long ldate = data.getLongExtra("date", -1);
				Date date = new Date(ldate);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// 存入预约时间Calendar中
				startCalendar.set(Calendar.YEAR, c.get(Calendar.YEAR));
				startCalendar.set(Calendar.MONTH, c.get(Calendar.MONTH));
				startCalendar.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
				
				endCalendar.set(Calendar.YEAR, c.get(Calendar.YEAR));
				endCalendar.set(Calendar.MONTH, c.get(Calendar.MONTH));
				endCalendar.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
				// An end hour earlier than the start hour means the range crosses midnight, so the
				// end moves one day past the new date, e.g. 23:30~00:30 ends on the following day.
				if(endCalendar.get(Calendar.HOUR_OF_DAY) < startCalendar.get(Calendar.HOUR_OF_DAY)){
					endCalendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				
				// 预约的日期
				int year = startCalendar.get(Calendar.YEAR);
				int month = startCalendar.get(Calendar.MONTH) + 1;
				int day = startCalendar.get(Calendar.DAY_OF_MONTH);
				
				tvAppointmentDate.setText(new StringBuilder().append(year).append("年").append(month).append("月").append(day).append("日"));
			}else if(REQUEST_CODE_GET_TIME == requestCode
					&& data != null){
				// The picker returns text of the form start~end. Text without exactly one ~ leaves
				// the calendars and the shown time unchanged.
				String strTime = data.getStringExtra("time");
				StringBuffer sb = new StringBuffer();
				String[] strArr = strTime.split("~");
				if(strArr.length == 2){
					String strStarttime = strArr[0];  //开始时间
					String strEndtime = strArr[1];	// 结束时间
					String[] strStartArr = strStarttime.split(":"); // 预约开始时间
					String[] strEndArr = strEndtime.split(":");	// 预约结束时间
					if(strStartArr.length == 2 && strEndArr.length == 2){ // ： 分割正确
						try{
							int startHour = Integer.valueOf(strStartArr[0]);
							int startMinute = Integer.valueOf(strStartArr[1]);
							startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
							startCalendar.set(Calendar.MINUTE, startMinute);
							
							// The display is rebuilt with zero padding while parsing, e.g.
							// 9:5~10:0 becomes 09:05~10:00.
							if(startHour < 10){
								sb.append("0");
							}
							sb.append(startHour).append(":");
							if(startMinute < 10){
								sb.append("0");
							}
							sb.append(startMinute).append("~");
							
							int endHour = Integer.valueOf(strEndArr[0]);
							int endMinute = Integer.valueOf(strEndArr[1]);
							// The end is copied from the updated start so that it shares the
							// start's date before its own hour and minute are set. An end hour
							// below the start hour is moved to the next day.
							endCalendar.setTime(startCalendar.getTime());
							endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
							endCalendar.set(Calendar.MINUTE, endMinute);
							if(endHour < startHour){
								endCalendar.add(Calendar.DAY_OF_MONTH, 1);
							}
							if(endHour < 10){
								sb.append("0");
							}
							sb.append(endHour).append(":");
							if(endMinute < 10){
								sb.append("0");
							}
							sb.append(endMinute);
							
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
						
					}
					// sb stays empty when a part did not split into hour and minute or either
					// start number failed to parse. In that case the picker's raw text is shown
					// instead.
					if(sb.length() > 0){
						tvAppointmentTime.setText(sb.toString());
					}else{
						tvAppointmentTime.setText(strTime);
					}
				}
			}
		}
		
	}
	
}
