/*
 * Gives a three-tab study pager its fragments: position 0 the online school, 1 the 88VCD page and
 * 2 the operations page, building a new fragment on each getItem call.
 */
package com.jalraria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.fragment.B0_OnlineSchoolFragment;
import com.jalraria.fragment.B1_Kq88VCDFragment;
import com.jalraria.fragment.B2_OperateFragment;

/**
 * 点评：在线学堂，学习页面的PagerAdapter
 *
 */
public class B0_StudyPagerAdapter  extends FragmentStatePagerAdapter {
	private final int TAB_NUM = 3;

	public B0_StudyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position outside 0 to 2 returns null; getCount keeps the pager within that range.
		Fragment fragment = null;
		if(0 == position){
			//在线学堂
			fragment = new B0_OnlineSchoolFragment();
		}else if(1 == position){
			//88VCD			          
			fragment = new B1_Kq88VCDFragment();
		}else if(2 == position){
			//操作实务
			fragment  = new B2_OperateFragment();	
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_NUM;
	}

}
