/*
 * Shows one day's appointments for the current clinic in a pull-to-refresh list that loads further
 * pages as the user scrolls. One shared query object holds the day window, the doctor and the
 * status. Date, doctor, status and refresh changes update it and reset or advance pageIndex, then
 * loadAppointments runs it on a RequestTask whose result comes back in OnResponseResults.
 * refreshMode tells that callback whether to replace the rows or append a page. Arguments are read
 * in onCreate and views bound in onCreateView, so setupList in onActivityCreated can wire the list
 * and queue the first load once the host activity is known.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.H3_AppointmentDetailActivity;
import com.jalraria.doctor.app.adapter.H0_AppointmentsAdapter;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 各分日全部预约Fragment
 */
public class AppointmentListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ResponseResultInterface,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,ObjectCallback {

	/**
	 * Index of this page among its siblings, read from arguments and used here only in the setDate
	 * log line.
	 */
	private int position;

	private View emptyView;
	private ListView listView;
	private H0_AppointmentsAdapter adapter;
	private Context activityContext;

	private AppointmentApi appointmentManager;
	private long selectedDate;
	/**
	 * Passed to the detail screen as the customer_detail extra.
	 */
	private boolean customerDetail;
	private RefreshLayout refreshLayout;
	private SwipeFooterView footerView;

	/**
	 * 0 is a plain load that replaces the rows, 1 a pull-to-refresh, 2 a load-more page;
	 * OnResponseResults resets modes 1 and 2 back to 0.
	 */
	private int refreshMode = 0;
	/**
	 * Shared query: the setters below mutate it, and the RequestTask body in loadAppointments
	 * reads it together with pageIndex.
	 */
	private Appointment queryAppointment = new Appointment();
	/**
	 * 1-based page number: reset to 1 on every new query, raised by onLoad and lowered again when
	 * a load-more returns null.
	 */
	private int pageIndex = 1;
	/**
	 * Holds the selected day's start instant; end times are always computed on a clone so this
	 * value stays at the start.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Used for the detail screen; onActivityResult compares its own parameter of the same name
	 * against the literals 2 and 3.
	 */
	private final int requestCode = 2;

	// 日期切换后，仅当消息中的开始时间仍为当前查询时间时才刷新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the start time captured when the message was queued, so setDate(A) then
			// setDate(B) within the delay queues both, but only B's message matches and loads.
			if (((String) msg.obj).equals(queryAppointment.getStarttime())) {
				refreshLayout.setRefreshing(true);
				loadAppointments();
			}
		}
	};

	public AppointmentListFragment() {
		// The default true is replaced in onCreate, where a missing customer_detail argument reads
		// as false.
		this.customerDetail = true;
	}

	/**
	 * Runs in onCreate, before setupList, so calendar already holds the chosen date when the first
	 * window is built; missing keys read as 0 and 0L.
	 */
	private void readArguments(Bundle args) {
		customerDetail = args.getBoolean("customer_detail");
		position = args.getInt("position");
		selectedDate = args.getLong("date");
		calendar.setTimeInMillis(selectedDate);
	}

	// 对listView的基本设置
	private void setupList() {
		ClinicInfo clinicInfo = UserSession.getCurrentClinic();
		queryAppointment.setClinic(clinicInfo);
		// The doctor filter is set only when the clinic's koalaid is non-empty; otherwise the
		// query's doctor keeps its current id.
		if(!TextUtils.isEmpty(UserSession.getCurrentClinic().getKoalaid())){
			queryAppointment.getDoctor().setDoctorid(UserSession.getCurrentClinic().getKoalaid());
		}
		queryAppointment.setStatus(-100);
		// The start is the given instant itself, not midnight: a date of 09:30 gives a window from
		// 09:30:00 to 23:59:59 of that day.
		Calendar calendar2 = (Calendar) calendar.clone();
		SimpleDateFormat dateTimeFormat = AppConstants.dateTimeFormat;
		String starttime = dateTimeFormat.format(calendar2.getTime());
		queryAppointment.setStarttime(starttime);
		calendar2.set(Calendar.HOUR_OF_DAY, 23);
		calendar2.set(Calendar.MINUTE, 59);
		calendar2.set(Calendar.SECOND, 59);
		String endtime = dateTimeFormat.format(calendar2.getTime());
		queryAppointment.setEndtime(endtime);

		footerView = new SwipeFooterView(activityContext);
		footerView.setLayoutBg(R.drawable.custom_items_selector);
		footerView.reset();

		listView.setOnItemClickListener(this);
		listView.addFooterView(footerView);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(listView);

		appointmentManager = new AppointmentApi(
				activityContext);
		// The first load goes through the handler after 100 ms, so it is dropped if setDate
		// changes the start time before then.
		handler.sendMessageDelayed(
				handler.obtainMessage(1, starttime),
				100);
	}

	private void bindViews(View v) {
		refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_refresh);
		listView = (ListView) v.findViewById(R.id.h0_main_schedules_list);
		emptyView = v.findViewById(R.id.fragment_empty_view);
	}

	private void showAppointments(ArrayList<Appointment> appointmentInfos) {
		if (this.adapter != null) {
			adapter.addDataSet(appointmentInfos);
		} else {
			// Requires the host to be H0_AppointmentActivity; orderMode 0 means ascending, any
			// other value descending. An existing adapter just appends and keeps its own order.
			boolean descendingMode = (((H0_AppointmentActivity) activityContext).orderMode != 0);
			this.adapter = new H0_AppointmentsAdapter(
					activityContext, appointmentInfos, descendingMode,this);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Null until the first non-empty result creates the adapter.
	 */
	public ArrayList<Appointment> getDataSet() {
		if (adapter == null) {
			return null;
		}
		return adapter.getDataSet();
	}

	public void loadAppointments() {
		// Task id 0; the result is delivered to OnResponseResults.
		new RequestTask(activityContext, 0, this) {
			@Override
			public Object executeRunnableRequestData() {
				boolean descendingMode = (((H0_AppointmentActivity) activityContext).orderMode != 0);
				return appointmentManager
						.queryAppointments(queryAppointment, null, pageIndex,
								descendingMode);
			}
		};
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public long getSelectedDate() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * Clears the shown rows at once, rebuilds the window and restarts at page 1, but defers the
	 * load 300 ms through the handler. refreshMode is untouched, so the response is handled as a
	 * plain replacing load unless a refresh or load-more is pending.
	 */
	public void setDate(long dateTime) {
		if (adapter != null) {
			adapter.clearDataSet();
			adapter.notifyDataSetChanged();
		}
		calendar.setTimeInMillis(dateTime);
		Calendar calendar2 = (Calendar) calendar.clone();
		SimpleDateFormat dateTimeFormat = AppConstants.dateTimeFormat;
		String starttime = dateTimeFormat.format(calendar2.getTime());
		queryAppointment.setStarttime(starttime);
		calendar2.set(Calendar.HOUR_OF_DAY, 23);
		calendar2.set(Calendar.MINUTE, 59);
		calendar2.set(Calendar.SECOND, 59);
		String endtime = dateTimeFormat.format(calendar2.getTime());
		queryAppointment.setEndtime(endtime);

		Logger.error("H0_AppointmentFragment :: setDate()   "
				+ position + ":" + starttime);

		pageIndex = 1;
		handler.sendMessageDelayed(
				handler.obtainMessage(1, starttime),
				300);
	}

	/**
	 * Null or empty ids are stored as an empty string, and the reload runs immediately instead of
	 * through the handler.
	 */
	public void setDoctorId(String doctorid) {
		if (queryAppointment == null) {
			return;
		}

		DoctorInfo doctor = queryAppointment.getDoctor();
		if (doctor != null) {
			doctor.setDoctorid(TextUtils.isEmpty(doctorid) ? "" : doctorid);
		}

		pageIndex = 1;
		loadAppointments();
	}

	public void setAppointmentStatus(int status) {
		queryAppointment.setStatus(status);
		pageIndex = 1;
		loadAppointments();
	}

	/**
	 * 0 gives ascending, any other value descending; only the adapter order and scroll position
	 * change, and no query is sent.
	 */
	public void setSortOrder(int sortOrder) {
		if (adapter != null) {
			if (sortOrder == 0) {
				adapter.setSortDesc(false);
			} else {
				adapter.setSortDesc(true);
			}
		}
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponseResults(int taskId, Object result) {
		// Pull-to-refresh clears the old rows only when the response arrives, so the list stays
		// filled while the spinner shows.
		if (1 == refreshMode) {
			if (adapter != null) {
				adapter.clearDataSet();
				adapter.notifyDataSetChanged();
			}
			refreshLayout.setRefreshing(false);
			refreshLayout.updateHasMore(false);
			refreshMode = 0;
		} else if (2 == refreshMode) {
			refreshMode = 0;
			refreshLayout.setLoading(false);
			if (result == null) {
				pageIndex--;
				refreshLayout.updateHasMore(false);
			}
		} else {
			refreshLayout.setRefreshing(false);
			if (adapter != null) {
				adapter.clearDataSet();
				adapter.notifyDataSetChanged();
			}
		}

		// After a clear, showAppointments refills the same adapter; a null or empty result leaves
		// the list empty.
		ArrayList<Appointment> infos = (ArrayList<Appointment>) result;
		if (infos != null && infos.size() > 0) {
			showAppointments(infos);
		}
		int count = 0;
		if (getDataSet() != null) {
			count = adapter.getDataSet().size();
		}
		if (count <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// A null result ends paging; otherwise the footer is refreshed 500 ms later as a posted
		// Runnable, which the Handler runs directly without calling handleMessage.
		if (infos == null) {
			refreshLayout.updateHasMore(false);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshFooterState();
				}
			}, 500);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        ArrayList<Appointment> appointments = adapter.getDataSet();
		// The row id serves as the index into the adapter's list; negative or past-the-end ids are
		// ignored.
		if(appointments == null || id < 0|| id >= appointments.size()){
			return;
		}
		
		Appointment appointment = appointments.get((int)id);
		if(appointment == null){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activityContext,
				H3_AppointmentDetailActivity.class);
		intent.putExtra("appointment", appointment);
		intent.putExtra("customer_detail", customerDetail);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Called by the swipe gesture and by onActivityResult; mode 1 makes the response replace the
	 * list.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		refreshMode = 1;
		loadAppointments();
	}

	/**
	 * Called by RefreshLayout for the next page; mode 2 makes the response append.
	 */
	@Override
	public void onLoad() {
		pageIndex++;
		refreshMode = 2;
		loadAppointments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds views; listeners, footer and adapter are wired later in setupList.
		View v = inflater.inflate(R.layout.fragment_h0_appointment, null);
		bindViews(v);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityContext = getActivity();
		// activityContext must be set before setupList, which passes it to the footer and the API.
		setupList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		// Code 2 (detail screen) reloads everything; code 3 updates one row's remark in place from
		// the position and remark extras, skipping positions outside the list.
		if (2 == requestCode && null != data) {
			onRefresh();
		} else if (3 == requestCode && null != data) {
			int p = data.getIntExtra("position", -1);
			String strRemark = data.getStringExtra("remark");
			ArrayList<Appointment> dataSet = adapter
					.getDataSet();
			if (p >= 0 && p < dataSet.size()) {
				dataSet.get(p).setRemark(strRemark);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Same in-place remark update as request code 3, for direct callers; a null or empty remark is
	 * stored as an empty string.
	 */
	public void setRemark(int index, String remark) {
		ArrayList<Appointment> dataSet = adapter
				.getDataSet();
		if (dataSet == null || index < 0 || index >= dataSet.size()) {
			return;
		}

		dataSet.get(index).setRemark(TextUtils.isEmpty(remark) ? "" : remark);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Takes rows already loaded for pageTime and pageIndex. An empty list falls back to setDate,
	 * which clears and schedules a fresh load; a non-empty one resets the window without loading
	 * and replaces the adapter's rows.
	 */
	public void setDataSet(ArrayList<Appointment> arrayList, int pageIndex,
			long pageTime) {
		refreshLayout.setHasMore(true);
		if (arrayList == null || arrayList.isEmpty()) {
			if (adapter != null) {
				adapter.clearDataSet();
				adapter.notifyDataSetChanged();
			}
			setDate(pageTime);
		} else {
			calendar.setTimeInMillis(pageTime);
			Calendar calendar2 = (Calendar) calendar.clone();
			SimpleDateFormat dateTimeFormat = AppConstants.dateTimeFormat;
			String starttime = dateTimeFormat.format(calendar2.getTime());
			queryAppointment.setStarttime(starttime);
			calendar2.set(Calendar.HOUR_OF_DAY, 23);
			calendar2.set(Calendar.MINUTE, 59);
			calendar2.set(Calendar.SECOND, 59);
			String endtime = dateTimeFormat.format(calendar2.getTime());
			queryAppointment.setEndtime(endtime);
			this.pageIndex = pageIndex;

			if (adapter!= null) {
				adapter.updateDataSet(arrayList);
			} else {
				// An adapter created here follows orderMode, as showAppointments does.
				boolean descendingMode = (((H0_AppointmentActivity) activityContext).orderMode != 0);
				this.adapter = new H0_AppointmentsAdapter(
						activityContext, arrayList, descendingMode,this);
				listView.setAdapter(adapter);
			}
		}

		// The empty view shows for no adapter, a null list or zero rows.
		if (adapter == null || adapter.getDataSet() == null
				|| adapter.getDataSet().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called back by the adapter, which received this fragment as its ObjectCallback; only the
	 * empty view is re-evaluated.
	 */
	@Override
	public void onSucceeded(Object comeIn, int type) {
		if (adapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailed(Object comeIn, int type) {
	}

	@Override
	public void onProgress(Object comeIn, int type) {
	}

}
