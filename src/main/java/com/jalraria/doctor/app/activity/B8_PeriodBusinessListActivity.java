/*
 * Lists the charges for one option code and time range, paged with pull-to-refresh and load-more,
 * and opens a charge's bill when tapped. onCreate reads the extras sent by the totals screen,
 * builds the views and starts the first load, and every load goes through loadBusinessList.
 * loadMode records whether the pending request was a refresh or a load-more, so OnResponseResults
 * can clear the list or step the page back. The adapter is created on the first response and
 * appended to afterwards.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.B8_Period_BusinessListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.List;

@SuppressWarnings("unchecked")
public class B8_PeriodBusinessListActivity extends BaseActivity implements RefreshLayout.OnLoadListener,ResponseResultInterface,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	
	private SwipeFooterView footerView;
	
	private TextView titleText;
	private TextView rightText;
	private DialogHelper loadingDialog;
	private ListView listView;;
	private View emptyView;
	private B8_Period_BusinessListAdapter adapter;
	private RefreshLayout refreshLayout;
	
	//开始时间
	private String startTime;
	//结束时间
	private String endTime;
	//模块标题
	private String title;
	//医生
	private String doctorId;
	//定义的选项option
	// 1:本期实收
	// 2:本期预收
	// 3:新增
	// 4:欠费
	private int option;
	//加载次数
	private int pageIndex = 1;
		
	//加载方式
	private int loadMode = 0;//0:不加载或者默认加载,1:刷新,2:加载更多
	
	/**
	 * 控件初始化
	 */
	private void initView() {
		//隐藏左侧按钮
		findViewById(R.id.comm_Btn_Left).setVisibility(View.GONE);
		titleText=findViewById(R.id.comm_TextView_Title);
		titleText.setText(title);
		rightText=findViewById(R.id.comm_TextView_right);
		//数据为空的控件
		emptyView = findViewById(R.id.empty_view);
		footerView  = new SwipeFooterView(context);
		listView = findViewById(R.id.lv_b8_b6_historydebt_recordlistview);
		listView.setOnItemClickListener(this);
		listView.addFooterView(footerView);
		refreshLayout = findViewById(R.id.srl_b8_b6_historydebt_refreshview);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(listView);
		
	}
	
	/**
	 * 加载业绩列表的数据
	 */
	private void loadBusinessList(){
		// OnResponseResults does not check request code 0; it handles every response the same way.
		new RequestTask(context, 0,this) {
			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo clinicInfo = UserSession.getCurrentClinic();
				String koalaid = doctorId;
				// Without privilege 10802 the user's own koalaid is sent; otherwise the doctor of
				// the totals screen, which is null for the whole clinic.
				if(!CurrentClinicPrivileges.hasPrivilege10802()){
					koalaid = clinicInfo.getKoalaid();
				}
				return BusinessRequest.getChargesByOption(context,clinicInfo.getClinicid(),koalaid,option, startTime, endTime, pageIndex);
			}
		};
	}
	
	/**
	 * 显示加载框并加载数据
	 */
	private void startLoading() {
		// startLoading runs only from onCreate, so the dialog shows just for the first load; later
		// responses still dismiss it.
		loadingDialog = new DialogHelper(activity);
		loadingDialog.showLoading();
		loadBusinessList();
	}
	
	/**
	 * 读取传入的参数
	 */
	private void readIntentExtras() {
		startTime = getIntent().getStringExtra("starttime");
		endTime = getIntent().getStringExtra("endtime");
		title = getIntent().getStringExtra("title");
		doctorId = getIntent().getStringExtra("doctorId");
		option = getIntent().getIntExtra("option", 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b8_period_businesslist);
		
		readIntentExtras();
		initView();
		startLoading();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void OnResponseResults(int requestCode, Object data) {
		loadingDialog.dismissQuietly();
		// On refresh the old rows are cleared before the new page is added, so page 1 is not
		// listed twice.
		if(loadMode == 1){
			loadMode = 0;
			if(adapter != null){
				adapter.clearDataSet();
			}
			refreshLayout.setRefreshing(false);
		}else if(loadMode == 2){
			loadMode = 0;
			refreshLayout.setLoading(false);
			// A null page on load-more steps pageIndex back, e.g. a null page 3 returns it to 2
			// and the next onLoad asks for 3 again.
			if(data==null){
				//当前页码减少１
				pageIndex --;
			}
		}
		// data is either a list of charges or null, and null is treated as the end of the data
		// below.
		List<B2_Charge> charges = (List<B2_Charge>) data;
		// The first response creates the adapter even with a null list; later responses append to
		// it.
		if(adapter==null){
			adapter = new B8_Period_BusinessListAdapter(context, charges);
			listView.setAdapter(adapter);
		}else{
			adapter.addDataSet(charges);
		}
		if(adapter==null||adapter.getDataSet()==null||adapter.getDataSet().size()<=0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		// A null result turns load-more off; otherwise the footer state is refreshed after 500 ms.
		if(data==null){
			refreshLayout.updateHasMore(false);
		}else{
			/*延迟500ms*/
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshFooterState();
				}
			}, 500);
		}
	}

	@Override
	public void onLoad() {
		//设置状态为加载更多
		loadMode = 2;
		pageIndex ++;	
		loadBusinessList();
	}

	@Override
	public void onRefresh() {
		//设置状态为刷新
		loadMode = 1;
		pageIndex = 1;
		loadBusinessList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int i,long id) {
		List<B2_Charge> charges = adapter.getDataSet();
		// Ids outside the data set, such as the footer row's, are ignored.
		if(charges!=null&&id>=0&&id<charges.size()){
			B2_Charge temp = charges.get((int)id);	
			ClinicInfo clinicInfo = UserSession.getCurrentClinic();
			Intent intentBillActivity = new Intent();
			// Professional clinics open C1_BillActivity and others C1_BillNormalActivity; unlike
			// the debt list, this screen also passes the charge's billidentity.
			if(clinicInfo.getIsprofessional() == 1){ //专业版
				intentBillActivity.setClass(context, C1_BillActivity.class);
			}else{
				intentBillActivity.setClass(context, C1_BillNormalActivity.class);
			}
			intentBillActivity.putExtra("customer_id", temp.getCustomerid());
			intentBillActivity.putExtra("clinic_id", clinicInfo.getClinicid());
			intentBillActivity.putExtra("billidentity", temp.getBillidentity());
			intentBillActivity.putExtra("show_customer", true);
			startActivity(intentBillActivity);
		}
	}

}
