/*
 * Shows a customer's media records in a pull-to-refresh list, fetched with C1_GetMediaRecordMode
 * using the current user's session and id plus the clinic and customer ids from the arguments.
 * m_recordList is created once in the constructor and shared by the adapter and the model. Each
 * response stops both spinners, refreshes the adapter only when the list has entries, and shows
 * either the list layout or the empty-state layout. The posted first load and both refresh layouts
 * all send the same request.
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

import com.jalraria.adapter.C1_RecordListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_GetMediaRecordMode;
import com.jalraria.model.C1_MediaRecordDataMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") 
public class C1_RecordFragment extends Fragment{
	public C1_RecordListAdapter recordAdatper;
	public List<C1_MediaRecordDataMode> m_recordList;
	public MyApplication m_app;
	public String  clinic_id , customer_id;
	public SwipeRefreshLayout   pull_to_refresh_no_record,swipe_refresh_listview;
	public C1_GetMediaRecordMode  mGetRecord;
	public View      rootView;
	public ListView record_listview;
	private final String namePage = "C1_RecordFragment";
	
	/**
	 * The list is created here rather than in onCreateView, so it outlives view re-creation and
	 * each new adapter wraps the same instance.
	 */
	public C1_RecordFragment() {
		m_recordList = new ArrayList<C1_MediaRecordDataMode>();
	}

	@SuppressLint("ValidFragment") 
	public C1_RecordFragment(String m_clinic_id,String m_customer_id) {
		clinic_id = m_clinic_id;
		customer_id = m_customer_id;
		m_recordList = new ArrayList<C1_MediaRecordDataMode>();
		Bundle args = new Bundle();
		args.putString("clinic_id", m_clinic_id);
		args.putString("customer_id", m_customer_id);
		setArguments(args);
	}
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// the ids come from the arguments, which a fragment restored by the system keeps
		clinic_id = getArguments().getString("clinic_id");
		customer_id = getArguments().getString("customer_id");
		rootView = inflater.inflate(R.layout.c1_record, container, false);
		m_app = (MyApplication)getActivity().getApplication();
		recordAdatper = new C1_RecordListAdapter(getActivity(),m_recordList);
		
		pull_to_refresh_no_record = (SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_no_record);
		// The posted runnable calls mGetRecord, which is only assigned further down. This works
		// because post runs the runnable after onCreateView has returned.
		pull_to_refresh_no_record.post(new Runnable() {
			@Override
			public void run() {
				pull_to_refresh_no_record.setRefreshing(true);
				mGetRecord.get(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id, null, null, null, null, 0);
			}
		});
		swipe_refresh_listview = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_listview);
		record_listview  = (ListView)rootView.findViewById(R.id.record_listview);
		record_listview.setAdapter(recordAdatper);
		
		swipe_refresh_listview.setColorScheme(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		pull_to_refresh_no_record.setColorScheme(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		// The model takes the list before the application, which is the reverse of the argument
		// order used by C1_GetImageMode.
		mGetRecord = new C1_GetMediaRecordMode(getActivity(),new BusinessResponse(){
			@Override
			public void OnMessageResponse(String url, JSONObject jo, int funcid)
					throws JSONException {
				pull_to_refresh_no_record.setRefreshing(false);
				swipe_refresh_listview.setRefreshing(false);
				// An empty result skips notifyDataSetChanged and hides the list layout behind the
				// empty-state layout.
				if(m_recordList.size() > 0){
					recordAdatper.notifyDataSetChanged();
					pull_to_refresh_no_record.setVisibility(View.GONE);
					swipe_refresh_listview.setVisibility(View.VISIBLE);
				}else{
					pull_to_refresh_no_record.setVisibility(View.VISIBLE);
					swipe_refresh_listview.setVisibility(View.GONE);
				}
				
				// A status code other than 1 is a failure, and the info text is toasted only when
				// it is present and non-empty.
				if ( mGetRecord.responseStatus.code != 1 )
				{	
					Context m_context = m_app.getApplicationContext();
					if ( m_context != null && mGetRecord.responseStatus.info != null && mGetRecord.responseStatus.info.length() > 0 ){
						Toast.makeText(m_context, mGetRecord.responseStatus.info, Toast.LENGTH_SHORT).show();
					}
				}

			}
		}, m_recordList,m_app);
		
		// Pulling either layout, the empty one or the list one, repeats the first request with the
		// same arguments, so it always reloads this customer's records.
		pull_to_refresh_no_record.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mGetRecord.get(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id, null, null, null, null, 0);
			}
		});
		
		swipe_refresh_listview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mGetRecord.get(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id, null, null, null, null, 0);
			}
		});
		return rootView;
	}
	
	@Override 
	public void onResume() { 
		super.onResume();
		MobclickAgent.onPageStart(namePage);// 统计  
	} 
	@Override 
	 public void onPause() { 
		super.onPause(); 
		MobclickAgent.onPageEnd(namePage); 
	} 
}
