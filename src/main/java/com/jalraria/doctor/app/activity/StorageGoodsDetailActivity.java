/*
 * Shows a stock item's summary from the intent and, below it, a paged list of that item's stock-in
 * and stock-out records. Records load pageSize at a time by stock item code and article type. The
 * footer's load-more calls onLoad, which advances pageIndex and requests the next page; results
 * are appended to records and the adapter is told the inserted range. Tapping a record checks the
 * matching privilege, asks the server for the document's identity, then opens
 * StorageOrderDetialActivity. The header button opens SingleGoodsActivity with the same
 * StorageBean.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.app.adapter.StorageRecordAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageRecordBean;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class StorageGoodsDetailActivity extends BaseActivity implements RefreshLayout3.OnLoadListener{
	
	private StorageApi storageService;
	private RecyclerView recyclerView;
	private RefreshLayout3 refreshLayout;
	private StorageRecordAdapter recordAdapter;
	private StorageBean storageBean;
	/**
	 * A 1-based page number. onLoad increments it before each request, and onRecordsLoaded steps
	 * it back when a later page fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * The same list object is handed to the adapter. This class only appends to it and then
	 * notifies the inserted range.
	 */
	private ArrayList<StorageRecordBean> records = new ArrayList<>(1);
	/**
	 * Sent with every page request; nothing here changes either filter from "".
	 */
	private String searchKeyword = "";
	private String searchFilter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storemanage_storagelist_material_detail);
		
		initData(getIntent()) ;
		initViews() ;
		
		fillStorageInfo(storageBean);	// 填充入库/出库物品信息
		// The dialog is dismissed in onRecordsLoaded whatever the result.
		showLoading("正在加载中...");
		loadRecords();
	}
	
	private void initData(Intent intent){
		if(intent == null){ return ; }
		
		storageBean = (StorageBean) intent.getSerializableExtra("key_1") ;
		if(storageBean == null){ storageBean = new StorageBean() ; }
		
		storageService = new StorageApi(context) ;
	}
	
	private void initViews(){
		super.initTitleBar();
		titleBar.titleView.setText("库存物品详情");
		
		refreshLayout = findViewById(R.id.ac_rvlist_material_refreshlayout);
		recyclerView = findViewById(R.id.ac_rvlist_material_recyclerview);
		
		//设置刷新样式
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		//创建适配器
		SwipeFooterView footerView = new SwipeFooterView(context);
		refreshLayout.setOnLoadListener(this);
		// Pull-to-refresh is off; new pages come only through the footer's load listener.
		refreshLayout.setEnabled(false);//默认禁止下拉刷新
		refreshLayout.setChildView(recyclerView);
		refreshLayout.setFooterView(footerView);
		recordAdapter = new StorageRecordAdapter(context, records);
		recordAdapter.setItemCLickListener(view -> onRecordClick(view));
		recyclerView.setAdapter(recordAdapter);
		recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#E4E4E4")));
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false));

		// 查看详情
		findViewById(R.id.new_myinfo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(storageBean == null){ return ; }
				
				Intent intent = new Intent(context, SingleGoodsActivity.class) ;
				intent.putExtra("key_1", storageBean) ;
				startActivity(intent) ;
			}
		}) ;
	}
	/** 获取入库/出库记录主数据ID **/
	private void loadRecordDocument(StorageRecordBean record) {
		// The lambda captures the tapped record, so the callback still knows its direction and
		// stock number.
		new RequestTask(context, 0, (requestId, resultObj) -> onRecordDocumentLoaded(record, requestId, resultObj)) {

			@Override
			public Object executeRunnableRequestData() {
				return storageService.fetchStockIdentity(context, record.isInput(), record.getStockno());
			}
		};
	}
	
	private void onRecordDocumentLoaded(StorageRecordBean b, int requestId, Object result) {
		if (result == null) {
			return;
		}
		String id = (String) result;
		// A null or empty identity ends the tap without any feedback.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		boolean isInput = b.isInput();
		Intent intent = new Intent(context, StorageOrderDetialActivity.class);
		// key_1 carries the direction as 1 for stock-in and 2 for stock-out, key_4 the stock
		// number and key_5 the fetched identity.
		intent.putExtra("key_1", isInput ? 1 : 2);
		intent.putExtra("key_4", b.getStockno());
		intent.putExtra("key_5", id);
		startActivity(intent);
	}
		
	/** 分页加载出入库记录 **/
	private void loadRecords() {
		new RequestTask(context, 0, (requestId, resultObj) -> onRecordsLoaded(requestId, resultObj)) {
			@Override
			public Object executeRunnableRequestData() {
				return storageService.listStockRecords(context, searchKeyword, searchFilter,
						storageBean.getArticletype(), pageIndex + "", pageSize + "", storageBean.getStockitemcode());
			}
		};
	}
	
	private void onRecordsLoaded(int requestId, Object result) {
		if (result != null) {
			ArrayList<StorageRecordBean> list = (ArrayList<StorageRecordBean>) result;
			int newCount =  list.size();
			// An empty page leaves the list, the footer and pageIndex as they are.
			if (newCount > 0) {
				int oldcount = records.size();
				records.addAll(oldcount, list);
				
				//没有更多了
				if(records.size() < pageIndex * pageSize) {  
					refreshLayout.resetFooter();
				} else {
					refreshLayout.updateHasMore(true);//这个方法可以控制是否显示footer
				}
				recordAdapter.notifyItemRangeInserted(oldcount, newCount);
				
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				int itemCount = layoutManager.getChildCount();
				// Compares the last visible adapter position with the number of attached child
				// views minus one. With 5 records all on screen, this is 4 == 4 and the footer is
				// reset.
				if(lastVisibleItemPosition == (itemCount - 1)) {  
					refreshLayout.resetFooter();
				}
			}
		} else if (pageIndex > 1) {
			// Undoes onLoad's increment. Going from page 2 to 3 and failing returns to 2, and the
			// next load asks for 3 again.
			pageIndex--;
		}
		dismissLoading();
	}

	private void onRecordClick(View view) {
		// The view's tag must be an Integer index into records.
		int index = (Integer) view.getTag();
		StorageRecordBean b = records.get(index);
		boolean enableIn = CurrentClinicPrivileges.hasPrivilege11902();// 检查权限
		boolean enableOut = CurrentClinicPrivileges.hasPrivilege11909();
		// Stock-out records need privilege 11909 and stock-in records need 11902; otherwise a
		// toast names the missing document type.
		if ((b.isOutput() && enableOut) || (b.isInput() && enableIn)) {
			loadRecordDocument(b);
		} else {
			ToastUtils.showText(context, "你没有查看" + (b.isInput() ? "入库单" : "出库单") + "权限");
		}
	}

	private void fillStorageInfo(StorageBean b){
		if(b == null){ return ; }
		
		TextView tv = findViewById(R.id.tv_stockname) ;
		tv.setText(b.getStockitemname()) ;
		
		tv = findViewById(R.id.tv_purchasingdate) ;
		tv.setText("编号：" + b.getStockitemcode()) ;
		
		tv = findViewById(R.id.tv_stockitemcode) ;
		tv.setText("型号：" + b.getStockitemmodel()) ;
		
		tv = findViewById(R.id.tv_stockitemtype) ;
		tv.setText(b.getStockname()) ;
		
		tv = findViewById(R.id.tv_stockinnum) ;
		tv.setText(b.getStockinnum() + " " + b.getStockitemuom()) ;
	}

	@Override
	public void onLoad() {
		// Incremented before loadRecords so the request reads the next page number.
		pageIndex ++ ;
		loadRecords();
	}
}
