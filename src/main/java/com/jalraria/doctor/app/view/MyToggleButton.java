/*
 * Keeps its own opened flag, apart from CompoundButton's checked state, and draws itself from that
 * flag. onMeasure asks for 50 by 30 dp unless the parent sets a size. onDraw paints a pill-shaped
 * track with a knob at the end that matches the flag. The view handles its own clicks: each click
 * flips the flag, repaints, then calls the listener with the new state.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob. A tap flips it
 * and tells the listener; setOpened changes it silently. A compound button, so that the label
 * beside it names it.
 */
public class MyToggleButton extends CompoundButton implements View.OnClickListener {

    public interface OnStateChangedListener {
        void onToggleOn(View view);

        void onToggleOff(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    /**
     * Optional; while null, taps still toggle but nobody is told.
     */
    private OnStateChangedListener listener;

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later setOnClickListener call replaces it and
        // tapping stops toggling.
        setOnClickListener(this);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the listener runs, so onToggleOn means the switch is now on.
        setOpened(!opened);
        if (listener != null) {
            if (opened) {
                listener.onToggleOn(this);
            } else {
                listener.onToggleOff(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wished size unless the spec is exact or has a smaller limit; at
        // density 2 the wish is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes the track's ends semicircles and the knob as tall as the track.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(opened ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the right edge when on, or the left edge when
        // off; radius - 2 leaves a 2 px rim of track around it.
        canvas.drawCircle(opened ? getWidth() - radius : radius, radius, radius - 2, paint);
    }
}
