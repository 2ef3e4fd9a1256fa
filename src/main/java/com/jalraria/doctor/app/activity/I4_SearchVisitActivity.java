/*
 * Provides a visit search screen in which a keyword box, a date range and two popup filters
 * (status and visitor) each forward their change to one ReVisitListFragment. onCreate order
 * matters: dates are computed first from the "starttime" extra, then views are looked up, then
 * setupListeners wires them. setupListeners also creates the fragment with the range as arguments
 * and builds both filter lists. Date edits go through a picker activity under request 442 and
 * return as formatted strings. The fields st and doc hold the currently selected filter entries so
 * a reopened popup can highlight them.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.fragment.ReVisitListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回访搜索
 *
 */
public class I4_SearchVisitActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_clear, doctor_icon, status_icon, doctor_arrow, status_arrow;
	private EditText inputText;
	private TextView startDateView, endDateView, doctor_text, status_text;
	private RelativeLayout doctor_layout, status_layout;
	private ReVisitListFragment visitListFragment;
	/**
	 * This is the current search range; endDate is one calendar month after startDate, at
	 * 23:59:59.
	 */
	private Date startDate, endDate;
	private List<Map<String, String>> statusList,doctorList;
	/**
	 * These are the selected status and visitor entries. They are replaced on each item click and
	 * passed to adapter.setSelect when a popup opens.
	 */
	private Map<String, String> st, doc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i4_activity_search_visit);
		initDates();
		initExtras();
		initView();
		setupListeners();
	}

	/**
	 * A missing extra reads as -1 and leaves startDate at the current time. The deprecated Date
	 * setters zero the hours, minutes and seconds, but not the milliseconds. Calendar.add clamps
	 * month ends, so 10 March gives an end of 10 April 23:59:59, while 31 January gives 28 or 29
	 * February.
	 */
	private void initDates() {
		long startTimeInMillis = getIntent().getLongExtra("starttime", -1);
		startDate = new Date();
		if(-1 != startTimeInMillis) {
			startDate.setTime(startTimeInMillis);
		}
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		calendar.add(Calendar.MONTH, 1);
		// Calendar.getTime returns a new Date, so the setters below change endDate only, not
		// startDate.
		endDate = calendar.getTime();
		endDate.setHours(23);
		endDate.setMinutes(59);
		endDate.setSeconds(59);
	}


	/**
	 * Only looks up views; it must run before setupListeners, which reads every one of these
	 * fields.
	 */
	private void initView() {

		iv_clear = (ImageView) findViewById(R.id.img_clear);
		inputText = (EditText) findViewById(R.id.et_input_text);
		startDateView = (TextView) findViewById(R.id.tv_start_date_view);

		endDateView = (TextView) findViewById(R.id.tv_end_date_view);

		status_text = (TextView) findViewById(R.id.tv_status_text);
		doctor_text = (TextView) findViewById(R.id.tv_doctor_text);
		status_layout = (RelativeLayout) findViewById(R.id.rl_status_layout);
		doctor_layout = (RelativeLayout) findViewById(R.id.rl_doctor_layout);
		status_arrow = (ImageView) findViewById(R.id.img_filter_sort_status);
		doctor_arrow = (ImageView) findViewById(R.id.img_filter_doctor);
		status_icon = (ImageView) findViewById(R.id.iv_status_icon);
		doctor_icon = (ImageView) findViewById(R.id.iv_doctor_icon);
	}

	private void setupListeners() {
		inputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);

				} else {
					iv_clear.setVisibility(View.GONE);
				}
				String input = s.toString();
				visitListFragment.setKeyword(input);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// stopVoice is called before every edit as well as before a keyword search.
				visitListFragment.stopVoice();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		iv_clear.setOnClickListener(this);

		// A repeat inside the isRapidRepeatTwoHundredMs window returns false, leaving the action
		// unhandled. Otherwise the full keyword is filtered and true consumes the action.
		inputText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(CommonUtils.isRapidRepeatTwoHundredMs()) {
					return false;
				}

				String keyword = inputText.getText().toString();
				visitListFragment.stopVoice();
				visitListFragment.filterByKeyword(keyword);
				return true;
		    }
		});

		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);

		String startDateStr = CommonUtils.formatDateSmart(startDate);
		String endDateStr = CommonUtils.formatDateSmart(endDate);

		startDateView.setText(startDateStr);
		endDateView.setText(endDateStr);

        // The fragment gets the range as formatted date-time strings under "starttime" and
        // "endtime". Arguments must be set before the transaction commits.
        visitListFragment = new ReVisitListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("starttime", CommonUtils.formatDateTime(startDate));
        bundle.putString("endtime", CommonUtils.formatDateTime(endDate));
        visitListFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_visit_list_container, visitListFragment);
        transaction.commit();

		//初始化筛选条件
		initStatusFilter(); //状态
		// Both lists must exist before any click on the status or visitor layout opens a popup.
		initDoctorFilter();



		doctor_layout.setOnClickListener(this);
		status_layout.setOnClickListener(this);
        findViewById(R.id.filter_start_date).setOnClickListener(this);
	}

	/**
	 * Builds the same visitor list as I2_ReVisitActivity.bindSecondFilter. doc is the "all" entry
	 * object itself, so it starts out as the selected entry.
	 */
	private void initDoctorFilter() {
		doctorList = new ArrayList<Map<String,String>>();
        doc = new HashMap<String,String>(2);
    	doc.put("title", getString(R.string.all));

		// The map is added before its "data" is put; because it is the same object, the later put
		// still shows in the list.
		doctorList.add(doc);
		ArrayList<DoctorInfo> doctors;
		if (CurrentClinicPrivileges.hasPrivilege10705()) {
			doctors = UserSession.getDoctorsByPrivilege(10701);
			doc.put("data", null);
		} else {
			doctors = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10701);
			doc.put("data", UserSession.getCurrentClinic().getALLdoctorid());
		}
		for (DoctorInfo info : doctors) {
			Map<String, String> map = new HashMap<String,String>(2);
			map.put("title", info.getDoctorname());
			map.put("data", info.getDoctorid());
			doctorList.add(map);
		}

	}

	/**
	 * st is a separate map with the same title and null data as the first entry, not that entry
	 * itself. The codes "4", "3" and "5" match the status filter in I2_ReVisitActivity, here with
	 * literal titles.
	 */
	private void initStatusFilter() {
		statusList = new ArrayList<Map<String,String>>(4);
        st = new HashMap<String,String>(2);
    	st.put("title", getString(R.string.all));
    	st.put("data", null);

		Map<String, String> map = new HashMap<String,String>(2);
    	map.put("title", getString(R.string.all));
    	map.put("data", null);
		statusList.add(map);

		map = new HashMap<String,String>(2);
    	map.put("title", "已回访");
    	map.put("data", "4");
		statusList.add(map);

		map = new HashMap<String,String>(2);
    	map.put("title", "未回访");
    	map.put("data", "3");
		statusList.add(map);

		map = new HashMap<String,String>(2);
    	map.put("title", "待跟进");
    	map.put("data", "5");
		statusList.add(map);
	}

	@Override
	public void onClick(View v) {
		// A click repeated inside the rapid-repeat window does nothing. Both filter_start_date and
		// tv_start_date_view edit the start date.
		if(CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}

		switch (v.getId()) {
		case R.id.filter_start_date:
		case R.id.tv_start_date_view:
            openDatePicker(true);
			break;

		case R.id.tv_end_date_view:
            openDatePicker(false);
			break;
		case R.id.img_clear:
			// Emptying the text fires onTextChanged, which hides this icon and sends an empty
			// keyword to the fragment.
			inputText.setText("");
			break;
		case R.id.rl_status_layout:
			// If the list is empty, no popup is shown.
			if(statusList.isEmpty()){
				return;
			}
			showFilterPopup(status_layout,status_arrow,status_icon,status_text,statusList,st,getString(R.string.status),true);
			break;
		case R.id.rl_doctor_layout:
			showFilterPopup(doctor_layout,doctor_arrow,doctor_icon,doctor_text,doctorList,doc,getString(R.string.visit_person),false);
			break;
		default:
			break;
		}
	}

    /**
     * Both current bounds are sent, and is_start_date tells the picker which end is being edited.
     * The answer returns through onActivityResult under request 442.
     */
    private void openDatePicker(boolean isStartDate) {
		Intent intent = new Intent();
		intent.setClass(context, B_DateSelectorActivity.class);
		intent.putExtra("is_more_date", true);
		intent.putExtra("is_can_data_type_select", false);
		intent.putExtra("is_start_date",  isStartDate);

		intent.putExtra("start_date", CommonUtils.formatDateTime(startDate));

		intent.putExtra("end_date", CommonUtils.formatDateTime(endDate));
        intent.putExtra("is_has_date_limit", false);
		startActivityForResult(intent, 442);
		overridePendingTransition(R.anim.anim_date_select_pop_in, 0);
	}

	/**
	 * Only request 442 with result code 105 and non-null data is handled. The returned strings are
	 * parsed into Dates for the labels, and the raw strings go to filterByDate.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 442:
			if(data != null && resultCode == 105) {
				String startTime = data.getStringExtra("starttime");
				String endTime = data.getStringExtra("endtime");

				startDate = CommonUtils.parseDateTime(startTime);
				endDate = CommonUtils.parseDateTime(endTime);

				startDateView.setText(CommonUtils.formatDateSmart(startDate));
				endDateView.setText(CommonUtils.formatDateSmart(endDate));

				visitListFragment.filterByDate(startTime, endTime);
			}
			break;

		}

	}

	private void initExtras() {

	}

	@Override
	protected void onPause() {
		// Playback is stopped whenever the screen leaves the foreground.
		super.onPause();
		if(visitListFragment != null) {
			visitListFragment.stopVoice();
		}
	}

	/**
	 * 显示筛选列表弹窗
	 */
	@SuppressWarnings("deprecation")
	public void showFilterPopup(final RelativeLayout rl,final ImageView arrow,final ImageView accordion,final TextView tv,final List<Map<String, String>> list,final Map<String, String> map,final String defaultTitle,final boolean isStatus) {

		// The arrow turns open and the accordion icon shows while the popup is up. The dismiss
		// listener restores both, however the popup closes.
		arrow.setBackgroundResource(R.mipmap.date_arrow_open);
		accordion.setVisibility(View.VISIBLE);
		final TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(context, list);

		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_group_filter, null);
		ListView listView = (ListView) popupView.findViewById(R.id.list_filter);
		// Highlights st or doc, the entry chosen last time.
		adapter.setSelect(map);
		listView.setAdapter(adapter);
		// The popup is full-screen and focusable; a tap on its filter_blank area dismisses it.
		final PopupWindow popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupView.findViewById(R.id.filter_blank).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrow.setBackgroundResource(R.mipmap.date_arrow_closed);
				accordion.setVisibility(View.GONE);
			}
		});

		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.showAsDropDown(rl, 0, 0);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For status, null or empty data sends -100; otherwise the code string is parsed,
				// for example "4" becomes 4. For the visitor filter the raw data goes to
				// filterByDoctor: for "all" this is null or the clinic's all-doctor id, depending
				// on privilege.
				Map<String, String>tmp=list.get(position);
				String str =tmp.get("data");
				if(isStatus){
					st = tmp;
					if(TextUtils.isEmpty(str)){
						searchByStatus(-100);
					}else{
						try{
							int status = Integer.parseInt(str);
							searchByStatus(status);

						}catch (Exception e){

						}
					}
				}else{
					doc =tmp;
					searchByDoctor(str);
				}
				// Position 0 is the "all" entry; choosing it restores the default label, such as
				// the status caption, instead of showing "all".
				if(position==0){
					tv.setText(defaultTitle);
				}else{
					tv.setText(tmp.get("title"));
				}
				popup.dismiss();
			}
		});
	}

	/**
	 * 回访搜索状态筛选
	 */
	private void searchByStatus(int status) {
		visitListFragment.filterByState(status);
	}


	private void searchByDoctor(final String doctorId) {
		visitListFragment.filterByDoctor(doctorId);
	}




}
