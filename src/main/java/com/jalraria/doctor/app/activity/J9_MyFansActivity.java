/*
 * Shows the doctors who follow the current user in a pull-to-refresh list with a follower count.
 * onRefresh and onLoad adjust pageIndex and call requestFans, whose task passes the shared fans
 * list to CourseApi.loadFollowedDoctors. OnResponseResults, matched on request code 6309, then
 * rebinds the adapter and updates the count, the load-more state, the spinners and the empty view.
 * onCreate binds the views and creates dataService before the first refresh, which it posts to the
 * main looper.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.adapter.J9_FansAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class J9_MyFansActivity extends BaseActivity 
	implements  SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface {
	private CourseApi dataService;
	private int pageIndex=1;
	/**
	 * Integer.MAX_VALUE asks for everything in one page, so with pageIndex 1 the hasMore check in
	 * OnResponseResults treats any shorter list as the last page.
	 */
	private int pageSize=Integer.MAX_VALUE;
	private List<DoctorInfo> fans=new ArrayList<DoctorInfo>(20);
	
	private ListView listView;
	private View emptyView;
	private RefreshLayout refreshLayout;
	private J9_FansAdapter adapter;
	private TextView countView;
	
	private void bindViews(){
		emptyView = findViewById(R.id.emptyLayout);
		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
		countView = (TextView) findViewById(R.id.followCount_textview);
		initTitleBar();
	}
	
	private void requestFans(){
		new RequestTask(context, 6309, this) {
			@Override
			public Object executeRunnableRequestData() {
				return dataService.loadFollowedDoctors(pageIndex, pageSize, fans);
			}
		};
	}
	
	private void refreshAdapter(){
		// The adapter is created on the first response and afterwards only given the updated list,
		// so the ListView keeps one adapter.
		if (null!=adapter) {
			adapter.updateDatas(fans);
		}else{
			adapter=new J9_FansAdapter(context, fans);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void OnResponseResults(int requestCode, Object response) {
		boolean requestSuccess = (Boolean) response;
		if (6309==requestCode) {
			refreshAdapter();
			countView.setText(String.format(getString(R.string.fans_follow_doctor_count), fans.size()));
			
			// A failed load-more undoes the pageIndex++ from onLoad, so the next load asks for the
			// same page again.
			if ((!requestSuccess) && refreshLayout.isLoading()) {//没有数据
				pageIndex--;
			}
			
			if (fans.size() < pageIndex * pageSize) {//无法再加载更多
				refreshLayout.updateHasMore(false);
			} else {//可以再加载更多
				refreshLayout.updateHasMore(true);
			}
			
			// Only one spinner is stopped: whichever gesture started the request.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			} else if (refreshLayout.isLoading()) {
				refreshLayout.setLoading(false);
			}
			
			if (0 == fans.size()) {//显示empty view
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			
			if (!requestSuccess) {
				ToastUtils.show(context, "获取关注列表失败 ", Toast.LENGTH_SHORT);
			}
		}
	}
	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Clearing fans before the request makes a refresh start over from page 1 instead of
		// appending to the old results.
		fans.clear();
		requestFans();
	}

	@Override
	public void onLoad() {
		pageIndex++;
		requestFans();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j9_my_fans_activity);
		bindViews();
		countView.setText(String.format(getString(R.string.fans_follow_doctor_count), 0));
		SwipeFooterView swipeFooterView = new SwipeFooterView(context);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(swipeFooterView);
		listView.addFooterView(swipeFooterView);
		
		dataService = new CourseApi(context);
		
		// The first refresh is posted 20 ms later on the main looper, so it runs after onCreate
		// returns; setRefreshing(true) shows the spinner before onRefresh issues the request.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		}, 20);
		
		titleBar.titleView.setText("我的粉丝");
	}

}
