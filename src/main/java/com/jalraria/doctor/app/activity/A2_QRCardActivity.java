/*
 * Shows the current clinic's QR code: it reads the clinic id from the session, requests the QR
 * content through ClinicApi under request code 3530, and draws the returned string into the image
 * view, or shows a load-failure toast when the result is null.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.task.RequestTask;

public class A2_QRCardActivity extends BaseActivity implements
		ResponseResultInterface {

	private TextView titleText;
	private TextView subtitleText;
	private ImageView qrImageView;

	private String clinicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a2__qr_card);
		initView();
		loadClinicQr();
	}

	private void loadClinicQr() {
		// The clinic id is copied into a field before the task is built so the request body reads
		// it from there.
		this.clinicId = UserSession.getCurrentClinic().getClinicid();
		new RequestTask(context, 3530, this) {
			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.getClinicQrUrl(context, clinicId);
			}
		};
	}

	private void initView() {
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tv_viewtitle);
		titleText.setText(getString(R.string.qrcard));
		subtitleText = (TextView) findViewById(R.id.tv_subtitle);
		subtitleText.setText(getString(R.string.tips_qr_content));
		qrImageView = (ImageView) findViewById(R.id.iv_qrcode);
	}
	
	/**
	 * 显示后台生成的二维码
	 * @param obj，包含了二维码
	 */
	@Override
	public void OnResponseResults(int requestCode, Object obj) {
		if (null == obj){
			ToastUtils.showToast(context, getString(R.string.tips_load_fail), Toast.LENGTH_LONG);
		}else {
			String result = (String) obj; 
			// The returned string is rendered into the QR image by CommonUtils.showQrCode.
			CommonUtils.showQrCode(result, qrImageView);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void on_btn_back(View view) {
		finish();
	}
}
