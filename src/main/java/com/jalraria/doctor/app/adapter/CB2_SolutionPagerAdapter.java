/*
 * Supplies the two pages of a fragment pager. Each page's fragment is built on demand, handed the
 * current OnSolutionListener, and kept in arrFrags for lookup through getFragment.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.SolutionTemplateFragment;
import com.jalraria.doctor.fragment.SolutionTemplateFragment2;

public class CB2_SolutionPagerAdapter extends FragmentStatePagerAdapter {
	
	private SparseArray<Fragment> arrFrags;
	private final int num = 2;
	
	private CB2_SolTemplateAdapter.OnSolutionListener mlistener;
	
	public CB2_SolutionPagerAdapter(FragmentManager fm) {
		super(fm);
		arrFrags = new SparseArray<Fragment>(num);
	}
	
	public Fragment getFragment(int position) {
		// Returns null for a position whose fragment has not been built yet.
		return arrFrags.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment and replaces the stored one, so the listener must be set
		// before pages are created; setting it later does not reach existing fragments.
		Fragment fragment = null;
		switch (position) {
			// Position 0 gets SolutionTemplateFragment2 and position 1 gets
			// SolutionTemplateFragment; any other position stores and returns null.
			case 0:
				SolutionTemplateFragment2 templateFragment2 = new SolutionTemplateFragment2();
				templateFragment2.setSolutionListener(mlistener);
				fragment = templateFragment2;
				break;
			case 1:
				SolutionTemplateFragment templateFragment = new SolutionTemplateFragment();
	    		templateFragment.setOnSolutionListener(mlistener);
	    		fragment = templateFragment;
				break;
			default:
				break;
		}
		
		arrFrags.put(position, fragment);
		
		return fragment;
	}
	
	public void setOnTemplateListener(CB2_SolTemplateAdapter.OnSolutionListener listener) {
		this.mlistener = listener;
	}

	@Override
	public int getCount() {
		return num;
	}

}
