package com.jalraria.doctor.app.view.calendar.listener;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 文字与屏幕尺寸的测量工具
 */
public class TextMetrics {

    /**
     * Screen size as {short side, long side}, the same in either orientation.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels)};
    }

    /**
     * Height of the text's drawn bounds in pixels.
     */
    public static int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static int measureHeight(Paint paint, String text) {
        return getTextHeight(paint, text);
    }
}
