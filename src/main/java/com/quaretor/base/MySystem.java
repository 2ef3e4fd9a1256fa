/*
 * Holds application-wide objects and settings, built once from the MyApplication passed in.
 * install() sets the static PATH to the app's files directory with a trailing slash. It then
 * creates the user, configuration, cache and web-service objects, and loads the two notification
 * flags from the "system" section of system.conf.
 */
package com.quaretor.base;

import android.graphics.Typeface;

import com.quaretor.object.User;
import com.quaretor.object.WebService;

import java.text.SimpleDateFormat;

public class MySystem {

	public MyConf g_conf = null;
	public MyCache g_cache = null;

	public static final String SETTINGS_TAG_NOTIFY_SOUND = "notify_sound";
	public static final String SETTINGS_TAG_NOTIFY_SHOCK = "notify_shock";

	public User g_user = null;

	public MyApplication m_app = null;

	public static final int PAGENUM = 10;

	public static final int NOTIFY_ID_APP = 1;

	/**
	 * Static, so every instance shares it; the latest install() call sets it.
	 */
	public static String PATH;

	public MyDatabase g_database = null;

	public WebService g_webservice = null;

	public String g_appid = "system";

	public SimpleDateFormat g_formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public String g_strURL = "http://203.0.113.10/service/func.php";
	public String g_strUploadURL = "http://203.0.113.10/fs/upload.php";
	
	public Typeface g_typeface = null;
	
	public boolean m_bNotifySound = true;
	public boolean m_bNotifyShock = true;

	public MySystem(MyApplication app) {
		install(app);
	}

	@SuppressWarnings("static-access")
	private void install(MyApplication app) {
		String strNotifySound;
		String strNotifyShock;
		PATH = app.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/";
		m_app = app;
		this.g_user = new User(app, null);
		g_conf = new MyConf(m_app, "system.conf");
		g_cache = new MyCache(m_app);
		// Uses g_strURL as already set by its field initializer, which runs before the constructor
		// body.
		g_webservice = new WebService(app, g_strURL);

		strNotifySound = g_conf.getValue("system", SETTINGS_TAG_NOTIFY_SOUND,
				"true");
		strNotifyShock = g_conf.getValue("system", SETTINGS_TAG_NOTIFY_SHOCK,
				"true");
		// Missing settings default to "true"; any stored text other than "true", in any letter
		// case, reads as false.
		m_bNotifySound = Boolean.valueOf(strNotifySound);
		m_bNotifyShock = Boolean.valueOf(strNotifyShock);
	}

}
