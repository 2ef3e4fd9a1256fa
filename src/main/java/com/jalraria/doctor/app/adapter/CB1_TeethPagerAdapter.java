/*
 * Supplies two chart fragments to a ViewPager: TeethChartFragment at position 0 and
 * TeethChartFragment2 at position 1. Each fragment is created once per adapter and gets the four
 * selected-tooth strings as arguments under the keys LB, LT, RB and RT. Fragments are then cached
 * by position in mFragments, which getFragments exposes.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.TeethChartFragment;
import com.jalraria.doctor.fragment.TeethChartFragment2;

public class CB1_TeethPagerAdapter extends FragmentStatePagerAdapter {
	private final int tab=2;
	private SparseArray<Fragment> mFragments;
	private String strSelectedLB;
	private String strSelectedLT;
	private String strSelectedRB;
	private String strSelectedRT;

	public CB1_TeethPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new SparseArray<Fragment>(tab);
	}

	/**
	 * Returns the live cache, so callers can reach fragments that have already been created.
	 */
	public SparseArray<Fragment> getFragments() {
		return mFragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Because of the cache, a fragment's arguments are fixed when it is first made.
		Fragment mFragment = mFragments.get(position);
		if (mFragment == null) {
			switch (position) {
			case 0:
				mFragment = new TeethChartFragment();
				break;
			case 1:
				mFragment = new TeethChartFragment2();
				break;
			default:
				mFragment = new TeethChartFragment();
				break;
			}
			Bundle args = new Bundle();
			args.putString("LB", strSelectedLB);
			args.putString("LT", strSelectedLT);
			args.putString("RB", strSelectedRB);
			args.putString("RT", strSelectedRT);
			mFragment.setArguments(args);
			mFragments.put(position, mFragment);
		}

		return mFragment;
	}

	/**
	 * Only fragments created after this call receive the new values; those already in mFragments
	 * keep their original arguments.
	 */
	public void setSelectedTooth(String strSelectedLB, String strSelectedLT, String strSelectedRB, String strSelectedRT) {
		this.strSelectedLB = strSelectedLB;
		this.strSelectedLT = strSelectedLT;
		this.strSelectedRB = strSelectedRB;
		this.strSelectedRT = strSelectedRT;
	}

	@Override
	public int getCount() {
		return tab;
	}
}
