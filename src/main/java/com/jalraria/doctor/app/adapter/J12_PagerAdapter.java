package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.fragment.CollegeBillFragment;
import com.jalraria.doctor.fragment.ExpenseBillFragment;

/**
 * The two tabs of the bill list: page 0 the income bills, page 1 the expense bills. Opened from
 * the consultation earnings, both read the consultation orders instead of the college ones.
 */
public class J12_PagerAdapter extends FragmentPagerAdapter {
    private final boolean fromConsult;

    public J12_PagerAdapter(FragmentManager fm, boolean fromConsult) {
        super(fm);
        this.fromConsult = fromConsult;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            CollegeBillFragment fragment = new CollegeBillFragment();
            fragment.setOffline(fromConsult);
            return fragment;
        }
        ExpenseBillFragment fragment = new ExpenseBillFragment();
        fragment.setLocalOnly(fromConsult);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
