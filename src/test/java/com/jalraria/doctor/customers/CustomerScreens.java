package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.Map;

import server.BackendStandIn;

/** Helpers of the customer part's tests: a logged-in clinic doctor, and results handed back between screens. */
public abstract class CustomerScreens extends AppTest {

	/** Hands the finished screen's result back to the screen that opened it, as the host does. */
	static void answer(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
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
		Map<String, Object> account = BackendStandIn.seed("account", "{\"username\":\"" + MOBILE + "\",\"mobile\":\"" + MOBILE
				+ "\",\"bindmobile\":\"" + MOBILE + "\",\"userstatus\":1,\"name\":\"王医生\",\"password\":\"" + CommonUtils.md5Hex(PASSWORD) + "\"}");
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c1\",\"name\":\"仁心口腔\",\"memberid\":\"" + account.get("userid")
				+ "\",\"koalaid\":\"d1\",\"docname\":\"王医生\",\"habit\":\"1\"" + clinicFields + "}");
		Activity login = openLogin();
		loginWith(login, MOBILE, PASSWORD);
		assertEquals(DoctorMainActivity.class.getName(), nextIntent().getComponent().getClassName());
	}
}
