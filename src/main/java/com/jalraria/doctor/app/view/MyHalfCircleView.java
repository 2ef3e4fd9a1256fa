/*
 * Draws a filled circle whose radius equals the view width, centred at y = width on the left or
 * the right edge, so only the half facing into the view is visible. The `right` attribute is
 * stored in isLeft (default true), and the colour defaults to the color_green resource unless the
 * `color` attribute sets it. setIsLeft switches the side and redraws.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalraria.doctor.R;

public class MyHalfCircleView extends View {
    private Paint paint;
    private Context context;
    private int width;
    private boolean isLeft=true;
    private int color;
    public MyHalfCircleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public MyHalfCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        paint = new Paint();
        color=context.getResources().getColor(R.color.color_green);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyHalfCircleView);
        isLeft = a.getBoolean(R.styleable.MyHalfCircleView_right, true);
        color = a.getColor(R.styleable.MyHalfCircleView_color, color);
        a.recycle();//注意回收
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Read on every draw so the shape follows size changes; the circle spans y from 0 to twice
        // the width.
        width=getWidth();
        if(isLeft){
            canvas.drawCircle(0,width,width,paint);
        }else {
            canvas.drawCircle(width,width,width,paint);
        }

    }

    public void setIsLeft(boolean b){
        isLeft=b;
        invalidate();
    }
}
