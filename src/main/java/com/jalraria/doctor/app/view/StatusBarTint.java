package com.jalraria.doctor.app.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.ui.helper.DisplayUtils;

/**
 * A view of the status bar's height at the top of the window, behind the translucent status bar,
 * that gives the bar its colour. Hidden until tint is enabled.
 */
public class StatusBarTint {
	private final View tintView;

	public StatusBarTint(Activity activity) {
		tintView = new View(activity);
		tintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.getStatusBarHeight(activity), Gravity.TOP));
		tintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
	}

	public void setTintEnabled(boolean enabled) {
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** A colour or drawable resource. */
	public void setStatusColor(int res) {
		tintView.setBackgroundResource(res);
	}

	/** A colour value. */
	public void setTintColor(int color) {
		tintView.setBackgroundColor(color);
	}
}
