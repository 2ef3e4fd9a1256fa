package com.jalraria.doctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.app.activity.WelcomeAty;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

/**
 * The start (README "Start"): runs the server stand-in, points the app's CONFIG_IP setting at it and
 * launches the launcher screen under the manifest's Application, following each screen the app
 * opens by itself and printing its name and visible texts. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		int port = BackendStandIn.start(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			CommonUtils.putInfoConfigString(app, "CONFIG_IP", "127.0.0.1:" + port);
			List<String> screens = new ArrayList<>();
			Activity screen = Robolectric.buildActivity(WelcomeAty.class).setup().get();
			for (int i = 0; i < 20; i++) {
				settle();
				screens.add(print(screen));
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					break;
				}
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
			assertTrue(screens.size() > 1);
		} finally {
			BackendStandIn.stop();
		}
	}

	/** Lets the app's background requests answer and its delayed posts (the splash) run. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	static String print(Activity screen) {
		String name = screen.getClass().getSimpleName();
		System.out.println("== " + name);
		texts(screen.getWindow().getDecorView());
		return name;
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("   " + text.toString().trim().replace("\n", "\n   "));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
