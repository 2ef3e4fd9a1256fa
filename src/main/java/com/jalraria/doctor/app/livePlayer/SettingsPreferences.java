/*
 * Reads user settings from the app's default SharedPreferences, resolving each key from string
 * resources on every call rather than caching it. Unset boolean settings read as false and the
 * string setting as empty. Nothing here writes preferences.
 */
package com.jalraria.doctor.app.livePlayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.jalraria.doctor.R;

public class SettingsPreferences {

	private SharedPreferences prefs;
	private Context context;

	public SettingsPreferences(Context context) {
		// Keeping the application context means holding this object does not keep a passed-in
		// activity alive.
		this.context = context.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public boolean isOption1() {
		String key = context.getString(R.string.key_option_1);
		return prefs.getBoolean(key, false);
	}

	public boolean isOption2() {
		String key = context.getString(R.string.key_option_2);
		return prefs.getBoolean(key, false);
	}

	public boolean isOption3() {
		String key = context.getString(R.string.key_option_3);
		return prefs.getBoolean(key, false);
	}

	public boolean isOption4() {
		String key = context.getString(R.string.key_option_4);
		return prefs.getBoolean(key, false);
	}

	public boolean isAvailable() {
		String key = context.getString(R.string.key_available);
		return true;
	}

	public boolean isOption5() {
		String key = context.getString(R.string.key_option_5);
		return prefs.getBoolean(key, false);
	}

	public String getStringOption() {
		String key = context.getString(R.string.key_choose_avcodec_hw);
		return prefs.getString(key, "");
	}

	public int getIntOption() {
		String key = context.getString(R.string.key_conet_byte);
		// The value is stored as a string, so it is parsed here: "12" gives 12, while "" or "abc"
		// throw NumberFormatException and give 0.
		String value = prefs.getString(key, "");
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isOption6() {
		String key = context.getString(R.string.key_font_furniture);
		return prefs.getBoolean(key, false);
	}

	public boolean isOption7() {
		String key = context.getString(R.string.key_volume_monitoring);
		return prefs.getBoolean(key, false);
	}

	public boolean isOption8() {
		String key = context.getString(R.string.key_custom_timeout_preference);
		return prefs.getBoolean(key, false);
	}

	public boolean isSupported() {
		return true;
	}

}
