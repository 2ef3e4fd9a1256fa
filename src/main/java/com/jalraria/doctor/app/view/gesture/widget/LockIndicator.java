/*
 * Draws nine circles in a 3x3 grid sized from the shorter side, filling those whose digit appears
 * anywhere in the path string and outlining the rest. Order and repeats in the string make no
 * difference, so it shows which nodes were used, not the route.
 */
package com.jalraria.doctor.app.view.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture pattern: the nodes in the path (digits 1-9) are filled.
 */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int node = 0; node < 9; node++) {
            // Node 0 is looked up as '1' and node 8 as '9'; other characters in the path are
            // ignored.
            boolean selected = path.indexOf((char) ('1' + node)) >= 0;
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected ? 0xFF1E88E5 : 0xFFCCCCCC);
            canvas.drawCircle(cell * (node % 3) + cell / 2, cell * (node / 3) + cell / 2, cell / 4, paint);
        }
    }
}
