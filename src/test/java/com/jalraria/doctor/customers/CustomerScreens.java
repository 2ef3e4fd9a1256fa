package com.jalraria.doctor.customers;

import android.app.Activity;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;

/** Helpers of the customer screens' tests: the clinic's doctor, and text entered on the app's input screen. */
public abstract class CustomerScreens extends AppTest {

	/** Clinic c1's fields for signIn: the doctor's id (koalaid) and name there, as the clinic's own records hold them. */
	static final String DOCTOR = ",\"koalaid\":\"d1\",\"docname\":\"王医生\"";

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
}
