/*
 * Holds process-wide state for the app: the Application instance, a shared Gson, per-chat flags
 * and a lazily opened greenDAO database. onCreate fills the static instance and app name, reads
 * the video-guide flag and installs the crash handler. It also keeps appInbackground in step with
 * the foreground watcher's callbacks.
 */
package com.jalraria.doctor.app.basedata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.sql.DaoMaster;
import com.jalraria.doctor.app.sql.DaoSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CrashHandler;
import com.jalraria.doctor.app.utils.ForegroundWatcher;
import com.jalraria.doctor.app.utils.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The doctor app's Application: app-wide state, the greenDAO database and the foreground watch.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	public static Gson mgson = new Gson();
	public static String APP_NAME;
	/** Analytics labels of the course categories, indexed as the home grid's cells. */
	public static String[] UMParamsnew = {"zhongzhi_module", "zhengji_module", "xiufu_module", "hushizhuanqu_module",
			"menzhenguanli_module", "yejizengzhang_module", "woziwotisheng_module", "guanjiazhongxin_module"};
	/** Per chat target ("keySpeaker" + id): whether a member speaks. */
	public static Map<String, Boolean> keySpeaker = new HashMap<>();
	public static boolean exit;
	public static boolean appInbackground;
	public static boolean requestPermissioning;
	public static boolean isWeinLogin;
	public boolean showVideoGuider;

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		APP_NAME = getString(R.string.app_name);
		// Defaults to true when the preference has never been saved.
		showVideoGuider = SharedPrefUtils.getBoolean(this, AppConstants.showVideoGuiderKey, true);
		CrashHandler.getInstance().init(getApplicationContext());
		new ForegroundWatcher().register(this, new ForegroundWatcher.ForegroundCallback() {
			@Override
			public void onForeground() {
				appInbackground = false;
			}

			@Override
			public void onBackground(Activity activity, boolean isForce) {
				appInbackground = true;
			}
		});
	}

	/**
	 * Synchronized so that concurrent first calls open only one database. The application context
	 * is used so that no Activity is held by the static field. The file is doctor.db, and
	 * greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes.
	 */
	public static synchronized DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context.getApplicationContext(), "doctor.db", null).getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * Every caller shares one session, built from the single DaoMaster.
	 */
	public static synchronized DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			daoSession = getDaoMaster(context).newSession();
		}
		return daoSession;
	}
}
