/*
 * Shows a store's details in two steps. First, the MyStore passed under key_1 is bound right away.
 * Then a background request fetches the store by its id and rebinds the same views with the
 * returned copy, with empty values shown as 未填写.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.task.RequestTask;

//仓库详情
public class StoreDetailActivity extends BaseActivity {

	private MyStore store;
	private String storeId;
	private StorageApi storeService;

	private String valueOrUnfilled(String value) {
		return (TextUtils.isEmpty(value) ? "未填写" : value);
	}

	/** 加载仓库详情 */
	private void loadStoreDetail() {
		showLoading("正在加载中");
		// The request is built with tag 0 and onDetailLoaded as its callback. It goes out even
		// when no store came in the intent, using an empty storeId.
		new RequestTask(context, 0, this::onDetailLoaded) {

			@Override
			public Object executeRunnableRequestData() {
				return storeService.fetchStoreByRoom(StoreDetailActivity.this.context, storeId);
			}
		};
	}

	private TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	private void initData() {
		initTitleBar();
		titleBar.titleView.setText("仓库详情");
		store = (MyStore) getIntent().getSerializableExtra("key_1");
		if(store != null) {
			storeId = store.getStoreid();
			bindStore(store);
		}
		// With no store in the intent, the id becomes an empty string rather than null.
		if(storeId == null) storeId = "";
		storeService = new StorageApi(context);
	}

	/**
	 * The loading indicator is dismissed in every case. A null result keeps the values bound from
	 * the intent.
	 */
	private void onDetailLoaded(int code, Object object) {
		dismissLoading();
		if(object == null) return;
		bindStore((MyStore) object);
	}

	private void bindStore(MyStore s) {
		// The default badge appears only when isdefault equals 1.
		findTextView(R.id.tv_storedetail_default).setVisibility(s.getIsdefault() == 1 ? View.VISIBLE : View.GONE);
		findTextView(R.id.tv_storedetail_name).setText(valueOrUnfilled(s.getStorename()));
		findTextView(R.id.tv_storedetail_linkman).setText(valueOrUnfilled(s.getStoreprinciple()));
		findTextView(R.id.tv_storedetail_phone).setText(valueOrUnfilled(s.getPhone()));
		findTextView(R.id.tv_storedetail_email).setText(valueOrUnfilled(s.getEmail()));
		findTextView(R.id.tv_storedetail_address).setText(valueOrUnfilled(s.getAdress()));
		findTextView(R.id.tv_storedetail_remark).setText(valueOrUnfilled(s.getRemark()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		// initData has to run first, because it creates storeService and sets storeId for the
		// request.
		initData();
		loadStoreDetail();
	}
	


}
