/*
 * Shows the customer's promotions in a pull-to-refresh list and returns the ones the user selects.
 * Cached promotions from ActiveManager are shown at once. Otherwise, and on each pull, a
 * RequestTask syncs them through ActiveRemote, and OnResponseResults redraws from the cache
 * whatever the request returned. Promotions passed in under "key_1" are preselected, and "完成"
 * returns the selection under the same key.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ActiveRemote;
import com.jalraria.doctor.app.adapter.N2_PromotionsAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Promotions;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class N2_SelectPromotionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ResponseResultInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Preselection from the caller; it is applied only once, when showPromotions first creates the
	 * adapter.
	 */
	private ArrayList<Promotions> selectedPromotions;
	private ListView listView;
	private String customerId;
	private View emptyView;
	private ActiveRemote promotionService;
	private SwipeRefreshLayout refreshLayout;

	private void loadPromotions() {
		new RequestTask(context, 0, N2_SelectPromotionActivity.this) {
			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo clinicInfo = UserSession.getCurrentClinic();
				String clinicId = clinicInfo.getClinicid();
				return promotionService.syncChargingRecord(clinicId, customerId);
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		if (v.getId() == R.id.base_title_bar_rightTxt) {
			N2_PromotionsAdapter adapter = (N2_PromotionsAdapter) listView.getAdapter();
			// Before the list has loaded there is no adapter, which counts as nothing selected.
			HashMap<String, Promotions> mapSelected = adapter == null ? null : adapter.getMapSelected();
			Intent intent = new Intent();
			// Only a non-empty selection adds the "key_1" list, copied from the map's values in
			// HashMap iteration order; the result is RESULT_OK either way.
			if (mapSelected != null && mapSelected.size() > 0) {
				int size = mapSelected.size();
				ArrayList<Promotions> data = new ArrayList<Promotions>(size);
				for (Map.Entry<String, Promotions> entry : mapSelected.entrySet()) {
					data.add(entry.getValue());
				}
				intent.putParcelableArrayListExtra("key_1", data);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n2_activity_promotions);
		Intent intent = getIntent();
		selectedPromotions = intent.getParcelableArrayListExtra("key_1");
		customerId = intent.getStringExtra("customerid");
		initView();
		// The empty view stays hidden until the first response decides whether there is anything
		// to show.
		emptyView.setVisibility(View.GONE);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				  android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				  android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		titleBar.title.setText("优惠活动");
		titleBar.setRightText("完成", this);
		promotionService = new ActiveRemote(context);

		List<Promotions> promotions = ActiveManager.getInstance().getPromotionsByKey(customerId);
		// With cached promotions the response handler is called directly with TRUE, so the list
		// appears without a network request and no error toast is shown.
		if (promotions != null && promotions.size() > 0) {
			OnResponseResults(0, Boolean.TRUE);
		} else {
			// 获取优惠活动
			refreshLayout.setRefreshing(true);
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		N2_PromotionsAdapter adapter = (N2_PromotionsAdapter) listView.getAdapter();
		// The row id, not the position, is used as the index into the adapter's data list, and
		// that promotion is passed to updateSelected.
		Promotions promotion = adapter.getDatas().get((int) id);
		adapter.updateSelected(promotion);
	}

	@Override
	public void onRefresh() {
		loadPromotions();
	}

	@Override
	public void OnResponseResults(int requestCode, Object datas) {
		// requestCode is not checked, and the list is always rebuilt from the ActiveManager cache.
		// On failure, whatever is cached stays visible alongside the failure toast.
		List<Promotions> promotions = ActiveManager.getInstance().getPromotionsByKey(customerId);
		showPromotions(promotions);
		if (promotions == null || promotions.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		if (!(Boolean) datas) {
			ToastUtils.show(context, "获取数据失败", Toast.LENGTH_SHORT);
		}
	}

	private void showPromotions(List<Promotions> promotions) {
		N2_PromotionsAdapter adapter = (N2_PromotionsAdapter) listView.getAdapter();
		// Later calls only pass new data to the existing adapter; the preselection and the click
		// listener are set only on the first call.
		if (adapter != null) {
			adapter.updateDatas(promotions);
		} else {
			adapter = new N2_PromotionsAdapter(context, promotions);
			adapter.updateSelected(selectedPromotions);
			listView.setOnItemClickListener(this);
			listView.setAdapter(adapter);
		}
	}

	private void initView() {
		emptyView = findViewById(R.id.empty_textview);
		listView = (ListView) findViewById(R.id.n2_listview);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		initTitleBar();
	}
}
