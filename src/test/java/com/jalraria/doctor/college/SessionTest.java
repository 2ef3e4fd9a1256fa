package com.jalraria.doctor.college;

import com.jalraria.doctor.AppTest;

import org.robolectric.Shadows;

import java.util.Map;

/** Base of this package's tests: logs in through the app's own login screen and leaves the session set. */
public abstract class SessionTest extends AppTest {

	/** Seeds the account (and its clinic, with the given extra clinic fields), logs in; returns the user id. */
	protected String signIn(String clinicFields) {
		Map<String, Object> account = seedAccount(MOBILE, PASSWORD, clinicFields == null ? "" : "," + clinicFields);
		loginWith(openLogin(), MOBILE, PASSWORD);
		Shadows.shadowOf(app).clearNextStartedActivities();
		return String.valueOf(account.get("userid"));
	}
}
