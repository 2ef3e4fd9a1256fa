/*
 * Draws the image through ImageView's own onDraw after clipping the canvas to a circle. The circle
 * has a radius of half the smaller side and sits at the centre of the view. When press feedback is
 * on and the view is pressed, a translucent black disc is painted over the same circle.
 * drawableStateChanged invalidates, so pressing and releasing redraw the dimming.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Circular image view (avatars): the image is clipped to the largest centred circle, unless
 * setDrawCircle(false) shows it unclipped. With setIsNeedOnpress(true) a pressed view is dimmed,
 * to show it can be tapped.
 */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needOnpress;
    private boolean drawCircle = true;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0x40, roughly a quarter opaque.
        pressPaint.setColor(0x40000000);
    }

    public void setIsNeedOnpress(boolean needOnpress) {
        this.needOnpress = needOnpress;
        invalidate();
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawCircle) {
            // The unclipped path returns early, so it also shows no press dimming.
            super.onDraw(canvas);
            return;
        }
        // Example: a 100 by 80 view gets a circle of radius 40 centred at 50, 40, cutting 10 px
        // off each side.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring drops the clip before the press disc is drawn; the disc needs no clip since it
        // is the same circle.
        canvas.restore();
        if (needOnpress && isPressed()) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, pressPaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
