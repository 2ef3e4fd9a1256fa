package com.jalraria.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import com.jalraria.doctor.AppTest;

import java.util.Map;

/** Tests of this part start logged in; each screen is then opened with the intent the app sends. */
abstract class SignedInTest extends AppTest {

	/** Logs in through the login screen and leaves the screen it opens unopened; returns the account. */
	protected Map<String, Object> signIn() {
		Map<String, Object> me = seedAccount(MOBILE, PASSWORD);
		loginWith(openLogin(), MOBILE, PASSWORD);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return me;
	}
}
