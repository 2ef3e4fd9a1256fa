/*
 * Draws a shadow for a rounded rectangle using the paint's shadow layer. The constructor copies
 * the colour, radius and offsets from a ShadowProperty into one reusable Paint. onBoundsChange
 * builds contentRect by insetting the drawable's size on the sides flagged in the property's sides
 * bitmask. draw paints contentRect normally, so the shadow layer is produced, then paints it again
 * in SRC_OUT mode to take the content area back out.
 */
package com.jalraria.doctor.app.utils.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 阴影Drawable
 * 步骤：
 * 1.绘制阴影，然后移除。
 * 2.再绘制与背景区域大小一样的形状。
 */
public class ShadowDrawable extends Drawable {

    private RectF rect = new RectF();
    //去除背景区域
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private ShadowProperty property;
    private Paint paint;
    private float rx;
    private float ry;
    private int width;
    private int height;
    private int offset;

    private RectF contentRect;

    public ShadowDrawable(ShadowProperty property, int fillColor, float rx, float ry) {
        this.property = property;
        // The inset is the total spread, which is twice the one-side spread; for example radius 4,
        // dx 2 and dy 3 give a spread of 7 and an offset of 14.
        this.offset = property.getTotalSpread();
        this.rx = rx;
        this.ry = ry;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // 绘制阴影
        paint.setShadowLayer(property.getRadius(), property.getDx(),
                property.getDy(), property.getColor());
        // Starts empty, so a draw before the first positive-size bounds change paints nothing.
        contentRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // 设置画笔模式为显示背景
        paint.setXfermode(null);
        // 绘制全部矩形区域,阴影是在画笔基础上的
        canvas.drawRoundRect(contentRect, rx, ry, paint);
        paint.setXfermode(xfermode);
        // 去除内容区域
        canvas.drawRoundRect(contentRect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        // Bounds with zero or negative width or height are ignored, and the previous contentRect
        // stays in use.
        if (w > 0 && h > 0) {
            rect.left = bounds.left;
            rect.right = bounds.right;
            rect.top = bounds.top;
            rect.bottom = bounds.bottom;
            width = (int) (rect.right - rect.left);
            height = (int) (rect.bottom - rect.top);
            // 创建背景矩形，各方向对应位：左0x1，上0x10，右0x100，下0x1000
            int spread = property.getSides();
            // Each hex digit is one side, so with the default 0x1111, bounds 100x60 and offset 14,
            // contentRect is (14, 14, 86, 46); with 0x0101 only left and right are inset, giving
            // (14, 0, 86, 60).
            int left = (spread & 0x1) == 0x1 ? offset : 0;
            int top = (spread & 0x10) == 0x10 ? offset : 0;
            int right = (spread & 0x100) == 0x100 ? offset : 0;
            int bottom = (spread & 0x1000) == 0x1000 ? offset : 0;
            // Built from 0,0 using only width and height, not from bounds.left and bounds.top.
            contentRect = new RectF(left, top, width - right, height - bottom);
            invalidateSelf();
        }
    }

}
