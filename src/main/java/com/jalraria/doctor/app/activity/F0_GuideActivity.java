/*
 * Entry screen shown before login: it offers two buttons and opens the login or the registration
 * activity, depending on which one is tapped.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalraria.doctor.R;

/**
 * 引导页：未登录时的入口，进入登录或注册
 */
public class F0_GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place when BaseActivity's onCreate
		// runs.
		needLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f0_guide_activity);
		findViewById(R.id.btn_guide_login).setOnClickListener(this);
		findViewById(R.id.btn_guide_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the two guide buttons use this listener, so any view other than the login button
		// opens registration.
		intent.setClass(context, v.getId() == R.id.btn_guide_login ? F1_LoginActivity.class : F2_RegisterActivity.class);
		startActivity(intent);
	}
}
