/*
 * Gives a ViewPager one A0_InformationFragment per entry in tabs. The list only sets the count,
 * and each page gets just its position.
 */
package com.jalraria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.fragment.A0_InformationFragment;

import java.util.List;

/**
 * 功能：资讯页面Adapter, one news page per tab.
 */
public class A0_InfromationPagerAdapter extends FragmentStatePagerAdapter {
	private List<?> tabs;

	public A0_InfromationPagerAdapter(FragmentManager fm, List<?> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built each time the pager asks for one.
		return new A0_InformationFragment(position);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
}
