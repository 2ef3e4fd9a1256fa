/*
 * With pagingEnabled false, swipes never change the page: touches are not intercepted from the
 * children, and events that reach this view are consumed without ViewPager's own handling.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 重写ViewPager 控制是否可左右滑动
 */
public class ViewPagerEx extends ViewPager {

    // 默认禁止viewpager左右滑动 true可左右滑动
    private boolean pagingEnabled = false;

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        } else {
            // Returning true consumes the event here, so it is not passed back up to the parents.
            return true;
        }
    }

}
