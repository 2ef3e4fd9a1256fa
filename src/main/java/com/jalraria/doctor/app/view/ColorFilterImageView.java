/*
 * ImageView that darkens its image while pressed: ACTION_DOWN applies a translucent black colour
 * filter, every other action clears it, and then the normal ImageView handling runs.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Description:着色的imageView
 */
public class ColorFilterImageView extends ImageView {

    public ColorFilterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();

        // Each event allows the parent to intercept touches again, so a scrolling parent can still
        // take over the gesture.
        getParent().requestDisallowInterceptTouchEvent(false);

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // 按下时着色
                this.setColorFilter(0x22000000);
                break;
            default:
                this.clearColorFilter();
                break;
        }

        return super.onTouchEvent(event);
    }
}
