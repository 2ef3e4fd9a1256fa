/*
 * Supplies a two-page pager in which each page is a new ChargeDetailFragment2 that carries its
 * position in its arguments and the shared change listener. Each fragment that getItem builds is
 * also stored by position, so callers can reach it through getFragment.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.ChargeDetailFragment2;

public class N1_PagerAdatpter extends FragmentStatePagerAdapter {
    private final int num = 2;
    //添加信息变更监听器
    private ChargeDetailFragment2.ChargeListener listener;

    /**
     * Returns null for an index whose page has not yet been built through getItem.
     */
    public ChargeDetailFragment2 getFragment(int index) {
        return mFragments.get(index);
    }

    private SparseArray<ChargeDetailFragment2> mFragments;

    public N1_PagerAdatpter(FragmentManager fm, ChargeDetailFragment2.ChargeListener listener) {
        super(fm);
        this.listener = listener;
        mFragments = new SparseArray<>(num);
    }

    @Override
    public Fragment getItem(int arg0) {
        ChargeDetailFragment2 fg = null;
        Bundle data = new Bundle();
        data.putInt("position", arg0);

        switch (arg0) {
            case 0:
                fg = new ChargeDetailFragment2();
                fg.setListener(listener);
                fg.setArguments(data);
                break;
            case 1:
                fg = new ChargeDetailFragment2();
                fg.setListener(listener);
                fg.setArguments(data);
                break;
        }
        // put replaces any earlier fragment at this position, so the map keeps the latest
        // instance.
        mFragments.put(arg0, fg);
        return fg;
    }

    @Override
    public int getCount() {
        return num;
    }
}
