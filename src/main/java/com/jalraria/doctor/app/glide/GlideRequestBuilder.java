package com.jalraria.doctor.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.DecodeFormat;

/**
 * A generic class that can handle setting options and staring loads for generic resource types.
 *
 * 通用资源类型

 * @param <TranscodeType> dictates the type of resource we want to be returned as
 *                        a result of the load (for example, an {@link android.graphics.Bitmap} or a
 *                        {@link android.graphics.drawable.Drawable}).
 */
public class GlideRequestBuilder<TranscodeType> extends h<TranscodeType>
				implements Cloneable {
	
	/**
	 * Package-private, so builders are created through GlideRequestManager.i rather than directly.
	 */
	GlideRequestBuilder(@NonNull com.bumptech.glide.e glide,
                       @NonNull i manager, @NonNull Class<TranscodeType> transcodeClass,
                       @NonNull Context context) {
		super(glide, manager, transcodeClass, context);	
	}	

    /**
     * All option methods here follow one pattern. If g() yields a GlideRequestOptions, the option
     * is applied to it directly. Otherwise a new GlideRequestOptions receives h_3 through a()
     * before the option is applied, so the typed methods become available. The result replaces h_3
     * and the same builder is returned, so chaining keeps working even if the return value is
     * ignored.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
    	
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).n();
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).n();
		}
        
        return this;
    }

    /**
    Sets the {@link DecodeFormat} of the loaded resource. */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
    	
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).decodeFormat(format);
		}else {
			this.h_3 = new GlideRequestOptions().a(h_3).decodeFormat(format);
		}

        return this;
    }


    /**
     * These overrides only narrow the return type. The casts assume the base method returns this
     * builder.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> n(@Nullable
    					com.bumptech.glide.request.d_2<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.n(targetListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> o(@DrawableRes @Nullable @RawRes Integer model) {
        return (GlideRequestBuilder<TranscodeType>) super.o(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> p(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.p(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> q( @Nullable String model) {
        return (GlideRequestBuilder<TranscodeType>) super.q(model);
    }


    /* Applies an override to the size of the resource to load.
   	*/
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeOverride(int width, int height) {
    	
    	// Width and height are passed on unchanged, and no range check is made here.
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).X(width, height);
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).X(width, height);
		}

        return this;
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
    	
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).dontAnimate();
			
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).dontAnimate();
		}
        
        return this;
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
    public GlideRequestBuilder<TranscodeType> a( @Nullable com.bumptech.glide.request.d_2<TranscodeType> requestListener) {

    	return (GlideRequestBuilder<TranscodeType>)super.a(requestListener);
    }
    
    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@NonNull com.bumptech.glide.request.e requestOptions) {

    	return (GlideRequestBuilder<TranscodeType>)super.b(requestOptions);
    }
    
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.h diskCacheStrategy) {
    	
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).h(diskCacheStrategy);
			
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).h(diskCacheStrategy);
		}
        
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> dontTransform() {
    	
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).dontTransform();
			
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).dontTransform();
		}
        
        return this;
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
    	
    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).l(resourceId);
			
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).l(resourceId);
		}
        
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {

    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).Y(resourceId);
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).Y(resourceId);
		}
    	
        return this;
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> setErrorRes(@DrawableRes int resourceId) {

    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).m(resourceId);
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).m(resourceId);
		}
    	
        return this;
    }
    
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.i<Bitmap> transformation) {

    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).i0(transformation);
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).i0(transformation);
		}
    	
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull com.bumptech.glide.load.i<Bitmap>... transformations) {

    	if (g() instanceof GlideRequestOptions) {
			this.h_3 = ((GlideRequestOptions) g()).transforms(transformations);
		} else {
			this.h_3 = new GlideRequestOptions().a(h_3).transforms(transformations);
		}
    	
        return this;
    }

}
