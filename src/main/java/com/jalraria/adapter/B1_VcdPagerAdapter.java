/*
 * Supplies tabNum 88VCD page fragments to a pager, creating a fresh one on each getItem call and
 * recording it by position. Entries are replaced by later getItem calls for the same position and
 * never removed here, so getFragment returns the most recently created fragment for a position, or
 * null if none was created.
 */
package com.jalraria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.fragment.B1_Kq88VCDPageFragment;

import java.util.HashMap;

/**
 * @Pakage com.jalraria.adapter
 * 
 * 功能：点评88VCD片页面Adapter
 */
public class B1_VcdPagerAdapter extends FragmentStatePagerAdapter {
	private int tabNum;
	private HashMap<String, B1_Kq88VCDPageFragment> mPageReferenceMap;

	public B1_VcdPagerAdapter(FragmentManager fm, int tabNum) {
		super(fm);
		
		this.tabNum = tabNum;
		mPageReferenceMap = new HashMap<String, B1_Kq88VCDPageFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		B1_Kq88VCDPageFragment mFragment = B1_Kq88VCDPageFragment.newInstance(position);
		mPageReferenceMap.put(Integer.toString(position), mFragment);
		
		return mFragment;
	}

	@Override
	public int getCount() {
		return tabNum;
	}
	
	public B1_Kq88VCDPageFragment getFragment(int position){
		
		return mPageReferenceMap.get(Integer.toString(position));
	}
	
}
