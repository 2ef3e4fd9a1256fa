/*
 * Draws the adapter's items as a wheel, with the current item in black between two lines and its
 * neighbours in grey. Drags go straight into scrollBy. Flings start a Scroller, and computeScroll
 * passes its motion to scrollBy frame by frame. scrollBy keeps a pixel offset and turns each full
 * item height it passes into a setCurrentItem call, which notifies the listeners. When a drag or a
 * fling ends, snap settles whatever partial item is left.
 */
package com.jalraria.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows its adapter's items in a column, the current one in the middle. Dragging or
 * flinging turns it, item by item; when cyclic it wraps around at both ends. The changing
 * listeners hear every change of the current item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixels scrolled past the current item; positive moves toward later items. scrollBy keeps it
     * under one item height and snap clears it.
     */
    private float offset;
    /**
     * The scroller's last y seen by computeScroll; onFling resets it because every fling starts at
     * 0.
     */
    private int lastY;
    private final int textSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) (18 * context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastY = 0;
                // The velocity is negated so that, as with onScroll's distanceY, an upward fling
                // gives positive steps toward later items.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** The interpolator of the fling that follows a swipe. */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index out of range wraps when the wheel is cyclic and is ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative indexes too: with count 12, index -1 gives 11 and index 14 gives 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating a copy lets a listener add listeners during its callback without breaking
            // the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        return textSize * 2;
    }

    /** Moves by dy pixels, one item each time an item's height is passed. */
    private void scrollBy(float dy) {
        offset += dy;
        // Truncation toward zero keeps the partial item in offset: with an item height of 36, an
        // offset of 80 gives 2 items and leaves 8.
        int items = (int) (offset / itemHeight());
        if (items != 0) {
            int target = currentItem + items;
            int count = itemsCount();
            // At an end of a non-cyclic wheel the target is clamped, the leftover scroll dropped
            // and any fling stopped, so the wheel stops pushing past the end.
            if (!cyclic && (target < 0 || target >= count)) {
                target = Math.max(0, Math.min(count - 1, target));
                offset = 0;
                scroller.forceFinished(true);
            } else {
                offset -= items * itemHeight();
            }
            setCurrentItem(target);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame's change in y goes to scrollBy and a redraw is
        // requested; when the fling finishes, the wheel snaps.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastY);
            lastY = y;
            if (scroller.isFinished()) {
                snap();
            }
            invalidate();
        }
    }

    /** Settles on the nearest item. */
    private void snap() {
        // With an item height of 36, an offset of 20 is past half, so it scrolls by 16 more to
        // reach the next item. An offset of 10 is simply dropped, returning to the current item.
        if (Math.abs(offset) > itemHeight() / 2) {
            scrollBy(offset > 0 ? itemHeight() - offset : -itemHeight() - offset);
        }
        offset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Snaps after a plain drag. A fling has already started the scroller here, so it snaps
        // later from computeScroll.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            snap();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int chars = adapter == null ? 2 : adapter.getMaximumLength();
        // Two characters are added to the longest item, measured in widths of "0"; with no
        // adapter, 2 characters are assumed.
        int width = (int) (paint.measureText("0") * (chars + 2));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // With five visible items this runs from -3 to 3, one row past each edge, so rows sliding
        // in during a scroll are drawn.
        for (int i = -(VISIBLE_ITEMS / 2 + 1); i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String item = adapter.getItem(index);
            if (item != null) {
                paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                canvas.drawText(item, getWidth() / 2f, centerY + i * itemHeight() - offset + baseline, paint);
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, centerY - itemHeight() / 2f, getWidth(), centerY - itemHeight() / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight() / 2f, getWidth(), centerY + itemHeight() / 2f, paint);
    }
}
