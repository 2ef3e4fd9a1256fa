package com.jalraria.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The overview's picture strip, declared in its layout.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
