package com.bumptech.glide.request.h;

import android.support.annotation.NonNull;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

@Deprecated
public abstract class f<Z> extends BaseTarget<Z>
{
	private final int b;
	private final int c;

	public f()
	{
		// Both sides default to Integer.MIN_VALUE. getSize() accepts that pair only if
		// Util.isValidDimensions does.
		this(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public f(int width, int height)
	{
		this.b = width;
		this.c = height;
	}

  @Override
	public void removeCallback(@NonNull SizeReadyCallback cb) { }

	@Override
	public final void getSize(@NonNull SizeReadyCallback cb)
	{
		// The size is fixed at construction, so the callback is answered at once and
		// removeCallback() has nothing to remove.
		if (!Util.isValidDimensions(b, c))
		{
			throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL," + " but given width: " + b + " and height: "
							+ c + ", either provide dimensions in the constructor or call override()");
		}
		cb.onSizeReady(b, c);
	}
}
