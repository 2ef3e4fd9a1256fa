/*
 * Decides, for each gesture, whether the parent may intercept touch events. A down records the
 * start point and assumes this pager wants the gesture. Moves past the touch slop lock the gesture
 * as vertical (1) or horizontal (-1); a vertical lock gives the gesture up to the parent. Up and
 * cancel clear the lock. While intercepting, the parent is blocked when the finger has not moved
 * right of the down point, or when the down point is at least twice the slop from the left edge.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 根据滑动方向决定是否允许父容器拦截触摸事件
 */
public class B0viewpager extends ViewPager {
    private int lockState = 0;// 0表示初始,-1表示水平, 1表示竖直
    private boolean intercepting = false;// 是否拦截此事件
    private float lastX = 0;
    private float downX = 0;
    private final int touchSlop;//滑动距离

    /**
     * 保存位置
     */
    private float mX, mY;

    public B0viewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        lastX = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX;
                // Each gesture starts out intercepting, so the parent is blocked from the first
                // event.
                intercepting = true;
                mY = ev.getY();
                mX = ev.getX();
                //记录触摸点坐标
                break;
            case MotionEvent.ACTION_MOVE:
                // Once locked, the direction holds until up or cancel.
                if (lockState == 1) {
                    intercepting = false;
                } else if (lockState == -1) {
                    intercepting = true;
                }
                else{
                    float x = ev.getX();
                    int dx = (int) Math.abs(x - mX);
                    boolean needXMove = dx > touchSlop;

                    float y = ev.getY();
                    int dy = (int) Math.abs(y - mY);
                    boolean needYMove = dy > touchSlop;
                    // The two checks exclude each other, since dy > dx and dx >= dy cannot both
                    // hold; each axis is measured from the last point that passed the slop on that
                    // axis.
                    if (needYMove) {
                        if (dy > dx) {
                            lockState = 1;
                        }
                        mY = y;
                    }
                    if (needXMove) {
                        if (dx >= dy) {
                            lockState = -1;
                        }
                        mX = x;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                lockState = 0;
                intercepting = false;
                break;
            case MotionEvent.ACTION_UP:
                lockState = 0;
                intercepting = false;
                break;
        }
        if (intercepting) {
            getCurrentItem();
            // The distance of the down point from the view's left edge; with a slop of 8, a down
            // at x 16 or more always blocks the parent, while a down at x 10 blocks it only while
            // the finger has not moved right.
            int temp = (int) Math.abs(downX - 0);
            if (downX >= lastX
                    || temp >= touchSlop * 2) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            return super.dispatchTouchEvent(ev);
        }

        // Reached for a vertical lock, or after up or cancel, so the parent may take the gesture.
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }
}
