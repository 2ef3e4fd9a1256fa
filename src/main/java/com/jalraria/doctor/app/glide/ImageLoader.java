/*
 * Static helpers that load an image path into an ImageView. Each returns at once on a null
 * context, takes a request manager for the application context from GlideRequestFactory.with2,
 * sets a placeholder, fallback, error image or transformations, and starts the load with into.
 * Using the application context means these requests follow the application's lifecycle, not the
 * screen's.
 */
package com.jalraria.doctor.app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

/*
 * ImageView 图片加载业务相关。
 * */

public class ImageLoader {
	
	/* 加载带圆角的图片 */
	public static GlideRequestManager loadRoundedCorners(final Context context,
					String path, ImageView imageView, int radius) {
		
		// Only this method returns the manager, and on a null context it returns null.
		if (context == null) {
			return null;
		}		
		
		GlideRequestManager mGlideRequestManager = GlideRequestFactory.with2(context.getApplicationContext());
		
		// CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image;
		// radius is given in dp and converted to pixels first.
		mGlideRequestManager
		.loadUrl(path)
		.transforms(new CenterCrop(),
	            new RoundedCorners(CommonUtils.dpToPx(context, radius)))
		.into(imageView);
		
		return mGlideRequestManager;
	}
	
	public static void loadThumbnail(final Context context,
			String path, ImageView imageView) {
		
		if (context == null) {
			return;
		}		
		
		// The fallback image shows for a null path, and the error image shows when loading fails.
		GlideRequestFactory.with2(context.getApplicationContext())
		.loadUrl(path)
		.fallback(R.mipmap.img_fallback)			
		.setErrorRes(R.mipmap.img_load_error)
		.into(imageView);
	}

	/* 图片加载失败，加载默认图片 */
	public static void loadWithPlaceholders(final Context context, int placeholder,
				int fallback, int error, String path, ImageView imageView) {
		
		if (context == null) {
			return;
		}
		
		GlideRequestBuilder<Drawable> mRequestBuilder =  GlideRequestFactory.with2(context.getApplicationContext()).
				loadUrl(path);

		// -1 leaves that option unset, so passing -1 for all three loads the path with none of
		// them.
		if (placeholder != -1) {			
			mRequestBuilder.placeholder(placeholder);			
		}
		if (fallback != -1) {			
			mRequestBuilder.fallback(fallback);
		}
		if (error != -1) {
			mRequestBuilder.setErrorRes(error);
		}
		
		mRequestBuilder.into(imageView);
	}
	
	/* 加载 patient Avatar */
	public static void loadPatientAvatar(final Context context, String path, int sex, ImageView imageView) {
		
		if (context == null) {
			return;
		}
		GlideRequestBuilder<Drawable> mGlideRequestBuilder = GlideRequestFactory.with2(context.getApplicationContext()).
				loadUrl(path);
		// Placeholder by sex: 1 and 2 pick their own avatars, and any other value picks the
		// default one.
		switch (sex) {
		case 1:
			mGlideRequestBuilder.placeholder(R.mipmap.avatar_man);
			break;
		case 2:
			mGlideRequestBuilder.placeholder(R.mipmap.avatar_woman);
			break;			
		default:
			mGlideRequestBuilder.placeholder(R.mipmap.avatar_default);
			break;
		}
		// dontTransform removes the transformations from this request, so no transformation crops
		// or fits the image.
		mGlideRequestBuilder.dontTransform().into(imageView);
	}

	public static void loadImage(final Context context, String path, ImageView imageView) {
		
		if (context == null) {
			return;
		}

		GlideRequestFactory.with2(context.getApplicationContext()).loadUrl(path).into(imageView);		
	}

	public static void loadDefaultImage(final Context context, String path, ImageView imageView) {
		
		if (context == null) {
			return;
		}
		
		GlideRequestFactory.with2(context.getApplicationContext()).loadUrl(path)
			.placeholder(R.mipmap.img_loading)			
			.setErrorRes(R.mipmap.img_load_error)
			.into(imageView);		
	}
	
	/* 加载占位图 */
	public static void loadPlaceholder(final Context context, String path, int placeholder, ImageView imageView) {
		
		if (context == null) {
			return;
		}		

		GlideRequestFactory.with2(context.getApplicationContext()).
			loadUrl(path)
			.placeholder(placeholder)
			.into(imageView);		
	}

	/* 加载图片并回调监听 */
	public static void loadWithOptions(final Context context, String path, ImageView imageView,
			Boolean usePlaceholder, Boolean useErrorRes, RequestListener listener) {
		
		if (context == null) {
			return;
		}

		GlideRequestBuilder<Drawable> mRequestBuilder = GlideRequestFactory.with2(context.getApplicationContext())
			.loadUrl(path)
			.fallback(R.mipmap.img_fallback);
		// These Boolean flags are unboxed, so a null flag throws NullPointerException.
		if (usePlaceholder) {
			mRequestBuilder.placeholder(R.mipmap.img_loading);
		}
		if (useErrorRes) {
			mRequestBuilder.setErrorRes(R.mipmap.img_load_error);
		}
		// listener makes this the only listener on the request, replacing any set earlier.
		mRequestBuilder.listener(listener).into(imageView);
	}

	/* 加载图片并回调监听, 不设 fallback */
	public static void loadWithoutOptions(final Context context, String path, ImageView imageView,
			Boolean usePlaceholder, Boolean useErrorRes, RequestListener listener) {

		if (context == null) {
			return;
		}

		// Same steps as loadWithOptions, except that no fallback image is set.
		GlideRequestBuilder<Drawable> mRequestBuilder = GlideRequestFactory.with2(context.getApplicationContext())
			.loadUrl(path);
		if (usePlaceholder) {
			mRequestBuilder.placeholder(R.mipmap.img_loading);
		}
		if (useErrorRes) {
			mRequestBuilder.setErrorRes(R.mipmap.img_load_error);
		}
		mRequestBuilder.listener(listener).into(imageView);
	}
}
