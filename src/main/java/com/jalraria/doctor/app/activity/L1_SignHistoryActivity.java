/*
 * Shows punch-sign history for one calendar month in a pull-to-refresh list, starting with the
 * current month, with an empty-state view. startDate and endDate hold the first and last second of
 * that month, formatted with AppConstants.dateTimeFormat. A popup offers the current month and the
 * two before it; choosing one sets the range and calls onRefresh, which clears records and calls
 * loadRecords. Each load fills its own list and is applied only if it is still the latest, so a
 * late, older response cannot overwrite newer results. OnResponseResults then updates the adapter,
 * toggles the empty view and ends the spinner and loading dialog.
 */
package com.jalraria.doctor.app.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.PunchSignApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.L1_SelectMonthAdapter;
import com.jalraria.doctor.app.adapter.L1_SignRecordsAdapter;
import com.jalraria.doctor.app.bean.L1_Month;
import com.jalraria.doctor.app.bean.PunchSignHistory;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.shadow.ShadowDrawable;
import com.jalraria.doctor.app.utils.shadow.ShadowProperty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 打卡记录
 */
public class L1_SignHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ResponseResultInterface,SwipeRefreshLayout.OnRefreshListener {


	private SwipeRefreshLayout refreshLayout;
	private TextView monthText;
	private PopupWindow monthPopup;
	private ListView recordList;
	/**
	 * The list the adapter shows; it is replaced only from the latest completed load.
	 */
	private ArrayList<PunchSignHistory> records = new ArrayList<PunchSignHistory>();
	private PunchSignApi recordService;
	private String startDate;
	private String endDate;
	private DialogHelper loadingDialog;
	private View anchorView;
	private View emptyView;
	/**
	 * Identity token for the newest request; it is compared by reference, not by content.
	 */
	private ArrayList<PunchSignHistory> pendingRecords;

	private void loadRecords(){
		// Each request gets a fresh list, so the worker never writes into the list on screen.
		final ArrayList<PunchSignHistory> loaded = new ArrayList<PunchSignHistory>();
		pendingRecords = loaded;
		new RequestTask(context,38,new ResponseResultInterface(){
			@Override
			public void OnResponseResults(int requestCode, Object obj) {
				// E.g. the user picks another month while the first load is running:
				// pendingRecords then points to the second list, and the first response returns
				// here without touching records.
				if(loaded != pendingRecords){return;}
				records.clear();
				records.addAll(loaded);
				// Forwards with the original request code 38 to the activity's own handler.
				L1_SignHistoryActivity.this.OnResponseResults(requestCode,obj);
			}
		}){

			@Override
			public Object executeRunnableRequestData() {
				return recordService.getPunchSignHistory(startDate,endDate,loaded);
			}
		};
	}

	private void initData(){
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives the 1–12 that monthName expects.
		int month = cal.get(Calendar.MONTH) + 1;
		String nowMonthText = monthName(month);
		monthText.setText(nowMonthText);
		titleBar.titleView.setText("打卡记录");
		
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		startDate = AppConstants.dateTimeFormat.format(cal.getTime());
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.SECOND, -1);
		// E.g. in March: the start is March 1 00:00:00; adding a month gives April 1 00:00:00, and
		// subtracting one second gives March 31 23:59:59.
		endDate = AppConstants.dateTimeFormat.format(cal.getTime());
		
		recordService = new PunchSignApi(context);
		loadRecords();
	}

	@Override
	public void OnResponseResults(int requestCode, Object obj) {
		boolean suc = (boolean) obj;
		if(suc){
			refreshRecordList();
		}
		// After a failed load, records may still be empty because onRefresh cleared it, so the
		// empty view is shown.
		if(records.size()==0&&emptyView.getVisibility()!=View.VISIBLE){
			emptyView.setVisibility(View.VISIBLE);
		}else if(records.size()>0&&emptyView.getVisibility()==View.VISIBLE){
			emptyView.setVisibility(View.GONE);
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		// Ends the loading dialog opened in onCreate; it is called on every forwarded response,
		// including later refreshes.
		loadingDialog.dismiss2();
	}

	/**
	 * Any value outside 1–12 yields the initial empty string.
	 */
	private String monthName(int month){
		String monthStr = "";
		switch (month){
			case 1:
				monthStr = "一月";
				break;
			case 2:
				monthStr = "二月";
				break;
			case 3:
				monthStr = "三月";
				break;
			case 4:
				monthStr = "四月";
				break;
			case 5:
				monthStr = "五月";
				break;
			case 6:
				monthStr = "六月";
				break;
			case 7:
				monthStr = "七月";
				break;
			case 8:
				monthStr = "八月";
				break;
			case 9:
				monthStr = "九月";
				break;
			case 10:
				monthStr = "十月";
				break;
			case 11:
				monthStr = "十一月";
				break;
			case 12:
				monthStr = "十二月";
				break;
		}
		return monthStr;
	}

	private void bindViews() {
		emptyView = findViewById(R.id.empty_iv);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_refresh_layout);
		recordList = (ListView) findViewById(R.id.records_list);
		monthText = (TextView) findViewById(R.id.select_month_text);
		findViewById(R.id.drawer_right_btn).setOnClickListener(this);
		anchorView = findViewById(R.id.anchor_view);
		initTitleBar();
	}

	// Current month and the two months before it.
	private ArrayList<L1_Month> buildMonths(){
		ArrayList<L1_Month> months = new ArrayList<L1_Month>(3);
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			L1_Month m = new L1_Month();
			
			int month = cal.get(Calendar.MONTH) + 1;
			String monthStr = monthName(month);
			m.setText(monthStr);
			
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			String start = AppConstants.dateTimeFormat.format(cal.getTime());
			m.setStartdate(start);
			
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.SECOND, -1);
			String end = AppConstants.dateTimeFormat.format(cal.getTime());
			m.setEnddate(end);
			
			months.add(m);
			
			// cal now sits at the last second of the month just built, so stepping back a month
			// lands in the previous month, e.g. March 31 23:59:59 becomes Feb 28 23:59:59
			// (Calendar clamps the day). The next pass resets it to day 1.
			cal.add(Calendar.MONTH, -1);
		}
		return months;
	}

	private void showMonthPopup(){
		// Built once and reused, so the three months are fixed at the first time the popup opens.
		if(monthPopup == null){
			ArrayList<L1_Month> months = buildMonths();
			View layout = LayoutInflater.from(context).inflate(R.layout.l1_select_month, null);
			View content = layout.findViewById(R.id.popup_content);
			ListView list = (ListView) layout.findViewById(R.id.month_list);
			L1_SelectMonthAdapter adapter = new L1_SelectMonthAdapter(context,months);
			list.setOnItemClickListener(this);
			list.setAdapter(adapter);
			int shadow = getResources().getDimensionPixelSize(R.dimen.notification_shadow_10dip);
			ShadowProperty sp = new ShadowProperty().setColor(0x77000000).setDy(0).setRadius(shadow).setSides(0x1111);
			ShadowDrawable sd = new ShadowDrawable(sp, 0xFFFFFFFF, 0F, 0F);
			ViewCompat.setBackground(content, sd);
			ViewCompat.setLayerType(content, ViewCompat.LAYER_TYPE_SOFTWARE, null);
			monthPopup = new PopupWindow(layout);
			monthPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			monthPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			monthPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Focusable, outside-touchable and a non-null background together let a touch outside
			// the popup dismiss it.
			monthPopup.setFocusable(true);
			monthPopup.setOutsideTouchable(true);
		}
		int offYDp = getResources().getDimensionPixelSize(R.dimen.popup_offset_25dp);
		// Shown at the top-end of anchorView's window, shifted down by the dimen offset, every
		// time the button is tapped.
		monthPopup.showAtLocation(anchorView,Gravity.END|Gravity.TOP,0,offYDp);
	}

	private void refreshRecordList(){
		L1_SignRecordsAdapter adapter = (L1_SignRecordsAdapter) recordList.getAdapter();
		if(adapter != null){
			adapter.updateDatas(records);
		}else{
			adapter = new L1_SignRecordsAdapter(context,records);
			recordList.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		if(CommonUtils.isRapidRepeatTwoHundredMs()){return;}
		switch (v.getId()) {
			case R.id.drawer_right_btn:
				showMonthPopup();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l1_sign_record);

		// Created before initData because the response to its first load calls dismiss2 on it.
		loadingDialog = new DialogHelper(activity);
		loadingDialog.showLoadingWithText("正在加载数据...");

		bindViews();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		L1_SelectMonthAdapter adapter = (L1_SelectMonthAdapter) parent.getAdapter();
		List<L1_Month> months =  adapter.getDatas();
		// Like the row id in other lists here, itemId is cast and used as the index into the month
		// list.
		L1_Month month = months.get((int)itemId);
		String monthText = month.getText();
		this.monthText.setText(monthText);
		if(monthPopup!=null&&monthPopup.isShowing()){
			monthPopup.dismiss();
		}
		startDate = month.getStartdate();
		endDate = month.getEnddate();
		
		// Reuses the pull-to-refresh path, so a month change and a swipe load the same way.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Cleared first, so a failed load leaves records empty and OnResponseResults shows the
		// empty view.
		records.clear();
		loadRecords();
	}
	
}
