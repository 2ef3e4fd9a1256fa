package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.DoctorMainActivity;

/** Helpers of the customer part's tests: a logged-in clinic doctor, and text entered on the app's input screen. */
public abstract class CustomerScreens extends AppTest {

	/** Taps the row, types the text into the field of the app's input screen that it opens, confirms it and hands it back. */
	void enter(Activity screen, int row, int field, String text) {
		click(screen, row);
		Activity input = next();
		type(input, field, text);
		click(input, R.id.btnright);
		answer(screen, input);
	}

	/** Clicks once the screen's one-second guard against repeated clicks (CommonUtils.isRapidRepeatOneSecond) has passed. */
	static void clickAgain(Activity screen, int id) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		click(screen, id);
	}

	/** Logs in to clinic c1, where the doctor has a doctor id (koalaid) and name, as the clinic's own records hold them. */
	void loginToClinic() {
		loginToClinic("");
	}

	/** The same, with more fields of the clinic's record (such as its product version). */
	void loginToClinic(String clinicFields) {
		seedAccount(MOBILE, PASSWORD, ",\"koalaid\":\"d1\",\"docname\":\"王医生\"" + clinicFields);
		Activity login = openLogin();
		loginWith(login, MOBILE, PASSWORD);
		assertEquals(DoctorMainActivity.class.getName(), nextIntent().getComponent().getClassName());
	}
}
