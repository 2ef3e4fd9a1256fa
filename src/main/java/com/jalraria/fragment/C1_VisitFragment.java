/*
 * Lists a customer's visit records with pull-to-refresh and lets one visit be edited in a bottom
 * dialog. Loading works as in the sibling tabs: C1_GetVisitMode fills the shared m_visitList, and
 * its callback stops the spinners and picks the list layout or the empty-state layout.
 * showModVistDialog collects an edited record and remark and sends them through a new
 * C1_ModVisitMode. modeVisitRes handles the result and reloads the list on success. updateVisit
 * lets callers trigger the same reload with both spinners shown.
 */
package com.jalraria.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.adapter.C1_VisitListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_GetVisitMode;
import com.jalraria.model.C1_ModVisitMode;
import com.jalraria.model.C1_VisitDataMode;
import com.base.view.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") 
public class C1_VisitFragment extends Fragment{
	public C1_VisitListAdapter visitAdatper;
	public String 			   clinic_id,customer_id;
	public View                rootView;
	public SwipeRefreshLayout  pull_to_refresh_no_visit,swipe_refresh_listview;
	
	public C1_GetVisitMode     m_getVisit;
	public C1_ModVisitMode     m_mode_visit;
	/**
	 * Loading indicator shown while a visit edit is being sent, dismissed by modeVisitRes.
	 */
	public DialogHelper      m_dialog;
	public List<C1_VisitDataMode> m_visitList;
	/**
	 * Fields of the edit dialog. showModVistDialog reassigns them for each new dialog, and its
	 * submit handler reads them.
	 */
	private EditText visit_edit_content , visit_edit_resault;
	private final String namePage = "C1_VisitFragment";
	
	public ListView visit_listview;
	public MyApplication   m_app;
	
	/**
	 * The list is created once per fragment instance, so views created later wrap the same list in
	 * a new adapter.
	 */
	public C1_VisitFragment() {
		m_visitList = new ArrayList<C1_VisitDataMode>();
	}

	@SuppressLint("ValidFragment") 
	public C1_VisitFragment(String m_clinic_id,String m_customer_id) {
		clinic_id = m_clinic_id;
		customer_id = m_customer_id;
		m_visitList = new ArrayList<C1_VisitDataMode>();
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
		rootView = inflater.inflate(R.layout.c1_visit, container, false);
		m_app = (MyApplication)getActivity().getApplication();
		m_dialog = new DialogHelper(getActivity());
		visitAdatper = new C1_VisitListAdapter(getActivity(),m_visitList);
		
		pull_to_refresh_no_visit = (SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_no_visit);
		// The runnable calls m_getVisit, which is assigned further down. post delays the call
		// until after onCreateView returns, so the model exists by then.
		pull_to_refresh_no_visit.post(new Runnable() {
			@Override
			public void run() {
				pull_to_refresh_no_visit.setRefreshing(true);
				m_getVisit.getVisit(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id,
						null, null, null, null, 0);
			}
		});
		swipe_refresh_listview = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_listview);
		visit_listview = (ListView)rootView.findViewById(R.id.visit_listview);
		visit_listview.setAdapter(visitAdatper);
		
		swipe_refresh_listview.setColorScheme(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		pull_to_refresh_no_visit.setColorScheme(android.R.color.holo_red_light, 
				android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		m_getVisit = new C1_GetVisitMode(getActivity(),new BusinessResponse(){
			@Override
			public void OnMessageResponse(String url, JSONObject jo, int funcid)
					throws JSONException {
				pull_to_refresh_no_visit.setRefreshing(false);
				swipe_refresh_listview.setRefreshing(false);
				// An empty result skips notifyDataSetChanged and shows the empty-state layout
				// instead of the list.
				if(m_visitList.size() > 0){
					visitAdatper.notifyDataSetChanged();
					pull_to_refresh_no_visit.setVisibility(View.GONE);
					swipe_refresh_listview.setVisibility(View.VISIBLE);
				}else{
					pull_to_refresh_no_visit.setVisibility(View.VISIBLE);
					swipe_refresh_listview.setVisibility(View.GONE);
				}
				
				// A status code other than 1 is a failure, and the server's info text is toasted
				// only when it is non-empty.
				if ( m_getVisit.responseStatus.code != 1 )
				{	
					Context m_context = m_app.getApplicationContext();
					if ( m_context != null && m_getVisit.responseStatus.info != null && m_getVisit.responseStatus.info.length() > 0 ){
						Toast.makeText(m_context, m_getVisit.responseStatus.info, Toast.LENGTH_SHORT).show();
					}
				}

			}
		}, m_visitList,m_app);
		
		pull_to_refresh_no_visit.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				m_getVisit.getVisit(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id,
						null, null, null, null, 0);
			}
		});
		
		swipe_refresh_listview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				m_getVisit.getVisit(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id,
						null, null, null, null, 0);
			}
		});
		return rootView;
	}
	
	/**
	 * The null check makes calls before onCreateView do nothing. Once the model exists, both
	 * spinners are switched on whichever layout is visible, and the response callback switches
	 * them off.
	 */
	public void updateVisit() {
		if(m_getVisit != null){
			pull_to_refresh_no_visit.setRefreshing(true);
			swipe_refresh_listview.setRefreshing(true);
			m_getVisit.getVisit(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id,
					null, null, null, null, 0);
		}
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
	
	/**
	 * Builds a dialog from c1_add_visit_dialog at the bottom of the screen, as wide as the default
	 * display and prefilled with m_visit.record and m_visit.remark. The edit is sent only when
	 * both fields are non-empty.
	 */
	public void showModVistDialog(final C1_VisitDataMode m_visit){
		View popuwindow =  LayoutInflater.from(getActivity()).inflate(R.layout.c1_add_visit_dialog, null);
		final Dialog mDialog = new Dialog(getActivity(), R.style.dialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = getActivity().getWindowManager();     
		Display display = wm.getDefaultDisplay();
		// Only the width is set here; lp is applied when addContentView attaches the layout below.
		lp.width = display.getWidth();
	    
	    visit_edit_content = (EditText)popuwindow.findViewById(R.id.visit_edit_content);
		visit_edit_resault = (EditText)popuwindow.findViewById(R.id.visit_edit_resault);
		
		visit_edit_content.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		visit_edit_resault.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		visit_edit_content.setText(m_visit.record);
		visit_edit_resault.setText(m_visit.remark);
		
		TextView head = (TextView)popuwindow.findViewById(R.id.head);
		head.setText("");
		TextView tv_sub = (TextView)popuwindow.findViewById(R.id.submit);
		tv_sub.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The record text is checked first, then the result text. If either is empty a
				// toast is shown and the dialog stays open for correction.
				if(visit_edit_content.getText().toString().length() > 0){
					if(visit_edit_resault.getText().toString().length() > 0){
						
						// The edit dialog closes before the request so the loading indicator
						// replaces it. Each submit creates a fresh C1_ModVisitMode and keeps it in
						// m_mode_visit for the callback.
						mDialog.dismiss();
						m_dialog.showLoading("");
						m_mode_visit = new C1_ModVisitMode(getActivity(),modeVisitRes,m_app);
						// The visit is identified by its own clinicid and visitidentity, not by
						// the fragment's clinic_id.
						m_mode_visit.modVisit(m_visit.clinicid,m_visit.visitidentity,
								visit_edit_content.getText().toString(),
								visit_edit_resault.getText().toString());
						
					}else{
						Toast.makeText(getActivity(),
								"", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(),
							"", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Touching outside closes the dialog without sending the edit.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();
	}
	
	/**
	 * Created with the fragment, before any C1_ModVisitMode exists. It reads m_mode_visit at
	 * response time, so it sees the instance from the latest submit.
	 */
	BusinessResponse modeVisitRes = new BusinessResponse() {
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			// The loading indicator is closed first, whatever the outcome.
			m_dialog.dismissQuietly();
			if (m_mode_visit != null
					&& m_mode_visit.responseStatus.code == 1) {
				Context m_context = m_app
						.getApplicationContext();
				if (m_context != null)
					Toast.makeText(m_context,
							"", Toast.LENGTH_SHORT).show();
				
				// On success the visit list is reloaded with the same arguments as the first load,
				// so the adapter picks up the server's current data.
				m_getVisit.getVisit(MyApplication.m_user.session,clinic_id,MyApplication.m_user.userid,customer_id,
						null, null, null, null, 0);

			} else {
				// On failure, or with no edit request stored, the server's info text is toasted
				// only when it exists and is non-empty.
				Context m_context = m_app
						.getApplicationContext();
				if (m_context != null
						&& m_mode_visit != null
						&& m_mode_visit.responseStatus.info != null
						&& m_mode_visit.responseStatus.info.length() > 0) {
					Toast.makeText(m_context,
							m_mode_visit.responseStatus.info,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
