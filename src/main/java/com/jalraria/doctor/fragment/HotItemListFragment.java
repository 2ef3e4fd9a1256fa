/*
 * Shows a pull-to-refresh list of hot items for the current clinic over the start and end times
 * given in the arguments. onCreate reads the times, onCreateView inflates the layout and keeps the
 * host activity, and onActivityCreated builds the adapter and views and then starts the first
 * load. onRefresh runs syncRecords under request code 3563. OnResponseResults ignores the code and
 * the result, and rebuilds the list and the empty view from ReportJsonParser.getHotFinanceItems(),
 * so the data reaches the screen through that parser.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.app.adapter.B2_HotItemAdapter;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ReportJsonParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

/**
 *
 * @说明: 爆品榜列表
 */
public class HotItemListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {
	private View rootView;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private View emptyView;
	private B2_HotItemAdapter adapter;
	private String clinicId;
	private Activity hostActivity;
	private String startTime;
	private String endTime;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and clinicId must exist before initViews, which binds the adapter and calls
		// onRefresh.
		initAdapter();
		initViews();
	}
	
	private void initAdapter() {
		// Starts with no rows; rows arrive later through refreshList.
		adapter = new B2_HotItemAdapter(hostActivity, null, 1);
		clinicId = UserSession.getCurrentClinic().getClinicid();
	}
	
	private void initViews() {
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(HotItemListFragment.this);
		listView = (ListView) rootView.findViewById(R.id.listview);
		emptyView = rootView.findViewById(R.id.empty_view);
		listView.setAdapter(adapter);
		refreshLayout.setChildView(listView);
		refreshLayout.setRefreshing(true);
		onRefresh();
	}
	
	public void refreshList() {
		if (null != emptyView) {
			// The empty view is shown only when the parser holds no items.
			emptyView.setVisibility(ReportJsonParser.getHotFinanceItems().size() > 0 ? View.GONE : View.VISIBLE);

		}
		if (adapter != null) {
			adapter.updateList(ReportJsonParser.getHotFinanceItems());
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments must be set; a fragment created without them fails here.
		startTime = args.getString("starttime");
		endTime = args.getString("endtime");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_report_list, container, false);
		
		return rootView;
	}
	
	@Override
	public void OnResponseResults(int intRequestCode, Object bundleResult) {
		// Any response, whatever its code, stops the spinner and rereads the parser's items.
		refreshLayout.setRefreshing(false);
		refreshList();
	}
	
	@Override
	public void onRefresh() {
		
		// 爆品榜
		new RequestTask(hostActivity, 3563, this) {
			@Override
			public Object executeRunnableRequestData() {
				return BusinessRequest.syncRecords(hostActivity,clinicId,startTime,endTime);
			}
		};
	}
}
