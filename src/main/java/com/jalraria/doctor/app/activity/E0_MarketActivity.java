/*
 * Shows the current clinic's marketing types in a grid and opens a detail list for the tapped
 * type. onCreate runs initView before initState, because the load started there delivers results
 * that touch the grid, empty view and refresh layout. The first load shows a loading dialog; a
 * pull-down sets refreshFlag, so the next response clears the old types before adding the new
 * ones. addMarketTypes builds the adapter on the first non-empty result and appends after that.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MarketApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.E0_MarketTypeAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.MarketType;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class E0_MarketActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener,
		ResponseResultInterface {

	private MarketApi marketService;

	/**
	 * Cleared on refresh; its size decides the empty view and bounds the clicked id.
	 */
	private ArrayList<MarketType> marketTypes = new ArrayList<>(20);
	private GridView gridView;
	private E0_MarketTypeAdapter typeAdapter;
	private TextView titleView;
	private RefreshLayout refreshLayout;
	private View emptyView;
	/**
	 * Set to 1 only between onRefresh and the next response, which resets it.
	 */
	private int refreshFlag = 0;    // 默认不刷新
	private DialogHelper loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e0_market);
		initView();
		initState();
	}

	private void initState() {
		marketService = new MarketApi(context);
		loadingDialog = new DialogHelper(activity);
		loadingDialog.showLoading();
		loadMarketTypes();
	}

	private void initView() {
		emptyView = findViewById(R.id.public_list_no_data_content);
		emptyView.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.result_listview);
		gridView.setOnItemClickListener(this);
		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_list);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setChildView(gridView);

		titleView = (TextView) findViewById(R.id.home_header_titleTextView);
		titleView.setText(getString(R.string.text_market_view_title));
		findViewById(R.id.home_header_help_btn).setVisibility(View.GONE);
	}


	/**
	 * The first batch builds the adapter over marketTypes and attaches it to the grid; later
	 * batches go to addDataSet.
	 */
	private void addMarketTypes(List<MarketType> types) {
		if (typeAdapter != null) {
			typeAdapter.addDataSet(types);
		} else {
			marketTypes.addAll(types);
			typeAdapter = new E0_MarketTypeAdapter(context, marketTypes);
			gridView.setAdapter(typeAdapter);
		}
	}

	/*
	 * 获取当前诊所的营销类型列表
	 */
	private void loadMarketTypes() {
		// OnResponseResults does not check this tag; every response is treated as the type list.
		new RequestTask(context, 3610, this) {
			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo info = UserSession.getCurrentClinic();
				return marketService.getMarketTypes(info.getClinicid());
			}
		};
	}

	@Override
	public void OnResponseResults(int taskTag, Object resultObject) {
		loadingDialog.dismissQuietly();
		// Clearing before adding makes a refresh replace the grid instead of appending to it.
		if (refreshFlag == 1) {
			refreshFlag = 0;
			refreshLayout.setRefreshing(false);
			marketTypes.clear();
			if (typeAdapter != null) {
				typeAdapter.notifyDataSetChanged();
			}
		}
		List<MarketType> types = (List<MarketType>) resultObject;
		// A null or empty result adds nothing; after a refresh the cleared list then shows the
		// empty view.
		if (types != null && !types.isEmpty()) {
			addMarketTypes(types);
		}
		if (marketTypes.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rejects an id outside the list before it is used as an index, e.g. id 3 with three types
		// returns early.
		if (marketTypes == null || id < 0 || id >= marketTypes.size()) {
			return;
		}
		MarketType type = marketTypes.get((int) id);
		Intent intent = new Intent();
		intent.setClass(context, E1_MarketListActivity.class);
		intent.putExtra("market_type", type);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		refreshFlag = 1;
		loadMarketTypes();

	}

}
