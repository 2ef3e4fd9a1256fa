package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 引导页: shown on the first start of a version until the user taps start, which marks the guide
 * as seen ("Guide" + version name = -1 in the "Guide" preferences, as WelcomeAty reads it) and
 * opens the main screen.
 */
public class GuideAty extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button btnStart = new Button(this);
		btnStart.setText("立即体验");
		btnStart.setOnClickListener(this);
		setContentView(btnStart);
	}

	@Override
	public void onClick(View v) {
		getSharedPreferences("Guide", MODE_PRIVATE).edit()
				.putInt("Guide" + CommonUtils.getVersionName(this), -1).commit();
		startActivity(new Intent(this, DocterMainAty.class));
		finish();
	}
}
