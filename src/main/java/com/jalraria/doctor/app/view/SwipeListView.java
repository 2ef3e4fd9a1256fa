/*
 * Splits each gesture between the list and the row under it. On down it records the start point
 * and the SwipeMenuLayout row there, and hands that row the down. Once a move turns horizontal
 * past the touch slop it intercepts, and from then on onTouchEvent forwards every event to that
 * row instead of scrolling. openItem remembers the row left open so the next down elsewhere can
 * close it first. With swiping disabled the ListView handles everything.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose SwipeMenuLayout rows open their menu on a horizontal swipe. A touch on another
 * row first closes the open menu. Vertical moves scroll the list as usual.
 */
public class SwipeListView extends ListView {

    private float downX;
    private float downY;
    private boolean swiping;
    private SwipeMenuLayout touchedItem;
    private SwipeMenuLayout openItem;
    private final int touchSlop;
    private boolean swipeEnabled = true;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives -1 when no row is under the point, and getChildAt returns
                // null for an index out of range, so touchedItem ends up null there.
                View view = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedItem = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                // 点到其他行时先关闭已打开的菜单, 这次触摸不再传给行
                if (openItem != null && openItem.isMenuOpen() && openItem != touchedItem) {
                    openItem.closeMenu();
                    openItem = null;
                    touchedItem = null;
                    // The list still sees the down; returning true sends the rest of this gesture
                    // to onTouchEvent, where swiping is false, so it is handled as an ordinary
                    // list touch.
                    super.onInterceptTouchEvent(ev);
                    return true;
                }
                if (touchedItem != null) {
                    // The row gets the down directly, because later events reach it only through
                    // onTouchEvent once the swipe is intercepted.
                    touchedItem.handleTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A swipe needs dx above both the slop and the vertical distance, e.g. slop 16: dx
                // 20 and dy 5 swipes, dx 20 and dy 30 stays a scroll.
                if (touchedItem != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted swipe the ListView handles the event as usual.
        if (!swiping || touchedItem == null) {
            return super.onTouchEvent(ev);
        }
        touchedItem.handleTouch(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // After release, the row is remembered only if its menu ended up open.
            openItem = touchedItem.isMenuOpen() ? touchedItem : null;
            // 滑动不算作行点击
            ev.setAction(MotionEvent.ACTION_CANCEL);
            // The list receives a cancel, so it ends its own tracking of this touch.
            super.onTouchEvent(ev);
        }
        // Consumes every event of the swipe so the list does not scroll meanwhile.
        return true;
    }
}
