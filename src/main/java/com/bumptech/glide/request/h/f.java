package com.bumptech.glide.request.h;

import android.support.annotation.NonNull;

import com.bumptech.glide.q.j;

@Deprecated
public abstract class f<Z> extends a_2<Z>
{
	private final int b;
	private final int c;

	public f()
	{
		// Both sides default to Integer.MIN_VALUE. g() accepts that pair only if j.t does.
		this(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public f(int width, int height)
	{
		this.b = width;
		this.c = height;
	}

  @Override
	public void a(@NonNull g cb) { }

	@Override
	public final void g(@NonNull g cb)
	{
		// The size is fixed at construction, so the callback is answered at once and a() has
		// nothing to remove.
		if (!j.t(b, c))
		{
			throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL," + " but given width: " + b + " and height: "
							+ c + ", either provide dimensions in the constructor or call override()");
		}
		cb.h(b, c);
	}
}
