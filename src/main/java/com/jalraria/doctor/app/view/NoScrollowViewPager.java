/*
 * A single flag decides whether touch events reach ViewPager's paging. When the flag is false,
 * both intercept and touch handling return false without calling the superclass, so the pager
 * neither takes touches from its children nor pages. setup is another name for setScrollEnabled.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be turned off; setCurrentItem still changes pages. The tag
 * names the caller in the log.
 */
public class NoScrollowViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public NoScrollowViewPager(Context context) {
        super(context);
    }

    public NoScrollowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(String tag, boolean enabled) {
        // Logs each change with the caller's tag, so the log shows who turned paging on or off.
        Log.d("NoScrollowViewPager", tag + " scrollEnabled=" + enabled);
        scrollEnabled = enabled;
    }

    public void setup(String tag, boolean scrollEnabled) {
        setScrollEnabled(tag, scrollEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: while disabled, the superclass never sees the event, so a drag cannot
        // begin.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
