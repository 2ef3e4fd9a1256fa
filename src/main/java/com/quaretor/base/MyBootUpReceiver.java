/*
 * Handles the boot-completed broadcast. It copies the stored auto-login flag, user ID and password
 * from the app config into the shared user object and logs in with them. When the login callback
 * fires, it starts the chat service by action, limited to this app's package.
 */
package com.quaretor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//开机启动完成后，自动登录，并开启聊天Service
public class MyBootUpReceiver extends BroadcastReceiver 
{

	MyApplication 		m_app = null;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		//得到应用对象
		m_app = (MyApplication)context.getApplicationContext();
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) 
		{
			// Missing keys fall back to "false" for auto-login and null for ID and password.
			// Boolean.valueOf gives false for any text other than "true", ignoring case.
			m_app.g_user.m_bAutoLogin = Boolean.valueOf(m_app.g_conf.getValue("user", "auto", "false"));
			m_app.g_user.m_strUserID = m_app.g_conf.getValue("user", "id", null);
			m_app.g_user.m_strPassword = m_app.g_conf.getValue("user", "pw", null);

			m_app.g_user.login(m_app.g_user.m_strUserID, m_app.g_user.m_strPassword, 0, null, new MyUtil.onListener() 
			{

				@Override
				public void onResult(Object objResult) 
				{
					// The service is started whatever objResult holds, because the result is not
					// inspected.
					if(m_app!=null)
					{
						m_app.g_user.m_chat.m_app = m_app;
						m_app.m_intentServiceChat = new Intent("com.service.chat");
						m_app.m_intentServiceChat.setPackage(m_app.getPackageName());
						m_app.startService(m_app.m_intentServiceChat);
					}
				}
			});
		}
	}

}
