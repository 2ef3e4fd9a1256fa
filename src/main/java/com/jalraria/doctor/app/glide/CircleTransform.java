/*
 * A Glide transformation that crops each bitmap to a circle, with all instances counting as one
 * for Glide's caches.
 */
package com.jalraria.doctor.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/*
 * 将图片裁剪为圆形 (头像) */

public class CircleTransform extends BitmapTransformation {

	/**
	 * The class name as bytes, fed into the disk cache key so every instance writes and reads the
	 * same cache entries.
	 */
	private static final byte[] ID_BYTES = CircleTransform.class.getName().getBytes();

	/**
	 * The context is not used.
	 */
	public CircleTransform(Context context) {
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
	}

	/**
	 * Any two instances are equal and share the class name's hash, so Glide's memory cache treats
	 * them as the same transformation.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof CircleTransform;
	}

	@Override
	public int hashCode() {
		return CircleTransform.class.getName().hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
	}
}
