/*
 * Moves the whole layout sideways by setting translationX from touch drags and flings, rather than
 * scrolling its children. Touch events go to a GestureDetectorCompat whose listener fixes each
 * gesture as left, right or vertical on its first scroll step, adds the drag to scrollOffset and
 * starts an OverScroller fling on release. computeScroll then copies the scroller's position into
 * scrollOffset and translationX on each frame until the fling ends. onTouchEvent resets the state
 * on ACTION_DOWN and stops flings on touch-down or release where needed.
 */
package com.base.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 可横向拖动、甩动的 LinearLayout
 */
public class HorizontalScrollLinearView extends LinearLayout {

    private GestureDetectorCompat gestureDetector;
    private OverScroller scroller;
    /**
     * Gesture direction states. The first onScroll of a gesture picks one, and afterwards only
     * left/right reversals change it.
     */
    private final int stateIdle = 1;
    private final int stateScrollLeft = 2;
    private final int stateScrollRight = 3;
    private final int stateScrollVertical = 4;

    /**
     * Direction of the current gesture, reset to idle on every ACTION_DOWN.
     */
    private int scrollState = stateIdle;
    /**
     * Direction saved when the last fling started; onTouchEvent clears it on ACTION_UP.
     */
    private int lastScrollState = stateIdle;
    /**
     * Replaced in initView by the system's scaled touch slop; a left/right reversal needs a single
     * step larger than this.
     */
    private int touchSlop = 10;

    /**
     * Accumulated offset in pixels. x drives translationX, while y is tracked but never applied to
     * the view.
     */
    private PointF scrollOffset = new PointF(0, 0);

    /**
     * 水平方向滑动距离的倍率
     */
    private float horizontalScale = 1;

    /**
     * 是否锁定垂直方向
     */
    private boolean verticalLocked = true;

    public HorizontalScrollLinearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollLinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new OverScroller(getContext(), new FastOutLinearInInterpolator());//滑块移动的插值器，当手指移开时该插值器生效
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Cancels any running fling and starts a new one from the current offset, using only
            // the velocity along the locked axis; horizontal velocity is scaled by
            // horizontalScale, like drags. The bounds are the full int range, so a fling ends only
            // by slowing down. A gesture still idle starts no fling.
            if (verticalLocked && scrollState == stateScrollVertical) {
                // 如果当前垂直滚动被锁定，则直接返回
                return true;
            }
            scroller.forceFinished(true);
            lastScrollState = scrollState;
            switch (lastScrollState) {
                case stateScrollLeft:
                case stateScrollRight:
                    scroller.fling((int) scrollOffset.x, (int) scrollOffset.y, (int) (velocityX * horizontalScale), 0,
                            Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    break;
                case stateScrollVertical:
                    scroller.fling((int) scrollOffset.x, (int) scrollOffset.y, 0, (int) velocityY,
                            Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    break;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Picks this step's dominant axis; a tie, including a zero step, counts as vertical.
            boolean xAxisMoved = Math.abs(distanceX) > Math.abs(distanceY);

            switch (scrollState) {
                case stateIdle:
                    if (xAxisMoved) {
                        // distanceX is the previous X minus the current X, so a positive value
                        // means the finger moved left. Example: the finger goes from x 300 to 280,
                        // so distanceX is 20, the state becomes left and offset x drops by 20
                        // times horizontalScale.
                        if (distanceX > 0) {
                            scrollState = stateScrollLeft;
                        } else {
                            scrollState = stateScrollRight;
                        }
                    } else {
                        scrollState = stateScrollVertical;
                    }
                    break;
                case stateScrollLeft:
                    // A reversal needs a single step above the touch slop, so small jitter does
                    // not flip the state.
                    if (xAxisMoved && distanceX < -touchSlop) {
                        scrollState = stateScrollRight;
                    }
                    break;
                case stateScrollRight:
                    if (xAxisMoved && distanceX > touchSlop) {
                        scrollState = stateScrollLeft;
                    }
                    break;
            }

            // With the lock on, a gesture that started vertical is ignored for its whole length.
            if (verticalLocked && scrollState == stateScrollVertical) {
                return true;
            }

            switch (scrollState) {
                case stateScrollLeft:
                case stateScrollRight:
                    // Subtracting moves the view with the finger. Both horizontal states apply the
                    // same update; the state matters only for reversals and flings.
                    scrollOffset.x -= distanceX * horizontalScale;
                    setTranslationX(scrollOffset.x);
                    break;
                case stateScrollVertical:
                    scrollOffset.y -= distanceY;
                    break;
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes the detector deliver the scroll and fling events that
            // follow.
            return true;
        }
    };

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollOffset.y = scroller.getCurrY();
            scrollOffset.x = scroller.getCurrX();
            setTranslationX(scrollOffset.x);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so onScroll and onFling update the states before
        // the up and down handling below.
        boolean r = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // After a fling in this gesture, only a horizontal one keeps running; a vertical fling
            // is stopped on release.
            if (lastScrollState != stateIdle && scrollState != stateScrollLeft && scrollState != stateScrollRight) {
                scroller.forceFinished(true);
            }
            lastScrollState = stateIdle;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 手指再次按住屏幕，停止滑动
            if ((scrollState == stateScrollRight || scrollState == stateScrollLeft) && !scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scrollState = stateIdle;
        }
        return r;
    }
}
