/*
 * Lists the scheduling shift types, lets the user open one for editing or start adding a new one,
 * and reports changes back to its caller. loadTypes fills a fresh list on the request side and
 * swaps it into types only on success. OnResponseResults then rebuilds the adapter, updates the
 * empty view, and stops the refresh spinner and loadingDialog. Results from the edit and add
 * screens arrive under the same typeRequestCode, trigger a reload and set changed, which
 * onBackPressed turns into RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.app.adapter.K1_TypesAdapter;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class K1_SetArrangeTypeActivity extends BaseActivity implements ResponseResultInterface, AdapterView.OnItemClickListener,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private DialogHelper loadingDialog;
	private ListView listView;
	private View emptyView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Used for both the edit and the add launch, so onActivityResult handles both the same way.
	 */
	private final int typeRequestCode = 1;

	private List<SchedulingType> types = new ArrayList<SchedulingType>(10);
	/**
	 * Set once a child screen returns RESULT_OK; it makes back return RESULT_OK so the caller can
	 * react to the change.
	 */
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k1_set_arrange_type_activity);
		bindViews();
		listView.setOnItemClickListener(this);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		titleBar.titleView.setText("班次设置");
		titleBar.showBackButton();
		titleBar.backButton.setImageResource(R.drawable.back);
		titleBar.backButton.setOnClickListener(this);
		
		// The request is started before the dialog exists; OnResponseResults dismisses
		// loadingDialog, so the dialog must be created before any response comes back.
		loadTypes();
		loadingDialog = new DialogHelper(activity);
		loadingDialog.showLoadingWithText("正在获取班次...");
	}

	private void loadTypes() {
		new RequestTask(context, 3662, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Building a new list here, instead of filling types, leaves the list the current
				// adapter shows untouched while the request runs.
				List<SchedulingType> fresh = new ArrayList<SchedulingType>(10);
				Object result = SchedulingApi.fetchSchedulingTypes(context, fresh);
				if (Boolean.TRUE.equals(result)) {
					types = fresh;
				}
				return result;
			}
		};
	}

	private void bindViews() {
		emptyView = findViewById(R.id.emptyLayout);
		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		initTitleBar();
	}

	@Override
	public void OnResponseResults(int requestCode, Object response) {
		boolean requestSuccess = (Boolean) response;
		// The adapter is rebuilt only on success. A failed refresh leaves the previous adapter and
		// types in place.
		if (requestSuccess) {
			K1_TypesAdapter adapter = new K1_TypesAdapter(context, types);
			listView.setAdapter(adapter);
		}
		// The visibility checks avoid setting the same value twice; an empty or failed first load
		// shows the empty view.
		if (types.size() > 0 && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		} else if (types.size() == 0 && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		loadingDialog.dismiss2();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		K1_TypesAdapter typesAdapter = (K1_TypesAdapter) parent.getAdapter();
		// The row id is used as the index into getDatas(), so this relies on K1_TypesAdapter
		// giving ids equal to list positions.
		SchedulingType type = typesAdapter.getDatas().get((int) id);
		Intent intent = new Intent(context, K3_ModifyTypeActivity.class);
		intent.putExtra("key_1", type);
		startActivityForResult(intent, typeRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from the edit or add screen marks the list as changed and reloads it with
		// the refresh spinner showing.
		if (Activity.RESULT_OK == resultCode) {
			if (typeRequestCode == requestCode) {
				changed = true;
				refreshLayout.setRefreshing(true);
				onRefresh();
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}

		switch (v.getId()) {
		case R.id.base_title_bar_back:
			// The title bar's back button is wired to this listener in onCreate, so tapping it
			// starts K4_AddTypeActivity to add a new type.
			Intent intent = new Intent(context, K4_AddTypeActivity.class);
			startActivityForResult(intent, typeRequestCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The request fills a new list and swaps it into types only on success.
		loadTypes();
	}

	@Override
	public void on_btn_back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Without a change, the default back handling runs and no result is set.
		if (changed) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
