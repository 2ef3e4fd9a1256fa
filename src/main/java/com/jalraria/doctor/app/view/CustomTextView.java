/*
 * TextView that replaces its measured height with a line count estimated from the width of the
 * whole text. onMeasure stores the width offered by the parent, lets TextView measure, and then
 * sets the height to the wrapped height plus the compound top and bottom padding. The parent must
 * be a LinearLayout, because its padding is cast and subtracted.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends TextView {
    private float availableWidth = 0;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private float measureWrappedHeight(String text) {
        float parentLayoutLeftPadding = ((LinearLayout) getParent()).getPaddingLeft();
        float parentLayoutRightPadding = ((LinearLayout) getParent()).getPaddingRight();

        float textAreaWidth = availableWidth - parentLayoutLeftPadding - parentLayoutRightPadding - getPaddingLeft() - getPaddingRight();

        float textWidth = getPaint().measureText(text);

        // calculate how many lines we need
        int numberOflines = (int) Math.ceil(textWidth / textAreaWidth);

        // Each line takes descent minus ascent, so 3 lines at a 20 px line height give 60 px.
        float wrappedHeight = (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent) * numberOflines;

        return wrappedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no layout yet, TextView's own measured height is kept.
        if (this.getLayout() == null) {
            return;
        }
        String originalText = getText().toString();
        // get the wrapped text height in device pixels rounded up
        int desiredTextHeight = (int) Math.ceil(measureWrappedHeight(originalText));
        int totalViewHeight = desiredTextHeight + getCompoundPaddingTop() + getCompoundPaddingBottom();

        // use the wrapped text height as the measured height
        setMeasuredDimension(getMeasuredWidth(), totalViewHeight);
    }
}
