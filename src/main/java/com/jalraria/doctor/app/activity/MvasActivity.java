/*
 * A plain screen that inflates its layout and sets the title text from the title_mvas string
 * resource; it keeps no state and makes no further calls.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * 工作台第18项打开的页面，只显示其标题
 */
public class MvasActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvas);
		((TextView) findViewById(R.id.mvas_title)).setText(R.string.title_mvas);
	}
}
