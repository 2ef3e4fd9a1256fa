/*
 * Scroller whose startScroll multiplies the requested duration by a settable factor before passing
 * it on; with a factor of 2.0 a 600 ms scroll takes 1200 ms.
 */
package com.base.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 适用于 Android V4 包 ViewPager 的滚屏器，可自定义滑屏速度
 */
public class DurationScroller extends Scroller {

    private double durationFactor = 1.0;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double scale) {
        durationFactor = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The int cast truncates the product toward zero.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
