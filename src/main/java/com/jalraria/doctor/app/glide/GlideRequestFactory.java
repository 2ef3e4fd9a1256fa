package com.jalraria.doctor.app.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

/**
 * Static entry points for image requests. The casts assume the library is configured to hand out
 * GlideRequestManager instances; otherwise they throw ClassCastException.
 */
public final class GlideRequestFactory {

    @NonNull
    public static com.bumptech.glide.e with(@NonNull Context context) {
    	
        return com.bumptech.glide.e.d(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull Activity activity) {
        return (GlideRequestManager) com.bumptech.glide.e.u(activity);
    }
    
    @NonNull
    public static GlideRequestManager with2(@NonNull Context context) {
        return (GlideRequestManager) com.bumptech.glide.e.v(context);
    }

    @NonNull
    public static GlideRequestManager with(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) com.bumptech.glide.e.w(activity);
    }
}
