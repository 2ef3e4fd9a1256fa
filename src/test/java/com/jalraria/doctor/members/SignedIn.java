package com.jalraria.doctor.members;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalraria.doctor.AppTest;

/** Logs in through the app's own login screen and stays there: the session is set, the main screen is not opened. */
abstract class SignedIn extends AppTest {

	protected void signIn() {
		seedAccount(MOBILE, PASSWORD);
		loginWith(openLogin(), MOBILE, PASSWORD);
		loggedIn();
	}

	/** Waits (on a busy machine the login answer can take longer than one settle) for the screen the login opens; returns its intent. */
	private Intent loggedIn() {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertNotNull("the login opened no screen: " + toast(), main);
		return main;
	}

	/** The same, with clinic c1 granting the account the given privileges (the server's appprivileges); returns the main screen's intent. */
	protected Intent signIn(String privileges) {
		seedAccount(MOBILE, PASSWORD, ",\"appprivileges\":\"" + privileges + "\"");
		loginWith(openLogin(), MOBILE, PASSWORD);
		return loggedIn();
	}
}
