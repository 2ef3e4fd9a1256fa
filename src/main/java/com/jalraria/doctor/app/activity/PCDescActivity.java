/*
 * Shows a screen with a banner sized from the screen metrics and a scan entry that opens
 * CaptureActivity, then binds the scanned code to a clinic in two chained requests. The bind
 * request (action 6142) opens the loading dialog, and when it returns true it starts a clinic-list
 * sync (action 152). Only after that sync, and only if UserSession holds at least one clinic, does
 * it toast success, finish, call exitAllActivities and open DoctorMainActivity. Null or false
 * results just dismiss the dialog. The "ishasadd" extra decides whether the add section is
 * visible.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

public class PCDescActivity extends BaseActivity implements ResponseResultInterface,View.OnClickListener{

	private ImageView bannerImage;
	private DialogHelper loadingDialog;
	private RelativeLayout basicInfoLayout,scanLayout;
	
	private boolean isHasAdd;
	private LinearLayout addLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_desc_activity);
		
		// Must be read before initView, which uses it to show or hide addLayout.
		isHasAdd= getIntent().getBooleanExtra("ishasadd", false);
		loadingDialog = new DialogHelper(activity);
		
		initView();
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// The height is the first element of getScreenSize times a fixed factor, truncated to int;
		// for example, 320 gives (int)(320 × 4.665625) = 1493 px.
		lp.height = (int) ((float)CommonUtils.getScreenSize(this)[0] * 4.665625F);
		bannerImage.setLayoutParams(lp);
	}

	
	/**
	 * The loading dialog opened here stays up through both requests; OnResponseResults matches
	 * action 6142 to continue with the sync step.
	 */
	private void associateClinic(final String code) {
		loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));
		new RequestTask(context, 6142, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.bindClinicByQrcode(context, code, null);
			}
        };
		
	}
	/**
	 * Shows no dialog of its own and relies on the one associateClinic opened; action 152 routes
	 * its result to the final success check.
	 */
	private void syncDoctorInfo(){
		new RequestTask(context, 152, this) {
				@Override
				public Object executeRunnableRequestData() {
					return ClinicApi.syncClinicList(context);
				}
		};
	}
	private void initView() {
		bannerImage = (ImageView) findViewById(R.id.capture_bannerImage);

		TextView titleTv = (TextView) findViewById(R.id.capture_textTv);
		titleTv.setText("\u4e0b\u8f7d\u7259\u533b\u7ba1\u5bb6PC\u7aef");
		findViewById(R.id.capture_commitbTn).setVisibility(View.GONE);
		
		addLayout=(LinearLayout) findViewById(R.id.capture_addLayout);
		basicInfoLayout = (RelativeLayout) findViewById(R.id.capture_basicinfoLayout);
		scanLayout = (RelativeLayout) findViewById(R.id.capture_scanLayout);
		
		if(isHasAdd){
			addLayout.setVisibility(View.VISIBLE);
		} else {
			addLayout.setVisibility(View.GONE);
		}
		
		basicInfoLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		
		// The listener is still attached, but with the layout gone its onClick branch cannot be
		// reached from this screen.
		basicInfoLayout.setVisibility(View.GONE);
	}

	@Override
	public void OnResponseResults(int action, Object result) {
		if(result != null){
			// The cast assumes the task delivers a Boolean; any other non-null type throws
			// ClassCastException.
			boolean isOK = (Boolean) result;
			if (isOK) {
				if (action == 6142) {
					syncDoctorInfo();
				} else if (action == 152) {
					loadingDialog.dismissQuietly();
					// Success is judged by the session's clinic list after the sync, not by the
					// Boolean alone, so an empty list after a true sync still shows the failure
					// toast.
					if (UserSession.getClinicList().size() > 0) {
						ToastUtils.showToast(context, "\u5173\u8054\u8bca\u6240\u6210\u529f", Toast.LENGTH_LONG);
						finish();
						exitAllActivities();
						Intent intent = new Intent();
						intent.setClass(context, DoctorMainActivity.class);
						startActivity(intent);
					} else {
						ToastUtils.showToast(context, "\u5173\u8054\u8bca\u6240\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_LONG);
					}
				}
			}else{
				loadingDialog.dismissQuietly();
			}
		} else {
			loadingDialog.dismissQuietly();
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 400 is the request code onClick uses for CaptureActivity; a cancelled scan or a null
		// Intent is ignored without a message.
		if (requestCode == 400 && resultCode == RESULT_OK && data != null) {
			String newCode = data.getStringExtra("code");
			// A missing or empty "code" extra shows the scan error toast instead of starting a
			// bind.
			if(TextUtils.isEmpty(newCode)) {
				ToastUtils.showToast(context, getResources().getString(R.string.scan_qr_code_error), Toast.LENGTH_LONG);
			}else{
				associateClinic(newCode);
			}
		} 
	}


	@Override
	public void onClick(View v) {
		// Taps that CommonUtils reports as a rapid repeat are dropped, so the capture screen is
		// not opened twice.
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		switch (v.getId()) {
		case R.id.capture_basicinfoLayout:
			Intent intent_01=new Intent();
			intent_01.setClass(context, F5_ClinicBasicInfoActivity.class);
			startActivity(intent_01);
			break;
		case R.id.capture_scanLayout:
			Intent intent=new Intent();
			intent.setClass(context, CaptureActivity.class);
			startActivityForResult(intent, 400);
			break;

		default:
			break;
		}
		
	}

}
