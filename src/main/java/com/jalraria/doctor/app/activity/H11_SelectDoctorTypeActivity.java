/*
 * Shows a list of ten locally built doctor types and returns the tapped one to the caller.
 * setupList fills the adapter from createDoctorTypes and wires the swipe-refresh and item-click
 * listeners. onItemClick puts the chosen DoctorType under key_1 with RESULT_OK, which
 * H10_TriageActivity reads for its request code 1.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.H11_DoctorTypesAdappter;
import com.jalraria.doctor.app.bean.DoctorType;

import java.util.ArrayList;
import java.util.List;

/** 医生类型 */
public class H11_SelectDoctorTypeActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private H11_DoctorTypesAdappter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h11_activity_select_doctortypes);
		initViews();
		setupList();
	}

	// 填充列表
	private void setupList() {
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		List<DoctorType> datas = createDoctorTypes();
		adapter = new H11_DoctorTypesAdappter(context, datas);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

//	创建数据
	private List<DoctorType> createDoctorTypes() {
	    // Builds the list in memory, with names formed from a fixed prefix plus the index 0 to 9;
	    // nothing is loaded from a server.
	    int capacity = 10;
	    List<DoctorType> doctorTypes = new ArrayList<DoctorType>(capacity);
	    for (int i = 0; i < capacity; i++) {
	        DoctorType doctorType = new DoctorType();
	    	  doctorType.setName("张三" + i);
	    	  doctorTypes.add(doctorType);
        }
	    return doctorTypes;
	}
	
	// 初始化View
	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.h11_swipe_refresh_layout);
		listView = (ListView) findViewById(R.id.h11_listview);
//		title
		initTitleBar();
		titleBar.titleView.setText("医生类型");
	}

	@Override
	public void onRefresh() {
		// There is no data to reload, so refresh just stops the spinner at once.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<DoctorType> doctorTypes = (List<DoctorType>)adapter.getDatas();
		// The row id, not the position, indexes the adapter's data. An id outside 0..size-1 is
		// ignored and the screen stays open.
		if (id >= 0 && id < doctorTypes.size()) {
			DoctorType select = doctorTypes.get((int)id);
			Intent intent = new Intent();
			intent.putExtra("key_1", select);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
