/*
 * Provides the two pages of the records pager. Position 0 is a PagedListFragment and position 1 is
 * a WaitSignFragment that reports to OnApplyRecordsListener. Each fragment created by getItem is
 * also kept in mFragments, so setUserVisibleHint can forward the visibility flag to the first
 * page.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.ApplyRecordsFragment;
import com.jalraria.doctor.fragment.PagedListFragment;
import com.jalraria.doctor.fragment.WaitSignFragment;

public class M0_RecordsPagerAdapter extends FragmentStatePagerAdapter {
    private OnApplyRecordsListener listener;

    public M0_RecordsPagerAdapter(FragmentManager fm, OnApplyRecordsListener listener) {
        super(fm);
        this.listener = listener;
        // tabNum is a constant final field, so it already holds 2 here even though it is declared
        // below the constructor.
        mFragments = new SparseArray<ApplyRecordsFragment>(tabNum);
    }

    private SparseArray<ApplyRecordsFragment> mFragments;
    private final int tabNum = 2;

    @Override
    public Fragment getItem(int position) {
        ApplyRecordsFragment fragment = null;

        // getItem runs when the pager needs a new fragment; the new one replaces any earlier entry
        // for that position in mFragments.
        if (position == 0) {
            fragment = new PagedListFragment();
            mFragments.put(position, fragment);
        } else if (1 == position) {
            fragment = new WaitSignFragment();
            ((WaitSignFragment) fragment).setListener(listener);
            mFragments.put(position, fragment);
        }

        return fragment;
    }

    /**
     * Does nothing until the pager has created at least one page. It only reaches position 0; the
     * WaitSignFragment page never gets the flag.
     */
    public void setUserVisibleHint(boolean visible) {
        if (mFragments.size() == 0) {
            return;
        }

        ApplyRecordsFragment fragment = mFragments.get(0);
        if (null != fragment) {
            fragment.setUserVisibleHint(visible);
        }
    }

    @Override
    public int getCount() {
        return tabNum;
    }

    public interface OnApplyRecordsListener {
        void onWaitSignRecordsChanged(int newCount);
    }
}
