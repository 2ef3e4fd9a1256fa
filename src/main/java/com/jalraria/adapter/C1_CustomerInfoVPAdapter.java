/*
 * Pages through the fragments given to the constructor, returning the fragment at each position to
 * the pager.
 */
package com.jalraria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.doctor.app.view.TrackView;

import java.util.ArrayList;

public class C1_CustomerInfoVPAdapter extends FragmentStatePagerAdapter {
	
	private FragmentManager m_fm;
	private ArrayList<TrackView> heads;
	private ArrayList<Fragment> fragment_list;
	public C1_CustomerInfoVPAdapter(FragmentManager fm,ArrayList<TrackView>heads,ArrayList<Fragment>list) {
		super(fm);
		m_fm = fm;
		this.heads = heads;
		this.fragment_list = list;

	}

	@Override
	public Fragment getItem(int arg0) {
		return fragment_list.get(arg0);
	}

	@Override
	public int getCount() {

		// The page count comes from heads rather than fragment_list, so getItem throws if
		// fragment_list has fewer entries than heads.
		return heads.size();
	}


}
