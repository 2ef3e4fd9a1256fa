package com.jalraria.doctor.app.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Static entry points for image requests. The casts assume the library is configured to hand out
 * GlideRequestManager instances (com.bumptech.glide.GeneratedAppGlideModuleImpl does that);
 * otherwise they throw ClassCastException.
 */
public final class GlideRequestFactory {

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
    	
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager withContext(@NonNull Context context) {
        return with(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
    
    @NonNull
    public static GlideRequestManager with2(@NonNull Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
