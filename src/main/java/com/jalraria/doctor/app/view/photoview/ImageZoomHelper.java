/*
 * Keeps three matrices: baseMatrix fits the drawable into the view, zoomMatrix holds the user's
 * scale and translation in view pixels, and drawMatrix is their product set on the ImageView.
 * onPreDraw rebuilds the base when the drawable or the view size changes and reapplies the current
 * scale to a reset zoom. The gesture callbacks change only zoomMatrix and then call apply. The
 * scale field must stay in step with the scale inside zoomMatrix, since zoomTo scales by the ratio
 * of new to old.
 */
package com.jalraria.doctor.app.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Pinch-zoom, drag and double-tap zoom for an ImageView. Each new picture is first fitted into
 * the view and centred; the zoom (setScale, pinch) is relative to that fit, from 0.5x to 4x. A
 * single tap reports where on the picture it landed, as fractions of its width and height.
 */
public class ImageZoomHelper implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Limits on the zoom factor relative to the fitted picture, enforced in zoomTo.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private Drawable fittedDrawable;
    private int fittedWidth, fittedHeight;
    /**
     * Current zoom factor, where 1 is the exact fit; drag offsets are not part of it.
     */
    private float scale = 1f;

    public ImageZoomHelper(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor multiplies the current scale and zoomTo clamps the product, so
                // pinching past 4x stays at 4x.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances point opposite to the finger's movement, so they are negated to
                // move the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x a double tap goes to 2x about the tap; at 2x or more it returns to 1x,
                // so from 3x it goes straight back to the fit.
                zoomTo(scale < 2f ? 2f : 1f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Maps the drawable bounds through drawMatrix, so the fractions include fit, zoom
                // and drag, and taps outside the picture are not reported; a picture at left 100
                // and width 400 tapped at x 300 gives 0.5.
                RectF rect = displayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(ImageZoomHelper.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Zoom relative to the fitted picture, about the view's centre. */
    public void setScale(float scale) {
        // Before layout the centre is 0,0, but onPreDraw later reapplies the stored scale about
        // the real centre.
        zoomTo(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    /**
     * Post-scales zoomMatrix by the ratio of the clamped new factor to the old one about the
     * focus, which keeps the focus point fixed; going from 2x to 3x scales by 1.5.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        zoomMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        apply();
    }

    /**
     * The drawable bounds in view coordinates under the last applied drawMatrix, or null when
     * there is no drawable.
     */
    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        // Fit first, then zoom, so zoom and drag work in view pixels rather than picture pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** Fits a newly set picture (or the picture into a resized view) before it is drawn. */
    @Override
    public boolean onPreDraw() {
        Drawable d = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Refits only when the drawable object or view size differ from the last fit, so ordinary
        // frames keep the zoom; a view of zero width is skipped until it is laid out.
        if (d != null && width > 0 && (d != fittedDrawable || width != fittedWidth || height != fittedHeight)) {
            fittedDrawable = d;
            fittedWidth = width;
            fittedHeight = height;
            // CENTER scales uniformly to fit inside the view and centres the result; a 1000x500
            // picture in a 500x500 view becomes 500x250 with its top at 125.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            zoomMatrix.reset();
            // The zoom is reset and scale set to 1 so that zoomTo's ratio equals the kept factor,
            // which is then reapplied about the centre; drag offsets are lost.
            float wanted = scale;
            scale = 1f;
            zoomTo(wanted, width / 2f, height / 2f);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector goes first, so a pinch has updated scale before the parent check
        // below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the parent is asked not to intercept so drags pan the picture; at 1x or
        // below it may intercept again.
        v.getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Consuming every event keeps the ImageView's own click handling from running; taps arrive
        // through onSingleTapConfirmed instead.
        return true;
    }
}
