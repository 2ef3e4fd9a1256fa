/*
 * Lists one doctor's charges for a time window read from the intent, one page at a time, with
 * pull-down refresh and pull-up loading of more rows. onRefresh and onLoad set loadMode and
 * pageIndex before requestCharges, and OnResponseResults reads them to decide whether to clear
 * rows, roll back the page or just append. Tapping a row opens a bill screen for that charge.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.B2_BusinessListAdapter;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.List;

public class B5_DoctorPerformanceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface {

	private ListView listView;
	private B2_BusinessListAdapter adapter;
	/**
	 * Page to request next; starts at 1, is reset by refresh, raised by load-more and lowered
	 * again when that load fails.
	 */
	private int pageIndex = 1;
	private int loadMode = 0;//0默认值  1.顶部下拉刷新 2.底部上拉加载
	private RefreshLayout refreshLayout;
	private SwipeFooterView footerView;
	private View emptyView;
	private TextView titleText;
	private DoctorInfo doctorInfo;
	private String startTime;
	private String endTime;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b5_doctor_performance_list_layout);
		readIntent();
		initView();
		loadData();
	}
	
	private void readIntent(){
		Intent intent = getIntent();
		if(intent !=null){
			doctorInfo = (DoctorInfo) intent.getSerializableExtra("doctor");
			startTime = intent.getStringExtra("starttime");
			endTime = intent.getStringExtra("endtime");
			title = intent.getStringExtra("title");
		}
	}
	
	private void initView() {
		// The footer is both added to the list and handed to refreshLayout so it can show the
		// load-more state.
		footerView = new SwipeFooterView(context);
		listView = (ListView) findViewById(R.id.charge_list);
		listView.setOnItemClickListener(this);
		listView.addFooterView(footerView);
		refreshLayout = (RefreshLayout) findViewById(R.id.charge_refresh_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(footerView);
		emptyView = findViewById(R.id.empty_text_view);
		titleText = (TextView) findViewById(R.id.info_text_view);
		findViewById(R.id.query_btn).setVisibility(View.GONE);
	}
	
	/**
	 * Builds an AsyncRequestTask with tag 0 that reports back through OnResponseResults. The
	 * request reads pageIndex and the time window when it runs, and needs a current clinic and a
	 * non-null doctorInfo.
	 */
	private void requestCharges(){
		new AsyncRequestTask(context,0,this){

			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo currentClinic = UserSession.getCurrentClinic();
				return BusinessRequest.getDoctorAchievementList(B5_DoctorPerformanceListActivity.this.context, currentClinic.getClinicid(), doctorInfo.getDoctorid(), null, startTime, endTime, pageIndex, currentClinic.getIsprofessional());
			}
			
		};
	}
	
	/**
	 * The first successful page creates the adapter and later pages are appended to it, so a
	 * refresh relies on clearDataSet having run first.
	 */
	private void showCharges(List<B2_Charge> charges){
		if (adapter != null) {
			adapter.addDataSet(charges);
		} else {
			adapter = new B2_BusinessListAdapter(context, charges);
			listView.setAdapter(adapter);
		}
	}
	
	private void loadData(){
		if (TextUtils.isEmpty(title)) {
			// A missing or empty title falls back to a default string.
			title = getString(R.string.normal_bill);
		}
		titleText.setText(title);
		requestCharges();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void OnResponseResults(int tag, Object result) {
		// loadMode 0, as on the first load, skips both branches and only appends.
		if(loadMode == 1){
			//执行下拉刷新动作
			loadMode = 0;
			// A refresh clears the old rows before page 1 is added. If the refresh fails, the old
			// rows are kept.
			if (adapter != null && result != null) {
				adapter.clearDataSet();
			}
			refreshLayout.setRefreshing(false);
		}else if(loadMode ==2){
			//执行加载更多动作
			loadMode = 0;
			refreshLayout.setLoading(false);
			// On failure the page number is rolled back so the next pull-up asks for the same page
			// again; for example, if loading page 3 fails, pageIndex returns to 2 and the next
			// onLoad requests page 3.
			if(result==null){
				//加载失败
				pageIndex--;
			}
		}
		List<B2_Charge> charges = (List<B2_Charge>) result;
		if (charges != null) {//获取接口数据成功
			showCharges(charges);
		}
		// The empty view shows whenever the adapter holds no rows, including after a refresh that
		// returned an empty list.
		if ((adapter != null) && (adapter.getDataSet() != null) && adapter.getDataSet().size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		// A failed request turns off further loading; a successful one updates the footer state
		// half a second later.
		if(result==null){
			refreshLayout.updateHasMore(false);
		}else{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshFooterState();
				}
			}, 500);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<B2_Charge> charges = adapter.getDataSet();
		// id is used as the index into the data set; a negative id is skipped.
		if(id>=0&&id<=charges.size()){
			final B2_Charge charge = charges.get((int)id);
			Intent intent = new Intent();
			// Clinics with isprofessional 0 open C1_BillNormalActivity, all others
			// C1_BillActivity.
			if (UserSession.getCurrentClinic().getIsprofessional() == 0) {
				intent.setClass(context, C1_BillNormalActivity.class);
			}else{
				intent.setClass(context, C1_BillActivity.class);
			}
			intent.putExtra("customer_id", charge.getCustomerid());
			intent.putExtra("clinic_id", charge.getClinicid());
			intent.putExtra("billidentity", charge.getBillidentity());
			intent.putExtra("show_customer", true);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1; the old rows are replaced once a non-null result arrives.
		loadMode = 1;
		pageIndex = 1;
		requestCharges();
	}

	@Override
	public void onLoad() {
		// pageIndex is raised before the request, so the task asks for the following page.
		loadMode = 2;
		pageIndex++;
		requestCharges();
	}

}
