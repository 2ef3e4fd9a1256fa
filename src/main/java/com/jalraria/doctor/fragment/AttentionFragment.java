/*
 * Shows the anchor doctors the user follows in a pull-to-refresh list with a load-more footer, and
 * lets the user unfollow one. onCreateView wires the views and, after a 20 ms post, starts
 * onRefresh. onRefresh and onLoad set page and run loadDoctors, whose result comes back to
 * OnResponseResults under request code 6309. That handler rebinds the adapter and updates the
 * count text, the footer and the empty view. Unfollowing goes through a confirm dialog, keeps the
 * row in selectedDoctor and sends request 6307; on success that row is removed from the adapter.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.activity.J6_TeacherActivity;
import com.jalraria.doctor.app.adapter.J7_AttentionAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的主播列表
 */

public class AttentionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, ResponseResultInterface, J7_AttentionAdapter.OnAnchorListener, AdapterView.OnItemClickListener {
	
	private View rootView;
	private TextView countText;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private View emptyView;
	
	private int page = 1;
	/**
	 * Page size passed to loadAnchorDoctors and used in the has-more test in OnResponseResults.
	 */
	private int pageSize = Integer.MAX_VALUE;
	
	/**
	 * The same list object is passed to loadAnchorDoctors and to the adapter, so clearing or
	 * filling it feeds what updateList hands over.
	 */
	private List<DoctorInfo> doctors = new ArrayList<>(20);
	private J7_AttentionAdapter adapter;
	/**
	 * Row chosen in onAnchorUnfollow; it is read later by the unfollow request and by
	 * adapter.remove when that request succeeds.
	 */
	private DoctorInfo selectedDoctor;
	private DialogHelper dialog;
	private String countFormat;
	private CourseApi service;
	private Context context;
	
	public AttentionFragment() {
	}
	
	private void initViews() {
		emptyView = rootView.findViewById(R.id.empty_view);
		
		listView = (ListView) rootView.findViewById(R.id.value_listview);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		countText = (TextView) rootView.findViewById(R.id.value_tvdesc);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void loadDoctors() {
		// Constructing the task is the only step taken here; loadAnchorDoctors fills doctors for
		// the current page and the result arrives in OnResponseResults with code 6309.
		new RequestTask(getActivity(), 6309, this) {
			@Override
			public Object executeRunnableRequestData() {
				return service.loadAnchorDoctors(page, pageSize, doctors);
			}
		};
	}
	
	@Override
	public void onLoad() {
		// Moves to the next page before loading; OnResponseResults steps it back if that load
		// fails.
		page++;
		loadDoctors();
	}
	
	@Override
	public void OnResponseResults(int intRequestCode, Object bundleResult) {
		// Both request codes unbox the result here, so it must be a non-null Boolean or this line
		// fails.
		boolean success = (boolean) bundleResult;
		switch (intRequestCode) {
			// 获取关注列表
			case 6309:
				updateList();
				countText.setText(String.format(countFormat, doctors.size()));
				if (!success && refreshLayout.isLoading()) {
					// Undoes the increment made in onLoad, so the next load-more asks for the same
					// page again.
					page--;
				}
				// More rows are assumed only when the list holds at least page times pageSize
				// entries; for example, with a size of 10, page 2 and 20 doctors the footer keeps
				// loading, while 15 doctors ends it.
				if (doctors.size() < page * pageSize) {
					refreshLayout.updateHasMore(false);
				} else {
					refreshLayout.updateHasMore(true);
				}
				// Only the spinner that started this load is stopped: the pull indicator for a
				// refresh or the footer for a load-more.
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				} else if (refreshLayout.isLoading()) {
					refreshLayout.setLoading(false);
				}
				// With no doctors the count line is hidden and the empty view takes its place.
				if (doctors.size() == 0) {
					countText.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					countText.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				if (!success) {
					ToastUtils.show(context, "获取关注列表失败 ", 0);
				}
				break;
			// 取消关注
			case 6307:
				if (success) {
					if (adapter != null) {
						// The confirmed row is removed locally, and the count is then taken from
						// the adapter instead of from doctors.
						adapter.remove(selectedDoctor);
						countText.setText(String.format(countFormat, adapter.getCount()));
					}
				} else {
					ToastUtils.show(context, "取消关注失败 ", 0);
				}
				break;
		}
	}
	
	@Override
	public void onAnchorUnfollow(DoctorInfo doctor) {
		selectedDoctor = doctor;
		// The dialog is built on the first unfollow and reused for later prompts.
		if (dialog == null) {
			dialog = new DialogHelper(context);
		}
		dialog.showAlert("提示", "确定不再关注该主播吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unfollow();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
	}
	
	private void unfollow() {
		new RequestTask(getActivity(), 6307, this) {
			@Override
			public Object executeRunnableRequestData() {
				// selectedDoctor is read when the request runs, so it holds the row last chosen in
				// onAnchorUnfollow.
				return service.updateAnchorFollow(selectedDoctor.getUserid(), true);
			}
		};
	}
	
	private void updateList() {
		// The first result creates the adapter and binds it to the list; later results hand the
		// refilled list to the existing adapter.
		if (adapter != null) {
			adapter.updateDatas(doctors);
		} else {
			adapter = new J7_AttentionAdapter(context, doctors, this);
			listView.setAdapter(adapter);
		}
	}
	
	public void clearState() {
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context comes from onAttach, which runs before onCreateView.
		countFormat = context.getString(R.string.format_report_count);
		rootView = inflater.inflate(R.layout.fragment_m_t_interest, container, false);
		initViews();
		
		countText.setText(String.format(countFormat, 0));
		SwipeFooterView footerView = new SwipeFooterView(context);
		
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(footerView);
		
		// The footer is added here, before any adapter is set, because updateList sets the adapter
		// only after the first result.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);
		
		service = new CourseApi(context);
		
		// The post runs after this method returns, so the layout exists before the spinner is
		// shown and the first load starts.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				AttentionFragment.this.onRefresh();
			}
		}, 20);
		return rootView;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (CommonUtils.isFastClick()) {
			return;
		}
		List<DoctorInfo> datas = adapter.getDatas();
		// Clicks whose id falls outside the loaded list, such as the footer row, are ignored.
		if (null != datas && id >= 0 && id < datas.size()) {
			DoctorInfo item = datas.get((int) id);
			Intent intent = new Intent(context, J6_TeacherActivity.class);
			intent.putExtra("key_1", item);
			intent.putExtra("key_2", 1);
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 and emptying doctors makes the loader fill the list from scratch.
		page = 1;
		doctors.clear();
		loadDoctors();
	}
}
