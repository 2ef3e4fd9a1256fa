/*
 * Add-friend entry screen offering three ways to connect: searching for a doctor by phone number,
 * showing the user's own QR code, or scanning one with the camera. Taps open the matching
 * activity; scanning first asks for the camera permission through a helper created lazily and
 * reused. The permission result is forwarded to that helper, which is dropped in onDestroy.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;

public class D5_AddDocActivity extends BaseActivity implements OnClickListener {

	private TextView titleText;
	private RelativeLayout searchLayout;
	private LinearLayout qrCodeLayout;
	private LinearLayout scanLayout;
	/**
	 * Null until the first scan request; it must outlive that call so onRequestPermissionsResult
	 * can pass the answer back.
	 */
	PermissionHelper permissionHelper = null;

	private void initTitle() {
		titleText = (TextView) findViewById(R.id.status);
		this.findViewById(R.id.friend_actions)
				.setVisibility(View.GONE);
		titleText.setText(getString(R.string.m_add_friend));
	}

	private void initView() {
		initTitle();
		searchLayout = (RelativeLayout) findViewById(R.id.ripple_search);
		TextView text=(TextView)findViewById(R.id.tv_ripple_search);
		text.setText("搜索手机号码添加好友");
		qrCodeLayout = (LinearLayout) findViewById(R.id.ripple_qrcode);
		scanLayout = (LinearLayout) findViewById(R.id.ripple_scan);
		searchLayout.setOnClickListener(this);
		qrCodeLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
	}

	private void prepareData() {
		loadData();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_add_doctor);
		prepareData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils.isRapidRepeatTwoHundredMs reports as rapid repeats are ignored, so
		// one double tap does not open two screens.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ripple_search:
			intent.setClass(context, D7_SearchDocRelationActivity.class);
			// Extra "key_1" set to true is handed to the search screen.
			intent.putExtra("key_1", true);
			startActivity(intent);
			break;
		case R.id.ripple_qrcode:
			intent.setClass(context, A22_MyQRCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.ripple_scan:
			startScan();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionHelper != null) {

			permissionHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	/**
	 * Reuses an existing helper. The scanner opens only after camera permission is granted, with
	 * "key_1" set to true; a denial does nothing.
	 */
	public void startScan() {
		if (permissionHelper == null) {
			permissionHelper = PermissionHelper.newInstance();
		}
		permissionHelper.requestCamera((Activity) context, null, false,
				new PermissionRequester.PermissionCallback() {

					@Override
					public void onGranted() {

						Intent intent = new Intent();
						intent.setClass(context, CaptureActivity.class);
						intent.putExtra("key_1", true);
						startActivity(intent);
					}

					@Override
					public void onDenied() {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the helper so no callback reaches the destroyed screen.
		if (permissionHelper != null) {
			permissionHelper = null;
		}
	}

	private void loadData() {
	}
}
