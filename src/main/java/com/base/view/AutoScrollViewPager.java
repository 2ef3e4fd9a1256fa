/*
 * Extends the support ViewPager with timed paging: a Handler posts message 0 after interval
 * milliseconds, and handling it calls advance to move one page in the set direction, then posts
 * the next message. The loop runs until stopAutoScroll removes the pending message. At
 * construction the pager's private scroller is swapped, through reflection, for a DurationScroller
 * so the length of page animations can be scaled. Touch handling pauses the loop on finger down
 * and resumes it on up or cancel, and it settles with the parent which view may intercept a
 * gesture, with optional behaviour at the first and last page. Detaching drops the pending tick,
 * and reattaching posts it again while autoScrolling is set.
 */
package com.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 扩展的ViewPager，支持：
 * 自动轮播
 * 轮播循环
 * 轮播时间可控制
 * 多层页面嵌套滚动支持
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Bound to the Looper of the thread that runs init, which is the UI thread for a view inflated
     * from layout. Only message 0 is used, and each one turns a page and queues the next, forming
     * the timer loop.
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // pager滚到下一页
            if (msg.what == 0) {
                advance();
                // Rescheduling after advance keeps the loop going, and scheduleNext clears any
                // pending tick first so at most one is queued.
                scheduleNext(interval);
            }
        }
    }

    private Handler handler;

    /**
     * Delay in milliseconds between automatic page turns.
     */
    private long interval = 1500;

    /**
     * 0 moves toward lower indexes and any other value moves toward higher ones, which is why
     * getDirection folds every non-zero value into 1.
     */
    private int direction = 1;

    /**
     * When true, stepping past either end wraps to the other end. When false, advance stays at the
     * edge but the handler keeps ticking.
     */
    private boolean cycle = true;

    private boolean stopScrollWhenTouch = true;

    /**
     * 到边界的模式，0：不做处理，1：超出边界时跳到另一端，2：超出边界时不拦截手势
     */
    private int slideBorderMode = 0;

    /**
     * Whether the wrap-around jump to the other end, in advance or in slideBorderMode 1, is
     * animated.
     */
    private boolean borderAnimation = true;

    /**
     * True between startAutoScroll and stopAutoScroll; onAttachedToWindow reads it to restart the
     * timer.
     */
    private boolean autoScrolling = false;

    /**
     * Marks that the current pause came from a touch, so ACTION_UP or ACTION_CANCEL resumes only
     * those pauses and not a stop the caller asked for.
     */
    private boolean stoppedByTouch = false;

    /**
     * X of the current event and of the last ACTION_DOWN, compared by the border modes in
     * onTouchEvent.
     */
    private float touchX = 0, downX = 0;

    /**
     * Y of the current event and of the last ACTION_DOWN, compared in dispatchTouchEvent to detect
     * vertical movement.
     */
    private float touchY = 0, downY = 0;

    /**
     * When false the pager neither intercepts nor handles touches, so swiping does nothing, while
     * auto-scroll still moves pages through setCurrentItem.
     */
    private boolean canScroll = true;

    /**
     * Stays null when the reflection in initScroller fails.
     */
    private DurationScroller scroller = null;

    /**
     * Last value a child passed to requestDisallowInterceptTouchEvent. dispatchTouchEvent forwards
     * it to the parent on every event and sets it to false once a vertical move begins.
     */
    private boolean disallowIntercept = true;

    /**
     * Removing first guarantees a single pending tick, so repeated starts never make pages turn
     * faster.
     */
    private void scheduleNext(long delay) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private void init() {
        handler = new ScrollHandler();
        initScroller();
    }

    /**
     * Replaces ViewPager's private mScroller with a DurationScroller that reuses the pager's own
     * static interpolator, so only the duration changes. On any reflection failure the stack trace
     * is printed and the default scroller stays in place.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    /**
     * Does nothing without an adapter or with fewer than two pages. Example with 4 pages moving
     * forward: at index 3, currentItem becomes 4, which equals pageCount, so with cycle on the
     * pager jumps to 0; at index 1 it simply animates to 2.
     */
    public void advance() {
        PagerAdapter adapter = getAdapter();
        int pageCount = 0;
        int currentItem = getCurrentItem();
        if (adapter != null) {
            pageCount = adapter.getCount();
            if (pageCount <= 1) {
                return;
            }
        } else {
            return;
        }
        if (direction == 0) {
            currentItem--;
        } else {
            currentItem++;
        }
        if (currentItem < 0) {
            if (cycle) {
                setCurrentItem(pageCount - 1, borderAnimation);
            }
        } else if (currentItem == pageCount) {
            if (cycle) {
                // The tick is cleared and re-posted around the jump, and handleMessage posts once
                // more after advance returns, so a single tick remains queued.
                handler.removeMessages(0);
                setCurrentItem(0, borderAnimation);
                scheduleNext(interval);
            }
        } else if (currentItem <= pageCount) {
            setCurrentItem(currentItem, true);
        }
    }

    /**
     * Sees every event before interception. It pauses auto-scroll on ACTION_DOWN only if it was
     * running, and resumes it on up or cancel only if this touch paused it. A move whose Y differs
     * from the Y at ACTION_DOWN lets the parent intercept again, which hands vertical drags to an
     * enclosing scrolling container.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        if (stopScrollWhenTouch) {
            if ((ev.getAction() == MotionEvent.ACTION_DOWN) && autoScrolling) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (stoppedByTouch) {
                    stoppedByTouch = false;
                    startAutoScroll();
                }
            }
        }
        touchY = ev.getY();
        if (touchY != downY && ev.getAction() == MotionEvent.ACTION_MOVE) {
            disallowIntercept = false;
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        // Recorded after the move check, so a move is always compared with the Y of its own
        // gesture's ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = touchY;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return the direction
     */
    public int getDirection() {
        return (direction == 0 ? 0 : 1);
    }

    /**
     * @return the interval
     */
    public long getInterval() {
        return interval;
    }

    /**
     * @return the slideBorderMode
     */
    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false the pager never takes events from its children.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept. Then, in modes 1 and 2, it checks for a touch on the
        // first page whose current X is at or right of the down X, or a touch on the last page
        // whose current X is at or left of it. Mode 2 lets the parent take the gesture. Mode 1
        // jumps to the mirrored index pageCount - currentItem - 1, so with 5 pages index 0 goes to
        // 4 and index 4 goes to 0.
        getParent().requestDisallowInterceptTouchEvent(true);

        if (slideBorderMode == 2 || slideBorderMode == 1) {
            touchX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = touchX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            if ((currentItem == 0 && downX <= touchX) || (currentItem == pageCount - 1 && downX >= touchX)) {
                if (slideBorderMode == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        setCurrentItem(pageCount - currentItem - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return (!canScroll || !super.onTouchEvent(ev)) ? false : true;
            }
        }

        // The event reaches ViewPager only when canScroll is true, and the result is true only if
        // ViewPager consumed it.
        return (!canScroll || !super.onTouchEvent(ev)) ? false : true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stores the request instead of passing it up; dispatchTouchEvent forwards the stored
        // value to the parent on the next event.
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * @param borderAnimation the borderAnimation to set
     */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * @param cycle the cycle to set
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * @param interval the interval to set
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 设置 ViewPager 切换动画的时长系数，比如要设置 2 倍动画时长可传 2.0
     *
     * @param factor 动画时长系数
     */
    public void setScrollDurationFactor(double factor) {
        // Scales every page animation, including auto-scroll steps, through the scroller installed
        // by initScroller.
        scroller.setDurationFactor(factor);
    }

    /**
     * @param slideBorderMode the slideBorderMode to set
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void startAutoScroll() {
        // The flag is set before posting so that onAttachedToWindow can restart the loop. The
        // first page turn comes one interval after this call.
        autoScrolling = true;
        scheduleNext(interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            scheduleNext(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so a detached view stops turning pages. autoScrolling is left
        // set, so reattaching restarts the loop.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

}
