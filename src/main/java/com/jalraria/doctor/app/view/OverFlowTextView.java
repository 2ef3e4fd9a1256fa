/*
 * Checks for overflow after each layout and each text change. It measures the whole text as one
 * line against the width between the compound paddings. The listener is called only when the
 * result differs from the last one reported.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that tells its listener whether its text is longer than one line of its width, so the
 * screen can offer an expand control.
 */
public class OverFlowTextView extends TextView {

    public interface TextChangeListener {
        void onOverflowChanged(boolean isOverflow);
    }

    private TextChangeListener listener;
    /**
     * Boxed, so null means nothing has been reported yet and the first completed check always
     * reports.
     */
    private Boolean overflow;

    public OverFlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonTextChanged(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkOverflow();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        checkOverflow();
    }

    private void checkOverflow() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the first layout the width is 0, so checks are skipped until the view has a size;
        // with no listener, nothing is recorded either.
        if (listener == null || available <= 0) {
            return;
        }
        // Example: text 300 px wide in a 250 px content area gives true, and shorter text gives
        // false.
        boolean now = getPaint().measureText(getText().toString()) > available;
        if (overflow == null || overflow != now) {
            overflow = now;
            listener.onOverflowChanged(now);
        }
    }
}
