/*
 * Loads one page at a time of information items for the category picked by the "position" argument
 * and shows them in a ListView with pull-to-refresh and a load-more footer. Tapping a row opens
 * BrowseActivity for that item. onCreate reads the context and category, onCreateView builds the
 * footer and list, and onActivityCreated creates the loader and fetches the first page. onRefresh
 * and onLoad set page and loadState before each request, and OnResponseResults reads loadState to
 * decide whether to clear the old rows or roll the page back, then appends the result.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InformationListLoader;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.adapter.G0_InfoListAdapter;
import com.jalraria.doctor.app.bean.InformationBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯中心列表
 */
public class InfoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener, ResponseResultInterface, AdapterView.OnItemClickListener {
	
	/**上下文*/
	private Context hostContext;
	/**当前页*/
	private int page = 1;
	/**下拉刷新布局*/
	private RefreshLayout3 refreshLayout;
	/**列表*/
	private ListView listView;
	/**网络接口*/
	private InformationListLoader infoDao;
	/**列表适配器对象*/
	private G0_InfoListAdapter adapter;
	/**列表页脚布局对象*/
	private SwipeFooterView footerView;
	/**分页标识*/
	private int loadState = 0;
	/**列表项位置*/
	private int position;
	
	/**根据position判断在线接口获取数据*/
	private void loadData() {
		// This fragment is passed as the result listener, so what executeRunnableRequestData
		// returns reaches OnResponseResults.
		new RequestTask(hostContext, 0, this) {
			
			@Override
			public Object executeRunnableRequestData() {
				List<InformationBean> list = null;
				// A position outside 0 to 6 leaves list null, which OnResponseResults treats as
				// having no more data.
				switch (position) {
				case 0:
					list = infoDao.getTypeZeroInfos(page);
					break;
				case 1:
					list = infoDao.getTypeOneInfos(page);
					break;
				case 2:
					list = infoDao.getInfosForTagTwo(page);
					break;
				case 3:
					list = infoDao.getInfosForTagOne(page);
					break;
				case 4:
					list = infoDao.getInfosForTagThree(page);
					break;
				case 5:
					list = infoDao.getInfosForTagFive(page);
					break;
				case 6:
					list = infoDao.getInfosForTagFour(page);
					break;
				default:
					break;
				}
				return list;
			}
			
			
		};
	}
	
	/**创建网络接口对象并调用网络接口获取数据*/
	private void initData() {
		infoDao = new InformationListLoader(hostContext);
		loadData();
	}
	
	/**初始化列表、页脚及下拉刷新布局*/
	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView_fmd);
		listView.setOnItemClickListener(this);
		// The adapter is still null here; setListData creates it when the first response arrives.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		
		refreshLayout = (RefreshLayout3) view.findViewById(R.id.refreshLayout_fmr);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(footerView);
	}
	
	/**
	 * @param list 获取的在线列表数据
	 * 设置数据并刷新页面*/
	private void setListData(ArrayList<InformationBean> list) {
		// The first response creates the adapter and later ones append to it, so the rows grow
		// page by page.
		if(adapter != null) {
			adapter.addDataSet(list);
		} else {
			adapter = new G0_InfoListAdapter(hostContext, list);
			listView.setAdapter(adapter);
		}
	}

	/**请求结果返回监听*/
	@Override
	public void OnResponseResults(int action, Object result) {
		// State 1 is a refresh, so the old rows are cleared and page 1 replaces them. State 2 is
		// load-more, and a null result steps page back, so the next onLoad asks for the same page
		// again. For example, going from page 2 to 3 fails and page returns to 2.
		if(loadState==1){
			loadState=0;
			refreshLayout.setRefreshing(false);
			if(adapter!=null){
				
				adapter.clearDataSet();
			}
		}else if(loadState==2){
			loadState=0;
			refreshLayout.setLoading(false);
			if(result==null){
				page--;
			}
		}
		ArrayList<InformationBean> list=(ArrayList<InformationBean>) result;
		setListData(list);
		refreshLayout.resetFooter();
		// An empty or null page stops further loading; otherwise the footer state is refreshed
		// after 500 ms.
		if(list == null || list.isEmpty()){
			refreshLayout.updateHasMore(false);
		}else{
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					refreshLayout.refreshFooterState();
				}
				
			}, 500);
			
		}
		
		
	}

	/**上拉加载回调接口*/
	@Override
	public void onLoad() {

		// loadState is set before the request so the response knows to append rather than clear.
		loadState=2;
		page++;
		
		loadData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostContext=getActivity();
		// The arguments must be present and carry "position", or this line throws.
		position=getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infolist, null);
		footerView = new SwipeFooterView(hostContext);
		initViews(view);
		return view;
	}

	/**列表项点击监听*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<InformationBean> list = null;
		try {
			list = adapter.getDataSet();
		} catch (Exception e) {
		}
		if (list != null) {
			// The row id is checked against the data bounds, so a click whose id falls outside the
			// list, such as on the footer, opens nothing.
			if (id >= 0 && id < list.size()) {
				InformationBean bean = list.get((int)id);
				Intent intent = new Intent();
				intent.setClass(hostContext, BrowseActivity.class);
				intent.putExtra("id", bean.getInfoid());
				intent.putExtra("isShare",true);
				intent.putExtra("url", bean.getUrl());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("description", bean.getOverview());
				startActivity(intent);
			} 
		}
		
	}

	/**下拉刷新回调接口*/
	@Override
	public void onRefresh() {

		// A refresh always restarts from the first page.
		page=1;
		loadState=1;
		loadData();
	}
	
	
}
