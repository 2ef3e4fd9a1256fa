/*
 * Pages a fixed list of fragments. The list given to the constructor is kept by reference, so the
 * page count and the fragment at each position come straight from that list.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class C0_CommonFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragment_list;

	public C0_CommonFragmentPagerAdapter(FragmentManager fm,
			List<Fragment> fragmentlist) {
		super(fm);
		this.fragment_list = fragmentlist;
	}

	@Override
	public int getCount() {
		return fragment_list.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragment_list.get(position);
	}
}
