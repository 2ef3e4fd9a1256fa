/*
 * Shows a clinic's appointments as a paged list with pull-to-refresh, load-more, and date, status
 * and doctor filters, and opens add and detail screens whose results are written back into the
 * list. onCreate runs readIntentExtras, which picks the clinic, date flag and optional customer,
 * then initView, then initDoctorFilter, which creates the loading dialog and the API requester,
 * and only then loadAppointments. Every query reads the shared appointmentFilter, dateFlag,
 * pageIndex and includeAllDoctors. Each response lands in OnResponseResults, where requestMode and
 * filterChanged decide whether the adapter's data is cleared or appended to before the new page is
 * added.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.adapter.H0_AppointmentListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.RefreshLayout.OnLoadListener;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.support.PopWindowCompat;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Covers the cast of the untyped response object to ArrayList<Appointment> in OnResponseResults.
 */
@SuppressWarnings("unchecked")
public class H0_AppointmentListActivity extends BaseActivity implements OnItemClickListener, OnClickListener,
        ResponseResultInterface, OnRefreshListener, OnLoadListener, ObjectCallback {

	/**
	 * Request codes for startActivityForResult; onActivityResult matches on them, and it also
	 * handles request code 3 as a literal.
	 */
	private final int addRequestCode = 1;
	private final int detailRequestCode = 2;

	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// ===========Loading=============
	private DialogHelper loadingDialog;

	// ===========Top==============
	private TextView titleText;
	private Button retryButton;
	private ImageView addIcon;
	private LinearLayout addButtonLayout;
	private LinearLayout addActionLayout;

	// ===========时间、状态、医生筛选条件=============
	private Appointment appointmentFilter = new Appointment();
	private RelativeLayout dateFilterLayout;
	private RelativeLayout statusFilterLayout;
	private RelativeLayout doctorFilterLayout;

	private ImageView dateFilterIcon;
	private ImageView statusFilterIcon;
	private ImageView doctorFilterIcon;

	private ImageView dateFilterArrow;
	private ImageView statusFilterArrow;
	private ImageView doctorFilterArrow;

	private TextView dateFilterText;
	private TextView statusFilterText;
	private TextView doctorFilterText;
	// 临时变量
	private String selectedDateLabel = "";
	/**
	 * Label last picked in the status popup, passed back as its highlighted item; it is empty
	 * after "all" is picked, because position 0 leaves the label empty.
	 */
	private String selectedStatusLabel = "";
	/**
	 * Doctor entry currently chosen; starts as the "all" entry built in initDoctorFilter and is
	 * passed back to the doctor popup to mark the selection.
	 */
	private Map<String, String> selectedDoctorItem;
	/**
	 * Each map holds "title", the text shown, and "data", the doctor id value written into the
	 * filter.
	 */
	private List<Map<String, String>> doctorFilterItems;
	/**
	 * Null, "tomorrow" from the intent, or "day", "week" or "month" from the date popup; sent with
	 * every query.
	 */
	private String dateFlag = null;

	// 查询条件、翻页
	private int pageIndex = 1;
	// 0: 首次加载, 1: 下拉刷新, 2: 加载更多
	private int requestMode = 0;

	// 数据源相关
	private AppointmentApi requester;
	/**
	 * Stays null until the first response arrives, so code that reads adapter before then would
	 * fail.
	 */
	private H0_AppointmentListAdapter adapter;
	/**
	 * Set when a popup changes a filter, so the next first-mode response replaces the list instead
	 * of appending to it.
	 */
	private boolean filterChanged = false;
	/**
	 * Read by onActivityResult to replace or remove that row after the detail screen returns.
	 */
	private int clickedPosition = -1; // 点到的列表项位置

	// ==============List View=============
	private RefreshLayout refreshLayout;
	private SwipeFooterView footerView;
	private View emptyView;
	private View listContentView;
	private ListView listView;
	private LinearLayout sortBar;

	/**
	 * Resolved in readIntentExtras; almost every later method dereferences it.
	 */
	private ClinicInfo clinic;

	// 启动H0时的传递参数，从接口中读取
	private boolean showSortBar= true;//是否显示排序区域
	private boolean showCustomerDetail=true;//是否展示患者信息
	/**
	 * Passed both to queryAppointments and to the adapter constructor.
	 */
	private boolean includeAllDoctors=true;//是否请求所有的跟单人
	
	

	/** 将预约数据绑定到列表 **/
	private void setAppointments(ArrayList<Appointment> appointments) {
		// The first response builds and binds the adapter; later ones only append, so a refresh
		// depends on OnResponseResults clearing the data first.
		if (adapter != null) {
			adapter.addDataSet(appointments);
		} else {
			// This activity is passed as the adapter's last argument; it implements
			// ObjectCallback, whose onSucceeded re-checks the empty state.
			adapter = new H0_AppointmentListAdapter(this, clinic.getClinicid(), appointments,R.layout.listitem_h0_xp_appointment
					, includeAllDoctors,this);
			listView.setAdapter(adapter);
		}
	}

	/** 初始化View对象 **/
	private void initView() {
		// The same footer is added to the list and handed to refreshLayout, which drives its
		// load-more state.
		footerView = new SwipeFooterView(context);
		footerView.setLayoutBg(R.color.bgcolor);
		footerView.reset();

		listContentView = findViewById(R.id.listContentView);

		sortBar = (LinearLayout) findViewById(R.id.sortBar);
		if(!showSortBar){
			sortBar.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// The footer is added before any adapter is set; on first creation adapter is still null
		// here, and setAppointments binds the real one later.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		// The refresh layout is given the list and footer it watches for pull-to-refresh and
		// load-more.
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(footerView);
		emptyView = findViewById(R.id.emptyList_none);

		// =========================================
		titleText = (TextView) findViewById(R.id.title);
		// Runs after readIntentExtras, so in non-tomorrow mode this overrides showCustomerDetail
		// to false whatever the intent carried; both branches leave includeAllDoctors true.
		if (dateFlag != null && "tomorrow".equals(dateFlag)) {
			titleText.setText(getString(R.string.title_tomorrow_appointments));
			includeAllDoctors=true;
		} else {
			titleText.setText(getString(R.string.title_appointment_list));
			includeAllDoctors=true;
			showCustomerDetail=false;
		}

		// The retry button is looked up again below, relabelled and kept hidden.
		findViewById(R.id.retryButton).setVisibility(View.GONE);

		dateFilterLayout = (RelativeLayout) findViewById(R.id.dateFilterLayout);
		dateFilterLayout.setOnClickListener(this);
		statusFilterLayout = (RelativeLayout) findViewById(R.id.statusFilterLayout);
		statusFilterLayout.setOnClickListener(this);
		doctorFilterLayout = (RelativeLayout) findViewById(R.id.doctorFilterLayout);
		doctorFilterLayout.setOnClickListener(this);

		dateFilterIcon = (ImageView) findViewById(R.id.dateFilterIcon);
		statusFilterIcon = (ImageView) findViewById(R.id.statusFilterIcon);
		doctorFilterIcon = (ImageView) findViewById(R.id.doctorFilterIcon);

		dateFilterArrow = (ImageView) findViewById(R.id.dateFilterArrow);
		statusFilterArrow = (ImageView) findViewById(R.id.statusFilterArrow);
		doctorFilterArrow = (ImageView) findViewById(R.id.doctorFilterArrow);

		dateFilterText = (TextView) findViewById(R.id.dateFilterText);
		statusFilterText = (TextView) findViewById(R.id.statusFilterText);
		doctorFilterText = (TextView) findViewById(R.id.doctorFilterText);

		// 【添加】按钮
		addButtonLayout = (LinearLayout) findViewById(R.id.addButtonLlayout);
		addButtonLayout.setVisibility(View.VISIBLE);

		// 点击新建预约
		addActionLayout = (LinearLayout) findViewById(R.id.addActionLayout);
		addActionLayout.setOnClickListener(this);
		addActionLayout.setVisibility(View.VISIBLE);
		
		addIcon = (ImageView) findViewById(R.id.addIcon);
		addIcon.setBackgroundResource(R.drawable.add_ico);
		addIcon.setVisibility(View.VISIBLE);

		retryButton = (Button) findViewById(R.id.retryButton);
		retryButton.setText(getString(R.string.label_add));
		// 不显示
		retryButton.setVisibility(View.GONE);

		// ================================================================
		// 根据权限,调整查询条件
		if (dateFlag != null && dateFlag.equals("tomorrow")) {
			// In tomorrow mode the range is already fixed to tomorrow in readIntentExtras, so the
			// date filter is hidden.
			dateFilterLayout.setVisibility(View.GONE);
		}
		// Without privilege 10605, and only when the filter holds a customer object whose id is
		// empty, the doctor filter is limited to the clinic's own ids: koalaid "A" with senderid
		// "B,C" gives "A,B,C", and an empty senderid gives "A".
		if (!ClinicPrivilegeChecks.hasPrivilege10605(clinic)) {
			if (appointmentFilter.getCustomer() != null && TextUtils.isEmpty(appointmentFilter.getCustomer().getCustomerid())) {
				String senderId = clinic.getSenderid();
				if (TextUtils.isEmpty(senderId)) {
					senderId = clinic.getKoalaid();
				} else {
					senderId = clinic.getKoalaid() + "," + senderId;
				}
				appointmentFilter.getDoctor().setDoctorid(senderId);
			}
		}
		// Hides the add action without 10606 or 10603; startAddAppointment checks the same
		// privileges again.
		if (!ClinicPrivilegeChecks.hasPrivilege10606Or10603(clinic)) {
			addActionLayout.setVisibility(View.GONE);
		}
	}

	/** 新建预约【添加】 **/
	private void startAddAppointment() {
		// Denied users only get a toast; no screen opens.
		if (!ClinicPrivilegeChecks.hasPrivilege10606(clinic) && !ClinicPrivilegeChecks.hasPrivilege10603(clinic)) {
			ToastUtils.show(context, getString(R.string.tips_appointment_powerdeny), Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, H1_AppointmentAddActivity.class);
			Appointment appointment = new Appointment();
			appointment.setVisitstatus(0);// 未到状态
			appointment.setUnsureschstu(0);// 确定状态，默认
			// Tomorrow mode passes the flag on and pre-fills the start time rounded to the
			// clinic's time unit.
			if (dateFlag != null && "tomorrow".equals(dateFlag)) {
				intent.putExtra("appointment_flag", dateFlag);
				appointment.setStarttime(defaultAppointmentTime());
			}
			// Reuses the filter's customer, so a list opened for one patient pre-fills that
			// patient in the new appointment.
			appointment.setCustomer(appointmentFilter.getCustomer());
			intent.putExtra("appointment", appointment);
			intent.putExtra("type", 1);
			// A successful return with data triggers onRefresh in onActivityResult.
			startActivityForResult(intent, addRequestCode);
		}
	}

	/** 加载预约列表 **/
	private void loadAppointments() {
		// Privileges are found by substring search in the clinic's privilege string; without 10602
		// or 10605 no request is sent, and the loading dialog and refresh spinner are stopped so
		// the screen does not stay busy.
		String p = clinic.getPrivileges();
		if (p.contains(String.valueOf(10602)) || p.contains(String.valueOf(10605))) {
			// RequestTask runs the query with this activity as its result callback; the fields are
			// read when executeRunnableRequestData runs, not when the task is created.
			new RequestTask(context, 0, this) {
				public Object executeRunnableRequestData() {
					return requester.queryAppointments(appointmentFilter, dateFlag, pageIndex,includeAllDoctors);
				}
			};
		} else {
			loadingDialog.dismissQuietly();
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Must run before initView and initDoctorFilter, which both dereference clinic and read
	 * dateFlag.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			dateFlag = intent.getStringExtra("appointment_flag");
			// If getTomorrowDate returns D, the range becomes "D 00:00:00" to "D 23:59:59".
			if (!TextUtils.isEmpty(dateFlag) && dateFlag.equals("tomorrow")) {
				String date = CommonUtils.getTomorrowDate();
				appointmentFilter.setStarttime(date + " 00:00:00");
				appointmentFilter.setEndtime(date + " 23:59:59");
			}
			// The extra key is read exactly as spelled; a missing extra keeps the sort bar
			// visible.
			showSortBar = intent.getBooleanExtra("isShowSorBar", true);
			CustomerBean customer = (CustomerBean) intent.getSerializableExtra("customer");

			// The clinic comes from the customer's clinic unique id, falling back to the current
			// session clinic when the id is empty or no clinic matches.
			if (customer != null && !TextUtils.isEmpty(customer.getClinicuniqueid())) {
				clinic = UserSession.getClinicById(customer.getClinicuniqueid());
			}
			if (clinic == null) {
				clinic = UserSession.getCurrentClinic();
			}

			// The passed customer object is changed in place to carry the resolved clinic's id.
			if (customer != null && TextUtils.isEmpty(customer.getClinicuniqueid())) {
				// 病例未给子诊所id赋值。
				customer.setClinicuniqueid(clinic.getClinicid());
			}
			
			// Only a customer with a non-empty id becomes a query filter; others are ignored.
			if (customer!=null&& !TextUtils.isEmpty(customer.getCustomerid())) {
				// 进入这个状态时，详情中不弹出患者信息
				showCustomerDetail = false;
				appointmentFilter.setCustomer(customer);
			}
		}
	}

	/** 取得默认的预约时间 **/
	private String defaultAppointmentTime() {
		// Rounds the current time up to the clinic's slot length, then moves it one day forward.
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// 按诊所的预约时间单位取整
		int hourMinite = 60;
		// Time unit "2" means 30 minutes, "4" means 15, and any other number means 60; a missing
		// or non-numeric value makes Integer.valueOf throw NumberFormatException, which also gives
		// 60.
		try {
			hourMinite = Integer.valueOf(clinic.getTimeuom());
			if (2 == hourMinite) {
				hourMinite = 30;
			} else if (4 == hourMinite) {
				hourMinite = 15;
			} else {
				hourMinite = 60;
			}
		} catch (NumberFormatException ne) {
			hourMinite = 60;
		}

		// Rounds up to the next slot: with 15-minute slots 10:37 gives 37 % 15 = 7, so (2 + 1) *
		// 15 = 45 and the result is 10:45; with 60-minute slots 10:37 rounds to minute 60, handled
		// below as 11:00.
		if ((minute % hourMinite) != 0) {
			minute = ((minute / hourMinite) + 1) * hourMinite;
		}
		// At 23:50 with 30-minute slots the hour becomes 24; the lenient Calendar rolls that into
		// the next day before the one-day add below.
		if (minute == 60) {
			hour = hour+1;
			minute=0;
		}else if(minute > 60){
			hour = hour+2;
			minute=0;
		}

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		// The rounded time is moved to the same time tomorrow, the day this list shows.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		// Formats with AppConstants.dateTimeFormat, not this class's DATE_TIME_FORMAT.
		String date = AppConstants.dateTimeFormat.format(cal.getTime());
		return date;
	}

	/** 初始化请求对象和医生筛选条件 **/
	private void initDoctorFilter() {
		// The dialog and requester are created here, so this must run before the first
		// loadAppointments; onCreate keeps that order.
		loadingDialog = new DialogHelper(activity);
		requester = new AppointmentApi(context);
		appointmentFilter.setClinic(clinic);

		// 初始化 医生筛选条件
		selectedDoctorItem = new HashMap<String, String>();
		doctorFilterItems = new ArrayList<Map<String, String>>();
		// Position 0 of the doctor popup is this "all" entry; picking it shows the popup title
		// instead of its own title.
		selectedDoctorItem.put("title", getString(R.string.label_all));

		List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
		
		// With 10605, "all" carries null data, so there is no doctor restriction, followed by an
		// unassigned entry with id "0" and the doctors holding 10601. Without it, "all" means the
		// clinic's ALLdoctorid, and only the sender-list doctors with 10701 are offered.
		if (ClinicPrivilegeChecks.hasPrivilege10605(clinic)) {
			doctors = UserSession.getDoctorsByPrivilege(10601);
			selectedDoctorItem.put("data", null);
			doctorFilterItems.add(selectedDoctorItem);
			
			Map<String, String> notAssignItem = new HashMap<String, String>(2);
			notAssignItem.put("title", "未指定医生");
			notAssignItem.put("data", "0");
			doctorFilterItems.add(notAssignItem);
		} else {
			doctors = UserSession.getDoctorsInList(clinic.getSenderid(),10701);
			selectedDoctorItem.put("data", clinic.getALLdoctorid());
			doctorFilterItems.add(selectedDoctorItem);
		}

		for (DoctorInfo tmp : doctors) {
			Map<String, String> tmpItem = new HashMap<String, String>();
			tmpItem.put("title", tmp.getDoctorname());
			tmpItem.put("data", tmp.getDoctorid());
			doctorFilterItems.add(tmpItem);
		}

		// Any non-null flag writes selectedDateLabel into dateFilterText, which initView must
		// already have looked up; the label stays empty unless the flag is "day", and in tomorrow
		// mode the date filter is hidden anyway.
		if (dateFlag != null) {
			if (dateFlag.equals("day")) {
				selectedDateLabel = getString(R.string.date_filter_item_today);
			}
			dateFilterText.setText(selectedDateLabel);
		}
	}

	@Override
	public void OnResponseResults(int requestId, Object data) {
		if (requestMode == 1) {
			requestMode = 0;
			refreshLayout.setRefreshing(false);
			// 下拉刷新时，去掉查看更多
			refreshLayout.updateHasMore(false);
			
			{
				if (adapter != null) {
					adapter.clearDataSet();
				}
			}
		} else if (requestMode == 2) {
			requestMode = 0;
			refreshLayout.setLoading(false);
			if (data == null) {
				pageIndex--;
				refreshLayout.updateHasMore(false);
			}
		} else {
			if (filterChanged && adapter != null) {
				filterChanged = false;
				adapter.clearDataSet();
			}
		}

		// The new page is always appended; any clearing has already happened above.
		ArrayList<Appointment> newAppointments = (ArrayList<Appointment>) data;
		setAppointments(newAppointments);

		loadingDialog.dismissQuietly();
		// Shows the list or the empty view from the adapter's data size after the append.
		int count = adapter.getDataSet() != null ? adapter.getDataSet().size() : 0;
		if (count > 0) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			listContentView.setVisibility(View.VISIBLE);
		} else{
			listContentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		// A null result stops further loading; otherwise the footer state is refreshed 500 ms
		// later rather than at once.
		if (data == null) {
			refreshLayout.updateHasMore(false);
		} else {
			// 提交了就停止刷新
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshLayout.refreshFooterState();
				}
			}, 500);
		}

	}

	@Override
	public void onSucceeded(Object result, int what) {
		// 更新完毕状态后再刷新UI的状态
		int count = adapter.getCount();
		if (count > 0) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			listContentView.setVisibility(View.VISIBLE);
		} else {
			listContentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onFailed(Object arg0, int arg1) {
	}

	@Override
	public void onProgress(Object arg0, int arg1) {
	}

	@Override
	public void onLoad() {
		requestMode = 2;
		pageIndex++;
		loadAppointments();// 刷新数据
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (addRequestCode == requestCode && data != null) {
				// 新增后刷新列表
				onRefresh();
			} else if (detailRequestCode == requestCode && data != null) {
				// 编辑和删除后刷新列表
				int operation = data.getIntExtra("operation", 0);
				ArrayList<Appointment> tmpList = adapter.getDataSet();
				if (2 == operation) {
					Appointment appointment = (Appointment) data.getSerializableExtra("appointment");
					// Bounds checks keep a stale or -1 clickedPosition from touching the list.
					if (clickedPosition >= 0 && clickedPosition < tmpList.size()) {
						// 修改后刷新列表
						tmpList.remove(clickedPosition);
						tmpList.add(clickedPosition, appointment);
						adapter.notifyDataSetChanged();
					}

				} else if (3 == operation) {

					if (clickedPosition >= 0 && clickedPosition < tmpList.size()) {
						tmpList.remove(clickedPosition);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (3 == requestCode && data != null) {
				int position = data.getIntExtra("position", -1);
				String remark = data.getStringExtra("remark");
				ArrayList<Appointment> tmpList = adapter.getDataSet();
				if (position >= 0 && position < tmpList.size()) {
					Appointment appointment = tmpList.get(position);
					appointment.setRemark(remark);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that CommonUtils.isRapidRepeatTwoHundredMs reports as repeats are dropped, and then
		// the clinic access check must pass.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		if (!AppActionUtils.checkAccess(context, clinic.getClinicid(), " onClick")) {
			return;
		}
		switch (view.getId()) {
		case R.id.addActionLayout:
			// A demo clinic gets a notice instead of the add screen.
			if (UserSession.isDemoClinic()) {
				UserSession.showDemoClinicUnavailable(context);
			} else {
				startAddAppointment();
			}
			break;
		case R.id.doctorFilterLayout:
			showDoctorFilterPopup(doctorFilterLayout, doctorFilterIcon, doctorFilterArrow, doctorFilterText,
					doctorFilterItems, selectedDoctorItem, getString(R.string.title_all_doctors));
			break;
		case R.id.statusFilterLayout:
			// These literal items must equal the status_filter_item_* strings, or a picked item
			// falls through to status -100 in showTextFilterPopup.
			showTextFilterPopup(statusFilterLayout, statusFilterIcon, statusFilterArrow, statusFilterText,
					"全部;已预约;已确认;已到达;已流失", selectedStatusLabel, getString(R.string.title_all_status));
			break;
		case R.id.dateFilterLayout:
			// Likewise these must equal the date_filter_item_* strings, or the pick sets dateFlag
			// to null.
			showTextFilterPopup(dateFilterLayout, dateFilterIcon, dateFilterArrow, dateFilterText,
					"全部;本日预约;本周预约;本月预约", selectedDateLabel, getString(R.string.title_all_date));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras, initView and initDoctorFilter must run in this order: each uses state
		// the one before it sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h0_appointment_list);
		readIntentExtras();
		initView();
		initDoctorFilter();
		loadingDialog.showLoadingWithText(getString(R.string.loading_data));
		loadAppointments();
	}

	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The row id is used as the data index; with a footer attached the list reports a negative
		// id for the footer row, which returns early.
		clickedPosition = (int) id;
		ArrayList<Appointment> dataSet = adapter.getDataSet();
		if (id < 0 || id > dataSet.size()) {
			return;
		}
		Appointment x = dataSet.get(clickedPosition);
		Intent detail = new Intent();
		detail.setClass(context, H3_AppointmentDetailActivity.class);
		detail.putExtra("appointment", x);
		// Tells the detail screen whether to show patient information.
		detail.putExtra("customer_detail", showCustomerDetail);
		startActivityForResult(detail, detailRequestCode);
	}

	@Override
	public void onRefresh() {
		// Refresh mode makes OnResponseResults clear the list before page 1 is added.
		requestMode = 1;
		pageIndex = 1;
		loadAppointments();
	}

	/**
	 * 弹出框筛选
	 */
	public void showDoctorFilterPopup(final RelativeLayout fromView, final ImageView filterIcon,
			final ImageView arrowDown, final TextView fromText, List<Map<String, String>> items, Map<String, String> select,
			final String title) {
		// While the popup is open the icon shows the check image and the arrow is visible; the
		// dismiss listener restores both.
		filterIcon.setBackgroundResource(R.mipmap.check_ico);
		arrowDown.setVisibility(View.VISIBLE);
		final List<Map<String, String>> finalListItems = items;
		final TextFilterMapListAdapter listAdapter = new TextFilterMapListAdapter(context, finalListItems);
		View rootView = LayoutInflater.from(this).inflate(R.layout.list_filter_select_panel, null);
		final ListView popupListView = (ListView) rootView.findViewById(R.id.filter_list);
		listAdapter.setSelect(select);
		popupListView.setAdapter(listAdapter);
		// A full-screen popup; taps on its backdrop layout dismiss it.
		final PopWindowCompat pw = new PopWindowCompat(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		rootView.findViewById(R.id.layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				filterIcon.setBackgroundResource(R.mipmap.down_ico);
				arrowDown.setVisibility(View.GONE);
			}
		});
		// 使其聚集 ，如果popupwindow有输入框EditText ，设置聚焦之后，获取焦点，只有点击了才再次聚集焦点
		pw.setTouchable(true);
		pw.setFocusable(true);
		// 若无这句，点击外部无法使其消失
		pw.setOutsideTouchable(true);

		// A background drawable, here fully transparent, is also needed on older platform versions
		// for outside touches to dismiss the popup.
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));

		pw.showAsDropDown(fromView, 0, 0);

		popupListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The chosen map becomes the selection shown next time; its "data" may be null,
				// "0", one id or a comma-joined list, and is written straight into the filter.
				selectedDoctorItem = finalListItems.get(pos);
				if (pos == 0) {
					fromText.setText(title);
				} else {
					fromText.setText(selectedDoctorItem.get("title"));
				}
				pw.dismiss();
				// requestMode is left unchanged, so the response takes the first-load path, where
				// this flag clears the old rows.
				filterChanged=true;
				String doctorid = selectedDoctorItem.get("data");
				appointmentFilter.getDoctor().setDoctorid(doctorid);

				pageIndex = 1;// 筛选条件发生变化，都是重新加载
				loadingDialog.showLoadingWithText(getString(R.string.loading_data));
				loadAppointments();
			}
		});
	}

	public void showTextFilterPopup(RelativeLayout fromView, final ImageView filterIcon, final ImageView arrowDown,
			final TextView fromText, String items, String select, final String title) {
		filterIcon.setBackgroundResource(R.mipmap.check_ico);
		arrowDown.setVisibility(View.VISIBLE);
		final List<String> finalListItems = new ArrayList<String>();
		// Splits on the semicolon, which makes the first item "all" at position 0.
		String[] itemBuffer = items.split("\\;");
		for (String item : itemBuffer) {
			finalListItems.add(item);
		}

		final TextFilterListAdapter listAdapter = new TextFilterListAdapter(this, finalListItems);
		View rootView = LayoutInflater.from(this).inflate(R.layout.list_filter_select_panel, null);
		final ListView popupListView = (ListView) rootView.findViewById(R.id.filter_list);
		// 设置列表对应的选中效果
		listAdapter.setSelect(select);
		popupListView.setAdapter(listAdapter);
		final PopWindowCompat pw = new PopWindowCompat(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		rootView.findViewById(R.id.layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// 响应dismiss
				filterIcon.setBackgroundResource(R.mipmap.down_ico);
				arrowDown.setVisibility(View.GONE);
			}
		});
		// 使其聚集 ，如果popupwindow有输入框EditText ，设置聚焦之后，获取焦点，只有点击了才再次聚集焦点
		pw.setTouchable(true);
		pw.setFocusable(true);
		// 若无这句，点击外部无法使其消失
		pw.setOutsideTouchable(true);

		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));

		pw.showAsDropDown(fromView, 0, 0);

		popupListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 leaves label empty, so "all" resets the date flag to null or the
				// status to -100.
				String label = "";
				if (pos == 0) {
					fromText.setText(title);
				} else {
					label = finalListItems.get(pos);
					fromText.setText(label);
				}

				// The popup is told apart by comparing its title with the resource strings, so
				// onClick must pass exactly these titles.
				if (title.equals(getString(R.string.title_all_date))) {
					selectedDateLabel = label;
					if (getString(R.string.date_filter_item_today).equals(label)) {
						dateFlag = "day";
					} else if (getString(R.string.date_filter_item_week).equals(label)) {
						dateFlag = "week";
					} else if (getString(R.string.date_filter_item_month).equals(label)) {
						dateFlag = "month";
					} else {
						dateFlag = null;
					}
				} else if (title.equals(getString(R.string.title_all_status))) {
					selectedStatusLabel = label;
					if (getString(R.string.status_filter_item_about).equals(label)) {
						// Status labels map to codes 0, 1, 3 and 8; anything else, including
						// "all", sends -100.
						appointmentFilter.setStatus(0);
					} else if (getString(R.string.status_filter_item_confirmed).equals(label)) {
						appointmentFilter.setStatus(1);
					} else if (getString(R.string.status_filter_item_visited).equals(label)) {
						appointmentFilter.setStatus(3);
					} else if (getString(R.string.status_filter_item_lost).equals(label)) {
						appointmentFilter.setStatus(8);
					} else {
						appointmentFilter.setStatus(-100);
					}
				}

				// Same reload path as the doctor popup: back to page 1 with the list replaced on
				// response.
				pw.dismiss();
				filterChanged=true;
				pageIndex = 1;// 筛选条件发生变化，都是重新加载
				loadingDialog.showLoadingWithText(getString(R.string.loading_data));
				loadAppointments();
			}
		});
	}



}
