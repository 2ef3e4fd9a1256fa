/*
 * Inflates a timeline row with title and time text views, both filled from default placeholder
 * strings. The setters store the new value and update the bound view when it exists. A null value
 * is stored but leaves the shown text as it was.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

public class LineWithCircleView extends RelativeLayout {
	private String time = "12月21日 17:30";
	private String title = "直播时间";
	private TextView titleView;
	private TextView timeView;

	public LineWithCircleView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Shows whatever title and time are stored at construction.
	 */
	private void bindViews(View inflate) {
		titleView = (TextView) inflate.findViewById(R.id.timeline_layout_title);
		timeView = (TextView) inflate.findViewById(R.id.timeline_layout_time);

		titleView.setText(title);
		timeView.setText(time);
	}

	public void setTime(String time) {
		this.time = time;
		if (timeView != null) {
			if (time != null) {
				timeView.setText(time);
			}
		}
	}

	public void setTittle(String title) {
		this.title = title;
		if (titleView != null) {
			if (title != null) {
				titleView.setText(title);
			}
		}
	}

	public LineWithCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflated without attaching and added afterwards, so the layout's root keeps its own
		// params under this RelativeLayout.
		View inflate = LayoutInflater.from(context).inflate(R.layout.timeline_layout, this, false);
		bindViews(inflate);
		addView(inflate);
	}


}
