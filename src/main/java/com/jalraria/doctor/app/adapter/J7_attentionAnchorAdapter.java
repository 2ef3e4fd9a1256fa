package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalraria.doctor.fragment.AttentionFragment;
import com.jalraria.doctor.fragment.AttentionCourseFragment;

/**
 * Pager adapter for two pages: followed doctors (page 0) and followed courses (page 1).
 * instantiateItem replaces the cached instance with the fragment the pager actually shows, which
 * FragmentPagerAdapter may reuse from the FragmentManager. updateUI then calls into the live page:
 * clearState for page 0 and onReady for page 1. Any other position does nothing.
 */
public class J7_attentionAnchorAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> fragments;
    public J7_attentionAnchorAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<>(2);
        fragments.put(0,new AttentionFragment());
        fragments.put(1,new AttentionCourseFragment());

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    public void updateUI(int position) {
        if (position==0){
            AttentionFragment fragment = (AttentionFragment) fragments.get(position);
            fragment.clearState();
        }else if(position==1){
            AttentionCourseFragment fragment = (AttentionCourseFragment) fragments.get(position);
            fragment.onReady();
        }
    }
}
