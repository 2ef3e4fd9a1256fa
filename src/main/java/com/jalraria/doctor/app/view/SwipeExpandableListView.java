/*
 * Lets rows built as SwipeMenuLayout be swiped sideways to show a menu, while vertical drags still
 * scroll the list. Both touch overrides share the down position, touchedPosition and openItem,
 * which is the row that receives forwarded touches. swipeMode is 0 while undecided, 1 for a
 * horizontal swipe and 2 for a vertical scroll. onInterceptTouchEvent takes over the gesture once
 * movement passes a slop. onTouchEvent then forwards swipe events to the row and sends CANCEL to
 * the list.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ExpandableListView;

public class SwipeExpandableListView extends ExpandableListView {

    private float downX;
    private float downY;
    private int swipeMode;
    private int touchedPosition;

    private SwipeMenuLayout openItem;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    /**
     * Both slops start in dp and become pixels in initSlops.
     */
    private int verticalSlop = 5;
    private int horizontalSlop = 3;
    private boolean swipeEnabled = true;

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlops();
    }

    // dp convert px
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    /**
     * Edges count as inside: for a view at screen x 100 and width 50, raw x from 100 to 150 hits.
     */
    public static boolean isTouchInView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0], y = location[1];
        return !(ev.getRawX() < x) && !(ev.getRawX() > x + view.getWidth()) && !(ev.getRawY() < y)
                && !(ev.getRawY() > y + view.getHeight());
    }

    private void initSlops() {
        horizontalSlop = dpToPx(horizontalSlop);
        verticalSlop = dpToPx(verticalSlop);
        swipeMode = 0;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                intercept = super.onInterceptTouchEvent(ev);
                swipeMode = 0;
                //当手指按下的时候
                touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                //计算出所需要滑动的Item
                View view = getChildAt(touchedPosition - getFirstVisiblePosition());
                //如果Item是可滑动的布局
                if (view instanceof SwipeMenuLayout) {
                    // Intercepting passes this down to onTouchEvent, where touchedPosition already
                    // matches, so the down goes to the open row in swipe mode.
                    if (openItem != null && openItem.isMenuOpen() && !isTouchInView(openItem.getMenuView(), ev)) {
                        intercept = true;
                        break;
                    } else {
                        openItem = (SwipeMenuLayout) view;
                    }
                }
                // A down on a plain row leaves openItem pointing at the open row, so this
                // intercepts too.
                if (openItem != null && openItem.isMenuOpen() && view != openItem) {
                    intercept = true;
                }
                if (openItem != null) {
                    openItem.handleTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs((ev.getY() - downY));
                float dx = Math.abs((ev.getX() - downX));
                // Vertical wins when both slops are passed. At density 1 the slops are 5px and
                // 3px, so dy 2, dx 10 gives mode 1.
                if (Math.abs(dy) > verticalSlop || Math.abs(dx) > horizontalSlop) {
                    if (swipeMode == 0) {
                        if (Math.abs(dy) > verticalSlop) {
                            swipeMode = 2;
                        } else if (dx > horizontalSlop) {
                            swipeMode = 1;
                        }
                    }
                    return true;
                }
                // 未超过滑动阈值时交给父类处理
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because && binds tighter than ||, any event other than a down gets plain list handling
        // unless a row is tracked.
        if (!swipeEnabled || ev.getAction() != MotionEvent.ACTION_DOWN && openItem == null) {
            return super.onTouchEvent(ev);
        }
        int action = MotionEventCompat.getActionMasked(ev);
        action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int oldPos = touchedPosition;
                downX = ev.getX();
                downY = ev.getY();
                swipeMode = 0;
                touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                //事件下发给子View
                if (touchedPosition == oldPos && openItem != null && openItem.isMenuOpen()) {
                    swipeMode = 1;
                    openItem.handleTouch(ev);
                    return true;
                }
                //当手指按下的时候
                // 计算出所需要滑动的Item
                View view = getChildAt(touchedPosition - getFirstVisiblePosition());
                //如果openItem存在
                if (openItem != null && openItem.isMenuOpen()) {
                    // A down on another row only closes the open menu; that row needs a fresh down
                    // before it can swipe.
                    openItem.closeMenu();
                    openItem = null;
                    //相应用户的Touch事件，即TouchEvent
                    return super.onTouchEvent(ev);
                }
                //如果Item是可滑动的布局
                if (view instanceof SwipeMenuLayout) {
                    openItem = (SwipeMenuLayout) view;
                }
                if (openItem != null) {
                    openItem.handleTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs((ev.getY() - downY));
                float dx = Math.abs((ev.getX() - downX));
                // The row gets each move, the selector's pressed state is cleared, and the list
                // gets a CANCEL so no click or long press fires; the event is changed in place.
                if (swipeMode == 1) {
                    if (openItem != null) {
                        openItem.handleTouch(ev);
                    }
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (swipeMode == 0) {
                    if (Math.abs(dy) > verticalSlop) {
                        swipeMode = 2;
                    } else if (dx > horizontalSlop) {
                        swipeMode = 1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //当手指离开屏幕的时候
                if (swipeMode == 1) {
                    // A menu that ended closed is dropped and touchedPosition reset, so the next
                    // down is not taken as a touch on the same open row.
                    if (openItem != null) {
                        openItem.handleTouch(ev);
                        if (!openItem.isMenuOpen()) {
                            touchedPosition = -1;
                            openItem = null;
                        }
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }

}
