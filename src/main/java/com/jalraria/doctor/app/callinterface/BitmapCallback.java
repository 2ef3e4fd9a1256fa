package com.jalraria.doctor.app.callinterface;

import android.graphics.Bitmap;

/**
 * Delivers a ready bitmap with its bytes, keyed by the caller's tag.
 */
public interface BitmapCallback {

    /**
     * bitmap准备就绪回调
     * @param tag
     * @param bitmap
     * @param bytes
     */
    void onBitmapReady(String tag, Bitmap bitmap, byte[] bytes);
}
