package com.jalraria.doctor.app.view.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header: dragging up first scrolls the header away, then
 * the current page's list scrolls; dragging down scrolls the header back once that list is at its
 * top. The other children get the full height below the hidden header.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableContainer helper = new ScrollableContainer();
    private final int touchSlop;
    private int maxY;
    private float lastY, downY;
    private boolean dragging;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableContainer getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxY = header.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - y;
                lastY = y;
                if (!dragging && Math.abs(y - downY) < touchSlop) {
                    break;
                }
                boolean up = dy > 0 && getScrollY() < maxY;
                boolean down = dy < 0 && getScrollY() > 0 && helper.isTop();
                if (up || down) {
                    if (!dragging) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    scrollTo(0, (int) Math.max(0, Math.min(maxY, getScrollY() + dy)));
                    return true;
                }
                if (dragging) {
                    // The header has reached its end: the rest of the drag goes to the page.
                    dragging = false;
                    MotionEvent down2 = MotionEvent.obtain(ev);
                    down2.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down2);
                    down2.recycle();
                }
                break;
            default:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
