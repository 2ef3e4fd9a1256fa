/*
 * Shows the app notification for every broadcast it receives. On boot completion it also restores
 * the saved login from g_conf into g_user, logs in, and starts the chat service from the login
 * callback.
 */
package com.jalraria.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalraria.common.FSApplication;
import com.jalraria.doctor.FSMainActivity;
import com.quaretor.base.MyUtil;

public class MyBootUpReceiver extends BroadcastReceiver {

	/**
	 * Kept in a field so the login callback can reach the application.
	 */
	FSApplication m_app = null;
	@Override
	public void onReceive(Context context, Intent intent) {

    	m_app = (FSApplication) context.getApplicationContext();
    	
    	//显示通知
    	m_app.m_classNotify = FSMainActivity.class;
    	// Shown for every broadcast delivered here, before the action is checked.
    	m_app.showNotification(m_app.NOTIFY_ID_APP,
				16,"你好",
				m_app.m_classNotify);
		
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Boolean.valueOf yields true only for "true", ignoring case. Login is attempted
            // whatever this flag holds.
            m_app.g_user.m_bAutoLogin = Boolean.valueOf(m_app.g_conf.getValue("user", "auto","false"));
            m_app.g_user.m_strUserID = m_app.g_conf.getValue("user", "id",null);
            m_app.g_user.m_strPassword = m_app.g_conf.getValue("user", "pw",null);
        	
        	m_app.g_user.login(m_app.g_user.m_strUserID,
        			m_app.g_user.m_strPassword,
    				0, null, 
    				new MyUtil.onListener(){
							@Override
							public void onResult(Object objResult) 
							{
								// The service starts whatever objResult holds.
								if(m_app != null)
								{
							        //启动服务
									m_app.g_user.m_chat.m_app = m_app;
									m_app.m_intentServiceChat = new Intent("com.service.chat");
									// Setting the package makes the action intent explicit to this
									// app, which recent Android versions require for startService.
									m_app.m_intentServiceChat.setPackage(m_app.getPackageName());
									m_app.startService(m_app.m_intentServiceChat);
								}
							}
					});
        			
        }
		
	}

}
