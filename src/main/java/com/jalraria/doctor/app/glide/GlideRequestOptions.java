/*
 * Typed variant of Glide's RequestOptions: each override calls the base method and casts the
 * result back to GlideRequestOptions, so a chain of option calls keeps this type along with its
 * extra names such as decodeFormat and transforms. GlideRequestManager.setRequestOptions wraps any
 * other options in a new instance through apply, so options stored on that manager are of this
 * class. The class and every method in it are final.
 */
package com.jalraria.doctor.app.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/*
自定义请求的更多灵活性 */

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        // The optional forms skip resource types the transformation cannot handle instead of
        // failing the load.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions override(int value1, int value2) {
        // Target size as width, then height, in pixels.
        return (GlideRequestOptions) super.override(value1, value2);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }
    
    @CheckResult
    @Override
    public final GlideRequestOptions clone() {

	  	// Object.clone keeps the runtime class, so the copy is a GlideRequestOptions and the cast
	  	// holds.
	  	return (GlideRequestOptions) super.clone(); 
    }

    @CheckResult
    @NonNull
    @Override
    public final <T> GlideRequestOptions set(@NonNull Option<T> key, @NonNull T value) {
        // Stores a decode option under its key; the type parameter T ties the value to the key at
        // compile time.
        return (GlideRequestOptions) super.set(key, value);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions decode(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Scales the loaded size by a factor in 0..1; for example, 0.5 with a 200-pixel target
        // decodes about 100 pixels.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which forms of the resource are written to the disk cache.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }
    
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions fallback(@DrawableRes int resourceId) {
        // The fallback image shows when the model is null, and the error image shows when the load
        // fails.
        return (GlideRequestOptions) super.fallback(resourceId);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions decodeFormat(@NonNull DecodeFormat decodeFormat){
    	
    	// Exposed under the name decodeFormat; it delegates to the base format method.
    	return (GlideRequestOptions) super.format(decodeFormat);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        // true keeps this load from reading or writing the memory cache.
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

	
    @CheckResult
    @SafeVarargs
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) { 
    	
        return (GlideRequestOptions) super.transforms(transformations);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions useAnimationPool(boolean retain) {
        return (GlideRequestOptions) super.useAnimationPool(retain);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Merges the given options into this one; GlideRequestManager uses it to turn plain
        // RequestOptions into this class.
        return (GlideRequestOptions) super.apply(o);
    }
    
    @NonNull
    @Override
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
    
 
}
