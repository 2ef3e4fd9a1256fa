/*
 * Shows the storage home menu as a fixed list of seven titled rows, each opening a storage screen
 * after a privilege check. onCreate builds the views, then creates the StorageApi and requests the
 * total of warning items, whose result sets a badge on the last row. Pull-to-refresh repeats that
 * total request and also syncs the clinic list, whose callback only stops the spinner.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.GridSpacingDecoration;

import java.util.Arrays;
import java.util.List;

/**
 * desc : 库房首页.
 */
public class StorageHomeActivity extends BaseActivity {
	/**
	 * Positions in this array are the codes onTabClick switches on, from 0 for current stock to 6
	 * for warning items.
	 */
	private final String tabTitles[] = { "当前库存", "入库", "出库", "盘点", "产品库", "我的仓库", "预警物品" };
	private CheckBox checkBox;
	private RefreshLayout3 refreshLayout;
	private RecyclerView recyclerView;

	private StorageTypeAdapter adapter;
	private StorageApi dataManager;

	private void loadSummary() {
		// Request code 152; its response is not used, and the callback only ends the refresh
		// spinner.
		new RequestTask(context, 152, (resCode, response) -> onSummaryLoaded(resCode, response)) {

			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.syncClinicList(context);
			}
		};
	}

	private void loadTypeCounts() {
		new RequestTask(context, 0, (resCode, response) -> onTypeCountsLoaded(resCode, response)) {

			@Override
			public Object executeRunnableRequestData() {
				// The response is the warning item total, unboxed as an Integer in
				// onTypeCountsLoaded.
				return dataManager.getWarnItemTotal(context);
			}
		};
	}

	private void initViews() {
		initTitleBar();
		titleBar.titleView.setText("库房");
		this.checkBox = (CheckBox) this.findViewById(R.id.public_checkbox1);

		refreshLayout = (RefreshLayout3) findViewById(R.id.storage_refresh_layout);
		recyclerView = (RecyclerView) findViewById(R.id.storage_list);

		refreshLayout.setColorSchemeResources(R.color.text_common_green, R.color.text_common_green, R.color.text_common_green,
				R.color.text_common_green);
		refreshLayout.setOnRefreshListener(() -> {
            this.refreshData();
        });

		// A clone is wrapped so the adapter's list is not backed by the field array.
		this.adapter = new StorageTypeAdapter(context, Arrays.asList(tabTitles.clone()));
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context));
		recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#cccccc")));
		recyclerView.setAdapter(this.adapter);

		this.adapter.setItemCLickListener(v -> StorageHomeActivity.this.onTabClick(v));
	}

	private void onSummaryLoaded(int resCode, Object response) {
		refreshLayout.setRefreshing(false);
	}

	private void onTypeCountsLoaded(int resCode, Object response) {
		// A null response leaves the badge as it was.
		if (null != response && null != this.adapter) {
			this.adapter.setBadgeCount((Integer) response);
			this.adapter.notifyDataSetChanged();
		}
	}

	private void refreshData() {
		loadSummary();
		loadTypeCounts();
	}

	private void onTabClick(View v) {
		int code = (Integer) v.getTag();
		Intent intent = new Intent();
		switch (code) {
		case 0: // 当前库存
			// Each row checks its own privilege first and returns with a toast when it is missing,
			// so no screen starts.
			if (!CurrentClinicPrivileges.hasPrivilege11901()) {
				ToastUtils.show(context, "你没有查看当前库存权限");
				return;
			}
			// Rows 0 to 3 and 6 share StorageInfoActivity and are told apart by the code extra;
			// row 6 passes 4, not 6.
			intent.setClass(context, StorageInfoActivity.class);
			intent.putExtra("code", 0);
			break;
		case 1: // 入库
			if (!CurrentClinicPrivileges.hasPrivilege11902()) {
				ToastUtils.show(context, "你没有查看入库单权限");
				return;
			}
			intent.setClass(context, StorageInfoActivity.class);
			intent.putExtra("code", 1);
			break;
		case 2: // 出库
			if (!CurrentClinicPrivileges.hasPrivilege11909()) {
				ToastUtils.show(context, "你没有查看出库单权限");
				return;
			}
			intent.setClass(context, StorageInfoActivity.class);
			intent.putExtra("code", 2);
			break;
		case 3: // 盘点
			if (!CurrentClinicPrivileges.hasAnyRolePrivilege()) {
				ToastUtils.show(context, "你没有查看盘点权限");
				return;
			}
			intent.setClass(context, StorageInfoActivity.class);
			intent.putExtra("code", 3);
			break;
		case 4: // 产品库
			if (!CurrentClinicPrivileges.hasPrivilege11925()) {
				ToastUtils.show(context, "你没有查看产品库权限");
				return;
			}
			intent.setClass(context, StorageProductActivity.class);
			break;
		case 5: // 我的仓库
			if (!CurrentClinicPrivileges.hasPrivilege11926()) {
				ToastUtils.show(context, "你没有查看我的仓库权限");
				return;
			}
			intent.setClass(context, StorageMyActivity.class);
			break;
		case 6: // 预警物品
			if (!CurrentClinicPrivileges.hasPrivilege11927()) {
				ToastUtils.show(context, "你没有查看预警物品权限");
				return;
			}
			intent.setClass(context, StorageInfoActivity.class);
			intent.putExtra("code", 4);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_home);
		initViews();
		// Created after initViews but before loadTypeCounts, whose request uses it.
		this.dataManager = new StorageApi(context);
		loadTypeCounts();
	}

	/**
	 * desc :库房首页列表适配器.
	 * 
	 */
	class StorageTypeAdapter extends HeaderFooterRecyclerAdapter<String> {
		/**
		 * Warning item total; the badge appears on the last row only when it is positive.
		 */
		private int badgeCount = 0;

		public StorageTypeAdapter(Context context, List<String> data) {
			super(context, data);
		}

		public void setBadgeCount(int badgeCount) {
			this.badgeCount = badgeCount;
		}

		@Override
		public void bindData(MultiViewHolder holder, int pos) {
			String title = getData().get(pos);
			holder.setImageLevel2(R.id.type_more_image1, pos);
			holder.setText2(R.id.type_more_textView1, title);
			// Example: a total of 150 shows 99+, while 0 hides the badge entirely.
			holder.setVisible(R.id.public_checkbox1, (pos == (getItemCount() - 1)) && (badgeCount > 0)); // 预警物品
			holder.setText2(R.id.public_checkbox1, badgeCount > 99 ? "99+" : ("" + badgeCount));

			if (null != mItemListener) {
				holder.setItemClick(mItemListener, pos);
			}
		}

		@Override
		protected ItemContainerLayout getHolderView(Context context, int viewType, View header, View footer) {
			return new ItemContainerLayout(context, viewType, header, footer) {

				@Override
				public int getItemLayoutId() {
					return R.layout.item_home_type_tab1;
				}
			};
		}

	}
}
