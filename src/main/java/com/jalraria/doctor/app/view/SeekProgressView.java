/*
 * Watches horizontal drags over a RelativeLayout and reports how far the finger has moved. It
 * measures in whole multiples of the view's measured width and passes that to a listener.
 * onInterceptTouchEvent notes the X of each down, computes the leftward offset on every move and
 * calls the listener. It always returns false, so the children still receive every event.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SeekProgressView extends RelativeLayout {
    private float downX = 0, offsetX;

    private OnValueChangeListener valueListener;

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    public SeekProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every event on to the default dispatch, which runs interception and reaches the children.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ev.getX is the touch point relative to this view.
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left of where it went down, negative when it
                // moves right.
                offsetX = (downX - ev.getX());
                int width = getMeasuredWidth();

                // Before the first measure the width is 0, so no value is reported.
                if(width <= 0) {
                    return false;
                }
                if(valueListener != null && width > 0) {
                    // The division is truncated toward zero. Example: width 500 with offset 750
                    // gives 1, 300 gives 0, and -750 gives -1. The listener therefore gets 0 until
                    // the drag spans a full width.
                    int value = (int) (offsetX/width);
                    valueListener.onValueChanged(value);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            // Cancel and a secondary finger lifting clear the offset; the next down overwrites
            // downX anyway.
            case MotionEvent.ACTION_POINTER_UP:
                downX = 0;
                offsetX = 0;
                break;
        }
        // Never intercepts, so drags are only observed here and the children keep handling them.
        return false;
    }

    /**
     * 设置结果变化监听
     *
     * @param valueListener
     */
    public void setOnValueChangeListener(OnValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }



}
