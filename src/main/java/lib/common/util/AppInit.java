package lib.common.util;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApplicationProxy;

/**
 * Started by the main screen: brings up the outside SDKs (push) for the signed-in doctor.
 */
public class AppInit {

	public static void start(Context context) {
		ApplicationProxy.initComomSdk("AppInit", context);
	}
}
