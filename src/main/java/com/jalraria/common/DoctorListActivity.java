/*
 * Shows the current user's clinics as titled categories, each listing its doctors, and opens a
 * business screen for a tapped doctor. onCreate collects the user's clinics that have a non-empty
 * session into m_listClinic. updateClinicDoctorUI then builds one category adapter per clinic name
 * from whatever m_listDoctor holds at that moment. Doctors arrive through asynchronous getDoctor
 * callbacks; once the first build has set m_bDoctorRequested, each callback rebuilds the whole
 * list from each clinic's loaded doctors. m_mapIndex records which clinic name owns each list
 * position, so the click listener can turn a position back into a doctor row.
 */
package com.jalraria.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DoctorListActivity extends MyActivity {
	private FSApplication			m_app = null;

	protected ListView				m_lvDoctor;

	protected View					m_vInfo;

	protected MySimpleAdapter		m_adapterDoctor;

	protected SimpleAdapter.ViewBinder	m_viewBinder;

	/**
	 * Replaced by a fresh adapter on every rebuild, so categories from an earlier pass do not
	 * carry over.
	 */
	ClinickDoctorCategoryAdapter	m_categoryAdapter = new ClinickDoctorCategoryAdapter();

	/**
	 * Scratch list reused per clinic: updateUIDoctor refills it with one clinic's doctor info maps
	 * before that clinic's rows are built.
	 */
	protected List<HashMap<String, String>>		m_listDoctor = new ArrayList<HashMap<String, String>>();

	/**
	 * One row map per clinic with a session, carrying "clinicid" and "name"; rebuilt by
	 * updateClinicList.
	 */
	protected List<HashMap<String, String>>		m_listClinic = new ArrayList<HashMap<String, String>>();

	protected HashMap<String, Clinic>			m_mapClinic = null;

	/**
	 * Keyed by clinic name and holding each category's doctor rows; m_mapAdapterCell holds the
	 * matching adapter, and two clinics with the same name share one entry.
	 */
	protected HashMap<String, List<HashMap<String, String>>>	m_mapListCall = new HashMap<String, List<HashMap<String, String>>>();

	protected HashMap<String, SimpleAdapter> 	m_mapAdapterCell = new HashMap<String, SimpleAdapter>(); 

	// list position -> clinic name (category title and every doctor row)
	protected HashMap<Object, String>			m_mapIndex = new HashMap<Object, String>();

	// set once the doctors were requested; later answers rebuild the rows from the loaded doctors
	private boolean m_bDoctorRequested = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_doctor);
		
		m_app = (FSApplication) getApplication();
		m_lvDoctor = (ListView) findViewById(R.id.lvDoctor);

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

		// Only the doctor picture gets custom binding, drawn as a 48dp circle with the doctor icon
		// as fallback; returning false for other views leaves name and grade to SimpleAdapter's
		// default text binding.
		m_viewBinder = new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                boolean bResult = false;
                int nID = view.getId();
                if (nID == R.id.ivDoctorPicture) {
                    MyImageView ivUserPicture = (MyImageView) view;
                    ivUserPicture.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
                    ivUserPicture.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
                    ivUserPicture.setCircle(true, MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
                    MyUtil.showPicture(ivUserPicture, (String) data, R.drawable.icon_doctor);
                    bResult = true;
                }
                return bResult;
            }
		};
		
        // Must be set before updateClinicList, which reads its size and entries.
        m_mapClinic = m_app.g_user.m_mapClinic;		
        updateClinicList();
		// When the doctor requests answer later, this first build shows no rows; it mainly starts
		// those requests and sets the flag so their callbacks trigger full rebuilds.
		updateClinicDoctorUI();
				m_lvDoctor.setOnItemClickListener(new ClinickDoctorOnItemListener());
	}

	/**
	 * Rebuilds all categories from scratch: clears the per-name maps and the index, then for each
	 * clinic fills m_listDoctor and appends a title plus one row per doctor. Worked index: clinic
	 * A with two doctors and B with one give positions 0 (A title), 1 and 2 (A doctors), 3 (B
	 * title) and 4 (B doctor).
	 */
	private void updateClinicDoctorUI() {
		m_categoryAdapter = new ClinickDoctorCategoryAdapter();
		m_mapListCall.clear();
		m_mapAdapterCell.clear();
		m_mapIndex.clear();
		
		int index = 0;
	    for (int i = 0; i < m_listClinic.size(); i++) {
	    	HashMap<String, String> mapClinic = m_listClinic.get(i);
	    	String clinicId = mapClinic.get("clinicid");
	    	if (clinicId != null) {
	    		Clinic clinic = m_mapClinic.get(clinicId);
		    	// After the first pass the doctors are read straight from the clinic; before it
		    	// they are requested, and the callback rebuilds only if the first pass has
		    	// finished.
		    	if (clinic != null && m_bDoctorRequested) {
		    		updateUIDoctor(clinic);
		    	} else if (clinic != null) {
		    		clinic.getDoctor(m_app.g_user, new MyUtil.onListener() {
		                @Override
		                public void onResult(Object objResult) {
		                    updateUIDoctor(clinic);
		                    if (m_bDoctorRequested)
		                        updateClinicDoctorUI();
		                }
		        });
		    	}
	    	}
	    	
	    	// A clinic gets a category only if this loop runs at least once, so a clinic with no
	    	// doctors in m_listDoctor adds no title.
	    	for (int j = 0; j < m_listDoctor.size(); j++) {
				HashMap<String, String> itemClinicDoctor = m_listDoctor.get(j);
				// Writes the clinic id into the doctor's own info map, since m_listDoctor holds
				// those maps themselves; the click handler reads it back as hostId.
				itemClinicDoctor.put("clinicid", clinicId);
	    	
		    	
				String clinicName = mapClinic.get("name");
				List<HashMap<String, String>> listClinicDoctor = m_mapListCall.get(clinicName);
				SimpleAdapter adapterDoctor = m_mapAdapterCell.get(clinicName);
				// First doctor under this name: create its list, its adapter and the category, and
				// give the title its own position.
				if (listClinicDoctor == null && adapterDoctor == null) {
			    	listClinicDoctor = new ArrayList<HashMap<String, String>>();
			    	SimpleAdapter mapAdapterDoctor = new SimpleAdapter(this, listClinicDoctor, R.layout.cell_doctor,
		    			  new String[] { "name",  "picture", "grade" },
		    			  new int[] { R.id.tvDoctorName, R.id.ivDoctorPicture, R.id.tvDoctorGrade });
			    	mapAdapterDoctor.setViewBinder(m_viewBinder);
			    	m_mapListCall.put(clinicName, listClinicDoctor);
			    	m_mapAdapterCell.put(clinicName, mapAdapterDoctor);
			    	
			    	m_categoryAdapter.addCategory(clinicName, mapAdapterDoctor);
			    	m_categoryAdapter.notifyDataSetChanged();
			    	m_mapIndex.put(index, clinicName);
			    	index++;
					}
			
				// Each doctor row maps to its clinic name at the next position.
				m_mapIndex.put(index, clinicName);
				index++;
				listClinicDoctor.add(itemClinicDoctor);
	    	}
	    }
	    
	    // Set after the loop so callbacks from this pass's requests see it and trigger a rebuild.
	    m_bDoctorRequested = true;
	    m_lvDoctor.setAdapter(m_categoryAdapter);
	}
	
	/**
	 * Replaces m_listDoctor with the clinic's non-null doctors, then sorts by "experience" using
	 * MyUtil.sortList's mode 1.
	 */
	private void updateUIDoctor(Clinic clinic) {		
		m_listDoctor.clear();
        Iterator<String> iter = clinic.m_mapDoctor.keySet().iterator();
            while (iter.hasNext()) {
                String strDoctorID = iter.next();
                Doctor doctor = clinic.m_mapDoctor.get(strDoctorID);
                if (doctor != null) {
                	m_listDoctor.add(doctor.m_mapInfo);
                }
            }
        MyUtil.sortList(m_listDoctor, "experience", 1);
	}
    
    /**
     * Shows the empty-state view when the user has no clinics, then lists only clinics whose
     * session string is non-null and non-empty, sorted by "updatetime".
     */
    private void updateClinicList() {
        if (m_mapClinic.size() == 0) {
            m_vInfo.setVisibility(View.VISIBLE);
        } else {
            m_vInfo.setVisibility(View.GONE);
        }
        
        m_listClinic.clear();
        Iterator<String> iterZone = m_mapClinic.keySet().iterator();
        while (iterZone.hasNext()) {
            String key = iterZone.next();
            Clinic clinic = m_mapClinic.get(key);
            String strSession = clinic.m_strSession;
            if (strSession != null && !"".equals(strSession)) {
                HashMap<String, String> mapClinicInfo = new HashMap<String, String>();
                mapClinicInfo.put("clinicid", clinic.m_strUserID);
                updateClinicItem(mapClinicInfo, clinic);
                m_listClinic.add(mapClinicInfo);
            }
       }
        MyUtil.sortList(m_listClinic, "updatetime", 1);
    }  
	
	/**
	 * Walks the categories in the same title-then-rows numbering as m_mapIndex. nPass starts at a
	 * category's title position and is stepped past the title; positionClassMax is the next
	 * title's position.
	 */
	class ClinickDoctorOnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int nPass = 0;
			int nClass = 0;
			for (int i = 0; i < m_mapListCall.size(); i++) {
				String clincName = m_mapIndex.get(nPass);
				nPass = nPass + 1;
				List<HashMap<String, String>> listItem = m_mapListCall.get(clincName);
				int positionClassMax = nPass + m_mapListCall.get(clincName).size();
				// Position 0 is the first title and opens nothing.
				if (position == (0)) {
					break;
				} else {
					// Landing exactly on the next title opens nothing; with A holding two doctors,
					// position 3 stops here.
					if (positionClassMax == position) {
						break;
					}
					// position lies in a later category: skip this one
					if (position >= positionClassMax) {
						nPass = nPass + listItem.size();
						nClass = nClass + 1;
						continue;
					}
					
					// The row index is the distance from the category's first row. With A (2
					// doctors) and B (1), position 2 gives 2 − 1 = 1 in A; position 4 first skips
					// A (nPass becomes 3) and then gives 4 − 4 = 0 in B.
					HashMap<String, String> doctorInfo = listItem
							.get(position - nPass);
					if (doctorInfo != null) {
					    	// Opens BusinessActivity with the doctor's name and id, and the clinic
					    	// id under the key "hostId".
					    	Intent intent = new Intent();
						Bundle bundle = new Bundle();
						String name = doctorInfo.get("name");
						String doctorId = doctorInfo.get("doctorid");
						String clinicId = doctorInfo.get("clinicid");
						bundle.putString("name", name);
						bundle.putString("doctorId", doctorId);
						bundle.putString("hostId", clinicId);
						intent.putExtras(bundle);
						intent.setClass(DoctorListActivity.this, BusinessActivity.class);
						startActivity(intent);
					}
					break;
				}
			}

		}

	}
	
	/**
	 * Shows the clinic's user id as its name until getInfo answers with a non-null map, then
	 * overwrites the name in that same row map; nothing here refreshes the list.
	 */
	void updateClinicItem(HashMap<String, String> item, Clinic clinic) {
        final HashMap<String, String> itemName = item;
        itemName.put("name", clinic.m_strUserID);
        clinic.getInfo(new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (objResult != null) {
                    HashMap<String, String> clinicInfo = (HashMap<String, String>) objResult;
                    itemName.put("name", clinicInfo.get("name"));
                }
            }
        });
    }
	
	class ClinickDoctorCategoryAdapter extends MyCategoryAdapter {
	    @Override  
	    protected View getTitleView(String title, int index, View convertView, ViewGroup parent) {  
	        TextView titleView = null;  
	  
	        // title
	        if (convertView == null) {  
	        	titleView = (TextView)getLayoutInflater().inflate(R.layout.view_category_title, null);
	        } else {  
	        	titleView = (TextView) convertView;  
	        }  
	        titleView.setText(title);  
	        return titleView;  
	    } 
	}

	
}
