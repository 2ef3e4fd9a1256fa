/*
 * Draws an ImageView's drawable with rounded corners, plus an optional border and a light overlay
 * while pressed. Each onDraw renders the drawable into a new bitmap at its intrinsic size.
 * roundBitmap copies that bitmap through a rounded-rect mask, at a smaller scale if memory runs
 * out, and the result is stretched over the whole view. Settings come from the RoundRectImageView
 * attributes or the setters, and a view without a drawable falls back to ImageView's own drawing.
 */
package com.jalraria.doctor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jalraria.doctor.R;

public class RoundRectImageView extends ImageView {

    /**
     * Shared between roundBitmap, which gives it a colour and the SRC_IN mode, and onDraw, which
     * resets it before drawing the result.
     */
    private Paint maskpaint ;  // 遮罩层   蒙版
    private Paint borderPaint ;

    private int   roundPx = 14;
    /**
     * Kept across draws: after an out-of-memory retry lowers it, every later rounded bitmap is
     * made at the smaller scale.
     */
    private float scale   = 1f;

    private Drawable currentDrawable;

    private boolean showBorder  = false;
    private int     borderWidth = 0;
    private int     borderColor = 0x90909090;

    private boolean pressEffect = false; //点击背景变 半透明
    /**
     * Set by onTouchEvent and read by onDraw.
     */
    private boolean pressed     = false;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
        // The default radius is truncated to int.
        roundPx = array.getDimensionPixelSize(R.styleable.RoundRectImageView_round_radius, (int) getResources().getDimension(R.dimen.px11));
        // A missing border_width gives a 1 px stroke.
        borderWidth = array.getDimensionPixelSize(R.styleable.RoundRectImageView_border_width, 1);
        borderColor = array.getColor(R.styleable.RoundRectImageView_border_color, 0x90909090);
        showBorder = array.getBoolean(R.styleable.RoundRectImageView_show_border, false);
        pressEffect = array.getBoolean(R.styleable.RoundRectImageView_press_effect, false);

        array.recycle();
        maskpaint = new Paint();
        borderPaint = new Paint();
    }

    /**
     * 绘制圆角背景图
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    private Bitmap roundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = null;

        // Each OutOfMemoryError lowers scale by 0.1 and retries. Example: a 1000×800 source fails
        // at 1.0 and is retried at 0.9 as 900×720. The loop stops with null once scale falls below
        // 0.1 or another exception occurs.
        while (output == null) {
            try {
                output = Bitmap.createBitmap((int) (bitmap.getWidth() * scale),
                        (int) (bitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                scale -= 0.1;
            } catch (Exception e) {
                break;
            }
            if (output == null && scale < 0.1) {
                break;
            }
        }
        if (output == null) {
            return null;
        }
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The source rect is the full bitmap and the target rect is the scaled output, so
        // drawBitmap below also shrinks the image by scale.
        final Rect outRect = new Rect(0, 0, output.getWidth(), output.getHeight());
        final RectF rectF = new RectF(outRect);
        final float roundPx = pixels;

        canvas.drawARGB(0, 0, 0, 0);
        maskpaint.setColor(color);
        maskpaint.setAntiAlias(true);
        // The opaque rounded rect forms the mask. With SRC_IN, the bitmap's pixels are kept only
        // where the mask is drawn, so the corners stay transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, maskpaint);
        maskpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, outRect, maskpaint);

        return output;
    }

    /**
     * 从drawable对象获取bitmap
     *
     * @param drawable
     * @return
     * @throws Exception
     */
    private Bitmap drawableToBitmap(Drawable drawable) throws Exception {
        // Drawables with no intrinsic size report -1, which makes createBitmap throw. onDraw
        // catches that and draws nothing.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        currentDrawable = getDrawable();
        if (currentDrawable != null) {
            Bitmap b = null;
            try {
                b = drawableToBitmap(currentDrawable);
            } catch (Exception e) {
            }
            if (b == null) {
                return;
            }
            // The radius is applied in bitmap pixels before the bitmap is stretched to the view.
            // Example: a 400 px wide bitmap in a 200 px wide view with radius 14 shows corners of
            // about 7 px.
            Bitmap roundBitmap = roundBitmap(b, roundPx);
            if (roundBitmap == null) {
                return;
            }
            Rect rectSrc = new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight());
            // The target is the whole view, so the image is stretched to the view's shape whatever
            // its own aspect ratio.
            Rect rectDst = new Rect(0, 0, getWidth(), getHeight());
            // Clears the SRC_IN mode left by roundBitmap, so the result is drawn normally over the
            // canvas.
            maskpaint.reset();
            canvas.drawBitmap(roundBitmap, rectSrc, rectDst, maskpaint);

            // draw border
            if (showBorder) {
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setStyle(Paint.Style.STROKE);
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                // The stroke is drawn in view coordinates and centred on the edge, so about half
                // its width falls outside the view and is clipped.
                canvas.drawRoundRect(rectF, roundPx, roundPx, borderPaint);
            }

            if (pressed) { // 点击时透明样式
                // Drawn last so the overlay covers both the image and the border.
                drawPressOverlay(canvas, getWidth(), getHeight(), roundPx);
            }
        } else {
            super.onDraw(canvas);
        }

    }

    private void drawPressOverlay(Canvas canvas, int width, int height, int radius) {
        // Semi-transparent white, which lightens the image while it is pressed.
        int color = 0x66ffffff;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);

        RectF rect = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With pressEffect off, pressed never changes and no overlay is drawn.
        if(pressEffect) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    invalidate();
                    break;
            }
        }
        // Handing on to ImageView keeps its normal click and long-click handling.
        return super.onTouchEvent(event);
    }

    /**
     * These setters do not call invalidate, so a change shows on the next redraw.
     */
    public void setBorderCorlor(int borderCorlor) {
        borderColor = borderCorlor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setIs_need_onpress(boolean is_need_onpress) {
        this.pressEffect = is_need_onpress;
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
    }

    public void setbBorder(boolean bBorder) {
        showBorder = bBorder;
    }
}
