package com.jalraria.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog that shows a given view at a side of the screen.
 */
public class PopDialog extends Dialog {

	public PopDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Shows view with the gravity (e.g. Gravity.BOTTOM) and the width in pixels.
	 */
	public void show(View view, int gravity, int width) {
		setContentView(view);
		getWindow().setGravity(gravity);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
