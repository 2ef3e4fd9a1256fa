/*
 * Turns touches into an ordered list of node indices 0-8, draws it, and on release converts it to
 * digits 1-9 for the listener. Hit-testing in nodeAt and drawing in onDraw use the same cell,
 * nodeX and nodeY geometry, so they agree on where each node is. Three pieces of state are shared
 * by touch handling, drawing and the delayed reset posted by clearPattern: the pattern list, the
 * wrong flag and the locked flag. While locked, touches are swallowed, so a failed pattern stays
 * on screen until the reset runs.
 */
package com.jalraria.doctor.app.view.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern lock. The finger joins nodes numbered 1-9; on release the pattern (e.g.
 * "1235") is checked against the password in verify mode, or handed on as a new password in
 * setup mode. A failed check shows the pattern in red until clearPattern.
 */
public class GestureLockView extends View {

    private static final int NORMAL = 0xFFCCCCCC;
    private static final int SELECTED = 0xFF1E88E5;
    private static final int WRONG = 0xFFFF4444;

    private final boolean verifyMode;
    private final String password;
    private final GestureLockCallbacks.Listener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Node indices 0-8 in the order they were touched, each at most once; they become digits 1-9
     * only in finishPattern.
     */
    private final List<Integer> pattern = new ArrayList<Integer>();
    private final Path path = new Path();
    /**
     * Last finger position, which onDraw uses to extend the line from the last node to the finger
     * while drawing is true.
     */
    private float touchX, touchY;
    private boolean drawing;
    /**
     * Set after a failed verify, which switches onDraw to the failure colour; cleared by the next
     * touch-down or by the clearPattern reset.
     */
    private boolean wrong;
    private boolean locked;

    public GestureLockView(Context context, boolean verifyMode, String password, GestureLockCallbacks.Listener listener) {
        super(context);
        this.verifyMode = verifyMode;
        this.password = password;
        this.listener = listener;
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Shows this view in the container, in place of an earlier lock view. */
    public void setParentView(FrameLayout parent) {
        parent.removeAllViews();
        parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Clears the pattern after delayMillis; input is ignored until then. */
    public void clearPattern(long delayMillis) {
        // Set at once so touches before the reset are ignored; even with a delay of 0 the reset
        // runs later from the message queue, not inline.
        locked = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pattern.clear();
                wrong = false;
                locked = false;
                invalidate();
            }
        }, delayMillis);
    }

    /**
     * Side of one grid cell is a third of the shorter view side, so the grid is square; a 900x1200
     * view gives 300.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Column is node % 3 and the first term centres the grid horizontally; for 900x1200 and node
     * 5: 0 + 300*2 + 150 = 750.
     */
    private float nodeX(int node) {
        return (getWidth() - cell() * 3) / 2 + cell() * (node % 3) + cell() / 2;
    }

    /**
     * Row is node / 3 and the first term centres the grid vertically; for 900x1200 and node 5: 150
     * + 300*1 + 150 = 600.
     */
    private float nodeY(int node) {
        return (getHeight() - cell() * 3) / 2 + cell() * (node / 3) + cell() / 2;
    }

    /**
     * Returns the first node whose centre lies within a quarter cell of the point, or -1; the hit
     * radius (75 px for a 300 px cell) is twice the drawn dot radius, leaving gaps between nodes
     * that select nothing.
     */
    private int nodeAt(float x, float y) {
        for (int node = 0; node < 9; node++) {
            if (Math.hypot(x - nodeX(node), y - nodeY(node)) < cell() / 4) {
                return node;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true so this view keeps the gesture, but no state changes.
        if (locked) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                wrong = false;
                drawing = true;
                // fall through: the first node can be under the finger
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(touchX, touchY);
                // Each node is added once, so passing back over it does nothing; nodes crossed
                // without being touched are not added.
                if (node >= 0 && !pattern.contains(node)) {
                    pattern.add(node);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that hit no node reports nothing to the listener.
                if (!pattern.isEmpty()) {
                    finishPattern();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void finishPattern() {
        StringBuilder sb = new StringBuilder();
        // Each index plus one, so indices 0,1,2,4 give "1235".
        for (int node : pattern) {
            sb.append(node + 1);
        }
        String drawn = sb.toString();
        // Setup mode hands the string on unchecked; verify mode needs an exact match, so order
        // counts and "1235" does not match "5321".
        if (!verifyMode) {
            listener.onPatternDrawn(drawn);
        } else if (drawn.equals(password)) {
            listener.onCheckSuccess();
        } else {
            // The invalidate at the end of onTouchEvent then draws the pattern in the failure
            // colour until a reset or the next touch-down.
            wrong = true;
            listener.onCheckFailure();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = wrong ? WRONG : SELECTED;
        paint.setStyle(Paint.Style.FILL);
        for (int node = 0; node < 9; node++) {
            paint.setColor(pattern.contains(node) ? active : NORMAL);
            canvas.drawCircle(nodeX(node), nodeY(node), cell() / 8, paint);
        }
        if (pattern.isEmpty()) {
            return;
        }
        path.reset();
        // The path starts on the first node, so the first lineTo adds nothing; with one node only
        // the live segment to the finger shows.
        path.moveTo(nodeX(pattern.get(0)), nodeY(pattern.get(0)));
        for (int node : pattern) {
            path.lineTo(nodeX(node), nodeY(node));
        }
        if (drawing) {
            path.lineTo(touchX, touchY);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(active);
        canvas.drawPath(path, paint);
    }
}
