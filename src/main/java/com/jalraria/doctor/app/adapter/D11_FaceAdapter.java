/*
 * Builds grid cells in code as ImageViews, with no layout file, over the caller's emoji list kept
 * by reference.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalraria.doctor.app.bean.CHATEMOJI;

import java.io.InputStream;
import java.util.List;

/**
 * One page of the emoji grid. An item with an id shows that drawable (the delete key), an item
 * with a path shows its asset image, and padding items stay blank.
 */
public class D11_FaceAdapter extends BaseAdapter {
	private final Context context;
	private final List<CHATEMOJI> emojis;

	public D11_FaceAdapter(Context context, List<CHATEMOJI> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Height is 36dp converted to pixels: at density 2.0 that is 72 px, truncated to an
			// int.
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		CHATEMOJI emoji = emojis.get(position);
		// Cleared first so that a recycled cell from a real emoji does not keep its image on a
		// padding item.
		imageView.setImageDrawable(null);
		// A non-zero resource id wins over any path.
		if (emoji.getId() != 0) {
			imageView.setImageResource(emoji.getId());
		} else if (!TextUtils.isEmpty(emoji.getPath())) {
			try {
				InputStream in = context.getAssets().open(emoji.getPath().replace("assets://", ""));
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageView;
	}
}
