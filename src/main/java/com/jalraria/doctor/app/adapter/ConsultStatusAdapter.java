/*
 * Pages six ConsultOrderListFragment tabs, which are built once in the constructor and share the
 * same from value.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.ConsultOrderListFragment;

public class ConsultStatusAdapter extends FragmentStatePagerAdapter {

    private SparseArray<ConsultOrderListFragment> fragments = new SparseArray<>();

    public ConsultStatusAdapter(FragmentManager fm, int from) {
        super(fm);
        createData(from);
    }

    private void createData(int from) {
        fragments.clear();
        // Tabs map to status filters -100, 0, 1, 2, 6 and 7, and getCount must match this count.
        fragments.put(0, ConsultOrderListFragment.newInstance(-100, from));
        fragments.put(1, ConsultOrderListFragment.newInstance(0, from));
        fragments.put(2, ConsultOrderListFragment.newInstance(1, from));
        fragments.put(3, ConsultOrderListFragment.newInstance(2, from));
        fragments.put(4, ConsultOrderListFragment.newInstance(6, from));
        fragments.put(5, ConsultOrderListFragment.newInstance(7, from));
    }

    @Override
    public ConsultOrderListFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，notifyDataSetChanged时所有页面都会重建
        return POSITION_NONE;
    }

    /**
     * getItem reads the map set to null here, so this call must come after the pager stops
     * requesting pages.
     */
    public void onDestored() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
