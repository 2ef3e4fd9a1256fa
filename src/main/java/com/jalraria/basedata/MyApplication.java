package com.jalraria.basedata;

import android.app.Application;
import android.content.pm.PackageManager;

import com.jalraria.doctor.R;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.USER;
import com.jalraria.sql.MyDatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The older app's Application: the signed-in account and clinic, the settings, the local
 * database and the image loader, shared by its screens through the static fields.
 */
public class MyApplication extends Application {
	/** 1 once signed in. */
	public static int LOGIN_STATUS = 0;
	public static boolean g_bDebug = false;
	public static USER m_user = new USER();
	public static CLINIC m_clinic = new CLINIC();
	public static MyConf g_conf;
	public static DisplayImageOptions options;

	/** The app's files folder, ending in "/". */
	public String path;
	/** Whether this version drops the cached database once (the cache_clear string). */
	public boolean m_bCacheClear;
	public MyDatabase g_database;

	@Override
	public void onCreate() {
		super.onCreate();
		path = getFilesDir().getAbsolutePath() + "/";
		m_bCacheClear = Boolean.valueOf(getString(R.string.cache_clear));
		g_conf = new MyConf(this);
		g_database = new MyDatabase("cache.sqlite", this, R.raw.cache);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Null when the package cannot be read.
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
