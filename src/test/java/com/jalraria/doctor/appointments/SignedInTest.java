package com.jalraria.doctor.appointments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalraria.doctor.AppTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Tests of the appointment, visit and schedule screens: logged in through the app's login screen (signIn), then on those screens. */
abstract class SignedInTest extends AppTest {

	/** Clinic c1's field for signIn: the signed-in doctor's own id there (koalaid), d1, whom the seeded records name. */
	protected static final String DOCTOR = ",\"koalaid\":\"d1\"";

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

	/** Clicks the screen's save and waits until its request has answered and the screen closed. */
	protected static void save(Activity screen, int id) {
		click(screen, id);
		await(screen::isFinishing);
	}
}
