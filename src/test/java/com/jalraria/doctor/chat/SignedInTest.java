package com.jalraria.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.Map;

import server.BackendStandIn;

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

	/** The same, with clinic c1 granting the account (its doctor id koalaid) the given privileges (appprivileges), made current. */
	protected Map<String, Object> signIn(String privileges) {
		Map<String, Object> me = BackendStandIn.seed("account", "{\"username\":\"" + MOBILE + "\",\"mobile\":\"" + MOBILE
				+ "\",\"userstatus\":1,\"name\":\"王医生\",\"password\":\"" + CommonUtils.md5Hex(PASSWORD) + "\"}");
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c1\",\"name\":\"仁心口腔\",\"appprivileges\":\"" + privileges + "\",\"koalaid\":\"" + me.get("userid")
				+ "\",\"memberid\":\"" + me.get("userid") + "\"}");
		loginWith(openLogin(), MOBILE, PASSWORD);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// login keeps the clinic an earlier test of this JVM left current (UserSession's static), as the clinic switcher would not
		UserSession.switchCurrentClinic(app, UserSession.getClinicList().get(0));
		return me;
	}
}
