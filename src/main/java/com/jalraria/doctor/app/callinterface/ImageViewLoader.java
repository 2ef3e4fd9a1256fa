/*
 * Contract for putting an image object of any type into an ImageView.
 */
package com.jalraria.doctor.app.callinterface;

import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ImageViewLoader {

    void loadInto(Object image, ImageView imageView);
}
