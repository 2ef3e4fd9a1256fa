/*
 * Lists the user's stores and opens a detail screen for a tapped one. onCreate builds the views
 * and then calls onRefresh, so the first load and every pull-to-refresh go through the same
 * request, whose result replaces the list contents in place.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.MyStoreAdapter;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.RefreshLayout3;

import java.util.ArrayList;

/**
 * desc : 我的仓库.
 */
public class StorageMyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The list handed to the adapter is cleared and refilled on each load, never reassigned.
	 */
	private ArrayList<MyStore> stores = new ArrayList<>(1);;
	private MyStoreAdapter adapter;
	private RefreshLayout3 refreshLayout;
	private RecyclerView recyclerView;
	private StorageApi dataManager;

	private void loadStores() {
		refreshLayout.setRefreshing(true);
		new RequestTask(context, 0, (resCode, response) -> onStoresLoaded(resCode, response)) {

			@Override
			public Object executeRunnableRequestData() {
				return dataManager.listStores();
			}
		};
	}

	private void initViews() {
		initTitleBar();
		titleBar.titleView.setText("我的仓库");
		// Created here, before onCreate first calls onRefresh, whose request needs it.
		this.dataManager = new StorageApi(context);

		refreshLayout = (RefreshLayout3) findViewById(R.id.storage_refresh_layout);
		recyclerView = (RecyclerView) findViewById(R.id.storage_list);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setChildView(recyclerView);

		this.adapter = new MyStoreAdapter(context, this.stores);
		this.adapter.setItemCLickListener(v -> StorageMyActivity.this.onStoreClick(v));

		recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(this.adapter);
	}

	private void onStoresLoaded(int resCode, Object response) {
		refreshLayout.setRefreshing(false);
		// A null response only stops the spinner, keeping the stores already shown.
		if (null != response) {
			stores.clear();
			ArrayList<MyStore> result = ((ArrayList<MyStore>) response);
			if (result.size() > 0) {
				this.stores.addAll(result);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	private void onStoreClick(View v) {
		// The row's tag holds its index in stores, which selects the store passed as extra key_1.
		int pos = (Integer) v.getTag();
		MyStore store = stores.get(pos);
		Intent intent = new Intent(context, StoreDetailActivity.class);
		intent.putExtra("key_1", store);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_mystore);
		initViews();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		loadStores();
	}

}
