/*
 * Shows the "about us" screen: it loads its layout, binds the shared title-bar fields from
 * MyActivity, makes the back view finish the activity, and sets the title only if the layout
 * supplies a title view.
 */
package com.jalraria.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;

//关于我们
public class SettingsAboutActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings_about);

		//标题头
		m_vBack  = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);

		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if(m_tvTitle!=null)
			m_tvTitle.setText("关于我们");
		
	}

}
