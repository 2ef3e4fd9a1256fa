package com.jalraria.doctor.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * A generic class that can handle setting options and staring loads for generic resource types.
 *
 * 通用资源类型

 * @param <TranscodeType> dictates the type of resource we want to be returned as
 *                        a result of the load (for example, an {@link android.graphics.Bitmap} or a
 *                        {@link android.graphics.drawable.Drawable}).
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
				implements Cloneable {
	
	/**
	 * Package-private, so builders are created through GlideRequestManager.as rather than directly.
	 */
	GlideRequestBuilder(@NonNull Glide glide,
                       @NonNull RequestManager manager, @NonNull Class<TranscodeType> transcodeClass,
                       @NonNull Context context) {
		super(glide, manager, transcodeClass, context);	
	}	

    /**
     * All option methods here follow one pattern: the builder holds its options itself, so each
     * applies the option to this builder and returns it typed, and chaining keeps working even if
     * the return value is ignored.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
    	return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
    Sets the {@link DecodeFormat} of the loaded resource. */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
    	return (GlideRequestBuilder<TranscodeType>) super.format(format);
    }


    /**
     * These overrides only narrow the return type. The casts assume the base method returns this
     * builder.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> listener(@Nullable
    					RequestListener<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }


    /* Applies an override to the size of the resource to load.
   	*/
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeOverride(int width, int height) {
    	// Width and height are passed on unchanged, and no range check is made here.
    	return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
    	return (GlideRequestBuilder<TranscodeType>) super.dontAnimate();
    }
    
    /**
     * The cast holds as long as the superclass clone keeps the runtime class.
     */
    @CheckResult
	@Override
	public GlideRequestBuilder<TranscodeType> clone() {
	  	return (GlideRequestBuilder<TranscodeType>) super.clone(); 
	}
    
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListener( @Nullable RequestListener<TranscodeType> requestListener) {

    	return (GlideRequestBuilder<TranscodeType>)super.addListener(requestListener);
    }
    
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {

    	return (GlideRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }
    
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    	return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontTransform() {
    	return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
    	return (GlideRequestBuilder<TranscodeType>) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
    	return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> setErrorRes(@DrawableRes int resourceId) {
    	return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    	return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
    	return (GlideRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

}
