/*
 * Menu screen for expert settings that opens the profile, price and reception-time screens, the
 * last two in view mode.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalraria.doctor.R;

/**
 *专家设置界面
 */

public class ProfessorSettingActivity extends BaseActivity {

	/**
	 * 返回
	 * @param view
	 */
	public void btn_return(View view) {
		finish();
	}

	/**
	 * 专家信息界面
	 * @param v
	 */
	public void relative_professor_info(View v) {
		Intent intent = new Intent(context, ProfessoInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 服务定价
	 * @param v
	 */
	public void relative_service_price(View v){
		Intent intent = new Intent(context, ProfessorPriceSettingActivity.class);
		// A false "isedite" opens the price screen in view mode, which loads the saved price
		// itself.
		intent.putExtra("isedite", false);
		startActivity(intent);
	}
	/**
	 * 接诊时间
	 * @param v
	 */
	public void relative_time(View v){
		Intent intent = new Intent(context, ProfessorTimeSettingActivity.class);
		// Same view-mode start for the reception-time screen, which loads the saved times.
		intent.putExtra("isedite", false);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professsor_setting);
		// initTitleBar must run first because the next line writes to titleBar.
		initTitleBar();
		titleBar.titleView.setText("专家设置");
	}
}
