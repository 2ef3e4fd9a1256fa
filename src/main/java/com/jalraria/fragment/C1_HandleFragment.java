/*
 * Shows a customer's settlement records at one clinic in a pull-to-refresh list. onCreateView
 * builds two SwipeRefreshLayouts, one around the list and one for the empty state, and creates a
 * C1_GetHandleMode. Its reply stops both spinners and shows the list layout when m_handleList has
 * entries, or the empty layout otherwise. It also shows a toast when the reply code is not 1. The
 * first request is posted from onCreateView, and pulling either layout sends the same request with
 * the logged-in user's session and id.
 */
package com.jalraria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jalraria.adapter.C1_HandleListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_GetHandleMode;
import com.jalraria.model.C1_HandleDataMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class C1_HandleFragment extends Fragment 
{
	public String clinic_id;
	public String customer_id;
	public MyApplication m_app;
	public C1_HandleListAdapter handleAdapter;
	public C1_GetHandleMode getHandle;
	/**
	 * Shared by the adapter and the request model, so notifyDataSetChanged in the reply shows
	 * whatever the list holds at that moment.
	 */
	public List<C1_HandleDataMode> m_handleList;
	private final String namePage = "C1_HandleFragment";

	//UI
	public View rootView;
	public ListView handle_listview;
	public SwipeRefreshLayout swipe_refresh_listview,pull_to_refresh_no_handle;
	
	/**
	 * No-argument form used on recreation; the ids are read back from the arguments in
	 * onCreateView.
	 */
	public C1_HandleFragment() {
		m_handleList = new ArrayList<C1_HandleDataMode>();
	}

	@SuppressLint("ValidFragment")
	public C1_HandleFragment(String m_clinic_id, String m_customer_id) {	
		clinic_id = m_clinic_id;
		customer_id = m_customer_id;
		m_handleList = new ArrayList<C1_HandleDataMode>();
		// Storing the ids in the arguments lets a recreated fragment recover them, since the
		// fields themselves are not restored.
		Bundle args = new Bundle();
		args.putString("clinic_id", m_clinic_id);
		args.putString("customer_id", m_customer_id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// the ids come from the arguments, which a fragment restored by the system keeps
		clinic_id = getArguments().getString("clinic_id");
		customer_id = getArguments().getString("customer_id");
		  
	
		rootView = inflater.inflate(R.layout.c1_handle, container, false);
		
		//有结算的SwipeRefreshLayout
		swipe_refresh_listview=(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_listview);
		//无结算的SwipeRefreshLayout
		pull_to_refresh_no_handle=(SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_no_handle);
		// SwipeRefreshLayout初始的时候自动加载数据
        pull_to_refresh_no_handle.post(new Runnable() {

            @Override
            public void run() {
            	pull_to_refresh_no_handle.setRefreshing(true);
            	// getHandle is assigned further down in onCreateView. Posting defers this call
            	// until after onCreateView has returned, so the reference is set by then.
            	getHandle.getHandle(MyApplication.m_user.session, clinic_id, 
            			MyApplication.m_user.userid, customer_id, null,null, 
            			null, null, 0);
            }
        });
		handle_listview=(ListView)rootView.findViewById(R.id.handle_listview);
		//设置下拉进度的颜色
		swipe_refresh_listview.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		pull_to_refresh_no_handle.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		
		// Must be set before the model is built, since it is passed to the model and later
		// supplies the toast's application context.
		m_app = (MyApplication) getActivity().getApplication();
		handleAdapter = new C1_HandleListAdapter(getActivity(),m_handleList);
		handle_listview.setAdapter(handleAdapter);
		getHandle = new C1_GetHandleMode(
				getActivity(), new BusinessResponse()
				{
					@Override
					public void OnMessageResponse(String url, JSONObject jo,int funcid) throws JSONException 
					{
						// Both spinners are stopped because the load may have come from either
						// layout or from the initial post.
						swipe_refresh_listview.setRefreshing(false);
						pull_to_refresh_no_handle.setRefreshing(false);
						// An empty list shows the no-settlement layout and removes the list layout
						// with GONE, so only one pull target is on screen at a time.
						if(m_handleList.size() > 0)
						{
							handleAdapter.notifyDataSetChanged();
							pull_to_refresh_no_handle.setVisibility(View.GONE);
							swipe_refresh_listview.setVisibility(View.VISIBLE);
						}
						else
						{
							pull_to_refresh_no_handle.setVisibility(View.VISIBLE);
							swipe_refresh_listview.setVisibility(View.GONE);
						}
						
						// A code other than 1 is reported after the visibility update, and only
						// when the reply carries non-empty info text.
						if(getHandle.responseStatus.code != 1)
						{
		    				Context m_context = m_app.getApplicationContext();
		    				if(m_context != null)
		    				{
		    					if(getHandle.responseStatus.info != null && getHandle.responseStatus.info.length() > 0)
		    					Toast.makeText(m_context, getHandle.responseStatus.info, Toast.LENGTH_SHORT).show();
		    				}
		    			}
					}
				}, m_handleList, m_app);
				
		//有结算的刷新加载事件
		swipe_refresh_listview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same arguments as the initial request: session, clinic, user id and customer,
				// then nulls and 0, so a pull simply repeats the first load.
				getHandle.getHandle(MyApplication.m_user.session, clinic_id, 
		    			MyApplication.m_user.userid, customer_id, null,null, 
		    			null, null, 0);
			}
		});
		
		//无结算的刷新加载
		pull_to_refresh_no_handle.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getHandle.getHandle(MyApplication.m_user.session, clinic_id, 
		    			MyApplication.m_user.userid, customer_id, null,null, 
		    			null, null, 0);
			}
		});
		
		return rootView;
	}
	
	public void updateList()
	{
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics agent records the time this page is
		// visible under namePage.
		MobclickAgent.onPageStart(namePage); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}
	}
