/*
 * Shows a progress screen that cannot be left while customer data for each clinic of the logged-in
 * user is downloaded through GetCustomerMode. The clinic count from MyApplication.m_user sets the
 * progress maximum, and each OnMessageResponse callback advances it by one. Reaching the count, or
 * having no clinics, saves the first-use flag as false for the user, returns result code 2 and
 * closes the screen.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.basedata.MyPreference;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.GetCustomerMode;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginDownActivity extends BaseActivity  implements BusinessResponse {
	
	private GetCustomerMode m_getCustomer;
	private TextView txt_item;
	private ProgressBar my_progress;
	
	private int clinic_count=0;
	private int current_count=0;
	private MyApplication m_app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.activity_downinfo);
	    txt_item = (TextView)this.findViewById(R.id.txt_item);
	    my_progress = (ProgressBar)this.findViewById(R.id.my_progress);
	    
	    m_app = (MyApplication)getApplication();
	    // Assumes MyApplication.m_user and its clinic_list are already filled before this screen
	    // starts.
	    clinic_count = MyApplication.m_user.clinic_list.size();
	    my_progress.setMax(clinic_count);
	    
	    m_getCustomer = new GetCustomerMode(this,this,m_app);
	    
	    // Each response counts as one clinic.
	    m_getCustomer.getAllCustmer();

	    txt_item.setText(current_count+"/"+clinic_count);
	    my_progress.setProgress(current_count);
	    // With no clinics there is nothing to wait for, so the screen finishes at once with the
	    // same result as a completed download.
	    if (clinic_count == 0) {
	    	MyPreference m_preference = new MyPreference(this);
	    	m_preference.saveUserIdAtFristUse(MyApplication.m_user.userid,false);
	    	setResult(2);
	    	finish();
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is swallowed so the user cannot leave before every clinic has answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		// A null response is counted as well, so the screen can still finish.
		if (current_count < clinic_count) {
			// For 3 clinics the label goes 1/3, 2/3, and the third reply reaches 3/3 and finishes.
			// The guard ignores replies past the count. finish only schedules closing, so the
			// label and bar still update.
			current_count++;
			// 所有诊所的数据都已下载完成
			if (current_count == clinic_count) {
				MyPreference m_preference = new MyPreference(this);
				m_preference.saveUserIdAtFristUse(MyApplication.m_user.userid,false);
				setResult(2);
				finish();
			}

			txt_item.setText(current_count+"/"+clinic_count);
		    my_progress.setProgress(current_count);
		}	
	}
}
