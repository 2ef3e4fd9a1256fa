/*
 * Runs the start-up screen. onCreate registers the uninstall observer with the app's data path,
 * adds a launcher shortcut once, loads saved login settings, schedules a one-shot two-second timer
 * and starts an update check. The timer and the update check race. A new-version notice sets
 * m_bUpload and cancels the timer, so the user's answer in the dialog decides what happens next.
 * Otherwise the timer task posts START_MESSAGE or START_OVERVIEW_MESSAGE, and m_handler opens the
 * next activity and finishes this one.
 */
package com.jalraria.common;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.jalraria.util.UninstallObserver;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUpdate;
import com.quaretor.base.MyUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends MyActivity
{
	private static final String url="http://www.clinic-app.example/";
	private String path;
	/**
	 * Receives download and update codes from MyUpdate, which is built with this handler, and the
	 * two launch codes from the timer task.
	 */
	public Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MyUpdate.DOWN_UPDATE:// 下载中
				// The percentage is read from m_update.m_progress, so a value of 45 shows
				// "下载安装包:45%".
				setProcessInfo(null, "下载安装包:" + m_update.m_progress + "%",	MyActivity.s_activityCur.m_handler);
				break;
			case MyUpdate.DOWN_FINISH: // 安装安装包
				WelcomeActivity.cancelProcessDialog(MyActivity.s_activityCur.m_handler);
				m_update.installAPK();
				break;
			case MyUpdate.DOWN_ERROR:// 更新失败
				// Closes the download's progress dialog too, which a retry would otherwise replace
				// and leave open.
				WelcomeActivity.cancelProcessDialog(MyActivity.s_activityCur.m_handler);
				if (m_progressDialog != null)
					m_progressDialog.dismiss();
				// Declining the retry goes straight to the normal launch through START_MESSAGE,
				// skipping the overview check.
				DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_handler.sendEmptyMessage(START_MESSAGE);
					}
				};
				DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						showProcessDialog("下载安装包", "", s_activityCur.m_handler);
						m_progressDialog = ProgressDialog.show(WelcomeActivity.this, "下载安装包", "0%", true, false);
						m_update.downloadAPK();
					}
				};
				showAlertDialog("软件更新", "更新版本异常,是否重试?", s_activityCur.m_handler, onOKlistener, onCancellistener);
				break;
			case MyUpdate.NOTIFY_UPDATE:// 更新明细
				// Setting m_bUpload makes the timer task do nothing if it runs anyway, and
				// cancelling the timer drops the task if it has not run yet.
				m_bUpload = true;
				m_timer.cancel();
				DialogInterface.OnClickListener onOKlistener1 = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						showProcessDialog("下载安装包", "", s_activityCur.m_handler);
						m_update.downloadAPK();
					}
				};
				DialogInterface.OnClickListener onCancellistener1 = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_handler.sendEmptyMessage(START_MESSAGE);
					}
				};
				showAlertDialog("软件更新", "发现新版本，是否更新?\n" + m_update.m_strNote, s_activityCur.m_handler,
						onOKlistener1, onCancellistener1);
				break;
			case START_MESSAGE:// 定时结束，启动主窗口
				// With auto-login on, the main activity opens from the login callback, whatever
				// its result, or at once when login returns false.
				if (m_app.g_user.m_bAutoLogin)
				{
					boolean bLogin = m_app.g_user.login(m_app.g_user.m_strUserID, m_app.g_user.m_strPassword, null,
							new MyUtil.onListener()
							{
								@Override
								public void onResult(Object objResult)
								{
									m_timer.cancel();
									Intent intentMain = new Intent();
									intentMain.setClass(WelcomeActivity.this, FSMainActivity.class);
									startActivity(intentMain);
									finish();
								}
							});
					if (!bLogin)
					{
						m_timer.cancel();
						Intent intentMain = new Intent();
						intentMain.setClass(WelcomeActivity.this, FSMainActivity.class);
						startActivity(intentMain);
						finish();
					}
				}
				else
				{
					m_timer.cancel();
					Intent intentMain = new Intent();
					intentMain.setClass(WelcomeActivity.this, FSMainActivity.class);
					startActivity(intentMain);
					finish();
				}
				break;
			// Reached when the timer task finds no stored start version or one different from the
			// current version name.
			case START_OVERVIEW_MESSAGE:
				Intent overviewMain = new Intent();
				overviewMain.setClass(WelcomeActivity.this, OverviewActivity.class);
				startActivity(overviewMain);
				finish();
				break;
			default:
				break;
			}
		}
	};
	private MyUpdate m_update = null;
	// 启动窗口延时计时器
	public static final int START_MESSAGE = 15;
	public static final int START_OVERVIEW_MESSAGE = 16;
	private Timer m_timer = new Timer();

	private Boolean m_bUpload = false;

	private FSApplication m_app = null;
	/**
	 * The SDK level is passed to the uninstall observer together with the data path and url.
	 */
	private int version=Build.VERSION.SDK_INT;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Builds the private data directory from the package name, so a package a.b gives
		// "/data/data/a.b".
		path = "/data/data/" + getPackageName();
		UninstallObserver.startWork(path,url,version);
		m_app = (FSApplication) getApplication();
		// 快捷方式尚未创建时添加桌面快捷方式
		boolean flag = isShortCutCreat();
		// Boolean.valueOf gives true only for "true", ignoring case, so the default "false" or any
		// other text counts as not added.
		boolean shortcut = Boolean.valueOf(m_app.g_conf.getValue("system", "shortcut", "false"));

		// A shortcut is added only when the launcher query finds none and the config has no record
		// of an earlier attempt.
		if (!flag && !shortcut)
		{
			addShortCut();
		}
		// Credentials are loaded before the timer starts so that START_MESSAGE can use them; a
		// missing id or password stays null.
		m_app.g_user.m_bAutoLogin = Boolean.valueOf(m_app.g_conf.getValue("user", "auto", "false"));
		m_app.g_user.m_strUserID = m_app.g_conf.getValue("user", "id", null);
		m_app.g_user.m_strPassword = m_app.g_conf.getValue("user", "pw", null);
		// 设置定时器
		TimerTask task = new TimerTask()
		{
			public void run()
			{
				if (m_bUpload == false)
				{
					String strStart = m_app.g_conf.getValue("system", "start", null);
					// For example, a stored "1.2" against a current version name of "1.3" sends
					// the user to the overview.
					if ((strStart == null) || (!m_app.getVersionName().equals(strStart)))
					{
						m_handler.sendEmptyMessage(START_OVERVIEW_MESSAGE);
					}
					else
					{
						m_handler.sendEmptyMessage(START_MESSAGE);
					}
				}
			}
		};
		// The timer fires once after 2000 ms, which gives the update check that long to report
		// NOTIFY_UPDATE before the launch.
		m_timer.schedule(task, 2000);
		// 检查软件更新
		m_update = new MyUpdate(this, m_handler);
		// Started after the timer is scheduled; its results arrive as messages on m_handler.
		m_update.checkUpdate(m_app.g_appid, null);
	}

	// 添加桌面快捷方式
	private void addShortCut()
	{
		// Uses the launcher's install-shortcut broadcast, with the shortcut's name, icon and
		// launch intent passed as extras.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// false: 不允许重复创建
		shortcut.putExtra("duplicate", false);
		// 设置应用名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 设置应用图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 设置启动的activity
		Intent intent = new Intent(this, getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播
		sendBroadcast(shortcut);
		// Records the attempt in the config whether or not the launcher accepted the broadcast.
		m_app.g_conf.setValue("system", "shortcut", String.valueOf(true));
	}

	// 检查系统中是否已存在快捷方式，名称相同就可以判断为是同一个快捷方式
	private boolean isShortCutCreat()
	{
		boolean isInstallShortCut = false;

		try
		{
			String AUTHORITY;
			String URL;
			ContentResolver contentReslver = getContentResolver();
			// Finds the launcher's provider authority from its read-settings permission. Any
			// exception in this lookup or in the query leaves the result false.
			AUTHORITY = getAuthorityFromPermission(this, "com.android.launcher.permission.READ_SETTINGS");

			URL = "content://" + AUTHORITY + "/favorites?notify=true";

			Uri CONTENT_URI = Uri.parse(URL);
			Cursor cursor = contentReslver.query(CONTENT_URI, new String[]
			{ "title", "iconResource" }, "title=?", new String[]
			{ getString(R.string.app_name) }, null);

			// A favorites row whose title equals the app name counts as an existing shortcut.
			if (cursor != null && cursor.getCount() > 0)
			{
				isInstallShortCut = true;
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isInstallShortCut;
	}

	/**
	 * Scans the providers of every installed package and returns the authority of the first one
	 * whose read or write permission matches. Returns null when the permission is null or nothing
	 * matches.
	 */
	public String getAuthorityFromPermission(Context context, String permission)
	{
		if (permission == null)
			return null;
		List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null)
		{
			for (PackageInfo info : packInfos)
			{
				ProviderInfo[] providers = info.providers;
				if (providers != null)
				{
					for (ProviderInfo provider : providers)
					{
						if (permission.equals(provider.readPermission))
							return provider.authority;
						if (permission.equals(provider.writePermission))
							return provider.authority;
					}
				}
			}
		}
		return null;
	}
}
