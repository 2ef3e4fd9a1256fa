/*
 * Shows two automatic-sharing check boxes and keeps them in step with the flags on the app's
 * shared user object. install copies the stored flags into the boxes, and each click passes the
 * box's new state to the matching user setter.
 */
package com.jalraria.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyActivity;

public class UserShareSettingsActivity extends MyActivity {

	private FSApplication m_app = null;

	private CheckBox m_cxZone;
	private CheckBox m_cbWeiXin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_settings);

		m_app = (FSApplication) this.getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_cxZone = (CheckBox) findViewById(R.id.cbZone);
		m_cbWeiXin = (CheckBox) findViewById(R.id.cbWeiXin);

		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserShareSettingsActivity.this.finish();
			}
		});
		m_tvTitle.setText("分享设置");
		m_btnOperator.setVisibility(View.GONE);

		// A click listener fires only on a user tap, not when install calls setChecked, so loading
		// the saved state never writes it back.
		m_cxZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_app.g_user.setAutoShareZone(m_cxZone.isChecked());
			}
		});

		m_cbWeiXin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_app.g_user.setAutoShareWeiXin(m_cbWeiXin.isChecked());
			}
		});

		// Runs after the listeners are attached. This order is safe because setChecked does not
		// trigger click listeners.
		install();
	}

	/**
	 * Public, so it can be called again to redraw the boxes from the current user flags.
	 */
	public void install(){
		m_cxZone.setChecked(m_app.g_user.m_bAutoShareZone);
		m_cbWeiXin.setChecked(m_app.g_user.m_bAutoShareWeiXin);
	}

}
