/*
 * Keeps one Path holding every stroke made since the last clear. Touching down starts a new
 * sub-path at the finger, and each move extends it with a straight segment. onDraw paints the
 * whole path with a round-capped stroke 4 dp wide. The white background belongs to the view, so a
 * capture of this view includes it.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: the finger draws black strokes on white. clear() wipes it and captureBitmap
 * returns what is drawn.
 */
public class CanvasView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp in pixels: on a display of density 3 the stroke is 12 px wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    /** The view's current picture, background included. */
    public Bitmap captureBitmap(View view) {
        // A width or height of zero, as before layout, is raised to 1 px because createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo opens a separate sub-path, so lifting the finger and touching again
                // leaves no joining line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
        }
        invalidate();
        // Returning true for every event claims the gesture, so the view keeps receiving the move
        // events that follow ACTION_DOWN.
        return true;
    }
}
