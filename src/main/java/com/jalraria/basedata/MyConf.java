package com.jalraria.basedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, grouped by session (a setting is "session/name"), kept in the preferences
 * file "system.conf". setValue changes memory only; save writes it.
 */
public class MyConf {
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;

	public MyConf(Context context) {
		shared = context.getSharedPreferences("system.conf", Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	public String getValue(String session, String name, String def) {
		return shared.getString(session + "/" + name, def);
	}

	public void setValue(String session, String name, String value) {
		editor.putString(session + "/" + name, value);
	}

	public void save() {
		editor.commit();
	}

	/**
	 * Saves the remembered login of the old versions: whether to sign in automatically, the
	 * login type (0 user name and password), the user name, the password, the mobile and its code.
	 */
	public void saveConf(boolean bAuto, int nType, String strID, String strPassword, String strMobile, String strCode) {
		setValue("user", "auto", String.valueOf(bAuto));
		setValue("user", "logintype", String.valueOf(nType));
		setValue("user", "id", strID);
		setValue("user", "pw", strPassword);
		setValue("user", "mobile", strMobile);
		setValue("user", "code", strCode);
		save();
	}
}
