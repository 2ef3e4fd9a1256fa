/*
 * Pages a list of prebuilt Views in a ViewPager, where each page object is the View itself. A View
 * is added to the pager when its page is instantiated and removed when it is destroyed, and
 * isViewFromObject matches pages by identity. updateView swaps the list, and getItemPosition
 * reports POSITION_NONE for views no longer in it, so the pager drops them.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class D11_FaceViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews=new ArrayList<View>();


	public D11_FaceViewPagerAdapter(List<View> v) {
		if(v!=null&&v.size()>0)pageViews.addAll(v);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// PagerAdapter's ViewGroup overload forwards to the View overload at the end of this
		// class, which removes the page.
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// A view kept across updateView keeps its new index, and a removed view gets
		// POSITION_NONE.
		int index = pageViews.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	/**
	 * The container must be the ViewPager; the same View is returned as the page key.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}
	

	/**
	 * A null or empty list leaves no pages.
	 */
	public void updateView(List<View> views){
		pageViews.clear();
		if(views!=null&&views.size()>0){
			pageViews.addAll(views);
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
}
