/*
 * On each draw, works out a centred square window two-thirds of the shorter side, dims the area
 * around it, marks its corners and writes the tip text below it. setTips and drawViewfinder only
 * request a redraw.
 */
package com.jalraria.doctor.app.view.pullcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scanning overlay: the screen is dimmed except a square window in the middle with marked
 * corners, and a tip is shown below it.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tips = "";

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTips(String tips) {
        this.tips = tips;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 1080x1920 view: size 720, left 180, top 600.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        paint.setColor(0x60000000);
        // Top band at full width, left and right bands at the window's height, then the bottom
        // band, so the window stays clear and no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, getWidth(), top + size, paint);
        canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
        paint.setColor(0xFF1E88E5);
        // Each corner is two bars, a tenth of the window long and a fifth of that thick; size 720
        // gives corner 72 and stroke 14 by integer division.
        int corner = size / 10;
        int stroke = corner / 5;
        canvas.drawRect(left, top, left + corner, top + stroke, paint);
        canvas.drawRect(left, top, left + stroke, top + corner, paint);
        canvas.drawRect(left + size - corner, top, left + size, top + stroke, paint);
        canvas.drawRect(left + size - stroke, top, left + size, top + corner, paint);
        canvas.drawRect(left, top + size - stroke, left + corner, top + size, paint);
        canvas.drawRect(left, top + size - corner, left + stroke, top + size, paint);
        canvas.drawRect(left + size - corner, top + size - stroke, left + size, top + size, paint);
        canvas.drawRect(left + size - stroke, top + size - corner, left + size, top + size, paint);
        paint.setColor(Color.WHITE);
        // The baseline is two text sizes below the window; setTips must not be given null, since
        // the text is drawn as is.
        canvas.drawText(tips, getWidth() / 2f, top + size + paint.getTextSize() * 2, paint);
    }
}
