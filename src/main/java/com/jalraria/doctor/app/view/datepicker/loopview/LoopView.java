/*
 * Draws the list as a wheel from one float, offset, measured from initPosition: the centred item
 * is basePosition plus round(offset / itemHeight), wrapped when looping. Drags change offset
 * directly. A release hands offset and the fling velocity to a Scroller whose end is snapped to a
 * whole item. computeScroll then copies the Scroller's position into offset each frame, and once
 * motion stops it snaps and notifies the listener. setItems and setInitPosition reset offset to 0
 * and store a new base.
 */
package com.jalraria.doctor.app.view.datepicker.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：滚轮选择器，竖直排列文字，拖动或快速滑动后停在最近的一项，居中项为选中项
 */
public class LoopView extends View {

    private final List<String> items = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener listener;

    private boolean loop = true;
    /**
     * Rows shown; the measured height is this count times the row height.
     */
    private int itemsVisible = 7;
    /**
     * May be out of range; basePosition then uses the first item.
     */
    private int initPosition;
    /** 滚动距离 (px)，正值表示向后面的项滚动 */
    private float offset;
    /**
     * Last touch y, so each move scrolls by the change since the previous event.
     */
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        // The default goes through setTextSize so both paints and the row height agree.
        setTextSize(16);
    }

    public void setTextSize(float size) {
        // Zero or negative sizes are ignored, which keeps the row height above zero.
        if (size > 0) {
            // Converts sp to px, e.g. 16 sp with scaled density 2 gives 32 px.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            paint.setTextSize(px);
            centerPaint.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setItemsVisible(int visible) {
        this.itemsVisible = visible;
        requestLayout();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** 更换数据，保留当前选中的位置 (越界时为第一项) */
    public void setItems(List<String> list) {
        // Only a scrolled wheel needs its selection turned into a new base; if the new list is too
        // short, basePosition falls back to 0.
        if (offset != 0) {
            initPosition = getSelectedItem();
        }
        items.clear();
        items.addAll(list);
        setInitPosition(initPosition);
    }

    /** 选中第 position 项，可在 setItems 之前调用 */
    public void setInitPosition(int position) {
        // Stops any running fling, which would otherwise push offset away from 0 again.
        scroller.forceFinished(true);
        initPosition = position;
        offset = 0;
        invalidate();
    }

    /** 初始位置，越界时为第一项 */
    private int basePosition() {
        return initPosition >= 0 && initPosition < items.size() ? initPosition : 0;
    }

    public int getSelectedItem() {
        // Rounds to the nearest row, e.g. row height 64 and offset 100 give 1.56, so two items
        // after the base.
        return indexAt(Math.round(offset / itemHeight()));
    }

    private int itemHeight() {
        // Rows are twice the text size, e.g. 64 px for 32 px text.
        return (int) (centerPaint.getTextSize() * 2);
    }

    /** 相对选中项第 step 项的下标，不循环时越界返回 -1 */
    private int indexAt(int step) {
        int size = items.size();
        // An empty list gives 0 rather than -1, so callers check for emptiness before using the
        // index.
        if (size == 0) {
            return 0;
        }
        int index = basePosition() + step;
        if (loop) {
            // The second modulo keeps negative steps in range: size 5 and index -2 give -2 % 5 =
            // -2, then (-2 + 5) % 5 = 3.
            return ((index % size) + size) % size;
        }
        return index < 0 || index >= size ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Honours exact or at-most height specs; by default 7 rows of 64 px ask for 448 px.
        int height = resolveSize(itemHeight() * itemsVisible, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        // first is the step at or above the centre and shift the remainder, e.g. offset 100 and
        // height 64 give first 1 and shift 36.
        int first = (int) Math.floor(offset / h);
        float shift = offset - first * h;
        // Draws one extra item on each side so items sliding in at the edges are already painted:
        // 7 visible gives steps -4 to 4.
        int half = itemsVisible / 2 + 1;
        // drawText places text by its baseline, so subtracting the mid-point of ascent and descent
        // centres each label on y.
        float textOffset = (centerPaint.descent() + centerPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(first + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * h - shift;
            // Only the item within half a row of the centre gets the centre paint.
            boolean center = Math.abs(y - centerY) < h / 2f;
            canvas.drawText(items.get(index), getWidth() / 2f, y - textOffset, center ? centerPaint : paint);
        }
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the difference positive and advances toward later
                // items.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                break;
            // Up, cancel and any action other than down and move all count as a release.
            default:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so an upward fling, whose y velocity is negative, moves offset forward
                // like an upward drag.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The bounds are half the int range each way, so non-loop limits come only from
                // scrollBy's clamp.
                scroller.fling(0, (int) offset, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                // 惯性滚动的终点对齐到最近的一项
                int h = itemHeight();
                // Snaps the end to a whole row, e.g. 200 with row height 64 becomes round(3.125) ×
                // 64 = 192.
                scroller.setFinalY(Math.round(scroller.getFinalY() / (float) h) * h);
                invalidate();
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        offset += dy;
        if (!loop) {
            int h = itemHeight();
            // Without looping, offset stays between the first and last item, e.g. base 2, size 5
            // and height 64 give -128 to 128.
            offset = Math.max(-basePosition() * h, Math.min((items.size() - 1 - basePosition()) * h, offset));
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The block below force-finishes the Scroller, so snapping and notifying happen once per
        // fling.
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            float before = offset;
            // Moves by the difference so the non-loop clamp in scrollBy still applies.
            scrollBy(scroller.getCurrY() - offset);
            // Keeps going while offset still changes; if the clamp stopped it at an end, the fling
            // is cut short here.
            if (offset != before && !scroller.isFinished()) {
                return;
            }
        }
        // 滚动结束 (或已到边界)：停在最近一项并通知选中
        scroller.forceFinished(true);
        int h = itemHeight();
        // Snaps to the nearest multiple of the row height, so the centred item sits exactly
        // between the two lines.
        offset = Math.round(offset / h) * h;
        invalidate();
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(getSelectedItem());
        }
    }
}
