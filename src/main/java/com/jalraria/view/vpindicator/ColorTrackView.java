package com.jalraria.view.vpindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tab label whose text changes colour from the left as its progress goes from 0 to 1: the part
 * up to the progress is drawn in the highlight colour, the rest in the text colour. Tabs of a
 * pager set each other's progress while it scrolls.
 */
public class ColorTrackView extends TextView {
    private static final int CHANGE_COLOR = 0xFF1E88E5;
    private float progress;

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int top = getExtendedPaddingTop();
        if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            top += (getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight()) / 2;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        canvas.translate(getCompoundPaddingLeft(), top);
        int originColor = getPaint().getColor();
        getPaint().setColor(CHANGE_COLOR);
        layout.draw(canvas);
        getPaint().setColor(originColor);
        canvas.restore();
    }
}
