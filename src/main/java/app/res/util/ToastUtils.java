/*
 * Every method ends in the three-argument show. It shows the Toast directly on the main thread and
 * otherwise posts the same work to a Handler on the main Looper. The two-argument forms pass
 * Toast.LENGTH_SHORT and the rest pass their duration through unchanged.
 */
package app.res.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a Toast from whichever thread calls: off the main thread it is posted to the main one.
 * The names below are the forms the callers use; all show the same Toast.
 */
public class ToastUtils {

	public static void show(final Context context, final String text, final int duration) {
		// On a thread without a Looper, myLooper() returns null, which never equals the main
		// Looper, so such a thread takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			// The Toast is made inside the posted lambda so it is created on the main thread. The
			// lambda holds the context and text until the message runs, and this call returns
			// before the Toast appears.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
		}
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showWithDuration(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToastWithDuration(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToastDuration(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToastFor(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void d(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showText(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showTip(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void c(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}
}
