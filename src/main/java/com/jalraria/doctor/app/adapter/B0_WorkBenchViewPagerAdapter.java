/*
 * Pages a ViewPager through a fixed list of views that are already built. The view at a position
 * is added when the pager creates that page and removed when the pager drops it. The object
 * returned for each page is the view itself, which is why isViewFromObject compares by identity.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class B0_WorkBenchViewPagerAdapter extends PagerAdapter {
    private List<View> pageViews;
    
    public B0_WorkBenchViewPagerAdapter(List<View> views){
        this.pageViews = views;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(pageViews.get(position));

    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited default reports every page as unchanged, so notifyDataSetChanged keeps the
        // pages already created rather than rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

}
