/*
 * ViewPager that records the last disallow-intercept request so that multi-touch events can still
 * reach its own intercept logic. When interception is disallowed and more than one pointer is
 * down, dispatch lifts the flag for that event and then restores it.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomImageViewPager extends ViewPager {
    private boolean disallowIntercept = false;

    public CustomImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int pointerCount = ev.getPointerCount();
        // Single-pointer events, and events with no disallow request in effect, pass through
        // unchanged.
        if (pointerCount > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
