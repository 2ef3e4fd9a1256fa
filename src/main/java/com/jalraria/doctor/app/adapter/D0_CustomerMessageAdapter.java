/*
 * Feeds a ViewPager with fragments from a caller-supplied list. The list is kept by reference, so
 * each page position maps directly to the fragment at the same index.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class D0_CustomerMessageAdapter extends
		FragmentStatePagerAdapter {
	
	/**
	 * The same list object the caller passed in; getCount and getItem read it on each call.
	 */
	private ArrayList<Fragment> fragment_list;

	public D0_CustomerMessageAdapter(FragmentManager fm,ArrayList<Fragment> fragment_list) {
		super(fm);
		this.fragment_list = fragment_list;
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
