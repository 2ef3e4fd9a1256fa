/*
 * Pages through fragments supplied by the caller in a SparseArray, and getCount follows the
 * array's size. loadData refreshes the fragment at index currentPosion when it is a
 * MemberCouponFragment.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.MemberCouponFragment;

public class MemberInfoAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> fragments;
    private int currentPosion = 0;

    public MemberInfoAdapter(FragmentManager fm,SparseArray<Fragment> mFragments) {
        super(fm);
        this.fragments = mFragments;
    }

    @Override
    public int getCount() {
        if (fragments == null){
            return 0;
        }
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Every call resets currentPosion to 0, so loadData then targets the fragment at index 0.
        currentPosion = 0;
        return fragments.get(position);
    }

    /**
     * Does nothing when the array is null, too small, or holds something other than a
     * MemberCouponFragment at that index.
     */
    public void loadData(){
        if (fragments != null && fragments.size() > currentPosion){
            if (fragments.get(currentPosion) instanceof MemberCouponFragment){
                ((MemberCouponFragment)fragments.get(currentPosion)).onRefresh();
            }
        }
    }
}
