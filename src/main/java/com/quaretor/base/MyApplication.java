/*
 * Sets up shared application state at startup: a crash handler, the files path, a heap size hint,
 * the user contact, config, cache, sound and two notification preferences. It then starts the chat
 * service by its action name. Status bar notifications follow the sound flag, and shock() follows
 * the vibration flag. Both flags are loaded from g_conf under the "system" section, and each
 * setter writes its flag back and saves at once. isAppOnForeground reports whether this package's
 * process currently has foreground importance.
 */
package com.quaretor.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.view.WindowManager;

import com.jalraria.doctor.app.utils.CrashHandler;
import com.quaretor.object.Contact;
import com.quaretor.object.WebService;

import dalvik.system.VMRuntime;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyApplication extends Application 
{
//	========================== 变量定义 ==============================================//	
	public int NOTIFY_ID_APP = 1;
	public boolean m_bCacheClear = false;
	public Typeface g_typeface;
	public Contact g_user;
	public MyConf g_conf;
	public MyCache g_cache;
	public MyDatabase g_database;
	public String g_strUploadURL;
	/**
	 * Shared SimpleDateFormat; this class is not thread-safe, so one instance should not be used
	 * from several threads at once.
	 */
	public SimpleDateFormat g_formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	public WebService g_MyWebService;
	public String PATH;
	public int PAGENUM = 10;	//每页显示记录数
	public String g_appid = "system";
	/**
	 * Icon resource for showNotification; it is 0 until assigned, so set it before posting a
	 * notification.
	 */
	public int m_nDrawableLogo;
	public MySound g_sound;
	
	public boolean m_bNotifySound = true;
	public boolean m_bNotifyShock = true;
	public static final String SETTINGS_TAG_NOTIFY_SOUND = "notify_sound";
	public static final String SETTINGS_TAG_NOTIFY_SHOCK = "notify_shock";
	
	public Intent m_intentServiceChat;
	public String m_strServiceName = "quaretor.service.chat";
	public Class<?> m_classNotify;
//	========================== 函数定义 ==============================================//	
	@Override
    public void onCreate() 
	{
		super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        
        // The trailing slash lets callers append a file name directly.
        PATH = getFilesDir().getAbsolutePath()+"/";
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass returns megabytes; above 64 it requests 64 << 20 = 67108864 bytes (64 MB)
        // as the minimum heap through the Dalvik runtime.
        int nMemory = am.getMemoryClass();
        if(nMemory>64)	// 申请构建的heap空间大小
        	VMRuntime.getRuntime().setMinimumHeapSize(64 << 20);
        g_user = new Contact(this,null);
        g_conf = new MyConf(this,"system.conf");
        g_cache = new MyCache(this);
        WindowManager	wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Stores half the display size; a 1080x1920 display gives 540 and 960.
        g_cache.m_nScreenWidth = wm.getDefaultDisplay().getWidth() / 2;
        g_cache.m_nScreenHeight = wm.getDefaultDisplay().getHeight() / 2;
		g_sound = new MySound(this);

		// Both default to "true"; Boolean.valueOf returns true only for "true" in any letter case,
		// so any other stored text turns the setting off.
		String strNotifySound = g_conf.getValue("system", SETTINGS_TAG_NOTIFY_SOUND, "true");
		String strNotifyShock = g_conf.getValue("system", SETTINGS_TAG_NOTIFY_SHOCK, "true");
		m_bNotifySound = Boolean.valueOf(strNotifySound).booleanValue();
		m_bNotifyShock = Boolean.valueOf(strNotifyShock).booleanValue();
		
		// Builds an intent from the action name and restricts it to this app's package before
		// starting the service.
		m_intentServiceChat = new Intent(m_strServiceName);
		m_intentServiceChat.setPackage(getPackageName());
		if(m_intentServiceChat != null)
			startService(m_intentServiceChat);
	}

	/**
	 * Not an Android lifecycle callback; it runs only when onTerminate calls it.
	 */
	protected void onDestory()
	{
		cancelNotification(NOTIFY_ID_APP);
	}

	/**
	 * Android calls onTerminate only in emulated process environments and never on production
	 * devices, so this cleanup does not run there.
	 */
	@Override
	public void onTerminate()
	{
		onDestory();
		super.onTerminate();
	}
   
   /**
    * Scans the running processes for one named exactly like the package with
    * IMPORTANCE_FOREGROUND. A null process list, or processes under other names, give false.
    */
   public boolean isAppOnForeground() 
   {
	   boolean bRet = false;
	   ActivityManager activityManager = (ActivityManager) 
			   getApplicationContext().getSystemService(
	            Context.ACTIVITY_SERVICE);
	   String packageName = getApplicationContext().getPackageName();
	   List<RunningAppProcessInfo> appProcesses = 
			   activityManager.getRunningAppProcesses();
	   if (appProcesses == null)
		   return bRet;
	   for (RunningAppProcessInfo appProcess : appProcesses) 
	   {
		   // The name of the process that this object is associated with.
		   if (appProcess.processName.equals(packageName) && 
				   appProcess.importance ==
				   RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
		   {
			   bRet = true;
			   break;
	   	   }
	   }
	   return bRet;
   } 

   @SuppressWarnings("deprecation")
   public void showNotification(int nID, int nCount, String strData, Class<?> classActivity)
   {
		NotificationManager	notificationManager = (NotificationManager) 
				getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	    Notification notification = new Notification(
	    		m_nDrawableLogo, g_appid, System.currentTimeMillis());
	    
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.flags |= Notification.DEFAULT_SOUND;
	    // nCount is merged into notification.flags by bitwise OR.
	    notification.flags |= nCount;

	    notification.ledARGB = Color.BLUE;
	    notification.ledOnMS = 5000;
	    // defaults is assigned, not OR-ed: lights always, sound only when m_bNotifySound is set.
	    // Vibration is handled separately by shock().
	    notification.defaults = Notification.DEFAULT_LIGHTS;
	    if(m_bNotifySound)
	    	notification.defaults |= Notification.DEFAULT_SOUND;

		// A MAIN/LAUNCHER intent for classActivity, wrapped with request code 0 and
		// FLAG_UPDATE_CURRENT, so every notification shares one PendingIntent, and each new one
		// replaces the intent of the last.
		Intent notificationIntent = new Intent(this, classActivity);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(this,0,
				notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
	    notification.setLatestEventInfo(this, g_appid, strData, contentIntent);
	    // Posting again with the same nID replaces the existing notification instead of adding
	    // another.
	    notificationManager.notify(nID, notification);
	}

   public void cancelNotification(int nID)
   {
		NotificationManager	notificationManager = (NotificationManager) 
				getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	    notificationManager.cancel(nID);
	  }

   /**
    * Returns null when the package lookup throws.
    */
   public String getVersionName()   
   {
	   String versionName = null;
	   try   
	   {   
	     // ---get the package info---  
	     PackageManager pm = getPackageManager();   
	     PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);   
	     versionName = pi.versionName;   
	   }
	   catch (Exception e)   
	   {   
	   	e.printStackTrace();
	   }
	   return versionName;   
   }

   public void shock()
   {
	   if(m_bNotifyShock == true)
	   {
		   Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		   if (vibrator != null)
		   {
			   // Vibration pattern in milliseconds: wait 800, vibrate 50, pause 400, vibrate 30;
			   // -1 plays it once without repeating. cancel() first stops any vibration already
			   // running.
			   long pattern[] = { 800, 50, 400, 30 };  
			   vibrator.cancel();
			   vibrator.vibrate(pattern, -1);
			}
		}
   }
   
   /**
    * Writes the flag, saves the config immediately and always returns true.
    */
   public boolean setNotifySound(boolean bSwitch)
   {
	   m_bNotifySound = bSwitch;
	   g_conf.setValue("system", SETTINGS_TAG_NOTIFY_SOUND, String.valueOf(m_bNotifySound));
	   g_conf.save();
	   
	   return true;
   }
   
   public boolean setNotifyShock(boolean bSwitch)
   {
	   m_bNotifyShock = bSwitch;
	   g_conf.setValue("system", SETTINGS_TAG_NOTIFY_SHOCK, String.valueOf(m_bNotifyShock));
	   g_conf.save();
	   
	   return true;
   }
}
