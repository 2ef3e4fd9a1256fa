/*
 * Shows two check boxes for sound and vibration alerts and keeps them in step with flags held on
 * the application object. install copies the stored flags into the boxes, and each box's click
 * listener writes its new state back through the application's setters.
 */
package com.jalraria.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;

public class SettingsNotifyActivity extends MyActivity {

    private CheckBox m_cbNotifyShock;
    private CheckBox m_cbNotifySound;
    private FSApplication m_app = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notify);
        // The application must be an FSApplication or this cast throws ClassCastException.
        m_app = (FSApplication) getApplication();
        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);
        
        m_cbNotifySound = (CheckBox) findViewById(R.id.checkBoxNotifySound);
        m_cbNotifyShock = (CheckBox) findViewById(R.id.checkBoxNotifShock);
        
        m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsNotifyActivity.this.finish();
            }
        });
        
        m_tvTitle.setText("消息提醒");
        m_btnOperator.setVisibility(View.GONE);
        
        // A click listener fires only on user taps, so the setChecked calls in install do not
        // write the flags back.
        m_cbNotifySound.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_app.setNotifySound(m_cbNotifySound.isChecked());
            }
        });
        
        m_cbNotifyShock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_app.setNotifyShock(m_cbNotifyShock.isChecked());
            }
        });
        
        // Runs last, after both check boxes and m_app are set, since it reads from one into the
        // other.
        install();
    }
    
    public void install()
    {
        m_cbNotifySound.setChecked(m_app.m_bNotifySound);
        m_cbNotifyShock.setChecked(m_app.m_bNotifyShock);
    }
}
