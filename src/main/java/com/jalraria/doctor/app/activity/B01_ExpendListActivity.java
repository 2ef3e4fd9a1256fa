/*
 * Pages through expense bills for the start and end times given in the intent. Pull-to-refresh
 * sets pageIndex to 1 and clears expendList; loading more increments pageIndex. Both then start a
 * RequestTask that passes expendList and the page number to BusinessRequest.loadBillExpends, so
 * the rows land in that shared list while the response itself is a success flag. OnResponseResults
 * pushes the list to the adapter, shows or hides the empty view, rolls back pageIndex after a
 * failed load-more and stops the refresh or load indicator. Tapping a row opens its detail screen
 * unless ApiInterface.IS_Malong is 1.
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
import com.jalraria.doctor.app.adapter.B01_ExpendListAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.BillExpend;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class B01_ExpendListActivity extends BaseActivity implements
		ResponseResultInterface,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener,
		AdapterView.OnItemClickListener {
	private TextView titleView;
	private View emptyView;
	private RefreshLayout3 refreshLayout;
	private ListView listView;
	private B01_ExpendListAdapter expendAdapter;
	private SwipeFooterView footerView;
	private String startTime, endTime;
	/**
	 * 0 until the first refresh; 1 marks the first page, which the layout listener and
	 * setDefultPageNum depend on.
	 */
	private int pageIndex = 0;
	/**
	 * Shared by the adapter and the request, which adds each page's rows to it.
	 */
	private ArrayList<BillExpend> expendList = new ArrayList<BillExpend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billsexpend_l);
		readIntentExtras();
		bindViews();
		setupRefresh();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		startTime = intent.getStringExtra("starttime");
		endTime = intent.getStringExtra("endtime");
	}

	private void setupRefresh() {
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(footerView);

		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.BD);
		}
		titleView.setText(title);
		// The first load starts automatically only when both times are set, posted 50 ms later so
		// it runs after onCreate returns; otherwise the list stays empty until the user pulls.
		if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					onRefresh();
				}
			}, 50);
		}
	}

	/**
	 * 获取支出列表
	 */
	private void requestExpendList() {

		new RequestTask(context,
				0, this) {

			@Override
			public Object executeRunnableRequestData() {
				// pageIndex and expendList are read when the task runs, so they must already be
				// updated by onRefresh or onLoad.
				return BusinessRequest.loadBillExpends(context, startTime, endTime, pageIndex, expendList);
			}
		};
	}

	/**
	 * 绘制view
	 */
	private void bindViews() {
		refreshLayout = (RefreshLayout3) findViewById(R.id.swipe_container);
		listView = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.select_empty);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		findViewById(R.id.btn_sure).setVisibility(View.GONE);
		listView.setOnItemClickListener(this);

		footerView = new SwipeFooterView(context);
		listView.addFooterView(footerView);

		listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// On the first page, if the footer row at position expendList.size() is visible
				// with row 0, the whole page fits on screen and the footer is reset. For example,
				// with 8 rows the footer sits at position 8.
				if (pageIndex == 1 && listView != null) {
					int firstVisiblePosition = listView
							.getFirstVisiblePosition();
					int lastVisiblePosition = listView.getLastVisiblePosition();
					int pageSize = expendList.size();
					if (refreshLayout != null && firstVisiblePosition == 0
							&& lastVisiblePosition == pageSize) {
						refreshLayout.resetFooter();
					}
				}
			}
		});

		expendAdapter = new B01_ExpendListAdapter(context, expendList);
		listView.setAdapter(expendAdapter);
	}

	@Override
	public void OnResponseResults(int requesttype, Object responseobj) {
		// oldSize is the adapter's count before updateDatas and newSize is the list size after the
		// request, and the two are compared below.
		int oldSize = expendAdapter.getDatas().size();
		int newSize = expendList.size();
		boolean success = (Boolean) responseobj;
		expendAdapter.updateDatas(expendList);
		
		if (pageIndex == 1 && newSize > 0) {
			// The size of the first non-empty page is stored as the default page size.
			refreshLayout.setDefultPageNum(newSize);
		}
		
		
		if(expendAdapter.getDatas().isEmpty()){
			if(emptyView.getVisibility() != View.VISIBLE){
				emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			if(emptyView.getVisibility() == View.VISIBLE){
				emptyView.setVisibility(View.GONE);
			}
		}
		
		// A failed load-more undoes onLoad's increment: if page 3 fails, pageIndex returns to 2
		// and the next onLoad asks for page 3 again.
		if(!success  && refreshLayout.isLoading()){
			pageIndex--;
		}
		
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		
		// Loading stops normally when the request failed or the list has a new non-zero size; when
		// it is empty or unchanged, the footer is reset instead.
		if (!success || (newSize != 0 && oldSize != newSize)) {
			refreshLayout.setLoading(false);
		} else {
			refreshLayout.resetFooter();
		}	
	}

	/*
	 * @see com.jalraria.doctor.app.view.RefreshLayout3.OnLoadListener#onLoad()
	 */
	@Override
	public void onLoad() {
		pageIndex++;
		requestExpendList();
	}

	/*
	 * @see
	 * android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh
	 * ()
	 */
	@Override
	public void onRefresh() {
		// The list is cleared before the request so page 1 starts from an empty list.
		pageIndex = 1;
		expendList.clear();
		requestExpendList();
	}

	/*
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		if(ApiInterface.IS_Malong == 1){
			return;
		}
		// The footer row sits at index expendList.size(), so this check keeps it from opening a
		// detail screen.
		if (index < expendList.size()) {
			// 查看详情
			Intent intent = new Intent(context, B10_OutComeActivity.class);
			intent.putExtra("BillExpend", expendList.get(index));
			startActivity(intent);
		}
	}
}
