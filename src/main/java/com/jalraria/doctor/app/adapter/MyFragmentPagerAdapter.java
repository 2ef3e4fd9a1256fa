/*
 * Backs a ViewPager with a replaceable list of fragments. updateList swaps in a new list and
 * redraws, and getItemPosition then gives each old fragment its new index, or POSITION_NONE once
 * it is gone so the pager drops it.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	
    private List<Fragment> m_list = new ArrayList<>();
    
	public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment instance rather than its position, so a new fragment
        // placed at an old position gets its own id.
        return System.identityHashCode(m_list.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = m_list.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
    
    public void updateList(List<Fragment> list) {
    	m_list.clear();
    	m_list.addAll(list);
    	this.notifyDataSetChanged();
    }

}
