package com.jalraria.doctor.college;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.jalraria.doctor.AppTest;

/** Helpers of this package's screen tests: list rows, popups and dialogs. */
public abstract class FlowTest extends AppTest {

	/** Lays the list out and taps the row (its clickable view). */
	protected static void tap(RecyclerView list, int row) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		View v = list.getChildAt(row);
		(v.hasOnClickListeners() || !(v instanceof ViewGroup) ? v : ((ViewGroup) v).getChildAt(0)).performClick();
		settle();
	}

	/** Whether the list, laid out, shows the text in one of its rows. */
	protected static boolean lists(RecyclerView list, String text) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return shows(list, text);
	}

	private static boolean shows(View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** The view with the id in the newest window (popup, dialog or screen) that has one. */
	protected static View shown(int id) {
		View found = null;
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View v = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
			found = v == null ? found : v;
		}
		return found;
	}
}
