package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * 根据情况自动调整显示时的字号大小
 */
public class AutoScaleTextView extends TextView {
    // Minimum text size for this text view
    private final float MIN_TEXT_SIZE = 4;

    // Off screen paint used to measure text
    private Paint paint = new Paint();
    // Lower bounds for text size
    private float minTextSize;
    // Text size when created
    private float originalTextSize;
    /**
     * minTextSize and maxTextSize are the live search range. fitTextToWidth narrows them and then
     * resets them.
     */
    private float maxTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.AutoScaleTextView, defaultStyle, 0);
        // Note attribute values
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minAutoTextSize, MIN_TEXT_SIZE);
        // Cleanup
        a.recycle();
        // Note original text size
        maxTextSize = getTextSize();
        // The size set when the view is created is the largest size a fit can choose.
        originalTextSize = getTextSize();
    }

    public void setMinTextSize(float minSzie) {
        minTextSize = minSzie;
    }

    // Re size the font so the specified text fits in the text box
    // assuming the text box is the specified width.
    private void fitTextToWidth(String text, int maxWidth) {
        // This also covers calls made while the view is being built and before layout, when
        // getWidth() is 0. In those cases the text size is left unchanged.
        if (maxWidth <= 0 || text == null || text.length() == 0) {
            return;
        }
        // Get the width of the text box
        final int targetWidth = maxWidth - this.getPaddingLeft() -
                this.getPaddingRight();
        // Measuring uses a copy of the view's paint, so the typeface matches while the view's own
        // paint is left untouched.
        paint.set(this.getPaint());
        final float configuredMinTextSize = this.minTextSize;
        // This is a binary search that stops once the range is 0.5 px or less. For example, 4..20
        // takes five halvings. The result is the lower bound: the largest size measured narrower
        // than the target.
        while ((this.maxTextSize - this.minTextSize) > 0.5f) {
            final float textSize = (this.maxTextSize + this.minTextSize) / 2;
            // Update the text paint object
            paint.setTextSize(textSize);
            if (paint.measureText(text) >= targetWidth) {
                this.maxTextSize = textSize; // too big
            } else {
                this.minTextSize = textSize; // too small
            }
        }

        // Set the size
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        // 恢复查找范围，供下次调整使用
        this.minTextSize = configuredMinTextSize;
        this.maxTextSize = originalTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger a refit. A height change alone keeps the current size.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {

        //文字变化时调整文字大小
        fitTextToWidth(text.toString(), getWidth());
    }

}
