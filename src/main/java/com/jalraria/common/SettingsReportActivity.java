/*
 * Collects feedback text and a phone number, then hands them to a mail app. The top-right operator
 * button, labelled to submit, builds an ACTION_SENDTO mailto intent whose body joins both fields,
 * and a text watcher shows that button only while the content field is non-empty.
 */
package com.jalraria.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;

public class SettingsReportActivity extends MyActivity {

	private EditText m_editText_content;
	private EditText m_editText_tel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_report);
        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_editText_content = (EditText) findViewById(R.id.editTextContent);
		m_editText_tel = (EditText) findViewById(R.id.editTextTel);
		m_vBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				SettingsReportActivity.this.finish();
			}
		});
        if (m_tvTitle!=null)
        	m_tvTitle.setText("意见反馈");
        m_btnOperator.setText("提交");
        m_btnOperator.setVisibility(View.VISIBLE);
		
		m_btnOperator.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Send the feedback through the user's mail app
		        Intent i = new Intent(Intent.ACTION_SENDTO);
		        i.setData(Uri.parse("mailto:feedback@mail.example"));
		        i.putExtra(Intent.EXTRA_SUBJECT, "ReasyS report");
		        // Content "slow" and phone "123" give the body "slow\ntel:123"; an empty phone
		        // still adds "tel:".
		        String str = String.format("%s\ntel:%s",m_editText_content.getText().toString(),m_editText_tel.getText().toString());
		        i.putExtra(Intent.EXTRA_TEXT,str);
		        startActivity(i);
			}
		});
		
		
		m_editText_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, spaces included, so the button stays visible for
                // whitespace-only text and hides only when the field is emptied.
                if (m_editText_content.getText().length()>0) {
                	m_btnOperator.setVisibility(View.VISIBLE);
                }else
                {
                	m_btnOperator.setVisibility(View.GONE);
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
