/*
 * Robolectric tests of getting into the app: the consent screen on first start, registration,
 * password and SMS-code login, and password reset. They also cover the second start, which reuses
 * the saved session or shows a clinic advert. SMS codes are read back from BackendStandIn, and
 * stored passwords are compared as CommonUtils.md5Hex. Each flow that sends a code first opens the
 * slide puzzle, which passSlide runs for real and solves before the test goes on.
 */
package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A16_AssociateClinicByDentalidActivity;
import com.jalraria.doctor.app.activity.AdActivity;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.activity.F2_RegisterActivity;
import com.jalraria.doctor.app.activity.F4_ResetPwdActivity;
import com.jalraria.doctor.app.activity.ProtocolActivity;
import com.jalraria.doctor.app.activity.SlideVertificationActivity;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** First start, register, log in by password and by code, reset the password, second start. */
public class LoginTest extends AppTest {

	/**
	 * Passes the password rule that "abcdefgh" fails, both at registration and at reset.
	 */
	private static final String NEW_PASSWORD = "Abcdef1!";

	@Test
	public void refusingConsentLeavesApp() {
		startApp();
		Activity protocol = next();
		assertTrue(protocol instanceof ProtocolActivity);
		click(protocol, R.id.cancel);
		assertTrue(protocol.isFinishing());
		// Refusing consent starts no further screen.
		assertNull(next());
	}

	@Test
	public void passwordLoginOpensMainScreen() {
		seedAccount(MOBILE, PASSWORD);
		Activity login = openLogin();
		loginWith(login, MOBILE, "wrong1");
		assertEquals("用户名或密码错误", toast());
		// A failed login stays on the login screen.
		assertNull(next());
		loginWith(login, MOBILE, PASSWORD);
		assertTrue(next() instanceof DoctorMainActivity);
		// Logging in makes c1 the current clinic.
		assertEquals("c1", UserSession.getCurrentClinic().getClinicid());
	}

	@Test
	public void keyboardLoginNeedsAgreement() {
		seedAccount(MOBILE, PASSWORD);
		Activity login = openLogin();
		// The button's tag holds the login mode: this test leaves tag 0 to reach password entry,
		// while codeLoginOpensMainScreen leaves tag 1 to reach code entry. In both modes the same
		// et_password field is used.
		if (login.findViewById(R.id.bt_changeLogin_method).getTag().equals(0)) {
			click(login, R.id.bt_changeLogin_method);
		}
		type(login, R.id.et_phoneNumber, MOBILE);
		type(login, R.id.et_password, PASSWORD);
		// the agreement is left unticked; the keyboard's action key is pressed
		((EditText) login.findViewById(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		assertEquals("请勾选同意后再进行登入", toast());
		assertNull(next());
	}

	@Test
	public void registerWithSlideAndCode() {
		startApp();
		// After startApp the first screen is the consent screen; save agrees to it, and the next
		// screen offers registration.
		click(next(), R.id.save);
		click(next(), R.id.btn_guide_register);
		Activity register = next();
		assertTrue(register instanceof F2_RegisterActivity);
		type(register, R.id.et_phone, MOBILE);
		click(register, R.id.btn_send_verify_code);
		// Sending the code opens the slide puzzle, which must be passed before the code exists on
		// BackendStandIn.
		passSlide(register);
		type(register, R.id.et_verify_code, BackendStandIn.smsCode(MOBILE));
		type(register, R.id.et_pswd, "abcdefgh");
		((CheckBox) register.findViewById(R.id.cb_agree_protocol)).setChecked(true);
		click(register, R.id.btn_register);
		assertEquals(register.getString(R.string.please_input_regex_pwd), toast());
		// The rejected password stores no account.
		assertTrue(BackendStandIn.records("account").isEmpty());
		type(register, R.id.et_pswd, NEW_PASSWORD);
		click(register, R.id.btn_register);
		List<Map<String, Object>> accounts = BackendStandIn.records("account");
		// The stored password is the md5Hex of the one typed.
		assertEquals(CommonUtils.md5Hex(NEW_PASSWORD), accounts.get(0).get("password"));
		assertEquals(MOBILE, UserSession.getUserInfo().getMobile());
		// a new account joins a clinic next, which associates it
		Activity byId = next();
		assertTrue(byId instanceof A16_AssociateClinicByDentalidActivity);
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c2\",\"name\":\"安康口腔\",\"dentalid\":\"88002\",\"koalaid\":\"k2\",\"memberid\":\"9\"}");
		type(byId, R.id.a16_edit_dentalid, "88002");
		click(byId, R.id.a15_btn_confirm);
		// Associating with a clinic turns the new account's userstatus to 1.
		assertEquals("1", String.valueOf(BackendStandIn.records("account").get(0).get("userstatus")));
	}

	@Test
	public void codeLoginOpensMainScreen() {
		seedAccount(MOBILE, PASSWORD);
		Activity login = openLogin();
		if (login.findViewById(R.id.bt_changeLogin_method).getTag().equals(1)) {
			click(login, R.id.bt_changeLogin_method);
		}
		type(login, R.id.et_phoneNumber, MOBILE);
		click(login, R.id.btn_getcode);
		passSlide(login);
		((CheckBox) login.findViewById(R.id.agreeBox)).setChecked(true);
		// Types a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
		// 000000.
		type(login, R.id.et_password, "000000".equals(BackendStandIn.smsCode(MOBILE)) ? "111111" : "000000");
		click(login, R.id.btn_login);
		assertEquals("验证码错误", toast());
		type(login, R.id.et_password, BackendStandIn.smsCode(MOBILE));
		click(login, R.id.btn_login);
		assertTrue(next() instanceof DoctorMainActivity);
	}

	@Test
	public void resetPasswordThenLogin() {
		seedAccount(MOBILE, PASSWORD);
		Activity login = openLogin();
		click(login, R.id.tv_forget);
		Activity reset = next();
		assertTrue(reset instanceof F4_ResetPwdActivity);
		type(reset, R.id.phone, MOBILE);
		click(reset, R.id.verify);
		passSlide(reset);
		type(reset, R.id.verify_code, BackendStandIn.smsCode(MOBILE));
		type(reset, R.id.new_password, "abcdefgh");
		click(reset, R.id.finish);
		assertEquals(reset.getString(R.string.password_format_invalid), toast());
		type(reset, R.id.new_password, NEW_PASSWORD);
		click(reset, R.id.finish);
		// The reset screen closes, and the login screen opened earlier is used again.
		assertTrue(reset.isFinishing());
		loginWith(login, MOBILE, NEW_PASSWORD);
		assertTrue(next() instanceof DoctorMainActivity);
	}

	@Test
	public void secondStartLogsInBySavedSession() {
		assertTrue(login() instanceof DoctorMainActivity);
		String first = UserSession.getUserInfo().getSession();
		startApp();
		assertTrue(next() instanceof DoctorMainActivity);
		// The restart replaced the session stored on the first account record, and the app now
		// holds that new value.
		String second = (String) BackendStandIn.records("account").get(0).get("session");
		assertFalse(second.equals(first));
		assertEquals(second, UserSession.getUserInfo().getSession());
	}

	@Test
	public void secondStartShowsClinicAdvert() {
		// An advert for c1 whose dates span the test run, with its picture served on the test's
		// local port.
		BackendStandIn.seed("advertisement", "{\"clinicuniqueid\":\"c1\",\"clinicid\":\"c1\",\"channelid\":\"1\",\"notifytype\":1,\"msgid\":\"m1\","
				+ "\"content\":\"{\\\"title\\\":\\\"洁牙季\\\",\\\"picurl\\\":\\\"http://127.0.0.1:" + port + "/files/ad.png\\\",\\\"desc\\\":\\\"\\\","
				+ "\\\"url\\\":\\\"\\\",\\\"shareurl\\\":\\\"\\\",\\\"msgtype\\\":\\\"\\\",\\\"detailurl\\\":\\\"\\\"}\","
				+ "\"datebegin\":\"2000-01-01 00:00:00\",\"dateend\":\"2999-12-31 23:59:59\"}");
		login();
		startApp();
		Activity ad = next();
		assertTrue(ad instanceof AdActivity);
		// Skipping the advert goes on to the main screen.
		click(ad, R.id.textview_skip);
		assertTrue(next() instanceof DoctorMainActivity);
	}

	/** Drags the slide puzzle the caller opened onto its gap and hands the result back to the caller. */
	static void passSlide(Activity caller) {
		// The puzzle screen the caller just started; reading it also removes it from the started
		// queue.
		Intent intent = shadowOf(caller.getApplication()).getNextStartedActivity();
		// setup() takes the puzzle screen through create, start and resume so its views exist.
		SlideVertificationActivity slide = org.robolectric.Robolectric.buildActivity(SlideVertificationActivity.class, intent).setup().get();
		settle();
		// the puzzle is fetched in the background, which can take more than one settle on a busy machine; the drag waits until the screen shows it
		await(() -> ((android.widget.ImageView) slide.findViewById(R.id.tittle_image)).getDrawable() != null);
		// Where the gap sits in the 150 px picture, read from the first captcha record.
		int gap = ((Number) BackendStandIn.records("captcha").get(0).get("gap_x")).intValue();
		SeekBar bar = slide.findViewById(R.id.slider);
		// screen pixels per picture pixel: the 150 px high picture is shown slideVertificationBodyView_mHeight high
		float scale = slide.getResources().getDimension(R.dimen.slideVertificationBodyView_mHeight) / 150f;
		// Progress is the gap less 4 picture pixels, scaled to screen pixels, then taken as a
		// share of the bar's width in progress units. With gap 100, scale 2, max 100 and width 400
		// it is round(96 × 2 × 100 / 400) = 48.
		bar.setProgress(Math.round((gap - 4) * scale * bar.getMax() / bar.getMeasuredWidth()));
		// Calling the listener's stop-tracking plays the finger lifting; the screen then finishes,
		// as asserted.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settle();
		assertTrue(slide.isFinishing());
		// The puzzle's result is not passed on by itself, so RESULT_OK with no data is delivered
		// to the caller.
		shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, null);
		settle();
	}
}
