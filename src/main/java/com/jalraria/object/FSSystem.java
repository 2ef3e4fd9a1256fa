/*
 * Builds the app-wide services on top of the base system: after base setup the constructor creates
 * the current Doctor user with no ID, the cache.sqlite database from a raw resource, the web
 * service on g_strURL, and a sound pool with two loaded sounds.
 */
package com.jalraria.object;

import com.jalraria.common.FSApplication;
import com.jalraria.doctor.R;
import com.quaretor.base.MyDatabase;
import com.quaretor.base.MySound;
import com.quaretor.base.MySystem;

public class FSSystem extends MySystem 
{
	public FSWebService g_webservice;
	public Doctor g_user;
	public MySound g_sound;
	
	public String g_appid = "fdoctor";
	
	public final int NOTIFY_ID_CHAT = 0x1;
	
	public FSSystem(FSApplication context)
	{
		super(context);	
		install(context);
	}	
	
	private void install(FSApplication context)
	{
		g_user = new Doctor(context,null);
		
		g_database = new MyDatabase("cache.sqlite",context,R.raw.cache);		
		g_webservice = new FSWebService(context, g_strURL);
		g_sound = new MySound(context);
		g_sound.m_soundPool.load(context, R.raw.audio_recv_msg, 0);
		g_sound.m_soundPool.load(context, R.raw.audio_send_msg, 0);
	}
}
