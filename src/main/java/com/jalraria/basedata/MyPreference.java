/*
 * Stores two per-user settings in private SharedPreferences files keyed by user id: a first-use
 * flag in "isfristuse" and a current clinic id in "current_clinic". Each setter commits right away
 * and each getter reads with a default.
 */
package com.jalraria.basedata;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference
  
{
	  
	/**
	 * The field is static, so each new MyPreference replaces the context used by every instance;
	 * the object that calls a method must have been constructed with a usable context first.
	 */
	private static Context mContext = null;
	
	public MyPreference(Context context) {
		mContext = context;
	}
	
	public final void saveUserIdAtFristUse(String userId, boolean isFrist)
	{		
		String sp = "isfristuse";
		SharedPreferences sp2 = mContext.getSharedPreferences(sp, Context.MODE_PRIVATE);
		SharedPreferences.Editor et2 = sp2.edit();
		et2.putBoolean(userId, isFrist);
		// commit writes synchronously, so a read that follows on any instance sees the new value.
		et2.commit();
		
	}
	
	public boolean userIsFristUse(String userId)
	{
		String sp = "isfristuse";
		SharedPreferences sp2 = mContext.getSharedPreferences(sp, Context.MODE_PRIVATE);
		// A user id that has never been saved counts as first use (true).
		boolean isFrist = sp2.getBoolean(userId, true);
		return isFrist;		
	}	
	
	public final void setCurrentClinicHabit(String userId, int clinicId)
	{
		String sp = "current_clinic";
		SharedPreferences sp2 = mContext.getSharedPreferences(sp, Context.MODE_PRIVATE);
		SharedPreferences.Editor et2 = sp2.edit();
		et2.putInt(userId, clinicId);
		et2.commit();
	}
	
	public int getCurrentClinicHabit(String userId)
	{
		String sp = "current_clinic";
		SharedPreferences sp2 = mContext.getSharedPreferences(sp, Context.MODE_PRIVATE);
		// A user with no saved clinic gets 0.
		int clinicId = sp2.getInt(userId, 0);
		return clinicId;
	}
		
}
