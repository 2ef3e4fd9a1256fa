/*
 * Serves a fixed three-page pager. All pages are VisitListFragment in REVISIT mode and
 * AppointmentListFragment otherwise. getItem creates each page's fragment once per adapter and
 * caches it by position. getFragment returns that cached instance, or null for a position the
 * pager has not yet requested.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.AppointmentListFragment;
import com.jalraria.doctor.fragment.BaseFragment;
import com.jalraria.doctor.fragment.VisitListFragment;

public class HI_PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * 模式
     * 1.REVISIT回访
     * 2.APPOINTMENT 预约
     */
    private Mode mode;

    public HI_PagerAdapter(FragmentManager fm, Mode mode) {
        super(fm);
        this.mode = mode;
    }

    /**
     * Keyed by page position, so getItem hands back the same fragment instance each time the pager
     * asks for that page again.
     */
    private SparseArray<BaseFragment> mFragments = new SparseArray<>(3);

    public BaseFragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = mFragments.get(position);
        if (fragment == null) {
            // The mode is fixed at construction, so all three positions get the same fragment
            // class.
            if (mode == Mode.REVISIT) {
                fragment = new VisitListFragment();
            } else {
                fragment = new AppointmentListFragment();
            }
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    public enum Mode {
        REVISIT,
        APPOINTMENT
    }
}
