/*
 * Shows the current clinic's web report page in a WebView, with the clinic name as the title.
 * onCreate configures the WebView and calls updateUI, which sets the title and has loadUrl build
 * the page address from MyApplication.m_clinic and the logged-in user. Tapping the title opens
 * F7_ClinicAty as a chooser under request 12, and onActivityResult reloads when a different clinic
 * comes back. A loading dialog is shown before each load and closed when the page finishes.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.basedata.MyPreference;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.protocol.CLINIC;
import com.jalraria.doctor.app.utils.Logger;
import com.base.view.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class D0_YewuAty extends BaseActivity implements View.OnClickListener, BusinessResponse{
	private View m_vBack;
	private WebView m_webView;
	private TextView m_tvTitle;
	private MyPreference m_preference;
	private MyApplication m_app;
	private CLINIC mCurrentClinic;
	private DialogHelper m_dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0_yewu);
		m_app = (MyApplication)getApplication();
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_vBack.setOnClickListener(this);
		
		mCurrentClinic = new CLINIC();
		// mCurrentClinic now refers to the same object as MyApplication.m_clinic.
		mCurrentClinic = MyApplication.m_clinic;
		Logger.info(mCurrentClinic.name);
		
		m_dialog = new DialogHelper(this);
		//加载web页面
		m_webView = (WebView)findViewById(R.id.webView);
		WebSettings settings = m_webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setDomStorageEnabled(true);

		m_webView.requestFocus();
		m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);	
		m_webView.setWebViewClient(new WebViewClient() {
			// Loading the link in this same view and returning true keeps navigation inside the
			// page instead of handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView webView, String weburl) {
				super.onPageFinished(webView, weburl);
				// Closes the dialog that loadUrl opened before the request.
				m_dialog.dismissQuietly();
				}
			});
		

		updateUI();
		
		m_tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(D0_YewuAty.this, F7_ClinicAty.class);
				i.putExtra("isChooseClinic", true);
				startActivityForResult(i, 12);
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		// Only refreshes the field; the title and page stay as they are until updateUI runs.
		mCurrentClinic = new CLINIC();
		mCurrentClinic = MyApplication.m_clinic;
		super.onResume();
	}

	public void updateUI(){
		m_tvTitle.setText(mCurrentClinic.name);
		
		loadUrl();
	}
	
	void loadUrl(){
		String strURL = "";
				
		// With no current clinic, nothing loads and no dialog is shown.
		if(mCurrentClinic!=null){
			// Type 0 opens the Doctor module and every other type the Index module; g_bDebug only
			// switches to the host with the www prefix. Both carry clinicid, userid and session
			// from the shared user as query parameters.
			if(mCurrentClinic.type==0){
				if(! MyApplication.g_bDebug){
					strURL="https://clinic-portal.example/PhoneReport/www/index.php?m=Doctor&clinicid="+mCurrentClinic.clinicid+"&userid="+MyApplication.m_user.userid+"&session="+MyApplication.m_user.session;
				}else{
					strURL="https://www.clinic-portal.example/PhoneReport/www/index.php?m=Doctor&clinicid="+mCurrentClinic.clinicid+"&userid="+MyApplication.m_user.userid+"&session="+MyApplication.m_user.session;
				}
			}else{
				if(! MyApplication.g_bDebug){
					strURL = "https://clinic-portal.example/PhoneReport/www/index.php?m=Index&clinicid="+mCurrentClinic.clinicid+"&userid="+MyApplication.m_user.userid+"&session="+MyApplication.m_user.session;
				}else{
					strURL = "https://www.clinic-portal.example/PhoneReport/www/index.php?m=Index&clinicid="+mCurrentClinic.clinicid+"&userid="+MyApplication.m_user.userid+"&session="+MyApplication.m_user.session;
				}
			}
	
			m_dialog.showLoading("正在加载");
			m_webView.loadUrl(strURL);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int flag) throws JSONException {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==12&&resultCode==3){//切换诊所页面返回
			String clinicId = data.getStringExtra("clinicId");
			// Compares against the clinic shown so far; the new clinic itself is taken from
			// MyApplication.m_clinic, not from the returned id.
			if(!clinicId.equals(mCurrentClinic.clinicid)){
				mCurrentClinic = MyApplication.m_clinic;
				m_dialog.showLoading("正在加载");
				updateUI();
			}
		}
	}

}
