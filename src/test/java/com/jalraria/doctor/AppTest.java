package com.jalraria.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.activity.WelcomeAty;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendStandIn;

/**
 * Base of the app's tests: each test gets the manifest's Application, a fresh server stand-in on a
 * free port of 127.0.0.1 and the app's server-address setting (CONFIG_IP) pointed at it.
 * The helpers drive the real screens: start the app from its launcher, follow the screens it
 * opens, type, click, and log in through the app's own login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String MOBILE = "13800000001";
	protected static final String PASSWORD = "abc123";

	protected Application app;
	protected int port;

	@Before
	public void startServer() {
		port = BackendStandIn.start(0);
		app = RuntimeEnvironment.getApplication();
		// what the app's server-address setting (MyConfigIPAty) does when an address is entered
		CommonUtils.putInfoConfigString(app, "CONFIG_IP", "127.0.0.1:" + port);
		ApiInterface.TEST_IP = "127.0.0.1:" + port;
		ApiInterface.IS_CONFIG_IP = true;
		// the app's session and tap throttle are static: what an earlier test left must not leak in
		UserSession.clearSession(app);
		CommonUtils.resetThrottle();
		// so is the file provider's map of the app's folders, which are new for each test
		try {
			Field paths = FileProvider.class.getDeclaredField("sCache");
			paths.setAccessible(true);
			((Map<?, ?>) paths.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void stopServer() {
		BackendStandIn.stop();
	}

	/** Lets the app's background requests answer and its delayed posts run. */
	protected static void settle() {
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** Lets the app's background requests answer until the screen shows what is awaited (a bounded number of rounds). */
	protected static void await(BooleanSupplier shown) {
		for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) settle();
	}

	/** Starts the app from its launcher screen, as the host does. */
	protected WelcomeAty startApp() {
		WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
		settle();
		return welcome;
	}

	/** Opens a screen with the intent the app would send, and lets it load. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup().get();
		settle();
		return screen;
	}

	/** The screen of its own that the app asked to open last (null when none), opened with the app's intent. */
	protected Activity next() {
		Intent intent = null;
		Intent last;
		while ((last = shadowOf(app).getNextStartedActivity()) != null) {
			if (last.getComponent() != null) {
				// others are the system's screens, such as the permission request
				intent = last;
			}
		}
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return open(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The started intent that the app sent last, without opening it. */
	protected Intent nextIntent() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		return intent;
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		settle();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** Hands the finished screen's result back to the screen that opened it, as the host does (a copy, passed through a parcel). */
	protected static void answer(Activity parent, Activity child) {
		Intent result = shadowOf(child).getResultIntent();
		if (result != null) {
			Parcel parcel = Parcel.obtain();
			result.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			result = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result);
		settle();
	}

	/** Hands the screen that the app opened last for a result the given result, as that screen would. */
	protected static void answer(Activity screen, Intent data) {
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		settle();
	}

	/** An account (and a clinic it runs) in the server stand-in, as the register job would leave it. */
	protected static Map<String, Object> seedAccount(String mobile, String password) {
		return seedAccount(mobile, password, "");
	}

	/** The same, with more fields of the clinic's record (such as the privileges it grants, appprivileges), each led by a comma. */
	protected static Map<String, Object> seedAccount(String mobile, String password, String clinicFields) {
		Map<String, Object> account = BackendStandIn.seed("account", "{\"username\":\"" + mobile + "\",\"mobile\":\"" + mobile
				+ "\",\"bindmobile\":\"" + mobile + "\",\"userstatus\":1,\"name\":\"王医生\",\"password\":\"" + CommonUtils.md5Hex(password) + "\"}");
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c1\",\"name\":\"仁心口腔\",\"memberid\":\"" + account.get("userid") + "\"" + clinicFields + "}");
		return account;
	}

	/** First start: agrees to the consent screen and opens the login screen from the guide. */
	protected Activity openLogin() {
		startApp();
		Activity protocol = next();
		click(protocol, R.id.save);
		Activity guide = next();
		click(guide, R.id.btn_guide_login);
		return next();
	}

	/** Logs in by password through the app's own screens; returns the screen the app opens then. */
	protected Activity login() {
		seedAccount(MOBILE, PASSWORD);
		Activity login = openLogin();
		loginWith(login, MOBILE, PASSWORD);
		// on a busy machine the login's answer can take longer than one settle, as in signIn
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return next();
	}

	/** Logs in by password through the app's own screens and waits for the main screen that the login opens, leaving it unopened; returns the account. */
	protected Map<String, Object> signIn() {
		return signIn(null);
	}

	/** The same, with clinic c1 granting the account the given privileges (the server's appprivileges; none when null) and having the given more fields, each led by a comma. */
	protected Map<String, Object> signIn(String privileges, String... clinicFields) {
		Map<String, Object> account = seedAccount(MOBILE, PASSWORD, (privileges == null ? "" : ",\"appprivileges\":\"" + privileges + "\"") + String.join("", clinicFields));
		loginWith(openLogin(), MOBILE, PASSWORD);
		// on a busy machine the login's answer can take longer than one settle
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertNotNull("the login opened no screen: " + toast(), main);
		assertEquals(DoctorMainActivity.class.getName(), main.getComponent().getClassName());
		shadowOf(app).clearNextStartedActivities();
		return account;
	}

	/** Types phone and password on the login screen (in password mode), ticks the agreement and logs in. */
	protected static void loginWith(Activity login, String mobile, String password) {
		if (login.findViewById(R.id.bt_changeLogin_method).getTag().equals(0)) {
			click(login, R.id.bt_changeLogin_method);
		}
		type(login, R.id.et_phoneNumber, mobile);
		type(login, R.id.et_password, password);
		((android.widget.CheckBox) login.findViewById(R.id.agreeBox)).setChecked(true);
		click(login, R.id.btn_login);
	}
}
