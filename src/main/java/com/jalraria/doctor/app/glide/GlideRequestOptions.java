package com.jalraria.doctor.app.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/*
自定义请求的更多灵活性 */

public final class GlideRequestOptions extends com.bumptech.glide.request.e implements Cloneable {

    /**
     * Each override only narrows the return type so chained calls stay typed. The casts assume the
     * base method returns this object or another instance of this class.
     */
    @NonNull
    @Override
    public final GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    /**
     * A named wrapper with no logic of its own. The same holds for dontTransform, decodeFormat and
     * transforms.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions X(int value1, int value2) {
        return (GlideRequestOptions) super.X(value1, value2);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions Y(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.Y(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions Z(@NonNull Priority priority) {
        return (GlideRequestOptions) super.Z(priority);
    }
    
    /**
     * The cast holds as long as the superclass clone keeps the runtime class, as Object.clone
     * does.
     */
    @CheckResult
    @Override
    public final GlideRequestOptions clone() {

	  	return (GlideRequestOptions) super.clone(); 
    }

    @CheckResult
    @NonNull
    @Override
    public final <T> GlideRequestOptions d0(@NonNull com.bumptech.glide.load.e<T> key, @NonNull T value) {
        return (GlideRequestOptions) super.d0(key, value);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions e0(@NonNull com.bumptech.glide.load.c_2 key) {
        return (GlideRequestOptions) super.e0(key);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions f(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.f(clazz);
    }
    
    /**
     * The 0 to 1 range is a lint annotation only. Nothing here checks it at runtime.
     */
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions g0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequestOptions) super.g0(sizeMultiplier);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions h(@NonNull h strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }
    
    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.j();
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions k(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.k(strategy);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions l(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.l(resourceId);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions m(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.m(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions decodeFormat(@NonNull DecodeFormat decodeFormat){
    	
    	return (GlideRequestOptions) super.o(decodeFormat);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions n() {
        return (GlideRequestOptions) super.n();
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions h0(boolean skip) {
        return (GlideRequestOptions) super.h0(skip);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions i0(@NonNull i<Bitmap> transformation) {
        return (GlideRequestOptions) super.i0(transformation);
    }

	
    @CheckResult
    @SafeVarargs
    @NonNull
    public final GlideRequestOptions transforms(@NonNull i<Bitmap>... transformations) { 
    	
        return (GlideRequestOptions) super.m0(transformations);
    }
    
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions n0(boolean retain) {
        return (GlideRequestOptions) super.n0(retain);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions a(@NonNull com.bumptech.glide.request.e o) {
        return (GlideRequestOptions) super.a(o);
    }
    
    @NonNull
    @Override
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }
    
 
}
