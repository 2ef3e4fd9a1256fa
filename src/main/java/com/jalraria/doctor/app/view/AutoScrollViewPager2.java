/*
 * Auto-advances the pager by sending itself delayed Handler messages, moving one page at a time
 * and reversing at either end, so it runs back and forth instead of wrapping around. It swaps the
 * pager's internal scroller, through reflection, for a DurationScroller with a duration factor of
 * 2.0. A touch down pauses the message loop, and lifting or cancelling the touch starts it again.
 * pageCount is read once in setAdapter and bounds the bounce.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.base.view.DurationScroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager2 extends ViewPager {

    /**
     * 消息标志
     */
    private final int messageWhat = 1;
    /**
     * 第一个Page的位置
     */
    private final int firstPage = 0;
    /**
     * 步长
     */
    private final int step = 1;

    /**
     * 默认延时
     */
    private final int defaultDelay = 5000;

    /**
     * 间隔时间
     */
    private long delay = defaultDelay;

    /**
     * 总页数
     */
    private int pageCount = 0;

    /**
     * 当前Page的方向
     */
    private int direction = 0;

    /**
     * 滚动延时
     */
    private DurationScroller scroller;

    public AutoScrollViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            // Reads the private ViewPager fields mScroller and sInterpolator; any failure is
            // caught and printed, and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scroller.setDurationFactor(2.0);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始滚动
     */
    public void startAutoScroll() {
        // Pending messages are not removed first, so each call adds another pending message.
        handler.sendEmptyMessageDelayed(messageWhat, delay);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        // Uses the literal 1, which equals messageWhat.
        handler.removeMessages(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Adapter changes made after this call do not update pageCount.
        pageCount = adapter.getCount();
    }

    public void setDelayed(long delay) {
        this.delay = delay;
    }

    /**
     * 消息Handler
     */
    private Handler handler = new ScrollHandler();

    /**
     * Each message moves one page and then schedules the next, so the loop runs until
     * stopAutoScroll removes it.
     */
    class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentIndex = getCurrentItem();

            // 正向滚动
            if (direction == 0) {
                currentIndex += step;
                // Passing the last page reverses direction; with pageCount 3, from page 2 the
                // index becomes 3, then 1, moving backward.
                if (currentIndex >= pageCount) {
                    direction = 1;
                    currentIndex -= 2;
                }

            } else {

                // 反向滚动
                currentIndex -= step;
                // Passing page 0 goes forward again: -1 becomes 1.
                if (currentIndex < 0) {
                    direction = 0;
                    currentIndex += 2;
                }
            }
            AutoScrollViewPager2.this.setCurrentItem(currentIndex, true);
            handler.sendEmptyMessageDelayed(messageWhat, delay);
        }
    }
}
