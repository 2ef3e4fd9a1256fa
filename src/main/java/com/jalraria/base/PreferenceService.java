package com.jalraria.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's own settings file.
 */
public class PreferenceService {
	private SharedPreferences m_preferences;

	public PreferenceService(Context context) {
		m_preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	/**
	 * The stored text, or "" when there is none.
	 */
	public String getString(String key) {
		return m_preferences.getString(key, "");
	}
}
