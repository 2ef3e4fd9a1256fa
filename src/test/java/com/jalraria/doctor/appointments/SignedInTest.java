package com.jalraria.doctor.appointments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.app.dao.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Tests of this part: logged in through the app's login screen, then on the part's screens. */
abstract class SignedInTest extends AppTest {

	/** Logs in by password and drops the screens that login asked to open. */
	protected void signIn() {
		seedAccount(MOBILE, PASSWORD);
		loginWith(openLogin(), MOBILE, PASSWORD);
		dropStarted();
	}

	/** The same, with clinic c1 granting the account the given privileges (the server's appprivileges) and having the given more fields. */
	protected void signIn(String privileges, String... clinic) {
		seedAccount(MOBILE, PASSWORD, ",\"appprivileges\":\"" + privileges + "\"" + String.join("", clinic));
		loginWith(openLogin(), MOBILE, PASSWORD);
		dropStarted();
	}

	/**
	 * Drops the screens that login asked to open, and makes the logged-in clinic current as the clinic
	 * switcher does: login keeps the clinic that an earlier test of this JVM left current (UserSession's static).
	 */
	private void dropStarted() {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		UserSession.switchCurrentClinic(app, UserSession.getClinicList().get(0));
	}

	/** The date offset days from today, as yyyy-MM-dd. */
	protected static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The screen that the app asked last to open for a result. */
	protected static Intent lastForResult(Activity screen) {
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Hands the picker that the screen opened last the given result, as the picker would. */
	protected static void answer(Activity screen, Intent data) {
		shadowOf(screen).receiveResult(lastForResult(screen), Activity.RESULT_OK, data);
		settle();
	}

	/** Lets the app's background requests answer until the screen shows what is awaited (a bounded number of rounds). */
	protected static void await(BooleanSupplier shown) {
		for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) settle();
	}

	/** Clicks the screen's save and waits until its request has answered and the screen closed. */
	protected static void save(Activity screen, int id) {
		click(screen, id);
		await(screen::isFinishing);
	}
}
