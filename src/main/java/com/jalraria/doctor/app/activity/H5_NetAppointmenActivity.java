/*
 * Lists a clinic's network appointments one month at a time, filtered by status, with
 * pull-to-refresh and load-more paging. The fields currentDate, statusFilter and pageIndex
 * together define each query. loadAppointments reads them on a RequestTask and passes the shared
 * appointments list to AppointmentApi.fetchAppointmentPage, and OnResponseResults switches on the
 * request code to redraw the adapter and footer. The adapter reports cancel taps through
 * onSucceeded and edit taps through onFailed; both paths patch the local list afterwards instead
 * of reloading. Filter choices come from drop-down popups that reset paging and clear the list
 * before reloading.
 */
package com.jalraria.doctor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.H5_NewAppointmentListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.support.PopWindowCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网络预约
 */
public class H5_NetAppointmenActivity extends BaseActivity implements
		View.OnClickListener, ResponseResultInterface, ObjectCallback, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	private ListView listView;
	private RelativeLayout statusFilterContainer, dateFilterContainer;
	private ImageView statusFilterIcon, dateFilterIcon,statusFilterMark,dateFilterMark;
	private View emptyView;
	private TextView titleView, subtitleView,statusFilterText,dateFilterText;
	private LinearLayout dateFilterLayout,statusFilterLayout;
	private Button rightButton;
	private ImageView addIcon;

	/**
	 * Month being queried, in the format produced by CommonUtils.formatYearMonthDash;
	 * loadAppointments parses it back with parseYearMonth.
	 */
	private String currentDate = ""; // 当前查询的日期  年月
	/**
	 * Chosen status label, where empty means all statuses; the label text is matched against
	 * string resources to pick the status code sent to the server.
	 */
	private String statusFilter = ""; // 当前的状态筛选
	/**
	 * Semicolon-separated month options for the date popup: previous, current and next month.
	 */
	private String dateOptions = ""; // 当前日期控件数据
	/**
	 * 1-based page number; it is reset to 1 on refresh and on any filter change, and increased by
	 * onLoad.
	 */
	private int pageIndex = 1; // 当前页
	/**
	 * Filled by fetchAppointmentPage and edited locally after a cancel or an edit; the same
	 * instance is handed to the adapter each time.
	 */
	private List<Appointment> appointments; // 预约数据
	private H5_NewAppointmentListAdapter appointmentAdapter;

	private String clinicId;

	private DialogHelper progressDialog;
	private Appointment selectedAppointment; // 选中的操作预约
	/**
	 * selectedIndex is the row being cancelled and editPosition the row opened for editing; each
	 * is used as an index into appointments when its result comes back.
	 */
	private int selectedIndex, editPosition; // 选中的预约对象在列表中的索引

	private RefreshLayout refreshLayout;
	private SwipeFooterView footerView;
	
	// onSucceeded  点击取消预约按钮弹出的对话框
	private Dialog cancelDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5_appointment_net);
		// Set before initView, which copies it into the status label, and before the first load,
		// so the list starts filtered to pending appointments.
		statusFilter = getString(R.string.wait_confirm); // 默认选择待确认
		// initData must run first: it creates progressDialog, used right after initView, and sets
		// currentDate, which initView displays.
		initData();
		initView();
		progressDialog.showLoadingWithText(getString(R.string.loading));
		loadAppointments();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initView() {
		initTitleBarViews();
		footerView = new SwipeFooterView(context);
		emptyView = findViewById(R.id.empty_data_view);
		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.appointment_list);
		// The same footer view is added to the list and given to refreshLayout, which drives its
		// load-more state.
		listView.addFooterView(footerView);
		appointmentAdapter = new H5_NewAppointmentListAdapter(this, this);
		listView.setAdapter(appointmentAdapter);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(listView);
		// Hides the title-bar status filter that initTitleBarViews made visible; onClick reacts
		// only to the body filter ids statusfilterlayout and datefilterlayout.
		statusFilterLayout.setVisibility(View.GONE);
		dateFilterContainer = (RelativeLayout) findViewById(R.id.datefilterlayout);
		dateFilterContainer.setOnClickListener(this);
		statusFilterContainer = (RelativeLayout) findViewById(R.id.statusfilterlayout);
		statusFilterContainer.setOnClickListener(this);
		dateFilterIcon = (ImageView) findViewById(R.id.datefilter_arrow);
		statusFilterIcon = (ImageView) findViewById(R.id.statusfilter_arrow);
		// Both filter popups drop down from this view rather than from the tapped container.
		filterAnchor = findViewById(R.id.filterAnchor);
		
		dateFilterMark= (ImageView) findViewById(R.id.arrow_date);
		statusFilterMark= (ImageView) findViewById(R.id.arrow_status);
		
		dateFilterText = (TextView) findViewById(R.id.date_filter_text);
		statusFilterText = (TextView) findViewById(R.id.status_filter_text);
		statusFilterText.setText(statusFilter); // 默认选择待确认
		dateFilterText.setText(currentDate); // 默认选择当前日期
	}
	
	private View filterAnchor;

	/**
	 * 初始化标题头
	 */
	private void initTitleBarViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.net_pre_appointment);
		titleView.setVisibility(View.VISIBLE);
		subtitleView = (TextView) findViewById(R.id.title_subtitle);

		dateFilterLayout = (LinearLayout) findViewById(R.id.datefilterlayout2);
		dateFilterLayout.setVisibility(View.VISIBLE);
		statusFilterLayout = (LinearLayout) findViewById(R.id.statusfilterlayout2);
		statusFilterLayout.setOnClickListener(this);
		statusFilterLayout.setVisibility(View.VISIBLE);
		addIcon = (ImageView) findViewById(R.id.title_right_button);
		addIcon.setBackgroundResource(R.drawable.unbooking_icon);
		addIcon.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText(getString(R.string.titlebar_set));
		rightButton.setVisibility(View.GONE);
		
		subtitleView.setText(getString(R.string.view_medical_record));

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		clinicId = UserSession.getCurrentClinic().getClinicid();

		appointments = new ArrayList<Appointment>();
		progressDialog = new DialogHelper(this);

		Date curDate = new Date();
		currentDate = CommonUtils.formatYearMonthDash(curDate);
		// 从每月1日开始换算月份，避免月末日期溢出到下个月
		curDate.setDate(1);
		StringBuffer dateStr = new StringBuffer();
		// Builds entries for offsets -1, 0 and +1 from the current month. Date.setMonth rolls
		// over, so offset -1 in the first month of a year gives the last month of the previous
		// year. The year is reset on every pass because such a rollover in an earlier pass changes
		// curDate's year.
		for (int i = -1; i < 2; i++) {
			Date tempDate = new Date();
			curDate.setYear(tempDate.getYear());
			curDate.setMonth(tempDate.getMonth() +i);
			dateStr.append(CommonUtils.formatYearMonthDash(curDate)+";");
		}
		// The string ends with a trailing semicolon; String.split drops the resulting empty last
		// element, so the popup lists exactly three months.
		dateOptions =dateStr.toString();
	}

	/**
	 * 按月加载网络预约列表数据
	 */
	private void loadAppointments() {
		new RequestTask(context, 800903, this) {
			@Override
			public Object executeRunnableRequestData() {
				// The range covers the whole selected month, from its first instant to one second
				// before the next month begins.
				Date startTime = CommonUtils.parseYearMonth(currentDate);// 起始时间
				Date endTime = new Date(startTime.getTime());
				endTime.setMonth(startTime.getMonth()+1);
				endTime.setTime(endTime.getTime()-1000);
				String beginTime = CommonUtils.formatDateTime(startTime);
				String finishTime = CommonUtils.formatDateTime(endTime);
				// A null status asks for all statuses. The contains checks, in this order, map
				// pending to "0", confirmed to "2" and cancelled to "3"; any other label also
				// leaves it null.
				String status = null;
				if (!TextUtils.isEmpty(statusFilter)){
					if (statusFilter.contains(getString(R.string.wait_confirm))){
						status = "0";
					}else if (statusFilter.contains(getString(R.string.confirmed))){
						status = "2";
					}else if (statusFilter.contains(getString(R.string.canceled))){
						status = "3";
					}
				}

				Logger.error("starttime" + beginTime + "\n" + " endtime"
						+ finishTime);

				// The shared appointments list is passed in and read afterwards in
				// OnResponseResults, which also casts the returned value to a Boolean meaning
				// another page exists.
				return AppointmentApi.fetchAppointmentPage(context, clinicId,
						beginTime, finishTime, status, pageIndex, appointments);
			}
		};
	}

	/**
	 * 取消预约请求
	 */
	private void cancelAppointment(final String ScheduleidentityAppointNo,final String thirappno){
		progressDialog.showLoadingWithText("预约取消中");
		// Request code 3671 routes the result to the cancel branch of OnResponseResults.
		new RequestTask(context, 3671, this) {
			@Override
			public Object executeRunnableRequestData() {
				return AppointmentApi.reportCharging(context, clinicId, ScheduleidentityAppointNo , thirappno);
			}
		};
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		// Every response, whichever request finished, stops both the refresh and load-more
		// indicators and closes the loading dialog.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
		progressDialog.dismissQuietly();
		if (requestCode == 800903) {
			if (appointments.size() > 0) {
				emptyView.setVisibility(View.GONE);
				appointmentAdapter.updateList(appointments);
			} else {
				appointmentAdapter.notifyDataSetChanged();
				emptyView.setVisibility(View.VISIBLE);
			}

			// With no further page the footer is switched to no-more; otherwise its state is
			// refreshed after a 500 ms delay.
			boolean hasNextPage = (Boolean) result;
			if (!hasNextPage) {
				refreshLayout.updateHasMore(false);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.refreshFooterState();
					}
				}, 500);
			}
		}else if(requestCode == 3671){
			// After a successful cancel the list is patched rather than reloaded. Under the
			// pending filter the row no longer matches and is removed; under the all filter it
			// stays with status 3; under other filters it is left unchanged but redrawn.
			if (result!=null){
				if ((Boolean)result){
					if (selectedAppointment != null){
						if (!TextUtils.isEmpty(statusFilter)) {
							if (statusFilter.contains(getString(R.string.wait_confirm))) {
								appointments.remove(selectedIndex);
							}
						} else {
							appointments.get(selectedIndex).setStatus(3);
						}
						appointmentAdapter.updateList(appointments);
					}
				}
			}
		}else {
			// Any other request code resets to the first page and reloads.
			pageIndex = 1;
			loadAppointments();
		}

	}

	@Override
	public void onSucceeded(Object obj, int which) { // 点击取消预约按钮
		 // Demo clinics get a notice instead of the cancel action.
		 if (UserSession.isDemoClinic()) {
	            UserSession.showDemoClinicUnavailable(context);
	            return;
	        }

		final Appointment appointment = (Appointment) obj;
		// Stored so the cancel branch of OnResponseResults can find the row again by index.
		selectedAppointment = appointment;
		selectedIndex = which;
		showCancelDialog(appointment);
	}

	@Override
	public void onProgress(Object obj, int which) {
	}

	@Override
	public void onLoad() {
		// Fetches the next page with the filters unchanged.
		pageIndex++;
		loadAppointments();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadAppointments();
	}

	@Override
	public void onFailed(Object obj, int which) { // 点击编辑按钮

		if (UserSession.isDemoClinic()) {
			UserSession.showDemoClinicUnavailable(context);
			return;
		}

		// Editing needs either privilege checked here; a user lacking both gets a no-rights toast.
		if (!CurrentClinicPrivileges.hasPrivilege10603() && !CurrentClinicPrivileges.hasPrivilege10606()) {
			ToastUtils.show(context, getString(R.string.err_emp_no_rights), Toast.LENGTH_SHORT);
			return;
		}

		editPosition = which;
		Appointment appointment = (Appointment) obj;
		Intent intent = new Intent();
		intent.putExtra("appointment", appointment);
		intent.putExtra("key_1", true); // 在 H1_AppointmentAddActivity 中处理修改
		intent.putExtra("type", 4);//4: 从h5编辑
		intent.setClass(context, H1_AppointmentAddActivity.class);
		// Request code 103 is matched in onActivityResult.
		startActivityForResult(intent, 103);
	}


	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful edit is applied locally the same way as a cancel: the row is removed under
		// the pending filter, marked status 2 under the all filter, and left unchanged otherwise.
		// Results without data are ignored.
		if (data != null){
			if (resultCode==RESULT_OK && 103==requestCode){
				if (!TextUtils.isEmpty(statusFilter)) {
					if (statusFilter.contains(getString(R.string.wait_confirm))) {
						appointments.remove(editPosition);
					}
				} else {
					appointments.get(editPosition).setStatus(2);
				}
				appointmentAdapter.updateList(appointments);
			}
		}
	}

	/***
	 * 绑定事件
	 */
	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}

		int id = v.getId();
		if (id == R.id.statusfilterlayout) {
			// The status popup gets the all label as firstTextVlaue, so its first row clears the
			// filter; the date popup passes null, so every row is a month.
			showFilterPopup(statusFilterContainer, statusFilterIcon,statusFilterMark,statusFilterText,
					"全部;待确认;已确认;已取消",
					statusFilter,getString(R.string.all));

		} else if (id == R.id.datefilterlayout) {
			showFilterPopup(dateFilterContainer,dateFilterIcon,dateFilterMark,dateFilterText,
					dateOptions, currentDate,null);

		}
	}

	 
	/**
	 * Shows a full-screen drop-down of the semicolon-separated options with current highlighted,
	 * flipping the arrow icon and showing mark while open; the dismiss listener restores both.
	 * Picking a row writes statusFilter or currentDate, depending on whether firstTextVlaue is
	 * set, then reloads from page 1.
	 */
	public void showFilterPopup(final RelativeLayout filterLayout,
			final ImageView filterIcon, final ImageView mark,final TextView markTextView,String options, String current,final String firstTextVlaue) {

		filterIcon.setBackgroundResource(R.mipmap.up__btn_normal);
		mark.setVisibility(View.VISIBLE);

		final List<String> items = new ArrayList<String>();
		String[] array = options.split("\\;");
		for (String item : array) {
			items.add(item);
		}

		final TextFilterListAdapter adapter = new TextFilterListAdapter(this,items);

		View view = LayoutInflater.from(this)
				.inflate(R.layout.appointment_more_filter, null);
		ListView listView = (ListView) view
				.findViewById(R.id.filter_list_view);

		adapter.setSelect(current);
		listView.setAdapter(adapter);

		final PopWindowCompat popupWindow = new PopWindowCompat(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// Tapping the area outside the list closes the popup.
		View view_view = view.findViewById(R.id.view_click);
		view_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				filterIcon.setBackgroundResource(R.mipmap.down__btn_normal);
				mark.setVisibility(View.GONE);
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(filterAnchor, 0, 0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,View view, int position,long id) {
				String content = "";
				// For example, choosing row 0 of the status list stores an empty filter but shows
				// the all label, while row 2 stores and shows that row's own text.
				if (!TextUtils.isEmpty(firstTextVlaue)){
					content = position==0? "":items.get(position);
					markTextView.setText(position==0? firstTextVlaue:content);
					statusFilter = content;
				}else{
					content = items.get(position);
					markTextView.setText(content);
					currentDate = content;
				}
				popupWindow.dismiss();

				// Clearing and redrawing before the load keeps old rows from showing under the new
				// filter.
				pageIndex = 1;
				progressDialog.showLoading();
				appointments.clear();
				appointmentAdapter.updateList(appointments);
				loadAppointments();
			}
		});

	}

	/**
	 * 取消预约 选择提示框
	 */
	protected void showCancelDialog(final Appointment appointment) {
		// Builds a centred cancel-confirmation dialog at 75% of the screen width.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_delete_appointment, null);
		cancelDialog = new Dialog(this, R.style.Dialog);
		Window window = cancelDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams();
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75); // 设置宽度
		// yes_btn only closes the dialog; no_btn is the button that sends the cancel request for
		// this appointment.
		view.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});
		view.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAppointment(appointment.getScheduleidentity(),appointment.getThirappno()+"");
				cancelDialog.dismiss();
			}
		});
		view.findViewById(R.id.import_new_btn).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title)).setText(getResources().getString(R.string.posted_delete_confirm));
		((TextView) view.findViewById(R.id.message_1)).setText( "您确定要取消此条预约吗？");
		CommonUtils.applyDialogWindowStyle(window);
		cancelDialog.setCanceledOnTouchOutside(true);

		// lp sets only the width, and the view is added with it just before showing.
		cancelDialog.addContentView(view, lp);
		cancelDialog.show();
	}
}
