package com.jalraria.doctor.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.i;
import com.bumptech.glide.m.h;
import com.bumptech.glide.m.m;

/*
 * 自定义 RequestManager,explicit 声明 GlideRequest 类型 */

public class GlideRequestManager extends i {
    
    public GlideRequestManager(@NonNull com.bumptech.glide.e glide, @NonNull h lifecycle,
                            @NonNull m treeNode, @NonNull Context context) {
    	
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> j() {
        return (GlideRequestBuilder<Bitmap>) super.j();
    }

    /**
     * Builds GlideRequestBuilder directly, so builders from this manager are the typed subclass.
     * The casts in j, k and p hold only if the base methods create their builders through this
     * override.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> i(
    		@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(d, this,
                        resourceClass, e_3);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    /**
     * loadResource and loadUrl are named wrappers, not overrides, so callers using o or q directly
     * get the base type.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.o(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> p(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.p(model);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadUrl(@Nullable String model) {
        return (GlideRequestBuilder<Drawable>) super.q(model);
    }


    /**
     * Options that are not GlideRequestOptions are wrapped in a new GlideRequestOptions via a()
     * before being stored. Everything passed through here therefore ends up as the typed class.
     */
    @Override
    protected void t(@NonNull com.bumptech.glide.request.e requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.t(requestOptions);
        } else {
            super.t(new GlideRequestOptions().a(requestOptions));
        }
    }
}
