/*
 * Shows the signed-in user's clinics as titled sections, each listing that clinic's doctors, and
 * opens a doctor's business screen on tap. Clinic data comes from the application's
 * g_user.m_mapClinic. updateClinicList turns clinics that have a session into sorted rows.
 * updateClinicDoctorUI then loads each clinic's doctors into the shared m_listDoctor scratch list
 * and copies them into one SimpleAdapter per clinic inside a category adapter. While building,
 * m_mapIndex records which clinic name owns each flattened row, and the click listener walks those
 * sections to find the tapped doctor.
 */
package com.jalraria.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BusinessClinicActivity extends MyActivity{
	private FSApplication m_app = null;
	
	//container
	protected View m_vInfo;
	protected MyListView m_lvDoctor;
	protected SimpleAdapter.ViewBinder m_viewBinder;
	
	//表格选单
	BusinessClinicCategoryAdapter m_categoryAdapter = new BusinessClinicCategoryAdapter()	;
	
	//数据项
	//医生列表
	protected List<HashMap<String, String>> m_listDoctor = new ArrayList<HashMap<String, String>>();
	
	/**
	 * One row per clinic with a non-empty session, holding "clinicid" and "name", sorted by
	 * "updatetime".
	 */
	protected List<HashMap<String, String>> m_listClinic = new ArrayList<HashMap<String, String>>();
	
	protected HashMap<String, Clinic> m_mapClinic = null;
	
	/**
	 * Maps a doctor id to the clinic it was last loaded under; filled by updateUIDoctor and read
	 * by the view binder to resolve names.
	 */
	protected HashMap<String, Clinic> m_mapDoctorClinic = new HashMap<String, Clinic>();
	
	/**
	 * Per section, keyed by clinic display name: the doctor rows backing that section's adapter.
	 */
	protected HashMap<String, List<HashMap<String,String>>> m_mapListCall = new HashMap<String, List<HashMap<String,String>>>();

	protected HashMap<String, SimpleAdapter> m_mapAdapterCell = new HashMap<String, SimpleAdapter>();
	
	/**
	 * Maps each flattened row position, title rows included, to its clinic name; e.g. clinic A
	 * with two doctors then B with one gives 0..2 to A and 3..4 to B.
	 */
	protected HashMap<Object, String> m_mapIndex = new HashMap<Object, String>();
	
	/**
	 * Set once any clinic yields at least one doctor row; reset at the start of each rebuild.
	 */
	protected boolean m_bRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_doctor);
		
		m_app = (FSApplication)this.getApplication();
		//控件
		m_lvDoctor = (MyListView) findViewById(R.id.lvDoctor);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_vBack = findViewById(R.id.back);
		m_vInfo = findViewById(R.id.vInfo);
		
		m_tvTitle.setText("业务");
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		//数据绑定
		m_viewBinder = new SimpleAdapter.ViewBinder(){
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning true tells SimpleAdapter the view is bound here; other views, such as
				// the grade text, fall back to its default binding.
				boolean bFind = true;
				//医生头像
				if (view.getId() == R.id.ivDoctorPicture){
					MyImageView iv = (MyImageView)view;
					
					// The avatar is cached and clipped as a 48dp circle, with icon_doctor as the
					// default picture.
					iv.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
					iv.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
					iv.setCircle(true, MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
					MyUtil.showPicture(iv, (String)data,R.drawable.icon_doctor);
				}
				else if (view.getId() == R.id.tvDoctorName){
					// This view is mapped from "doctorid", so data is the id, and the name is
					// resolved through the doctor's clinic: name, then username, then the id
					// itself. If the clinic or doctor isn't found, the text is left as it is.
					String strDoctorID = (String)data;
					TextView tvDoctorName = (TextView)view;
					Clinic clinic = m_mapDoctorClinic.get(strDoctorID);
					
					if (clinic != null){
						Doctor doctor = clinic.m_mapDoctor.get(strDoctorID);
						if (doctor != null){
							String name = doctor.m_mapInfo.get("name");
							String userName = doctor.m_mapInfo.get("username");
							if (name != null && !"".equals(name)){
								tvDoctorName.setText(name);
							}
							else if (userName != null && !"".equals(userName)){
								tvDoctorName.setText(userName);
							}
							else{
								tvDoctorName.setText(strDoctorID);
							}
						}
					}
				}
				else{
					bFind = false;
				}
				return bFind;
			}
		};
		
		//医生所属下级诊所列表
		m_mapClinic = m_app.g_user.m_mapClinic;
		
		//更新UI显示
		updateClinicList();
		updateClinicDoctorUI();
		
		//项目点击监听
		m_lvDoctor.setOnItemClickListener(new BusinessClinicOnItemListener());
		
		//下拉刷新
		m_lvDoctor.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onRefreshBusinessClinic();
			}
		});
	}
	
	private void  onRefreshBusinessClinic(){
		//刷新数据
		m_mapClinic = m_app.g_user.m_mapClinic;
		
		//更新UI显示
		updateClinicList();
		updateClinicDoctorUI();
		
		// Completion is signalled only when the list is scrolled to the top; the empty background
		// task just posts onRefreshComplete back to the UI thread after the rebuild.
		if (m_lvDoctor.getFirstVisiblePosition() == 0) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					m_lvDoctor.onRefreshComplete();
				}
			}.execute();
		}
	}
	
	/*
	 * 更新医生UI
	 */
	private void updateClinicDoctorUI(){
		// Everything is rebuilt from scratch, with a fresh category adapter and emptied section
		// maps, so sections of clinics no longer present disappear.
		m_categoryAdapter = new BusinessClinicCategoryAdapter();
		
		m_mapListCall.clear();
		m_mapAdapterCell.clear();
		m_mapIndex.clear();
		
		int index = 0;
		m_bRefresh = false;
		for(int nIndex = 0;nIndex < m_listClinic.size();nIndex ++){
			//获得诊所
			HashMap<String,String> mapClinic = m_listClinic.get(nIndex);
			String clinicID = mapClinic.get("clinicid");
			String clinicName = mapClinic.get("name");
			String name = clinicName;
			// The section title falls back to the clinic id when no name is known.
			if (name == null || "".equals(name)){
				name = clinicID;
			}

			//获取医生列表
			m_listDoctor.clear();
			// m_listDoctor was just cleared, so a clinic with no id or no loaded Clinic gets no
			// rows instead of the previous clinic's doctors.
			if (clinicID != null){
				final Clinic clinic = m_mapClinic.get(clinicID);
				if (clinic != null){
					// The callback refills m_listDoctor later. The loop below reads this clinic's
					// doctors as loaded so far, filled in just before it.
					clinic.getDoctor(m_app.g_user,new MyUtil.onListener(){
						public void onResult(Object objResult) {
							updateUIDoctor(clinic);
						}
					});
					updateUIDoctor(clinic);
				}
			}
			//显示诊所下面医生
			for(int j = 0;j < m_listDoctor.size(); j ++){
				m_bRefresh = true;
				HashMap<String,String> itemClinicDoctor = m_listDoctor.get(j);
				// Each clinic's getDoctor builds its own doctor maps, so each row keeps its own
				// clinic's id here.
				itemClinicDoctor.put("clinicid",clinicID);				
				List<HashMap<String,String>> listClinicDoctor = m_mapListCall.get(name);
				SimpleAdapter adapterDoctor = m_mapAdapterCell.get(name);
				
				// The first doctor of a section creates its list and adapter and takes one index
				// for the title row; sections are keyed by display name, so clinics sharing a name
				// share one section.
				if (listClinicDoctor == null && adapterDoctor == null){
					listClinicDoctor = new ArrayList<HashMap<String,String>>();
					adapterDoctor = new SimpleAdapter(this, listClinicDoctor, R.layout.cell_doctor, 
		        			new String[]{"doctorid","picture", "grade"}, 
		        			new int[]{R.id.tvDoctorName, R.id.ivDoctorPicture, R.id.tvDoctorGrade});
		        	        	
					adapterDoctor.setViewBinder(m_viewBinder);
			        
					m_mapListCall.put(name, listClinicDoctor);
					m_mapAdapterCell.put(name, adapterDoctor);
					m_categoryAdapter.addCategory(name, adapterDoctor);
					m_categoryAdapter.notifyDataSetChanged();
					m_mapIndex.put(index, name);
					index ++;
				}
				
				m_mapIndex.put(index, name);			
				index ++;
				listClinicDoctor.add(itemClinicDoctor);
			}
			//如果没有医生
			if (m_listDoctor.size() == 0){
				List<HashMap<String,String>> listClinicDoctor = new ArrayList<HashMap<String,String>>();
				SimpleAdapter adapterDoctor = new SimpleAdapter(this, listClinicDoctor, R.layout.cell_doctor, 
		        			new String[]{"doctorid","picture", "grade"}, 
		        			new int[]{R.id.tvDoctorName, R.id.ivDoctorPicture, R.id.tvDoctorGrade});
				m_categoryAdapter.addCategory(name, adapterDoctor);
				m_categoryAdapter.notifyDataSetChanged();
				m_mapListCall.put(name, listClinicDoctor);
				m_mapAdapterCell.put(name, adapterDoctor);
				m_mapIndex.put(index, name);
				index ++;
			}
		}	
		m_lvDoctor.setAdapter(m_categoryAdapter);
	}
	
	/**
	 * 根据诊所更新医生列表
	 */
	private void updateUIDoctor(Clinic clinic){
		//按实际经验排序
		m_listDoctor.clear();
		// Rows are the doctors' info maps themselves, not copies, and each id is recorded against
		// this clinic for the name binder before sorting by "experience".
		Iterator<String> iter = clinic.m_mapDoctor.keySet().iterator();
        while(iter.hasNext()){
        	String strDoctorID = iter.next();
        	Doctor doctor = clinic.m_mapDoctor.get(strDoctorID);
			m_mapDoctorClinic.put(strDoctorID, clinic);
        	if (doctor != null){
	        	m_listDoctor.add(doctor.m_mapInfo);
        	}
        }
		MyUtil.sortList(m_listDoctor, "experience", 1);
	}
	
	/**
	 * 更新诊所网络
	 */
	private void updateClinicList(){
		//有诊所时显示诊所列表，否者显示提示
		if (m_mapClinic.size() == 0){
			m_vInfo.setVisibility(View.VISIBLE);
		}
		else{
			m_vInfo.setVisibility(View.GONE);
		}
		
		m_listClinic.clear();
		Iterator<String> iterZone = m_mapClinic.keySet().iterator();
		while(iterZone.hasNext()){
			String key = iterZone.next();
			Clinic clinic = m_mapClinic.get(key);
			String strSession = clinic.m_strSession;
			if (strSession != null && strSession.length() > 0){
				HashMap<String,String> mapClinicInfo = new HashMap<String,String>();
				mapClinicInfo.put("clinicid",clinic.m_strUserID);
				
				updateClinicItem(mapClinicInfo,clinic);
				
				m_listClinic.add(mapClinicInfo);
			}
		}
		MyUtil.sortList(m_listClinic, "updatetime", 1);
	}
	
	
	/**
	 * 根据项目填充数据
	 */
	void updateClinicItem(final HashMap<String,String> item,Clinic clinic){
		// The user id serves as the name until getInfo's listener replaces it; the section title
		// uses whatever "name" holds when updateClinicDoctorUI reads it.
		item.put("name", clinic.m_strUserID);
		
		clinic.getInfo(new MyUtil.onListener(){
			public void onResult(Object objResult) {
				if (objResult != null){
					HashMap<String,String> clinicInfo = (HashMap<String,String>)objResult;
					item.put("name", clinicInfo.get("name"));
				}
			}
		});
	}
	
	class BusinessClinicCategoryAdapter extends MyCategoryAdapter{
		protected View getTitleView(String title, int index, View convertView, ViewGroup parent){
		    TextView header;
		    if (convertView == null) {
		        // A recycled header view is reused; otherwise the title layout is inflated.
		        header = (TextView) getLayoutInflater().inflate(R.layout.view_category_title, null);
		    } else {
		        header = (TextView) convertView;
		    }
	
		    header.setText(title);
		    return header;
	    }
	}
	
	class BusinessClinicOnItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Positions are first shifted down by one to skip the list's own header row, so they
			// line up with m_mapIndex.
			int nPass = 0;
			int nClass = 0;
			//跳过列表头
			position--;
			// Walks sections in index order: nPass starts at a title position, moves past it, and
			// positionClassMax is the next title. E.g. with A (2 doctors) and B (1), position 4
			// passes A (4 >= 3, nPass becomes 3), then in B nPass is 4 and max 5, so B's row 0 is
			// opened.
			for(int nIndex = 0;nIndex < m_mapListCall.size();nIndex ++){
				String clinicName = m_mapIndex.get(nPass);
				nPass++;
				List<HashMap<String,String>> listItem = m_mapListCall.get(clinicName);
				
				int positionClassMax  = nPass + listItem.size();				
				// Tapping a title row opens nothing.
				if (position == 0 || positionClassMax == position){
					//点击选单
					break;
				}
				else if (position >= positionClassMax ){
					nPass += listItem.size();
					nClass ++;
				}
				else{
					HashMap<String, String> itemDoctor = listItem.get(position-nPass);
					
					if(itemDoctor != null){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();						
						
						String name = itemDoctor.get("name");
						String userName = itemDoctor.get("username");
						String strDoctorID = itemDoctor.get("doctorid");
						String strClinicID = itemDoctor.get("clinicid");
						
						if (name == null || "".equals(name)){
							if (userName != null && !"".equals(userName)){
								name = userName;
							}
							else {
								name = strDoctorID;
							}
						}

						// BusinessActivity gets the display name with the same name, username, id
						// fallback as the list, plus the clinic id as "hostid".
						bundle.putString("name",name);
						bundle.putString("doctorid",strDoctorID);
						bundle.putString("hostid",strClinicID);
						
						intent.putExtras(bundle);
						intent.setClass(BusinessClinicActivity.this, BusinessActivity.class);
						BusinessClinicActivity.this.startActivity(intent);
					}
					break;
				}
			}
		}
	}
}
