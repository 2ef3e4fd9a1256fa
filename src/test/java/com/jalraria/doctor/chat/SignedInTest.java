package com.jalraria.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import com.jalraria.doctor.AppTest;

import java.util.Map;

import server.BackendStandIn;

/** Tests of this part start logged in; each screen is then opened with the intent the app sends. */
abstract class SignedInTest extends AppTest {

	/** Logs in through the login screen and leaves the screen it opens unopened; returns the account. */
	protected Map<String, Object> signIn() {
		Map<String, Object> me = seedAccount(MOBILE, PASSWORD);
		loginWith(openLogin(), MOBILE, PASSWORD);
		shadowOf(app).clearNextStartedActivities();
		return me;
	}

	/** The same, with clinic c1 granting the account (its doctor id koalaid) the given privileges (appprivileges). */
	protected Map<String, Object> signIn(String privileges) {
		Map<String, Object> me = seedAccount(MOBILE, PASSWORD, ",\"appprivileges\":\"" + privileges + "\"");
		// the account is the clinic's doctor: its doctor id (koalaid) is the account's user id
		BackendStandIn.seed("clinic", "{\"id\":\"" + BackendStandIn.records("clinic").get(0).get("id") + "\",\"koalaid\":\"" + me.get("userid") + "\"}");
		loginWith(openLogin(), MOBILE, PASSWORD);
		shadowOf(app).clearNextStartedActivities();
		return me;
	}
}
