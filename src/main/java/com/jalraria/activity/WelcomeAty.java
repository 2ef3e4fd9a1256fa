/*
 * Splash screen. onCreate restores any configured server IP and the saved current clinic. Each
 * onResume starts an auto-login and, once at least TIME ms have passed since the resume began,
 * opens either the guide or the main screen and finishes. A login response whose code is not 1
 * clears the user id, the login status and the clinic.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.LoginModel_14_56789;
import com.jalraria.protocol.CLINIC;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeAty extends BaseActivity implements BusinessResponse {
	 private final long TIME=2000;
	    private long starttime;
	    private int isguide;
	    private LoginModel_14_56789 loginModel;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.welcome);
			initData();
		}
		
		
		private void initData(){
			
			loginModel=new LoginModel_14_56789(this);
			loginModel.setShowErr(false);
			loginModel.isShowDialog=false;
		    
		    String ip = Utils.getStringByKey(this, "CONFIG_IP");
			if (!TextUtils.isEmpty(ip)) {
				ApiInterface.IS_CONFIG_IP = true;
				ApiInterface.TEST_IP = ip;
			}
			String clinic=Utils.getStringByKey(mContext, "current_clinic");
			if(!TextUtils.isEmpty(clinic)){
				try {
					MyApplication.m_clinic.fromJson(new JSONObject(clinic));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
		}
		@Override
		protected void onResume() {
			super.onResume();
			
			starttime=SystemClock.elapsedRealtime();
			SharedPreferences preferencesD = getSharedPreferences("Guide", MODE_PRIVATE);
			// The key combines "Guide" with the version name, so each new version name starts from
			// the default 0.
			isguide=preferencesD.getInt("Guide"+CommonUtils.getVersionName(this), 0);
			
			loginModel.autoLogin();
			try
			{
			// Blocks the main thread for one second. endtime below is then at least about 1000, so
			// the posted delay tops the total up to TIME, e.g. endtime 1003 gives a delay of 997
			// ms.
			Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			AsyTas asyTas=new AsyTas();
			long endtime=SystemClock.elapsedRealtime()-starttime;
			Logger.info("starttime--"+starttime+"endtime---"+endtime);
			handler.postDelayed(asyTas, endtime<TIME ? (TIME-endtime) : 0);
		}
		
		 Handler handler=new Handler();
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			 // A null response changes no login state.
			 if (jo != null)// jo为null时不处理
				{
					if (jo.getInt("code") != 1) {
						
						loginModel.clearUesrid();
						MyApplication.LOGIN_STATUS = 0;
						MyApplication.m_clinic=new CLINIC();
					}
				}
		}
		
		public class AsyTas implements Runnable{
			public void run() {
				
				Intent intent = new Intent();
				// Every value except -1, including the default 0, leads to the guide; only -1
				// skips straight to the main screen.
				if(isguide!=-1){
			    	intent.setClass(WelcomeAty.this, GuideAty.class);
			    }
			    else{
			        intent.setClass(getApplicationContext(),DocterMainAty.class );
			    }
				 startActivity(intent);
				 finish();
			}
			
		}

}
