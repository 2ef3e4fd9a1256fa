/*
 * Keeps one swipedChild, the row under the last down, and uses its translationX as the open state:
 * 0 is closed, and -buttonWidth is fully open. The button is not a view: onDraw paints it in the
 * gap the shifted row leaves, and onTouchEvent hit-tests it by coordinates. While a row is open
 * every down is intercepted. That gesture then only closes the row and, if it is released on the
 * button, calls the listener with the row's adapter position.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * RecyclerView whose rows slide left on a horizontal swipe to show a red 删除 button at their
 * right end; tapping it reports the row to the RightClickListener, tapping elsewhere closes it.
 */
public class SwipeRecyclerView extends RecyclerView {

    public interface RightClickListener {
        void onRightClick(int position, String name);
    }

    private static final String NAME = "删除";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final float buttonWidth;
    private RightClickListener rightClickListener;
    private View swipedChild;
    private boolean swiping;
    private float downX, downY;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Button width is 80 dp, e.g. 240 px at density 3; it bounds the slide, the painted area
        // and the hit region.
        buttonWidth = 80 * getResources().getDisplayMetrics().density;
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Makes sure onDraw runs, since the button is painted there rather than by any child.
        setWillNotDraw(false);
    }

    public void setRightClickListener(RightClickListener listener) {
        rightClickListener = listener;
    }

    private boolean isOpen() {
        // Any nonzero shift counts as open, including a row left part-way.
        return swipedChild != null && swipedChild.getTranslationX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                if (isOpen()) {
                    // The open row's button takes the tap; any other touch closes the row.
                    return true;
                }
                // Null when the down lands outside every row, which prevents a swipe in that
                // gesture.
                swipedChild = findChildViewUnder(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                // Either direction counts, but the shift is clamped below so only a leftward drag
                // opens the row.
                if (swipedChild != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With a row open, moves are ignored and only the release acts.
        if (isOpen() && !swiping) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                // The hit region is the rightmost buttonWidth of the row within its height, e.g.
                // right 1080 and width 240 accept x > 840.
                boolean onButton = e.getX() > swipedChild.getRight() - buttonWidth
                        && e.getY() > swipedChild.getTop() && e.getY() < swipedChild.getBottom();
                // Read before the row is reset; NO_POSITION, given for a row not bound to the
                // adapter, skips the listener.
                int position = getChildAdapterPosition(swipedChild);
                swipedChild.setTranslationX(0);
                invalidate();
                if (onButton && rightClickListener != null && position != NO_POSITION) {
                    rightClickListener.onRightClick(position, NAME);
                }
            }
            return true;
        }
        if (!swiping) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Follows the finger, clamped to [-buttonWidth, 0]: with width 240, dx -100 gives
            // -100, dx -300 gives -240, and dx +50 gives 0.
            swipedChild.setTranslationX(Math.max(-buttonWidth, Math.min(0, e.getX() - downX)));
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // Snaps by half the button: -130 with width 240 is past -120 and opens fully, while
            // -100 closes.
            swipedChild.setTranslationX(swipedChild.getTranslationX() < -buttonWidth / 2 ? -buttonWidth : 0);
        }
        // Redraws so the painted button tracks the row.
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (swipedChild != null && swipedChild.getTranslationX() != 0) {
            // Translation does not change getRight, so the painted area runs from the shifted edge
            // to the row's laid-out right edge.
            float left = swipedChild.getRight() + swipedChild.getTranslationX();
            paint.setColor(0xFFFF4444);
            c.drawRect(left, swipedChild.getTop(), swipedChild.getRight(), swipedChild.getBottom(), paint);
            paint.setColor(Color.WHITE);
            // The text is centred on the fully open button, and its baseline is a third of the
            // text size below the row's middle.
            c.drawText(NAME, swipedChild.getRight() - buttonWidth / 2,
                    (swipedChild.getTop() + swipedChild.getBottom()) / 2f + paint.getTextSize() / 3, paint);
        }
    }
}
