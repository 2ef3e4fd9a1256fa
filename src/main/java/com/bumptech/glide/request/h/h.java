package com.bumptech.glide.request.h;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 说明：加载目标，接收尺寸回调、各阶段的 Drawable 与加载结果
 */
public interface h<R> extends com.bumptech.glide.m.i
{
	void a(@NonNull g cb);

	void b(@NonNull R resource, @Nullable com.bumptech.glide.request.i.b_2<? super R> transition);

	void c(@Nullable Drawable placeholder);

	void d(@Nullable Drawable errorDrawable);

	@Nullable
	com.bumptech.glide.request.b_2 e();

	void f(@Nullable Drawable drawable);

	/**
	 * Implementations report the target size through cb. f does this synchronously from its fixed
	 * width and height.
	 */
	void g(@NonNull g cb);

	void h(@Nullable com.bumptech.glide.request.b_2 request);
  
}
