/*
 * Draws a single string centered in the view and blends its color and size linearly from an origin
 * look to a change look as progress moves from 0 to 1. Attributes give the text, both sizes, both
 * colors and the starting progress; computeColorDeltas splits the colors into RGB channels and
 * differences, which onDraw scales by progress each frame. onDraw also resets the paint size and
 * re-measures the text, onMeasure sizes the view from those last measured bounds, and
 * onSizeChanged stores the size used for centering. The color setters recompute the deltas before
 * redrawing.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jalraria.doctor.R;

public class TrackView extends AppCompatTextView {
    private String text = "";//跟踪文字

    private int textOriginColor = 0xFF000000;//跟踪文字的颜色

    private int textChangeColor = 0xFF1479D3;//跟踪文字的颜色
    private int textWidth;//跟踪文字的宽度
    private int textNormalSize;//跟踪文字的大小
    private int textChangeSize;//跟踪文字的大小
    private int originRed;
    private int originGreen;
    private int originBlue;
    private int redDelta;
    private int greenDelta;
    private int blueDelta;
    private int textHeight;//跟踪文字的高度

    private Rect textBounds = new Rect();
    private Paint paint;//跟踪画笔
    private int viewWidth;//当前的宽度
    private int viewHeight;//当前的高度

    private float progress = 0.0f;

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Applies the starting progress to the paint size so measureText gives the bounds
        // onMeasure needs before any draw.
        int textSizeDelta = textChangeSize - textNormalSize;
        int realTextSize = (int) (textNormalSize + textSizeDelta * progress);
        paint.setTextSize(realTextSize);
        measureText();
        computeColorDeltas();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Both sizes default to 16sp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackView);
        text = a.getString(R.styleable.TrackView_track_text);
        if (text == null) {
            text = "";
        }
        textNormalSize = a.getDimensionPixelSize(R.styleable.TrackView_track_normal_size, spToPx(16));
        textChangeSize = a.getDimensionPixelSize(R.styleable.TrackView_track_change_size, spToPx(16));
        textOriginColor = a.getColor(R.styleable.TrackView_track_origin_color, textOriginColor);
        textChangeColor = a.getColor(R.styleable.TrackView_track_change_color, textChangeColor);
        progress = a.getFloat(R.styleable.TrackView_track_progress, progress);
        a.recycle();
    }

    private void computeColorDeltas() {
        // Each mask and shift keeps one 8-bit channel; alpha is dropped because onDraw always
        // draws opaque.
        originRed = (textOriginColor & 0x00FF0000) >> 16;
        originGreen = (textOriginColor & 0x0000FF00) >> 8;
        originBlue = (textOriginColor & 0x000000FF);

        int changeRed = (textChangeColor & 0x00FF0000) >> 16;
        int changeGreen = (textChangeColor & 0x0000FF00) >> 8;
        int changeBlue = (textChangeColor & 0x000000FF);

        // With the defaults, origin 0xFF000000 and change 0xFF1479D3 give deltas of 20, 121 and
        // 211.
        redDelta = changeRed - originRed;
        greenDelta = changeGreen - originGreen;
        blueDelta = changeBlue - originBlue;
    }

    private int measureHeight(int heightMeasureSpec) {
        int specSize = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED://*解析1：不对View大小作限制，一般用于系统内部。
            case MeasureSpec.AT_MOST://*解析2：只要不超过父控件大小就行。也就是wrap_content。
                specSize = textBounds.height();
                break;
            case MeasureSpec.EXACTLY://*解析3：精确大小，如层高240DP。也就是match_parent
                specSize = size;
                break;
            default:
                break;
        }

        if (specMode == MeasureSpec.AT_MOST) {
            specSize = Math.min(specSize, size);
        }//*解析4：AT_MOST时不超过父控件给出的大小。
        // Padding is added in every mode, so an EXACTLY height of 100 px with 8 px top and bottom
        // padding measures 116.
        return specSize + getPaddingTop() + getPaddingBottom();
    }

    private void measureText() {
        // getTextBounds gives the tight ink box, used for height, while measureText gives the
        // advance width used for centering.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        textWidth = (int) paint.measureText(text);
        textHeight = textBounds.height();
    }

    private int measureWidth(int widthMeasureSpec) {
        int specSize = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED://*解析1：不对View大小作限制，一般用于系统内部。
            case MeasureSpec.AT_MOST://*解析2：只要不超过父控件大小就行。也就是wrap_content。
                specSize = textWidth;
                break;
            case MeasureSpec.EXACTLY://*解析3：精确大小，如层高240DP。也就是match_parent
                specSize = size;
                break;
            default:
                break;
        }

        if (specMode == MeasureSpec.AT_MOST) {
            specSize = Math.min(specSize, size);
        }//*解析4：AT_MOST时不超过父控件给出的大小。
        return specSize + getPaddingLeft() + getPaddingRight();
    }

    private int spToPx(float sp) {
        // Uses the display's scaled density, so the defaults follow the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public float getProgress() {
        return progress;
    }

    public int getTextChangeColor() {
        return textChangeColor;
    }

    public int getTextNormalSize() {
        return textNormalSize;
    }

    public int getTextOriginColor() {
        return textOriginColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is not clamped: 0 gives the origin color and 1 the change color; at 0.5 the
        // default deltas give red 10, green 60 and blue 105 after truncation.
        int colorRed = (int) (originRed + redDelta * progress);
        int colorGreen = (int) (originGreen + greenDelta * progress);
        int colorBlue = (int) (originBlue + blueDelta * progress);
        paint.setARGB(255, colorRed, colorGreen, colorBlue);

        int textSizeDelta = textChangeSize - textNormalSize;
        int realTextSize = (int) (textNormalSize + textSizeDelta * progress);
        paint.setTextSize(realTextSize);
        measureText();
        canvas.save();
        // viewWidth and viewHeight are 0 until onSizeChanged runs; the baseline sits half the text
        // height below the middle, so a 100 px view with 30 px text draws at y 65.
        int textX = (viewWidth - textWidth) / 2;
        int textY = (viewHeight >> 1) + textHeight / 2;
        canvas.drawText(text, textX, textY, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Does not call super.onMeasure, so the TextView's own text plays no part in the size.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Only redraws; the view is not re-measured for the size that progress now gives the text.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTextChangeColor(int textChangeColor) {
        this.textChangeColor = textChangeColor;
        computeColorDeltas();
        invalidate();
    }

    /**
     * The new size reaches the paint on the next onDraw, which also refreshes the bounds used in
     * measuring.
     */
    public void setTextNormalSize(int textNormalSize) {
        this.textNormalSize = textNormalSize;
        requestLayout();
        invalidate();
    }

    public void setTextOriginColor(int textOriginColor) {
        this.textOriginColor = textOriginColor;
        computeColorDeltas();
        invalidate();
    }

}
