/*
 * ImageView that passes its touch handling and image matrix to an ImageZoomHelper created in the
 * constructor, and forwards the photo-tap listener to it.
 */
package com.jalraria.doctor.app.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with pinch-zoom, drag and double-tap zoom (see ImageZoomHelper).
 */
public class PhotoView extends ImageView {
    private final ImageZoomHelper zoomHelper;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomHelper = new ImageZoomHelper(this);
    }

    public void setOnPhotoTapListener(ImageZoomHelper.OnPhotoTapListener listener) {
        zoomHelper.setOnPhotoTapListener(listener);
    }
}
