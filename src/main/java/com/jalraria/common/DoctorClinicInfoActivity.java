/*
 * Reuses DoctorInfoActivity's screen to show one doctor inside a given clinic. After the parent's
 * onCreate, it reads the mode (default 1), the add-contact flag and the clinic and doctor IDs from
 * the extras. For modes up to 13 it fetches the doctor's in-clinic info and refreshes the whole
 * screen.
 */
package com.jalraria.common;

import android.os.Bundle;

import com.jalraria.object.Doctor;
import com.quaretor.base.MyUtil;

public class DoctorClinicInfoActivity extends DoctorInfoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
            m_nMode=bundle.getInt("mode", 1);
            m_bAddContact=bundle.getBoolean("addcontact", false);
            
            final String strClinicID=bundle.getString("clinicid");
            String strDoctorID=bundle.getString("doctorid");
            if(strDoctorID!=null&&m_nMode<=13)
            {
            	m_doctor=new Doctor(m_app, strDoctorID);

            	m_doctor.getInfoInClinic(m_app.g_user, strClinicID, new MyUtil.onListener()
				{
					@Override
					public void onResult(Object objResult)
					{
						// A null result leaves the parent's views as they are.
						if(objResult!=null)
						{
							updateUIAll();
						}
					}
				});
		    }
		}
	}
}
