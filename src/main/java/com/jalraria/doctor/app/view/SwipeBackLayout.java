/*
 * Moves the window's existing content under this layout and lets ViewDragHelper move it sideways.
 * attachToActivity must run before any drag, because the drag callback uses the activity and
 * content it sets. Only drags that begin at the left edge capture the content, since the
 * direct-capture check always refuses and onEdgeDragStarted captures the content itself. On
 * release the content settles at 0 or at the full width, and reaching the full width finishes the
 * activity.
 */
package com.jalraria.doctor.app.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content (the root of layout_swipeback): dragging the content from
 * the left edge past a third of the width slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View content;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Refusing here means touching the content itself never starts a drag; only the
				// edge path does.
				return false;
			}

			@Override
			public void onEdgeDragStarted(int edgeFlags, int pointerId) {
				dragHelper.captureChildView(content, pointerId);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Limits the content to between 0 and the layout width.
				return Math.max(0, Math.min(left, getWidth()));
			}

			@Override
			public void onViewReleased(View child, float xvel, float yvel) {
				// Uses integer thirds: with width 1080, a release past 360 settles at 1080 and
				// finishes the activity, anything else springs back to 0.
				dragHelper.settleCapturedViewAt(child.getLeft() > getWidth() / 3 ? getWidth() : 0, 0);
				invalidate();
			}

			@Override
			public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
				// Position callbacks keep arriving while settling, so the isFinishing check calls
				// finish only once.
				if (left >= getWidth() && !activity.isFinishing()) {
					activity.finish();
				}
			}
		});
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Takes the decor's first child as the content and detaches it before adding it here,
		// since a view can have only one parent.
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// Each call advances the settle animation one step; posting an invalidate brings
		// computeScroll back until it ends.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
