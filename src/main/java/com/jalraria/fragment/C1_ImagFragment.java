/*
 * Shows a customer's images in a pull-to-refresh list, loaded through C1_GetImageMode for the
 * clinic and customer ids kept in the fragment arguments. onCreateView builds the adapter over
 * m_img_list, hands the same list to the model, and posts the first request. Every response
 * arrives in one BusinessResponse callback, which stops both spinners and switches between the
 * empty-state layout and the list layout. updateImg adds a wait for one image: while m_img_guid is
 * set, each response is searched for that id and the request is repeated until the id appears, and
 * then the host activity's progress dialog is closed.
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

import com.jalraria.activity.C1_CustomerInfoActivity;
import com.jalraria.adapter.C1_CustomerImageAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_CustomerImageDataMode;
import com.jalraria.model.C1_CustomerImgDataMode;
import com.jalraria.model.C1_GetImageMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") 
public class C1_ImagFragment extends Fragment{
	public C1_CustomerImageAdapter imgAdatper;
	public String 					clinic_id,customer_id;
	public View                     rootView;
	public SwipeRefreshLayout  		pull_to_refresh_no_image,swipe_refresh_listview;
	public List<C1_CustomerImageDataMode> m_img_list;
	public C1_GetImageMode 			m_getMode;
	private final String namePage = "C1_ImagFragment";
	public ListView image_listview;
	public MyApplication            m_app;
	/**
	 * Id of the image being waited for. Null means no wait is active, and the response callback
	 * sets it back to null on a match.
	 */
	public String  m_img_guid = null;

	/**
	 * The system re-creates the fragment through this public no-argument constructor and restores
	 * the saved arguments, which onCreateView then reads.
	 */
	public C1_ImagFragment() {
	}

	@SuppressLint("ValidFragment") 
	public C1_ImagFragment(String m_clinic_id,String m_customer_id) {
		clinic_id = m_clinic_id;
		customer_id = m_customer_id;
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
		rootView = inflater.inflate(R.layout.c1_image, container, false);
		m_app = (MyApplication)getActivity().getApplication();
		
		// A new list is made each time the view is created, and the same instance goes to the
		// adapter and to the model below, so the two work on one list.
		m_img_list = new ArrayList<C1_CustomerImageDataMode>();
		imgAdatper = new C1_CustomerImageAdapter(getActivity(), m_img_list, m_app);
		
		image_listview  = (ListView)rootView.findViewById(R.id.image_listview);
		image_listview.setAdapter(imgAdatper);
		
		// The callback uses pull_to_refresh_no_image and swipe_refresh_listview, which are
		// assigned further down. Every request is sent from the posted runnable, the refresh
		// listeners or updateImg, so those fields are already set when it runs.
		m_getMode = new C1_GetImageMode(getActivity(), new BusinessResponse(){
			@Override
			public void OnMessageResponse(String url, JSONObject jo, int funcid)
					throws JSONException {
				pull_to_refresh_no_image.setRefreshing(false);
				swipe_refresh_listview.setRefreshing(false);
				if(m_img_guid != null){
					// keep polling until the uploaded image shows up in the list
					for(int i=0; i < m_img_list.size() && m_img_guid != null; i++){
						C1_CustomerImageDataMode m_img= m_img_list.get(i);
						List<C1_CustomerImgDataMode> img_list = m_img.m_img_list;
						for(int k=0; k < img_list.size(); k++){
							C1_CustomerImgDataMode m_data = img_list.get(k);
							if(m_img_guid != null && m_data != null && m_data.SOPInstanceUID != null){
								if(m_img_guid.equals(m_data.SOPInstanceUID)){
									m_img_guid = null;
									// Assumes the host activity is a C1_CustomerInfoActivity;
									// under any other host this cast throws.
									C1_CustomerInfoActivity	m_aty = (C1_CustomerInfoActivity)getActivity();
									m_aty.cancleProcessDialog();
									break;
								}
							}
						}
					}	
					// No match yet: the same request is sent again and this response returns
					// early, so the adapter, the layout visibility and the status toast wait until
					// the image appears.
					if(m_img_guid != null){
						m_getMode.getImage(MyApplication.m_user.session,clinic_id,customer_id,null,null,null, null ,0);
						return;
					}
				}
				imgAdatper.notifyDataSetChanged();
				// After each completed response exactly one refresh layout is visible: the
				// empty-state one for an empty list, the list one otherwise.
				if(m_img_list.size() > 0){
					pull_to_refresh_no_image.setVisibility(View.GONE);
					swipe_refresh_listview.setVisibility(View.VISIBLE);
				}else{
					pull_to_refresh_no_image.setVisibility(View.VISIBLE);
					swipe_refresh_listview.setVisibility(View.GONE);
				}
				
				// Any status code other than 1 counts as a failure, and its info text is toasted
				// only when it is non-empty.
				if ( m_getMode.responseStatus.code != 1 )
				{	
					Context m_context = m_app.getApplicationContext();
					if ( m_context != null && m_getMode.responseStatus.info != null && m_getMode.responseStatus.info.length() > 0 ){
						Toast.makeText(m_context, m_getMode.responseStatus.info, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, m_app,m_img_list);
		pull_to_refresh_no_image = (SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_no_image);
		// post defers the first load until the current UI work finishes, and the spinner is
		// switched on before the request goes out.
		pull_to_refresh_no_image.post(new Runnable() {
			@Override
			public void run() {
				pull_to_refresh_no_image.setRefreshing(true);
				m_getMode.getImage(MyApplication.m_user.session,clinic_id,customer_id,null,null,null, null ,0);
			}
		});
		swipe_refresh_listview = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_listview);
		swipe_refresh_listview.setColorScheme(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		pull_to_refresh_no_image.setColorScheme(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		pull_to_refresh_no_image.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				m_getMode.getImage(MyApplication.m_user.session,clinic_id,customer_id,null,null,null, null ,0);
			}
		});
		swipe_refresh_listview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				m_getMode.getImage(MyApplication.m_user.session,clinic_id,customer_id,null,null,null, null ,0);
			}
		});
		return rootView;
		
	}

	/**
	 * Uses m_getMode without a null check, so it must only be called after onCreateView. The
	 * reload it starts drives the polling in the response callback.
	 */
	public void updateImg(String img_guid) {
		m_img_guid = img_guid;
		m_getMode.getImage(MyApplication.m_user.session,clinic_id,customer_id,null,null,null, null ,0);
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
