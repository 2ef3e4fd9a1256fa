package com.bumptech.glide.request.h;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

/**
 * 说明：加载目标，接收尺寸回调、各阶段的 Drawable 与加载结果
 */
public interface h<R> extends LifecycleListener
{
	void a(@NonNull SizeReadyCallback cb);

	void b(@NonNull R resource, @Nullable Transition<? super R> transition);

	void c(@Nullable Drawable placeholder);

	void d(@Nullable Drawable errorDrawable);

	@Nullable
	Request e();

	void f(@Nullable Drawable drawable);

	/**
	 * Implementations report the target size through cb. f does this in getSize, synchronously from its fixed
	 * width and height.
	 */
	void g(@NonNull SizeReadyCallback cb);

	void h(@Nullable Request request);
  
}
