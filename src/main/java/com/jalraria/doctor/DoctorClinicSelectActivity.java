/*
 * Clinic list used for picking a clinic: after the parent's onCreate builds the list, the row
 * click listener is replaced, so a tap on a valid row returns that clinic's id under "clinicid"
 * with RESULT_OK and closes, whatever the "type" extra says.
 */
package com.jalraria.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class DoctorClinicSelectActivity extends DoctorClinicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_lvClinic
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position >= 1 && position <= m_listClinic.size()) {
							HashMap<String, String> clinicInfo = m_listClinic
									.get(position - 1);
							if (clinicInfo != null) {
								Intent it = new Intent();
								Bundle b = new Bundle();
								b.putString("clinicid", clinicInfo.get("clinicid"));
								it.putExtras(b);
								DoctorClinicSelectActivity.this.setResult(RESULT_OK, it);
								finish();
							}
						}
					}
				});
	}
}
