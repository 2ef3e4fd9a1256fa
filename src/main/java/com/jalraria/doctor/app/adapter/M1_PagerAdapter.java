/*
 * Supplies the two pages of the loan flow: LoanStep1Fragment at position 0 and PhotoUploadFragment
 * at position 1. Each fragment that getItem creates is stored in mFragments so callers can reach
 * it with getFragment.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.LoanStep1Fragment;
import com.jalraria.doctor.fragment.PhotoUploadFragment;

public class M1_PagerAdapter extends FragmentPagerAdapter {
    public M1_PagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new SparseArray<Fragment>(tabNum);
    }

    private SparseArray<Fragment> mFragments;

    /**
     * Returns null for a page the pager has not created through getItem yet.
     */
    public Fragment getFragment(int index) {
        return mFragments.get(index);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new LoanStep1Fragment();
                break;
            case 1:
                fragment = new PhotoUploadFragment();
                break;
        }

        // Replaces any earlier fragment kept for this position; a position other than 0 or 1 would
        // store null.
        mFragments.put(position, fragment);
        return fragment;
    }

    private final int tabNum = 2;

    @Override
    public int getCount() {
        return tabNum;
    }
}
