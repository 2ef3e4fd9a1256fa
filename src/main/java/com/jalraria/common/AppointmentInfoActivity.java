/*
 * Shows one clinic appointment and, depending on the mode in the intent, lets the user view it,
 * edit its items, times and remark, confirm or cancel it, or create a new one. onCreate reads the
 * mode and either loads an existing record asynchronously into m_mapScheduleInfo or fills in
 * default times. updateUIAll copies a loaded record into the views and calls setOperator again,
 * and setOperator sets listeners and visibility for the current mode and user role. Submit,
 * confirm and cancel go to the web service, and their callbacks restore the buttons on failure and
 * switch to view mode on success. After a new appointment is added the user may text the customer;
 * a receiver registered in onCreate and removed in onDestroy catches the SMS sent result.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.AppointmentActivity;
import com.jalraria.doctor.CustomerSelectActivity;
import com.jalraria.doctor.DoctorClinicSelectActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Customer;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyDateTimePickerDialog;
import com.quaretor.base.MySimpleAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selection state kept in m_clinic, m_doctor, m_customer, m_strItems, m_strStartDate and
 * m_strEndDate is what the submit methods send, not the label texts, except in onModSchedule,
 * which reads the id and items from their labels. m_nMode decides which branch of setOperator
 * runs. It is changed in several callbacks, so setOperator is called again after each change.
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class AppointmentInfoActivity extends MyActivity {
	// Request codes passed to startActivityForResult and matched in onActivityResult, for the
	// clinic picker, the customer list and the call log. They must stay distinct from each other
	// and from REQUEST_START_DATE.
	private static final int RESULT_CLINICID = 0;
	private static final int RESULT_CUSTOMERID = 2;
	private static final int RESULT_CALL_CUSTOMERID = 4;
	// Request code for a start time chosen in another activity; onActivityResult derives the end
	// time from it.
	private static final int REQUEST_START_DATE = 3;
	// Indexed by Calendar.DAY_OF_WEEK minus one. DAY_OF_WEEK runs from 1 for Sunday to 7 for
	// Saturday, so the array starts with Sunday.
	public static final String[] WEEK_NAME={"周日","周一","周二","周三","周四","周五","周六"};
	// Indexed by the record's numeric status. getScheduleStatus only uses entries 1 to 4 and
	// leaves status 0 to be described by CONFIRM_NAME.
	public static final String[] STATUS_NAME = {"新预约","已确认","失约","已到达","已取消"};
	// Indexed by the confirm value 0 to 7. The checks in setOperator treat it as bit flags: 1, 3,
	// 5 and 7 have the 1 bit set, and 2, 3, 6 and 7 have the 2 bit set, so entry 3 combines
	// entries 1 and 2.
	public static final String[] CONFIRM_NAME = {"待确认","顾客已确认","医生已确认","医生和顾客已确认","诊所已确认","诊所和顾客已确认","诊所和医生已确认","确认"};
	// Mode values compared with m_nMode. onCreate fetches an existing record only when the mode is
	// at most MODE_EDIT, so the view modes must stay below MODE_EDIT and MODE_ADD above it.
	public static final int MODE_VIEW = 0;
	public static final int MODE_CAN = 2;
	public static final int MODE_EDIT = 10;
	public static final int MODE_ADD = 20;
	// Starts as the intent's mode, or 0 (view) when there are no extras. It becomes MODE_VIEW
	// after a successful add, confirm or cancel, or when a loaded record has a status above zero.
	// It becomes MODE_CAN when a cancel request cannot be sent.
	private int m_nMode;
	private FSApplication m_app = null;
	private ImageView m_ivStatus;
	private TextView m_tvID;
	private TextView m_tvStartDate;
	private TextView m_tvEndDate;
	private TextView m_tvSubmitDate;
	private TextView m_tvDoctorName;
	private TextView m_tvClinicName;
	private TextView m_tvCustomerName;
	private TextView m_tvItems;
	private TextView m_tvStatus;
	private TextView m_tvStartTime;
	private EditText m_etRemark;
	private View m_vClinic;
	private View m_vDoctor;
	private View m_vCustomer;
	private View m_vItems;
	private View m_vStartDate;
	private View m_vEndDate;
	private View m_vStatus;
	private View m_vOperator;
	private View m_vOperatorConfirm;
	private View m_vOperatorCancel;
	private View m_vSubmit;
	private View m_vSubmitDate;
	private Button m_btnSubmit;
	private Button m_btnConfirm;
	private Button m_btnCancel;
	private Dialog m_dialogCustomerSelect;
	// Formats for the date label and for the hour:minute range; stored times use m_app.g_formatter
	// instead.
	final SimpleDateFormat m_sdf=new SimpleDateFormat("yyyy年MM月dd日");
	final SimpleDateFormat m_sdf1=new SimpleDateFormat("HH:mm");
	// Raw record fields by name, such as scheduleidentity, clinicid, doctorid, customerid, items,
	// remark, starttime, endtime, status and confirm. A loaded record replaces the whole map, and
	// confirm and cancel write the server's new status and confirm back into it.
	private HashMap<String, String> m_mapScheduleInfo = new HashMap<String, String>();
	// Schedule items of the current clinic; onClickItems turns them into the checklist.
	private HashMap<String,HashMap<String,String>>m_mapScheduleItem = new HashMap<String,HashMap<String,String>>();
	// Default appointment length used to derive the end time: 60 × 60 × 1000 = 3,600,000 ms is
	// added to the start.
	private int m_nItemWorkMinute = 60;
	// Start and end in g_formatter's format; these are the values that add and modify send.
	private String m_strStartDate;
	private String m_strEndDate;
	private SimpleAdapter m_adapterItem = null;
	private List<HashMap<String, String>> m_listScheduleItem = new ArrayList<HashMap<String, String>>();
	private Clinic m_clinic = null;
	private Doctor m_doctor = null;
	private Customer m_customer = null;
	// Customer ids for the doctor and clinic pair. getDoctorCustomer rebuilds it first from the
	// local database and then again from the web response.
	private String[] m_customers;
	// Comma-separated items chosen in onClickItems. It is cleared whenever a clinic with an id is
	// shown, and onAddSchedule requires it to be non-empty.
	private String m_strItems;
	// Confirm flags of the loaded record; setOperator reads them to decide whether the confirm
	// button is shown.
	private int m_nConfirm = 0;
	// Becomes false only when the call-log picker reports a number that is not a customer.
	// onAddSchedule then creates a customer from m_strCustomerName and m_strCustomerMobile before
	// it adds the appointment.
	private boolean m_isCustomer = true;
	private String m_strCustomerMobile = "";
	private String m_strCustomerName = "";
	private ProgressBar m_progressBarSubmit;
	private ProgressBar m_progressBarConfirm;
	private ProgressBar m_progressBarCancel;
	// The action string shared by the PendingIntent in sendSMS and the receiver registration in
	// onCreate. Both must use the same value for the sent result to arrive.
	private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	
	// getResultCode carries the status set when the message was sent. RESULT_OK closes the
	// activity; any other code only shows a failure toast, so the user stays on the screen. Each
	// part of a split message has its own sent broadcast, so the first part that succeeds closes
	// the activity.
	private BroadcastReceiver sendMessage = new BroadcastReceiver(){
	    @Override
		public void onReceive(Context context, Intent intent) {
	        switch(getResultCode())
	        {
		        case RESULT_OK:
		            showToast("短信发送成功",m_handler);
		            finish();
		            break;
		        default:
		            showToast("短信发送失败",m_handler);
		            break;
	        }
	    }

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The three holders start with empty ids so later code can read m_strUserID without a null
		// check; updateUICustomer treats the empty id as no customer.
		m_app=(FSApplication)getApplication();
		m_clinic = new Clinic(m_app,"");
		m_doctor = new Doctor(m_app,"");
		m_customer = new Customer(m_app,"");
	
		setContentView(R.layout.activity_appointment_info);
		m_vBack=findViewById(R.id.back);
		m_tvTitle=(TextView)findViewById(R.id.title);
		m_btnOperator=(Button)findViewById(R.id.buttonOperator);
		
		m_vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK only when the user leaves in view mode. This includes the
				// state reached after a successful add, confirm or cancel, so the caller can
				// refresh its list.
				if( 0==m_nMode )
					setResult(RESULT_OK);
				finish();	
			}
		});
		
		m_vClinic=findViewById(R.id.vClinic);
		m_vDoctor=findViewById(R.id.vDoctor);
		m_vCustomer=findViewById(R.id.vCustomer);
		m_vItems=findViewById(R.id.vItems);
		m_vStartDate=findViewById(R.id.vStartDate);
		m_vEndDate=findViewById(R.id.vEndDate);
		m_vSubmitDate=findViewById(R.id.vSubmitDate);
		m_vStatus=findViewById(R.id.vStatus);
		m_vOperator=findViewById(R.id.vOperator);
		m_vSubmit=findViewById(R.id.vSubmit);
		m_vOperatorConfirm=findViewById(R.id.vOperator2);
		m_vOperatorCancel=findViewById(R.id.vOperator3);
		m_progressBarSubmit=(ProgressBar)findViewById(R.id.progressBarSubmit);
		m_progressBarConfirm=(ProgressBar)findViewById(R.id.progressBarConfirm);
		m_progressBarCancel=(ProgressBar)findViewById(R.id.progressBarCancel);
		
		m_etRemark=(EditText)findViewById(R.id.etRemark);
		m_tvClinicName=(TextView)findViewById(R.id.tvClinicName);
		m_tvDoctorName=(TextView)findViewById(R.id.tvDoctorName);
		m_tvCustomerName=(TextView)findViewById(R.id.tvCustomerName);
		m_tvID=(TextView)findViewById(R.id.tvID);
		m_tvItems=(TextView)findViewById(R.id.tvItems);
		m_tvStartDate=(TextView)findViewById(R.id.tvStartDate);
		m_tvStartTime=(TextView)findViewById(R.id.tvStartTime);
		m_tvEndDate=(TextView)findViewById(R.id.tvEndDate);
		m_tvSubmitDate=(TextView)findViewById(R.id.tvSubmitDate);
		m_tvStatus=(TextView)findViewById(R.id.tvStatus);
		m_ivStatus=(ImageView)findViewById(R.id.ivStatus);
		m_btnSubmit=(Button)findViewById(R.id.btnSubmit);
		m_btnConfirm=(Button)findViewById(R.id.btnConfirm);
		m_btnCancel=(Button)findViewById(R.id.btnCancel);
		
		m_tvTitle.setText("预约");

		Bundle bundle=getIntent().getExtras();
		if (bundle!=null){
			m_nMode=bundle.getInt("mode",MODE_VIEW);
			String strID=bundle.getString("id");
			String strCustomerID=bundle.getString("customerId");
			// An id with a mode of at most MODE_EDIT loads the record. The lookup is asynchronous,
			// so setOperator below first runs with the empty holders, and updateUIAll runs it
			// again once data arrives. The id is stored in the map first so onClickStartDate has
			// it before the load finishes.
			if (strID!=null && m_nMode<=MODE_EDIT){
				m_tvID.setText(strID);
				m_mapScheduleInfo.put("scheduleidentity", strID);
				
				m_app.g_user.getScheduleInfo(strID, new MyUtil.onListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object objResult) {
						// A null result leaves the screen showing only the id.
						if( objResult != null ){
							m_mapScheduleInfo = (HashMap<String, String>) objResult;
							
							updateUIAll();
						}
					}
				});
				
				
			}else if( m_nMode == MODE_ADD ){
				// For a new appointment the start comes from the caller's startdate or defaults to
				// the next whole hour, and the end is the start plus m_nItemWorkMinute. A
				// startdate that g_formatter cannot parse leaves both times unset, so
				// onAddSchedule asks the user to pick a time.
				try{
					String strStartDate=bundle.getString("startdate");
					Calendar calendar = Calendar.getInstance();
					Date dateStart,dateEnd;
					if( strStartDate != null ){
						dateStart = m_app.g_formatter.parse(strStartDate);
						calendar.setTime(dateStart);
					}else{
						// Example: at 14:37 the minute becomes 0 (14:00) and one hour is added,
						// giving a 15:00 start and, with 60 minutes, a 16:00 end. Adding to
						// HOUR_OF_DAY rolls over to the next day after 23:00.
						calendar.set(Calendar.MINUTE, 0);
						calendar.add(Calendar.HOUR_OF_DAY, 1);
						calendar.set(Calendar.MINUTE, 0);
						dateStart = calendar.getTime();
						strStartDate = m_app.g_formatter.format(dateStart);
					}	
				
					dateEnd = new Date(dateStart.getTime()+m_nItemWorkMinute*60*1000);

					m_tvStartDate.setText(m_sdf.format(dateStart)+" "+WEEK_NAME[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
					m_tvStartTime.setText(m_sdf1.format(dateStart)+"~"+m_sdf1.format(dateEnd));
					m_tvStartTime.setVisibility(View.VISIBLE);
					m_strStartDate = strStartDate;
					
					Calendar calendarEnd = Calendar.getInstance();
					calendarEnd.setTime(dateEnd);
					// The end label puts the weekday before the date, unlike the start label.
					m_tvEndDate.setText(WEEK_NAME[calendarEnd.get(Calendar.DAY_OF_WEEK) - 1]+" "+m_sdf.format(dateEnd));
					m_strEndDate = m_app.g_formatter.format(dateEnd);
					
				}catch( ParseException e ){
					e.printStackTrace();
				}
			}
			
			// A customer id from the caller preselects the customer. The user's cached Customer is
			// used when there is one; otherwise the empty holder takes the id so updateUICustomer
			// fetches its details.
			if( strCustomerID != null ){
				Customer customer = m_app.g_user.getCustomer(strCustomerID);
				if( customer != null ){
					m_customer = customer;
				}else{
					m_customer.m_strUserID = strCustomerID;
				}
				updateUICustomer(m_customer);
			}
		}
		// Runs in every mode, including when no extras were passed. The SMS receiver is registered
		// right after and stays registered until onDestroy.
		setOperator();
		
		//注册短信发送状态的通知接收器
        registerReceiver(sendMessage,new IntentFilter(SENT_SMS_ACTION));
	}

	@Override
	protected void onStart(){
		// Hides the three spinners each time the activity starts or becomes visible again.
		super.onStart();
		if(m_progressBarSubmit.getVisibility()==View.VISIBLE)
			m_progressBarSubmit.setVisibility(View.GONE);
		if(m_progressBarConfirm.getVisibility()==View.VISIBLE)
			m_progressBarConfirm.setVisibility(View.GONE);
		if(m_progressBarCancel.getVisibility()==View.VISIBLE)
			m_progressBarCancel.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreate. Android throws when unregistering a
		// receiver that was never registered, so the two calls must stay together.
		unregisterReceiver(sendMessage);//取消注册广播
	}
	
	// Sets listeners and visibility for m_nMode and the user's role. It runs again after every
	// mode change, so each branch sets its own state. Listeners set by an earlier call stay unless
	// a branch replaces or clears them; the view branch clears most rows.
	private void setOperator(){
		if (MODE_ADD==m_nMode){
			// Preselects the first clinic the key iterator returns. With no clinics the clinic row
			// keeps its layout text.
			Iterator<String> iterClinic=m_app.g_user.m_mapClinic.keySet().iterator();
			if (iterClinic.hasNext()){
				String strClinicID=iterClinic.next();
				m_clinic=m_app.g_user.m_mapClinic.get(strClinicID);
				updateUIClinic(m_clinic);
			}
			
			// Role 3: the current user's id becomes m_doctor's id and the doctor row is hidden.
			// The clinic row opens the picker only when there are two or more clinics to choose
			// from.
			if( 3 == m_app.g_user.m_role ){
				m_vClinic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (m_app.g_user.m_mapClinic.size()==0)
							showToast("您还没有加入诊所", m_handler);
						else if (m_app.g_user.m_mapClinic.size()==1)
							showToast("只有一个诊所", m_handler);
						else{
							Intent intent=new Intent();
							intent.setClass(AppointmentInfoActivity.this, DoctorClinicSelectActivity.class);
							startActivityForResult(intent,RESULT_CLINICID);
						}
					}
				});
				m_etRemark.setFocusable(true);
				m_vDoctor.setVisibility(View.GONE);
				m_doctor.m_strUserID = m_app.g_user.m_strUserID;
				updateUIDoctor(m_doctor);
				
				// Tapping the customer row opens a centred dialog with three choices: the customer
				// list (RESULT_CUSTOMERID), the call log in mode 2 (RESULT_CALL_CUSTOMERID), or
				// cancel. Each choice closes the dialog.
				m_vCustomer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						View view_customerSelect = getLayoutInflater().inflate(R.layout.dialog_customer_select, null);
						
						View view_vCustomerList = view_customerSelect.findViewById(R.id.vCustomerList);
						View view_vCallLog = view_customerSelect.findViewById(R.id.vCallLog);
						View view_vCancel = view_customerSelect.findViewById(R.id.vCancel);
						view_vCustomerList.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								intent.setClass(AppointmentInfoActivity.this, CustomerSelectActivity.class);
								startActivityForResult(intent,RESULT_CUSTOMERID);
								m_dialogCustomerSelect.cancel();
							}
						});
						
						view_vCallLog.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								Bundle bundle=new Bundle();
								bundle.putInt("mode",2);
								intent.putExtras(bundle);
								intent.setClass(AppointmentInfoActivity.this, CallLogActivity.class);
								startActivityForResult(intent,RESULT_CALL_CUSTOMERID);
								m_dialogCustomerSelect.cancel();
							}
						});
						
						view_vCancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								m_dialogCustomerSelect.cancel();
							}
						});
						
						// The window is styled after show() and the content view is set last. The
						// transparent background lets the layout's own background show.
						m_dialogCustomerSelect = new Dialog(AppointmentInfoActivity.this);
						m_dialogCustomerSelect.show();
						m_dialogCustomerSelect.getWindow().setBackgroundDrawable(new ColorDrawable(0));
						m_dialogCustomerSelect.getWindow().setGravity(Gravity.CENTER);
						m_dialogCustomerSelect.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
						m_dialogCustomerSelect.setContentView(view_customerSelect);
						
						
					}
				});
				
				updateUICustomer(m_customer);
				
				
			}else if ( 4 == m_app.g_user.m_role ){
				// Role 4: the current user becomes the customer, and the clinic picker receives
				// the user's id as doctorid. The doctor row's listener does nothing.
				updateUIClinic(m_clinic);
				m_vClinic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("doctorid", m_app.g_user.m_strUserID);
						intent.putExtras(bundle);
						intent.setClass(AppointmentInfoActivity.this, DoctorClinicSelectActivity.class);
						startActivityForResult(intent,RESULT_CLINICID);
					}
				});
				
				m_vDoctor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				m_customer.m_strUserID = m_app.g_user.m_strUserID;
				updateUICustomer(m_customer);
				// Loads the customer ids related to this user and the preselected clinic. No
				// listener is given, so only m_customers changes.
				getDoctorCustomer(m_customer.m_strUserID, m_clinic.m_strUserID,null);
				
			}
			
			m_vItems.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickItems();
				}
			});
			m_vStartDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickStartDate();
				}
			});
			m_vEndDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickEndDate();
				}
			});
			// A new appointment has no submit date or status yet.
			m_vSubmitDate.setVisibility(View.GONE);
			m_vStatus.setVisibility(View.GONE);
			
			//提交
			m_btnSubmit.setText("提交预约");
			// The button is disabled and the spinner shown before the request. Every failure path
			// in onAddSchedule and its callbacks re-enables the button and hides the spinner.
			m_btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_btnSubmit.setFocusable(false);
					m_btnSubmit.setClickable(false);
					m_progressBarSubmit.setVisibility(View.VISIBLE);
					onAddSchedule();
				}
			});
			
			m_vOperator.setVisibility(View.GONE);
			
			//我的预约
			m_btnOperator.setText("  我的预约  ");
			// The button is hidden here even though its listener is set.
			m_btnOperator.setVisibility(View.GONE);
			m_btnOperator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(AppointmentInfoActivity.this, AppointmentActivity.class);
					startActivity(intent);
					
				}
			});
			
		}
		
		else if ( MODE_EDIT == m_nMode ){
			// Edit mode: items, start and end can be changed, and each change shows the submit
			// bar.
			m_vItems.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickItems();
				}
			});
			m_vStartDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickStartDate();
				}
			});
			m_vEndDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickEndDate();
				}
			});
			m_vSubmitDate.setVisibility(View.GONE);
			
			m_etRemark.setFocusable(true);
			// The submit bar follows the remark alone: it shows while the text differs from the
			// loaded remark and hides again when the text matches.
			m_etRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String strKey=m_etRemark.getText().toString();
					if (!strKey.equals(m_mapScheduleInfo.get("remark")))
						m_vSubmit.setVisibility(View.VISIBLE);
					else
						m_vSubmit.setVisibility(View.GONE);			
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			// Hidden until something is changed.
			m_vSubmit.setVisibility(View.GONE);
			m_btnSubmit.setText("修改预约");
			m_btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_btnSubmit.setFocusable(false);
					m_progressBarSubmit.setVisibility(View.VISIBLE);
					onModSchedule();
					
				}
			});
			
			// Role 3 hides the doctor row, but a clinic whose type in m_mapClinicType is "1" shows
			// it again with the record's doctorname.
			if( 3 == m_app.g_user.m_role  ){
				m_vDoctor.setVisibility(View.GONE);
			}

			String type = m_app.g_user.m_mapClinicType.get(m_clinic.m_strUserID);
			if ("1".equals(type)){
				m_vDoctor.setVisibility(View.VISIBLE);
				if( m_mapScheduleInfo == null ) return;
				String doctorname = m_mapScheduleInfo.get("doctorname");
				if(doctorname != null){
					m_tvDoctorName.setText(doctorname);
				}
			}
			
			// Cancel is always offered in edit mode. Confirm is hidden once this role's flag is
			// set: role 3 checks the 2 bit (2, 3, 6, 7) and role 4 the 1 bit (1, 3, 5, 7).
			// Example: m_nConfirm 5 = 4 + 1 hides the button for role 4 but shows it for role 3.
			m_vOperator.setVisibility(View.VISIBLE);
			m_vOperatorCancel.setVisibility(View.VISIBLE);
			
			//医生已确认，或者顾客已确认
			if( (3 == m_app.g_user.m_role && (m_nConfirm == 2||m_nConfirm == 3||
					m_nConfirm == 6||m_nConfirm == 7))
				||(4 == m_app.g_user.m_role && (m_nConfirm == 1||m_nConfirm == 3 ||
										m_nConfirm == 5 ||m_nConfirm == 7))){
				
				m_vOperatorConfirm.setVisibility(View.GONE);
				m_btnConfirm.setVisibility(View.GONE);
			}else{
				
				
				//确认
				m_vOperatorConfirm.setVisibility(View.VISIBLE);
				m_btnConfirm.setVisibility(View.VISIBLE);
				m_btnConfirm.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						// Only focusability is turned off; the spinner stays until the confirm
						// callback or the failure branch in onConfirmSchedule hides it.
						m_btnConfirm.setFocusable(false);
						m_progressBarConfirm.setVisibility(View.VISIBLE);
						onConfirmSchedule();
					}
				});
				
			}
			
			
			//取消
			m_btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCancelSchedule();
					
				}
			});
		} else{
			
			// Any other mode, including MODE_CAN, shows a read-only record: row listeners are
			// cleared, the remark cannot take focus and all action bars are hidden. The customer
			// row keeps whatever listener updateUIAll or onHandleResult set.
			if( 3 == m_app.g_user.m_role  ){
				m_vDoctor.setVisibility(View.GONE);
			}

			String type = m_app.g_user.m_mapClinicType.get(m_clinic.m_strUserID);
			if ("1".equals(type)){
				m_vDoctor.setVisibility(View.VISIBLE);
				if( m_mapScheduleInfo == null ) return;
				String doctorname = m_mapScheduleInfo.get("doctorname");
				if(doctorname != null){
					m_tvDoctorName.setText(doctorname);
				}
			}
			
			//初始化view
			m_vClinic.setOnClickListener(null);
			m_vDoctor.setOnClickListener(null);
			m_vItems.setOnClickListener(null);
			m_vStartDate.setOnClickListener(null);
			m_vEndDate.setOnClickListener(null);
			m_vSubmitDate.setOnClickListener(null);
			
			m_etRemark.setFocusable(false);
			m_vOperator.setVisibility(View.GONE);
			m_vOperatorConfirm.setVisibility(View.GONE);
			m_vOperatorCancel.setVisibility(View.GONE);
			m_vSubmit.setVisibility(View.GONE);
		}
	}
	// Copies the loaded record into the views and holders, then runs setOperator again so the mode
	// branch sees the real clinic, confirm flags and status. It expects status and confirm as
	// numeric strings and starttime and endtime in g_formatter's format. A time that fails to
	// parse leaves the time labels unchanged.
	private void updateUIAll(){
		if( m_mapScheduleInfo != null ){
			String strClinicID = m_mapScheduleInfo.get("clinicid");
			// A clinic the user does not belong to gets a new holder with that id, so its name can
			// still be fetched.
			m_clinic = m_app.g_user.m_mapClinic.get(strClinicID);
			if( m_clinic == null )
				m_clinic = new Clinic(m_app,strClinicID);
			updateUIClinic(m_clinic);
	        
			m_doctor.m_strUserID = m_mapScheduleInfo.get("doctorid");
			// The id is shown until updateUIDoctor replaces it with the name, which may arrive
			// later through a callback.
			if (m_doctor.m_strUserID != null && !m_doctor.m_strUserID.equals(m_tvDoctorName.getText().toString())) {
				m_tvDoctorName.setText(m_doctor.m_strUserID);
				updateUIDoctor(m_doctor);
			}
			
			String strCustomerID = m_mapScheduleInfo.get("customerid");
			String strCustomerName = m_mapScheduleInfo.get("customername");
			Customer customer = m_app.g_user.getCustomer(strCustomerID);
			if( customer != null ){
				m_customer = customer;
			}else{
				m_customer.m_strUserID = strCustomerID;
			}
			// A customername in the record takes priority. Otherwise the label is filled from the
			// Customer holder unless it already shows the id.
			if (strCustomerName != null && strCustomerName.length() > 0){
				m_tvCustomerName.setText(strCustomerName);
			}else{
				if (!m_customer.m_strUserID.equals(m_tvCustomerName.getText().toString()))
					updateUICustomer(m_customer);
			}
			
			// When an id is known, tapping the customer row opens the customer's details in mode
			// 3; for a record without a customer the tap does nothing.
			m_vCustomer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v){
					if (m_customer.m_strUserID != null && m_customer.m_strUserID.length() > 0){
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putInt("mode",3);
						bundle.putString("userid", m_customer.m_strUserID);
						intent.putExtras(bundle);
						intent.setClass(AppointmentInfoActivity.this, CustomerInfoActivity.class);
						startActivity(intent);
					}
				}
			});
			
			m_tvID.setText(m_mapScheduleInfo.get("scheduleidentity"));
			m_tvItems.setText(m_mapScheduleInfo.get("items"));
			m_etRemark.setText(m_mapScheduleInfo.get("remark"));
			m_strStartDate = m_mapScheduleInfo.get("starttime");
			m_strEndDate = m_mapScheduleInfo.get("endtime");
			

			try {
				Date dateStart = m_app.g_formatter.parse(m_strStartDate);
				Date dateEnd = m_app.g_formatter.parse(m_strEndDate);
				Calendar calendarStart = Calendar.getInstance();
				calendarStart.setTime(dateStart);
				Calendar calendarEnd = Calendar.getInstance();
				calendarEnd.setTime(dateEnd);
				
				m_tvStartDate.setText(m_sdf.format(dateStart)+" "+WEEK_NAME[calendarStart.get(Calendar.DAY_OF_WEEK) - 1]);
				m_tvStartTime.setText(m_sdf1.format(dateStart)+"~"+m_sdf1.format(dateEnd));
				m_tvStartTime.setVisibility(View.VISIBLE);
				m_tvEndDate.setText(WEEK_NAME[calendarEnd.get(Calendar.DAY_OF_WEEK) - 1]+" "+m_sdf.format(dateEnd));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			m_tvSubmitDate.setText(m_mapScheduleInfo.get("date"));
			
			
			// m_nConfirm must be set before the setOperator call below, which reads it.
			m_nConfirm = Integer.valueOf(m_mapScheduleInfo.get("confirm"));
			m_tvStatus.setText(getScheduleStatus(m_mapScheduleInfo));
			int nStatus = Integer.valueOf(m_mapScheduleInfo.get("status"));
			
			// A status above zero forces view mode, overriding an edit mode from the intent.
			// Example: status 3 shows the arrive icon and no action buttons.
			if( nStatus > 0 )
				m_nMode = MODE_VIEW; //已完成的预约不能再编辑,不能再确认
			
			if( nStatus == 0 )
				m_ivStatus.setImageResource(R.drawable.icon_appointment_submit);
			else if( 1 == nStatus )
				m_ivStatus.setImageResource(R.drawable.icon_appointment_confirm);
			else if( 2 == nStatus )
				m_ivStatus.setImageResource(R.drawable.icon_appointment_lost);
			else if( 3 == nStatus )
				m_ivStatus.setImageResource(R.drawable.icon_appointment_arrive);
			else if( 4 == nStatus )
				m_ivStatus.setImageResource(R.drawable.icon_appointment_cancel);
			
			setOperator();
		}
	}
	
	// Shows a clinic's name and loads its schedule items. More than three entries in m_mapInfo
	// count as already loaded; otherwise getInfo fetches them and its callback sets the name.
	// Showing a clinic with an id always clears m_strItems, since items belong to one clinic. A
	// null clinic changes nothing, and an empty id shows the not-joined text.
	private void updateUIClinic(final Clinic clinic){
		if(clinic != null){
			if (clinic.m_strUserID != null && clinic.m_strUserID.length() != 0) {
				m_tvItems.setText("请选择事项");
				m_strItems = "";
				
				if( clinic.m_mapInfo.size() > 3 ){
					m_tvClinicName.setText(clinic.getName());
				}else{
					clinic.getInfo(new MyUtil.onListener() {
						
						@Override
						public void onResult(Object objResult) {
							m_tvClinicName.setText(clinic.getName());
						}
					});
				}
				
				// Cached items are used directly. Otherwise they are fetched, and a null result
				// leaves the previous m_mapScheduleItem in place.
				if( clinic.m_mapScheduleItem.size() > 0 ){
					updateClinicShceduleItem(clinic.m_mapScheduleItem);
				}else{
					clinic.getScheduleItem(new MyUtil.onListener() {
						
						@Override
						public void onResult(Object objResult) {
							if( objResult != null ){
								HashMap<String, HashMap<String, String>> mapScheduleItem = (HashMap<String, HashMap<String, String>>) objResult;
								updateClinicShceduleItem(mapScheduleItem);
							}
						}
					});
				}
			} else {
				m_tvClinicName.setText("您还没有加入诊所");
			}
		}
	}
	
	// Replaces the map that onClickItems reads; the visible list is rebuilt only the next time the
	// picker opens.
	private void updateClinicShceduleItem(HashMap<String, HashMap<String, String>> mapScheduleItem){
		m_mapScheduleItem = mapScheduleItem;
	}
	
	// Uses the same rule as clinics: more than three info entries count as loaded, otherwise the
	// name is set in the getInfo callback.
	private void updateUIDoctor(final Doctor doctor){
		if( doctor.m_mapInfo.size() > 3 ){
			m_tvDoctorName.setText(doctor.getName());
		}else{
			doctor.getInfo(new MyUtil.onListener() {
				
				@Override
				public void onResult(Object objResult) {
					m_tvDoctorName.setText(doctor.getName());
				}
			});
		}
	}
	
	// With no id the label depends on the mode: add mode shows the prompt for a customer not yet
	// chosen, and other modes show the text for a record without a customer.
	private void updateUICustomer(final Customer customer){
		if (customer.m_strUserID != null && customer.m_strUserID.length() != 0) {
			if( customer.m_mapInfo.size() > 3 ){
				m_tvCustomerName.setText(customer.getName());
			}else{
				customer.getInfo(new MyUtil.onListener() {
					
					@Override
					public void onResult(Object objResult) {
						m_tvCustomerName.setText(customer.getName());
					}
				});
			}
		} else{
			if( MODE_ADD == m_nMode )
				m_tvCustomerName.setText("未指定顾客");
			else
				m_tvCustomerName.setText("临时顾客");
		}
		
		
	}

	
	// Status 1 to 4 picks its STATUS_NAME entry; status 0 or any other value falls back to
	// CONFIRM_NAME by confirm. Example: status 0 with confirm 3 gives CONFIRM_NAME[3], and status
	// 4 gives STATUS_NAME[4]. A missing or non-numeric field, or a negative confirm, throws inside
	// the try, and the default text is returned.
	public static String  getScheduleStatus(HashMap<String,String> item){
		String strStatus = "未知";
		try{
			int nStatus = Integer.valueOf(item.get("status"));
			if( nStatus > 0 && nStatus < STATUS_NAME.length )
				strStatus = STATUS_NAME[nStatus];
			else{
				int nConfirm = Integer.valueOf(item.get("confirm"));
				if( nConfirm < CONFIRM_NAME.length )
					strStatus = CONFIRM_NAME[nConfirm];
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
		return strStatus;
	}
	// The item picker's dialog, list and free-text field are fields so the listeners created in
	// onClickItems can reach them.
	private Dialog m_dialogMutileChoice;
	private ListView m_lvItem;
	private EditText m_etItem;
	// Builds a multiple-choice dialog from the clinic's items plus a free-text box. Each opening
	// starts with every item unchecked, so an earlier choice is not ticked again, and OK rebuilds
	// m_strItems from nothing.
	private void onClickItems(){
		if( m_app.g_user.m_mapClinic.size() == 0 ){
			showToast("您还没有加入诊所,所以不能选择事项", m_handler);
			return;
		}
		
		// The list entries are the maps the adapter shows; the check flag is kept as the string
		// "true" or "false", which the view binder parses back.
		MyUtil.map2List(m_mapScheduleItem, m_listScheduleItem);
		for(int i = 0; i < m_listScheduleItem.size(); i++){
			HashMap<String, String> item = m_listScheduleItem.get(i);
			item.put("check", String.valueOf(false));
		}
		
		LinearLayout view_dialogMutileChoice = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_multichoice, null);
		m_lvItem = (ListView)view_dialogMutileChoice.findViewById(R.id.lvItem);
		
		m_etItem = (EditText)view_dialogMutileChoice.findViewById(R.id.etItem);
		// Binds only the checkbox from the check string and returns true to claim it. Returning
		// false for other views leaves the name to the adapter's default binding.
		SimpleAdapter.ViewBinder viewBinder=new SimpleAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view,Object data,String textRepresentation) {
				boolean bReturn=false;
				if (view.getId()==R.id.cbChoice){
					
					Boolean bCheck=Boolean.valueOf((String)data); 
					CheckBox cbCheck=(CheckBox)view;
					cbCheck.setChecked(bCheck);
					bReturn=true;
				}
				return bReturn;
			}
		};
		m_adapterItem=new MySimpleAdapter(this,m_listScheduleItem,R.layout.cell_choice,new String[]{"scheduleitem","check"},new int[]{R.id.tvName,R.id.cbChoice},viewBinder);
		m_lvItem.setAdapter(m_adapterItem);
		
		// A tap anywhere on the row flips the flag and redraws the list.
		m_lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> mapScheduleItem = m_listScheduleItem.get(position);
				if( mapScheduleItem != null ){
					mapScheduleItem.put("check", String.valueOf( ! Boolean.valueOf(mapScheduleItem.get("check")) ));
					m_adapterItem.notifyDataSetChanged();
				}
			}
		});
	
		View vOK=view_dialogMutileChoice.findViewById(R.id.vOK);
		View vCancel=view_dialogMutileChoice.findViewById(R.id.vCancel);
		
		vOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_dialogMutileChoice.cancel();
				
				// Example: with A and C checked and "X" typed, m_strItems becomes "A,C,X". With
				// nothing checked and nothing typed it stays empty and the label shows the prompt
				// again. The submit bar is shown in both cases.
				m_strItems = "";
				for( int i = 0 ; i < m_listScheduleItem.size(); i ++ ){
					HashMap<String, String> item = m_listScheduleItem.get(i);
					boolean bCheck=Boolean.valueOf(item.get("check"));
					String strItem = item.get("scheduleitem");
					if( bCheck ){
						if( m_strItems != null && m_strItems.length() != 0)
							m_strItems += "," + strItem;
						else
							m_strItems = strItem;
					}
				}
				String strItems = m_etItem.getText().toString();
				if( strItems != null && strItems.length() > 0 ){
					if( m_strItems != null && m_strItems.length() != 0)
						m_strItems += "," + strItems;
					else
						m_strItems = strItems;
				}
				
				if(m_strItems != null && m_strItems.length() != 0)
					m_tvItems.setText(m_strItems);
				else
					m_tvItems.setText("请选择事项");
				
				m_vSubmit.setVisibility(View.VISIBLE);
			}
		});
		
		vCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialogMutileChoice.cancel();
			}
		});
		// The dialog is shown before its window is styled and given content; it sits at the bottom
		// and spans the screen width.
		m_dialogMutileChoice = new Dialog(this);
		m_dialogMutileChoice.show();
		m_dialogMutileChoice.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		m_dialogMutileChoice.getWindow().setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
		WindowManager.LayoutParams params=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		m_dialogMutileChoice.getWindow().setContentView(view_dialogMutileChoice, params);
		
		// Before each draw the list height is recomputed from its children by
		// MyUtil.setListViewHeightBasedOnChildren; returning true lets the draw go ahead.
		ViewTreeObserver vto = m_lvItem.getViewTreeObserver();
		vto.addOnPreDrawListener (new ViewTreeObserver.OnPreDrawListener() {			
			@Override
			public boolean onPreDraw() {
				MyUtil.setListViewHeightBasedOnChildren(m_lvItem);
				return true;
			}
		});
	}
	
	// The picker receives the current start and the record id and returns a two-element array,
	// start then end, both in g_formatter's format. The labels are redrawn from them, and the
	// submit bar is shown even if parsing fails.
	private void onClickStartDate(){
		DateTimePickerDialog dateTimePicKDialog=new DateTimePickerDialog(AppointmentInfoActivity.this );
		
		dateTimePicKDialog.m_strStartDate = m_strStartDate;
		String scheduleidentity = m_mapScheduleInfo.get("scheduleidentity");
		
		dateTimePicKDialog.dateTimePicKDialog(0,scheduleidentity,new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				String[] strDates = (String[])objResult;
				m_strStartDate = strDates[0];
				m_strEndDate = strDates[1];
				try {
					Date dateStart = m_app.g_formatter.parse(m_strStartDate);
					Date dateEnd = m_app.g_formatter.parse(m_strEndDate);
					Calendar calendarStart = Calendar.getInstance();
					calendarStart.setTime(dateStart);
					m_tvStartDate.setText(m_sdf.format(dateStart)+" "+WEEK_NAME[calendarStart.get(Calendar.DAY_OF_WEEK) - 1]);
					m_tvStartTime.setText(m_sdf1.format(dateStart)+"~"+m_sdf1.format(dateEnd));
					m_tvStartTime.setVisibility(View.VISIBLE);
					
					Calendar calendarEnd = Calendar.getInstance();
					calendarEnd.setTime(dateEnd);
					m_tvEndDate.setText(WEEK_NAME[calendarEnd.get(Calendar.DAY_OF_WEEK) - 1]+" "+m_sdf.format(dateEnd));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				m_vSubmit.setVisibility(View.VISIBLE);			
			}
		});	
		
	}
	
	// Only a value that differs from the current end is taken. It sets m_strEndDate and a
	// date-only end label, leaving the start label and time range as they were.
	private void onClickEndDate(){
		MyDateTimePickerDialog dateTimePicKDialog=new MyDateTimePickerDialog(this);
		dateTimePicKDialog.dateTimePicKDialog(0,new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				String strDatetime = (String)objResult;
				if( strDatetime != null && ! strDatetime.equals(m_strEndDate) ){
					Date dateTime;
					try {
						dateTime = m_app.g_formatter.parse(strDatetime);
						m_tvEndDate.setText(m_sdf.format(dateTime));
						m_strEndDate = strDatetime;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					m_vSubmit.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	// Takes the first doctor id the map's iterator returns as the appointment's doctor; a null or
	// empty result keeps the current doctor.
	private class getClinicDocotrOnListener implements MyUtil.onListener{
		@Override
		public void onResult(Object objResult) {
			if( objResult != null){
				@SuppressWarnings("unchecked")
				HashMap<String,Doctor>mapDoctor = (HashMap<String,Doctor>)objResult;
				Iterator<String> iter = mapDoctor.keySet().iterator();
				if( iter.hasNext() ){
					String strDoctorID = iter.next();
					m_doctor.m_strUserID = strDoctorID;
					updateUIDoctor(m_doctor);
				}
			}
		}
		
	}
	
	// Fills m_customers in two steps. First it reads the local t_user_relationship rows and calls
	// listener at once; then it asks the web service, which replaces the array and calls listener
	// again on code 1. The update time from the database read is passed to the service, so a
	// listener may run twice.
	private void getDoctorCustomer(String strDoctorID,String strClinicID,final MyUtil.onListener listener){
		HashMap<String,HashMap<String,String>> mapCustomer = new HashMap<String,HashMap<String,String>>();
		// Selects type 3 relationships of strDoctorID whose userid2 also appears in a type 2
		// relationship of strClinicID. Both ids are pasted into the SQL text, so they are quoted
		// with escapeSqlLiteral.
		String strCondition=String.format("type=3 AND userid1='%1$s' AND userid2 IN(SELECT userid2 FROM t_user_relationship WHERE type=2 AND userid1='%2$s')",
									escapeSqlLiteral(strDoctorID),escapeSqlLiteral(strClinicID));
		String strUpdatetime=m_app.g_database.read("t_user_relationship","relationshipid",strCondition,mapCustomer);
		
		// The array is sized to the map, so the index i stays in range.
		m_customers = new String[mapCustomer.size()];
		Iterator<String> iter = mapCustomer.keySet().iterator();
		int i = 0;
		while( iter.hasNext() ){
			String key = iter.next();
			HashMap<String,String> customerInfo = mapCustomer.get(key);
			m_customers[i] = customerInfo.get("userid2");
			i ++;
		}
		
		if( listener != null )
			listener.onResult(m_customers);
		
		m_app.g_FSWebService.userGetUserRelationshipDC(m_app.g_user.m_strSession, strClinicID, strUpdatetime,new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				try {
					JSONObject jsonResult = (JSONObject)objResult;
					if( jsonResult != null ){
						int code=jsonResult.getInt("code");
						if( 1 == code ){
							JSONObject jsonData=jsonResult.getJSONObject("data");
							JSONArray jsonRecords=jsonData.getJSONArray("records");
							
							m_customers = new String[jsonRecords.length()];
							for( int i = 0 ; i < jsonRecords.length(); i ++ ){
								JSONObject jsonRecord=jsonRecords.getJSONObject(i);
								m_customers[i] = jsonRecord.getString("userid2");
							}
							if( listener != null )
								listener.onResult(m_customers);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// Doubles each single quote so the value stays inside its SQL string literal: a'b becomes
	// a''b. Null is returned unchanged.
	private static String escapeSqlLiteral(String strValue){
		return strValue == null ? null : strValue.replace("'", "''");
	}
	
	// Checks start, end, items, clinic and doctor in that order; the first missing one shows a
	// prompt and restores the button and spinner. A customer is optional, and an empty id is sent
	// as null. A non-customer number from the call log is first created as a customer and the
	// appointment is added in that callback; otherwise the appointment is added directly. Both
	// paths reach onHandleResult on code 1.
	private void onAddSchedule(){
		if (m_strStartDate==null || m_strStartDate.length()==0){
			showToast("请选择预约时间", m_handler);
			m_btnSubmit.setFocusable(true);
			m_btnSubmit.setClickable(true);
			m_progressBarSubmit.setVisibility(View.GONE);
			return ;
		}
		if (m_strEndDate==null || m_strEndDate.length()==0){
			showToast("请选择预约时间", m_handler);
			m_btnSubmit.setFocusable(true);
			m_btnSubmit.setClickable(true);
			m_progressBarSubmit.setVisibility(View.GONE);
			return ;
		}
		if (m_strItems==null || m_strItems.length()==0){
			showToast("请选择预约事项", m_handler);
			m_btnSubmit.setFocusable(true);
			m_btnSubmit.setClickable(true);
			m_progressBarSubmit.setVisibility(View.GONE);
			return ;
		}
		
		// The name comes from the customer's cached info and may be null.
		String strCustomerid = null;
		if( m_customer != null){
			if( m_customer.m_strUserID.length() != 0)
				strCustomerid = m_customer.m_strUserID;
		}
		String strCutomerName = null;
		if( m_customer != null){
			strCutomerName = m_customer.m_mapInfo.get("name");
		}
		
		if (m_clinic == null || m_clinic.m_strUserID.length() == 0){
			showToast("请选择诊所", m_handler);
			m_btnSubmit.setFocusable(true);
			m_btnSubmit.setClickable(true);
			m_progressBarSubmit.setVisibility(View.GONE);
			return ;
		}
		
		if (m_doctor == null || m_doctor.m_strUserID.length() == 0){
			showToast("请选择医生", m_handler);
			m_btnSubmit.setFocusable(true);
			m_btnSubmit.setClickable(true);
			m_progressBarSubmit.setVisibility(View.GONE);
			return ;
		}
		
		// A new GUID is used for the created customer. The appointment is then sent with the
		// customerid from the server's first record and with the name taken from the call log.
		if( !m_isCustomer ){
			HashMap<String, String> mapInfo = new HashMap<String, String>();
			if(m_strCustomerName!=null)
				mapInfo.put("name", m_strCustomerName);
			if(m_strCustomerMobile != null)
				mapInfo.put("phone", m_strCustomerMobile);
			final String strCustomerID = MyUtil.getGUID();
			m_clinic.addCustomer(m_app.g_user, strCustomerID, mapInfo, new MyUtil.onListener() {
				
				@Override
				public void onResult(Object objResult) {
					try {
						final JSONObject jsonResult = (JSONObject)objResult;
						if( jsonResult != null){
							int code=jsonResult.getInt("code");
							if( 1 == code ){
								Customer customer = m_app.g_user.getCustomer(strCustomerID);
								if( customer != null )
									m_customer = customer;
								else
									m_customer = new Customer(m_app,strCustomerID);
								
								jsonResult.getString("info");
								
								JSONObject jsonData=jsonResult.getJSONObject("data");
								JSONArray jsonRecords=jsonData.getJSONArray("records");
								
								if (jsonRecords.length()>0){
									JSONObject jsonRecord=jsonRecords.getJSONObject(0);
									String strUserID = jsonRecord.getString("customerid");
									String remark = m_etRemark.getText().toString();
									boolean bSuccess = m_app.g_FSWebService.clinicAddSchedule(m_app.g_user.m_strSession, m_clinic.m_strUserID, m_doctor.m_strUserID,
													strUserID, m_strCustomerName, m_strItems, remark, m_strStartDate,m_strEndDate, null, new MyUtil.onListener() {
										
										@Override
										public void onResult(Object objResult) {
											try {
												JSONObject json = (JSONObject)objResult;
												if( json != null){
													int code=json.getInt("code");
													if( 1 == code ){
														onHandleResult(objResult);
														return;
													}
												}
												showAlertDialog("预约", "添加预约失败", m_handler);
												m_btnSubmit.setFocusable(true);
												m_btnSubmit.setClickable(true);
												m_progressBarSubmit.setVisibility(View.GONE);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									
									// A false return from clinicAddSchedule shows the failure
									// alert and restores the button here.
									if( ! bSuccess ){
										showAlertDialog("预约", "添加预约失败", m_handler);
										m_btnSubmit.setFocusable(true);
										m_btnSubmit.setClickable(true);
										m_progressBarSubmit.setVisibility(View.GONE);
									}
									return;
								}
							}else{
								jsonResult.getString("info");
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached by every outcome of the customer creation that does not return
					// above: a null result, a code other than 1, an empty records array, or an
					// exception.
					String strInfo = "新增异常";
					showAlertDialog("新增顾客", strInfo, m_handler);
					m_btnSubmit.setFocusable(true);
					m_btnSubmit.setClickable(true);
					m_progressBarSubmit.setVisibility(View.GONE);
				}
			});
			
		}else{
			// Covers an existing customer or no customer; strCustomerid and strCutomerName may
			// both be null here.
			String remark = m_etRemark.getText().toString();
			m_app.g_FSWebService.clinicAddSchedule(m_app.g_user.m_strSession, m_clinic.m_strUserID, m_doctor.m_strUserID,
										strCustomerid, strCutomerName, m_strItems, remark, m_strStartDate,m_strEndDate, null, new MyUtil.onListener() {
				
				@Override
				public void onResult(Object objResult) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						if( jsonResult != null){
							int code=jsonResult.getInt("code");
							if( 1 == code ){
								onHandleResult(objResult);
								return;
							}
						}
						showAlertDialog("预约", "添加预约失败", m_handler);
						m_btnSubmit.setFocusable(true);
						m_btnSubmit.setClickable(true);
						m_progressBarSubmit.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	// On code 1 the screen switches to read-only view mode, the customer row opens customer
	// details, RESULT_OK is set, and a registered ScheduleActivity is flagged running and sent
	// message 4. On any other code the submit button is re-enabled and the server's info shown.
	// The finally block hides the spinner in every case.
	private void onHandleResult(Object objResult){
		try {
			JSONObject jsonResult = (JSONObject)objResult;
			if( jsonResult != null ){
				int code=jsonResult.getInt("code");
				if( 1 == code ){
					m_vSubmit.setVisibility(View.GONE);
					showToast("添加预约成功", m_handler);
					m_nMode = MODE_VIEW;
					setOperator();
					
					m_vCustomer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (m_customer.m_strUserID != null && m_customer.m_strUserID.length() > 0){
								Intent intent=new Intent();
								Bundle bundle=new Bundle();
								bundle.putInt("mode",3);
								bundle.putString("userid", m_customer.m_strUserID);
								intent.putExtras(bundle);
								intent.setClass(AppointmentInfoActivity.this, CustomerInfoActivity.class);
								startActivity(intent);
							}
						}
					});
					
					Intent intent=new Intent();
					setResult(RESULT_OK, intent); // 返回操作结果
					// s_mapActivity is looked up by class; a null entry means there is nothing to
					// notify.
					ScheduleActivity scheduleActivity = ((ScheduleActivity)(s_mapActivity.get(ScheduleActivity.class)));
					if( scheduleActivity != null ){
						scheduleActivity.m_bRunning = true;
						Message msg = new Message();
						msg.what = 4;
						scheduleActivity.m_handler.sendMessage(msg);
					}
				}else{
					m_btnSubmit.setFocusable(true);
					m_btnSubmit.setClickable(true);
					String info = jsonResult.getString("info");
					showAlertDialog("添加预约", info, m_handler);
				}
				
				
				//发送短信通知顾客
				String strPhone=m_customer.m_mapInfo.get("phone");
				// When the customer's phone passes MyUtil.isMobileNO, the message text is shown
				// for approval; otherwise the activity closes at once. On OK the message is sent
				// and also written to the SMS content provider with type 2 (sent) and read 0, so
				// it appears in the messaging history.
				if(m_customer!=null && strPhone!=null && MyUtil.isMobileNO(strPhone)){
					// The fixed pattern means m_strStartDate must be in yyyy-MM-dd HH:mm:ss form.
					// Its time is then written with the shorter M月dd日HH:mm pattern, so a 09:30
					// start appears as month, two-digit day and 09:30.
					DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sfdDate=new SimpleDateFormat("M月dd日HH:mm");
					Date Date = null;
					try {
						Date   = fmt.parse(m_strStartDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String time = sfdDate.format(Date);
					// The text joins the time, the items, the clinic name, the doctor's cached
					// name and the clinic's phone from its info map.
					final String content = "您预约了" + time + "的" + m_strItems + ",请按时到诊所就诊;" + m_clinic.getName()+":"+m_doctor.m_mapInfo.get("name")+m_clinic.m_mapInfo.get("phone") + " ";
					DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The phone is read and checked again at the moment OK is pressed.
							String phone=m_customer.m_mapInfo.get("phone");
							if(phone!=null && phone.length()>0 && MyUtil.isMobileNO(phone)){
									sendSMS(phone,content);	
									ContentValues values = new ContentValues();
									values.put("date", System.currentTimeMillis());
									values.put("read", 0);
									values.put("type", 2);
									values.put("address", phone);
									values.put("body", content);
									getContentResolver().insert(Uri.parse("content://sms"),values);
							}else{
								showToast("发送顾客的手机号码格式不对", m_handler);
							}
						}
					};
					showAlertDialog("发送短信通知顾客", content, m_handler, onOKlistener, null);
				}else{
					finish();
				}
			}
		} catch (JSONException e) {
			m_btnSubmit.setFocusable(true);
			m_btnSubmit.setClickable(true);
			e.printStackTrace();
		} finally{
			m_progressBarSubmit.setVisibility(View.GONE);
		}
	}
	
	// Messages over 70 characters, the single-part limit for UCS-2 text such as Chinese, are split
	// by divideMessage and each part is sent separately. All parts share one PendingIntent, so the
	// sendMessage receiver hears once per part.
	private void sendSMS(String number,String message){
        //获取短信管理器
        SmsManager sms = SmsManager.getDefault();
        Intent intent = new Intent(SENT_SMS_ACTION);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,0);
        //把信息分割
        if(message.length()>70){
            ArrayList<String> msgs = sms.divideMessage(message);
            //发送信息
            for(String msg : msgs){
                sms.sendTextMessage(number, null, msg, pi, null);
            }
        }else{
            //发送信息
            sms.sendTextMessage(number, null, message, pi, null);
        }
	}
	
	// Sends the id and items as shown in their labels, the remark, and the stored start and end;
	// the two -1 arguments are passed unchanged. On code 1 the submit bar hides and RESULT_OK is
	// set, but the screen stays open. Any other code shows the server's info, and a false return
	// shows an alert at once.
	private void onModSchedule(){
		boolean bSuccess=m_app.g_FSWebService.clinicModSchedule(m_app.g_user.m_strSession, m_clinic.m_strUserID, 
				m_tvID.getText().toString(), -1,-1, m_tvItems.getText().toString(),m_etRemark.getText().toString(),m_strStartDate,m_strEndDate, null, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				try {
					JSONObject jsonResult = (JSONObject)objResult;
					if( jsonResult != null){
						int code=jsonResult.getInt("code");
						if( 1 == code ){
							showToast("修改预约成功", m_handler);
							m_vSubmit.setVisibility(View.GONE);
							Intent intent=new Intent();
							setResult(RESULT_OK, intent); // 返回操作结果
						}else{
							m_btnSubmit.setFocusable(true);
							String info=jsonResult.getString("info");
							showAlertDialog("修改预约", info, m_handler);
						}
					}
				} catch (JSONException e) {
					m_btnSubmit.setFocusable(true);
					e.printStackTrace();
				} finally{
					m_progressBarSubmit.setVisibility(View.GONE);
				}
			}
		});
		if( ! bSuccess ){
			showAlertDialog("修改预约失败", "请正确填写预约内容", m_handler);
			m_btnSubmit.setFocusable(true);
			m_progressBarSubmit.setVisibility(View.GONE);
		}
		
	}
	
	
	// Asks for confirmation first, through the current activity's handler. On OK the cancel
	// request is sent; success switches to view mode, copies status and confirm from the first
	// returned record into m_mapScheduleInfo, and refreshes the status text.
	private void onCancelSchedule(){
		DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_btnCancel.setFocusable(false);
				
				m_progressBarCancel.setVisibility(View.VISIBLE);
				boolean bSuccess=m_app.g_FSWebService.clinicCancelSchedule(m_app.g_user.m_strSession, m_clinic.m_strUserID,
															m_tvID.getText().toString(), new MyUtil.onListener() {
						
						@Override
						public void onResult(Object objResult) {
							try {
								JSONObject jsonResult = (JSONObject)objResult;
								if( jsonResult != null){
									int code=jsonResult.getInt("code");
									if( 1 == code ){
										JSONObject jsonData=jsonResult.getJSONObject("data");
										JSONArray jsonRecords=jsonData.getJSONArray("records");
										JSONObject jsonRecord=jsonRecords.getJSONObject(0);
										
										showToast("取消预约成功", m_handler);
										
										m_nMode = MODE_VIEW;
										setOperator();
										
										m_mapScheduleInfo.put("status", jsonRecord.getString("status"));
										m_mapScheduleInfo.put("confirm", jsonRecord.getString("confirm"));
										m_tvStatus.setText(getScheduleStatus(m_mapScheduleInfo));
										
										Intent intent=new Intent();
										setResult(RESULT_OK, intent); // 返回操作结果
									}else{
										m_btnCancel.setFocusable(true);
										String info=jsonResult.getString("info");
										showAlertDialog("取消预约", info, m_handler);
									}
								}
							} catch (JSONException e) {
								m_btnCancel.setFocusable(true);
								e.printStackTrace();
							} finally{
								m_progressBarCancel.setVisibility(View.GONE);
							}
						}
					});
				// When the request is not sent, MODE_CAN lets setProgressBar restore the cancel
				// button and hide its spinner. The mode then stays MODE_CAN, which setOperator
				// treats as view if it runs again.
				if( ! bSuccess ){
					showAlertDialog("取消预约失败", "请正确填写预约内容", m_handler);
					m_nMode = MODE_CAN;
					setProgressBar(); //强制消除等待框
				}
			}

		};
		showAlertDialog("预约", "确认要取消此预约吗？", s_activityCur.m_handler, onOKlistener, null);
	}
	
	// Follows the same flow as cancel but without a confirmation dialog. On code 1 the mode
	// becomes view, so setOperator hides the action bars, and the server's status and confirm
	// replace those in the record before the status text is refreshed. Failures re-enable the
	// button, and the finally block hides the spinner.
	private void onConfirmSchedule(){
		
		boolean bSuccess=m_app.g_FSWebService.clinicConfirmSchedule(m_app.g_user.m_strSession, m_clinic.m_strUserID,
														m_tvID.getText().toString(),new MyUtil.onListener() {
				
				@Override
				public void onResult(Object objResult) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						if( jsonResult != null){
							int code=jsonResult.getInt("code");
							if( 1 == code ){
								JSONObject jsonData=jsonResult.getJSONObject("data");
								JSONArray jsonRecords=jsonData.getJSONArray("records");
								JSONObject jsonRecord=jsonRecords.getJSONObject(0);
								
								showToast("确认预约成功", m_handler);
								
								m_nMode = MODE_VIEW;
								setOperator();
								
								m_mapScheduleInfo.put("status", jsonRecord.getString("status"));
								m_mapScheduleInfo.put("confirm", jsonRecord.getString("confirm"));
								m_tvStatus.setText(getScheduleStatus(m_mapScheduleInfo));
								
								Intent intent=new Intent();
								setResult(RESULT_OK, intent); // 返回操作结果
							}else{
								m_btnConfirm.setFocusable(true);
								String info=jsonResult.getString("info");
								showAlertDialog("确认预约", info, m_handler);
							}
						}
					} catch (JSONException e) {
						m_btnConfirm.setFocusable(true);
						e.printStackTrace();
					}finally{
						m_progressBarConfirm.setVisibility(View.GONE);
					}
				}
			});
		if( ! bSuccess ){
			showAlertDialog("确认预约失败", "请正确填写预约内容", m_handler);
			m_btnConfirm.setFocusable(true);
			m_progressBarConfirm.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,android.content.Intent data) {
		// Each of the four request codes is handled only with RESULT_OK and non-null data.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==RESULT_CLINICID && resultCode==RESULT_OK && data!=null){
			Bundle bundle=data.getExtras();
			String strClinicID=bundle.getString("clinicid");
			// Only a different clinic is applied, taken from the user's clinic map. In add mode
			// for role 4, the clinic's first doctor is then taken through
			// getClinicDocotrOnListener.
			if (strClinicID!=null && (m_clinic==null || !strClinicID.equals(m_clinic.m_strUserID))){
				m_clinic=m_app.g_user.m_mapClinic.get(strClinicID);
				
				updateUIClinic(m_clinic);
				if( MODE_ADD == m_nMode && 4 == m_app.g_user.m_role)
					 m_clinic.getDoctor(m_app.g_user, new getClinicDocotrOnListener());
			}	
		}else if (requestCode==RESULT_CUSTOMERID &&resultCode==RESULT_OK && data!=null){
			Bundle bundle=data.getExtras();
			String strCustomerID=bundle.getString("customerid");
			if (strCustomerID!=null){
				// The cached customer is preferred. Otherwise a new holder is made and named from
				// the returned customername, or the label shows the id when no name came back.
				Customer customer = m_app.g_user.getCustomer(strCustomerID);
				if( customer != null ){
					m_customer = customer;
					updateUICustomer(m_customer);
				}else{
					m_customer = new Customer(m_app,strCustomerID);
					String strCustomerName = bundle.getString("customername");
					if( strCustomerName != null ){
						m_customer.m_mapInfo.put("name", strCustomerName);
						m_tvCustomerName.setText(strCustomerName);
					}else
						m_tvCustomerName.setText(strCustomerID);
				}
			}
			
			// The customer picker may also return a clinic, which is applied the same way as a
			// clinic pick.
			String strClinicID=bundle.getString("clinicid");
			if (strClinicID!=null && (m_clinic==null || !strClinicID.equals(m_clinic.m_strUserID))){
				m_clinic=m_app.g_user.m_mapClinic.get(strClinicID);
				updateUIClinic(m_clinic);
			}
				
		}else if (requestCode == RESULT_CALL_CUSTOMERID && resultCode==RESULT_OK && data != null){
			Bundle bundle=data.getExtras();
			// A missing isCustomer reads as false, which makes onAddSchedule create a new customer
			// from the returned name and number.
			m_isCustomer = bundle.getBoolean("isCustomer");
			m_strCustomerMobile = bundle.getString("number");
			m_strCustomerName = bundle.getString("name");
			m_tvCustomerName.setText(m_strCustomerName);
			
			// A returned customerid then replaces the customer holder, as with the customer list.
			String strCustomerID=bundle.getString("customerid");
			if (strCustomerID!=null){
				Customer customer = m_app.g_user.getCustomer(strCustomerID);
				if( customer != null ){
					m_customer = customer;
					updateUICustomer(m_customer);
				}else{
					m_customer = new Customer(m_app,strCustomerID);
					String strCustomerName = bundle.getString("customername");
					if( strCustomerName != null ){
						m_customer.m_mapInfo.put("name", strCustomerName);
						m_tvCustomerName.setText(strCustomerName);
					}else
						m_tvCustomerName.setText(strCustomerID);
				}
			}
			
		}else if( requestCode == REQUEST_START_DATE && resultCode == RESULT_OK && data != null ){
			Bundle bundle=data.getExtras();
			String strDatetime=bundle.getString("datetime");
			// An unchanged time is ignored. The end is recomputed as the start plus
			// m_nItemWorkMinute, so 10:15 gives 11:15. A parse failure leaves both stored times as
			// they were, but the submit bar is still shown.
			if (strDatetime!=null && !strDatetime.equals(m_strStartDate)){
				try {
					Date dateStart = m_app.g_formatter.parse(strDatetime);
					Date dateEnd = new Date(dateStart.getTime()+m_nItemWorkMinute*60*1000);
					m_strEndDate = m_app.g_formatter.format(dateEnd);
					Calendar calendarStart = Calendar.getInstance();
					calendarStart.setTime(dateStart);
					m_tvStartDate.setText(m_sdf.format(dateStart)+" "+WEEK_NAME[calendarStart.get(Calendar.DAY_OF_WEEK) - 1]);
					m_tvStartTime.setText(m_sdf1.format(dateStart)+"~"+m_sdf1.format(dateEnd));
					m_tvStartTime.setVisibility(View.VISIBLE);
					
					Calendar calendarEnd = Calendar.getInstance();
					calendarEnd.setTime(dateEnd);
					m_tvEndDate.setText(WEEK_NAME[calendarEnd.get(Calendar.DAY_OF_WEEK) - 1]+" "+m_sdf.format(dateEnd));
					
					m_strStartDate = strDatetime;
				} catch (ParseException e) {
					e.printStackTrace();
				}

				m_vSubmit.setVisibility(View.VISIBLE);
			}
		}
	}
	// Acts only in MODE_CAN, which onCancelSchedule sets just before calling it.
	private void setProgressBar(){
		if(MODE_CAN==m_nMode){
			m_btnCancel.setFocusable(true);
			m_progressBarCancel.setVisibility(View.GONE);	
		}
	}
}
