/*
 * Lets the user search appointments by keyword, date range, status and doctor, with the results
 * shown by an AppointmentListFragment2 that this activity creates and then drives. onCreate first
 * computes the default date range, then looks up the views, then wires the listeners and creates
 * the fragment with that range as its arguments. The range must therefore exist before
 * bindListeners runs. After that, each change goes straight to the fragment: typed text through
 * setKeyword, the keyboard action through filterByKeyword, the date picker's reply through
 * filterByTime, and popup choices through filterByStatus or filterByDoctor.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.fragment.AppointmentListFragment2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约搜索
 */
public class H7_AppointmentSearchActivity extends BaseActivity implements View.OnClickListener {

	public EditText searchEdit;
	private ImageView clearButton;
	private AppointmentListFragment2 appointmentFragment;

	private TextView startDateText, endDateText; // 起止时间
	private RelativeLayout statusContainer, doctorContainer; // 状态，医生
	private ImageView statusArrow, doctorArrow, statusIcon, doctorIcon; // 箭头
	private TextView statusText, doctorText; // 文本

	/**
	 * Option lists for the two popups. Each entry maps "title" to the label shown and "data" to
	 * the value sent to the fragment, and index 0 is the "all" entry in both lists.
	 */
	private List<Map<String, String>> statusItems, doctorItems;
	/**
	 * The entry last chosen in each popup, handed back to the adapter when the popup reopens. At
	 * first each one is the same map object as its list's "all" entry.
	 */
	private Map<String, String> selectedStatus, selectedDoctor;

	/**
	 * The current query range, sent to the date picker as its preset and replaced by the picker's
	 * reply.
	 */
	private Date startDate, endDate;

	private boolean isModify = false; // 查询条件是否有改变

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, or findViewById returns null.
		setContentView(R.layout.h7_activity_appointment_search);

		// 取开始时间
		initDateRange();

		initPlaceholder();

		// 初始化
		initView();

		// 添加业务逻辑
		bindListeners();
	}

	private void initPlaceholder() {
	}

	private void initView() {
		clearButton = (ImageView) findViewById(R.id.h7_activity_search_clear);
		searchEdit = (EditText) findViewById(R.id.h7_activity_seach_view_seach_edit);
		startDateText = (TextView) findViewById(R.id.h7_date_start_textview);
		endDateText = (TextView) findViewById(R.id.h7_date_end_textview);
		statusContainer = (RelativeLayout) findViewById(R.id.h7_status_filter_relativelayout);
		doctorContainer = (RelativeLayout) findViewById(R.id.h7_doctor_filter_relativelayout);
		statusText = (TextView) findViewById(R.id.h7_status_filter_textview);
		doctorText = (TextView) findViewById(R.id.h7_doctor_filter_textview);
		statusArrow = (ImageView) findViewById(R.id.h7_status_filter_arrow_imageview);
		doctorArrow = (ImageView) findViewById(R.id.h7_doctor_filter_arrow_imageview);
		statusIcon = (ImageView) findViewById(R.id.h7_status_filter_imageview);
		doctorIcon = (ImageView) findViewById(R.id.h7_doctor_filter_imageview);
	}

	/**
	 * @param isStart
	 *            是否是起始时间
	 */
	private void openDatePicker(boolean isStart) {
		Intent intent = new Intent();
		intent.setClass(context, B_DateSelectorActivity.class);
		intent.putExtra("is_more_date", true); // 可选择多个
		intent.putExtra("is_can_data_type_select", false);
		intent.putExtra("is_start_date", isStart);
		// Both current bounds are passed whichever end isStart selects.
		intent.putExtra("start_date", CommonUtils.formatDateTime(startDate));
		intent.putExtra("end_date", CommonUtils.formatDateTime(endDate));
		intent.putExtra("is_has_date_limit", false); // 未来时间选择, 取消限制
		// onActivityResult applies the picked range only for request code 442 together with result
		// code 105.
		startActivityForResult(intent, 442);
		overridePendingTransition(R.anim.activity_buttom_open_in, 0);
	}

	/**
	 * 取开始时间
	 */
	private void initDateRange() {
		// -1 means the caller sent no starttime extra, so the start stays at today.
		long startTime = getIntent().getLongExtra("starttime", -1);
		Date now = new Date();
		// startDate and now are the same Date object, so setTime on now below also moves
		// startDate. The day is then set to 00:00:00 in the default time zone.
		startDate = now;

		if (startTime != -1) {
			now.setTime(startTime);
		}
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);

		// 默认为当前日期到一个月后
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(startDate);
		// Calendar.add keeps the same day of the next month, clamped to that month's length. For
		// example, a start on the 10th at 00:00:00 gives an end on the 10th of the next month at
		// 23:59:59, and a start on the 31st before a 30-day month ends on the 30th.
		calendar.add(java.util.Calendar.MONTH, 1);

		endDate = calendar.getTime();
		endDate.setHours(23);
		endDate.setMinutes(59);
		endDate.setSeconds(59);
	}

	private void initDoctorFilter() {
		doctorItems = new ArrayList<Map<String, String>>();
		selectedDoctor = new HashMap<String, String>(2);
		selectedDoctor.put("title", getString(R.string.all));
		List<DoctorInfo> doctorList = null;
		// With privilege 10605, the list holds every doctor with privilege 10601, an "all" entry
		// whose data is null, and an extra "未指定医生" entry with data "0". Without it, the list holds
		// only the doctors in the current clinic, and "all" carries the clinic's ALLdoctorid
		// instead of null.
		if (CurrentClinicPrivileges.hasPrivilege10605()) {
			// 没有过滤对象，返回所有用户
			doctorList = UserSession.getDoctorsByPrivilege(10601);
			selectedDoctor.put("data", null);
			doctorItems.add(selectedDoctor);
			Map<String, String> unspecifiedDoctorMap = new HashMap<String, String>(2);
			unspecifiedDoctorMap.put("title", "未指定医生");
			unspecifiedDoctorMap.put("data", "0");
			doctorItems.add(unspecifiedDoctorMap);
		} else {
			// 否则只加入医生
			doctorList = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10601);

			selectedDoctor.put("data", UserSession.getCurrentClinic().getALLdoctorid());
			doctorItems.add(selectedDoctor);
		}

		// Doctors are added after the fixed entries, so "all" stays at index 0, the only row for
		// which showFilterPopup shows the default label.
		for (DoctorInfo info : doctorList) {
			Map<String, String> map = new HashMap<String, String>(2);
			map.put("title", info.getDoctorname());
			map.put("data", info.getDoctorid());
			doctorItems.add(map);
		}
	}

	/**
	 * 初始化状态选项列表数据源
	 */
	private void initStatusFilter() {
		statusItems = new ArrayList<Map<String, String>>(5);

		selectedStatus = new HashMap<String, String>(2);
		selectedStatus.put("title", getString(R.string.all));
		// A null code is what the popup turns into status -100.
		selectedStatus.put("data", null);
		statusItems.add(selectedStatus);

		Map<String, String> unappointed = new HashMap<String, String>(2);
		unappointed.put("title", getString(R.string.not_appiontment));
		// The codes are parsed to int in showFilterPopup and sent to filterByStatus. They are not
		// contiguous: 0, 1, 3, 8.
		unappointed.put("data", "0");
		statusItems.add(unappointed);

		Map<String, String> appoint_ordered = new HashMap<String, String>(2);
		appoint_ordered.put("title", getString(R.string.appointment_ordered));
		appoint_ordered.put("data", "1");
		statusItems.add(appoint_ordered);

		Map<String, String> appoint_arrived = new HashMap<String, String>(2);
		appoint_arrived.put("title", getString(R.string.appointment_arrived));
		appoint_arrived.put("data", "3");
		statusItems.add(appoint_arrived);

		Map<String, String> treatment = new HashMap<String, String>(2);
		treatment.put("title", getString(R.string.treatment));
		treatment.put("data", "8");
		statusItems.add(treatment);
	}

	private void bindListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the box has text. Clearing from onClick also
				// comes through here, which hides the button and resets the keyword.
				// appointmentFragment is assigned further down this method, before any text change
				// can occur.
				if (s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				// 根据搜索关键字对列表进行过滤
				appointmentFragment.setKeyword(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearButton.setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An action within 200 ms of the previous one is ignored and reported as not
				// handled. Otherwise the fragment filters by the whole box text and the action is
				// consumed.
				if (CommonUtils.isRapidRepeatTwoHundredMs()) {
					return false;
				}
				String key = searchEdit.getText().toString();
				// 按关键字搜索
				appointmentFragment.filterByKeyword(key);
				return true;
			}
		});

		// These bounds come from initDateRange, which has to run before this method.
		startDateText.setText(CommonUtils.formatDateSmart(startDate)); // 开始时间
		endDateText.setText(CommonUtils.formatDateSmart(endDate)); // 结束时间

		// Both lists must exist before a container click can open a popup with them.
		initStatusFilter(); // 初始化状态列表
		initDoctorFilter(); // 初始化医生列表

		doctorContainer.setOnClickListener(this);
		statusContainer.setOnClickListener(this);
		findViewById(R.id.h7_date_start_imageview).setOnClickListener(this);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);

		// The fragment gets the same range as its starting query through its arguments. Later
		// changes reach it only through its filter methods.
		appointmentFragment = new AppointmentListFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("starttime", CommonUtils.formatDateTime(startDate));
		bundle.putString("endtime", CommonUtils.formatDateTime(endDate));
		appointmentFragment.setArguments(bundle);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.h7_activity_appointment_fragment, appointmentFragment);

		fragmentTransaction.commit();
	}

	private void applyDoctorFilter(String doctorId) {
		// 根据医生ID加载列表数据
		appointmentFragment.filterByDoctor(doctorId);
	}

	private void applyStatusFilter(int status) {
		appointmentFragment.filterByStatus(status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker, or any other request or result code, leaves the range unchanged.
		if (data != null && requestCode == 442 && resultCode == 105) {
			String starttime, endtime;
			starttime = data.getStringExtra("starttime");
			endtime = data.getStringExtra("endtime");
			// The strings are parsed only for the labels, and the same raw strings go to the
			// fragment, so the labels and the query show the same range.
			startDate = CommonUtils.parseDateTime(starttime);
			endDate = CommonUtils.parseDateTime(endtime);
			startDateText.setText(CommonUtils.formatDateSmart(startDate));
			endDateText.setText(CommonUtils.formatDateSmart(endDate));

			appointmentFragment.filterByTime(starttime, endtime);
		}
	}

	@Override
	public void onClick(View v) {
		// For every button, a tap within 200 ms of the previous one is dropped.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.h7_doctor_filter_relativelayout:
			showFilterPopup(doctorContainer, doctorArrow, doctorIcon, doctorText, doctorItems, selectedDoctor,
					getString(R.string.all_doctor), false);
			break;
		case R.id.h7_status_filter_relativelayout:
			if (statusItems.isEmpty()) {
				return;
			}
			showFilterPopup(statusContainer, statusArrow, statusIcon, statusText, statusItems, selectedStatus,
					getString(R.string.all_status), true);
			break;
		case R.id.h7_date_start_textview:
		// The start date opens from either its text or its icon; the end date opens only from its
		// text.
		case R.id.h7_date_start_imageview:
			openDatePicker(true);
			break;
		case R.id.h7_date_end_textview:
			openDatePicker(false);
			break;
		case R.id.h7_activity_search_clear:
			// Clearing runs through the TextWatcher, which hides this button and resets the
			// fragment's keyword.
			searchEdit.setText("");
			break;
		}
	}

	/**
	 * @param parent
	 *            parent view
	 * @param datas
	 *            过滤器数据源
	 * @param isStatus
	 *            是否按治疗状态过滤
	 */
	public void showFilterPopup(RelativeLayout parent, final ImageView arrow, final ImageView circle,
			final TextView textView, final List<Map<String, String>> datas, final Map<String, String> initMap,
			final String defaultText, final boolean isStatus) {
		// The green arrow and the visible circle mark the open filter. The dismiss listener
		// restores both, so every way of closing the popup puts them back.
		arrow.setBackgroundResource(R.drawable.arrow_down_green);
		circle.setVisibility(View.VISIBLE);
		final TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(context, datas);

		View layout = LayoutInflater.from(this).inflate(R.layout.h7_pop_status_layout, null, false);
		ListView listView = (ListView) layout.findViewById(R.id.h7_status_filter_pop_listview);

		// initMap is the entry last chosen for this filter, so reopening shows the current choice
		// marked.
		adapter.setSelect(initMap);
		listView.setAdapter(adapter);

		// The popup fills the screen and takes focus. Tapping the blank view in its layout
		// dismisses it.
		final PopupWindow pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		layout.findViewById(R.id.h7_pop_status_blank_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrow.setBackgroundResource(R.drawable.arrow_down_gray);
				circle.setVisibility(View.GONE);
			}
		});

		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable, even a transparent one, is what lets older platform versions
		// dismiss the popup on an outside touch or the back key.
		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pop.showAsDropDown(parent, 0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes datas directly, so the order built in initStatusFilter and
				// initDoctorFilter decides what each row means.
				Map<String, String> selected = datas.get(position);
				String data = selected.get("data");

				if (isStatus) {
					// The choice is stored before filtering, so the next popup marks it even if
					// parsing fails below.
					selectedStatus = selected;
					if (TextUtils.isEmpty(data)) {
						// An empty or null code, which is the "all" entry, becomes -100.
						applyStatusFilter(-100);
					} else {
						// A code that is not an integer is swallowed and no status filter is sent,
						// though the choice and the label still change.
						try {
							applyStatusFilter(Integer.parseInt(data));
						} catch (Exception e) {
							// Do nothing
						}
					}
				} else {
					selectedDoctor = selected;
					// The doctor code is passed as it is: null for "all" with privilege 10605, "0"
					// for the unspecified entry, the clinic's ALLdoctorid for "all" otherwise, or
					// a doctor id.
					applyDoctorFilter(data);
				}

				// Row 0 is "all" in both lists, so it shows the filter's default label instead of
				// its own title.
				if (position == 0) {
					textView.setText(defaultText);
				} else {
					textView.setText(selected.get("title"));
				}

				pop.dismiss();
			}
		});
	}
}
