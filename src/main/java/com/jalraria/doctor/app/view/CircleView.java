/*
 * Draws one anti-aliased filled circle centred in the view. onSizeChanged sets the centre to half
 * the width and height and the radius to half the shorter side. setRadius and setColor change the
 * circle later and redraw it.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Paint paint;
    private int radius = 10;
    private int centerX, centerY;
    private int color = 0xFF098BCE;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2;
        this.centerY = h / 2;
        // For example, a 100x60 view gives centre (50,30) and radius 30, touching the top and
        // bottom edges.
        if (w > h) {
            radius = centerY;
        } else {
            radius = centerX;
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * The next size change recomputes the radius from the new size and replaces this value.
     */
    public void setRadius(int size) {
        this.radius = size;
        invalidate();
    }

}
