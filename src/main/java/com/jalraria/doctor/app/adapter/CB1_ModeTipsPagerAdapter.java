/*
 * Supplies a two-page ViewPager of tip images, with the list tip on page 0 and the grid tip on
 * page 1, each sized to the cb1_img_width and cb1_img_height dimensions. Each page's ImageView is
 * created once, cached by position in a SparseArray, and added to the container again when the
 * page comes back.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalraria.doctor.R;

public class CB1_ModeTipsPagerAdapter extends PagerAdapter {
	
	private int number=2;
	private SparseArray<ImageView> mViews;
	private Context context;
	private int width;
	private int height;

	public CB1_ModeTipsPagerAdapter(Context context) {
		this.context = context;
		mViews = new SparseArray<ImageView>(number);
		width = context.getResources().getDimensionPixelSize(R.dimen.cb1_img_width);
		height = context.getResources().getDimensionPixelSize(R.dimen.cb1_img_height);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The view is only detached. It stays in mViews so instantiateItem can add the same
		// instance again later.
		container.removeView(mViews.get(position));
	}

	@Override
	public int getCount() {
		return number;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = mViews.get(position);
		if (iv == null) {
			iv = new ImageView(context);
			mViews.put(position, iv);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
			iv.setLayoutParams(lp);
			switch (position) {
			case 0:
				iv.setImageResource(R.drawable.cb1_tip_list);
				break;
			case 1:
				iv.setImageResource(R.drawable.cb1_tip_grid);
				break;
			default:
				iv.setImageResource(R.drawable.cb1_tip_list);
				break;
			}
		}

		container.addView(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}
}
