/*
 * Supplies three pages built up front, each a ProfessorBaseInfoFragment whose arguments hold type
 * 0, 1 or 2 in page order. getItem only hands back these fixed instances. setViewType records an
 * index and a type, then calls noop on the fragment at that index.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.fragment.ProfessorBaseInfoFragment;

public class ProfessorBaseInfoAdapter extends FragmentPagerAdapter{
	public ProfessorBaseInfoFragment fragment1;
	public ProfessorBaseInfoFragment fragment2;
	public ProfessorBaseInfoFragment fragment3;
	private int index = 0;
	private int type = 0;

	public  ProfessorBaseInfoAdapter(FragmentManager fm) {
		super(fm);
		Bundle mBundle1 = new Bundle();
		mBundle1.putInt("type", 0);
		fragment1 = new ProfessorBaseInfoFragment();
		fragment1.setArguments(mBundle1);

		Bundle mBundle2= new Bundle();
		mBundle2.putInt("type", 1);
		fragment2= new ProfessorBaseInfoFragment();
		fragment2.setArguments(mBundle2);

		Bundle mBundle3 = new Bundle();
		mBundle3.putInt("type", 2);
		fragment3= new ProfessorBaseInfoFragment();
		fragment3.setArguments(mBundle3);
	}

	@Override
	public int getCount() {
		return 3;
	}

	public void updateUI(Object dataObj) {
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions outside 0 to 2 return null; getCount keeps the pager at three pages.
		switch (position) {
			case 0:
				fragment = fragment1;
				break;
			case 1:
				fragment = fragment2;
				break;
			case 2:
				fragment = fragment3;
				break;
		}
		return fragment;
	}

	public void setViewType(int index,int type) {
		this.index = index;
		this.type=type;
		// An index other than 0, 1 or 2 is still stored but calls no fragment.
		if(index==0){
			fragment1.noop();
		}else if(index==1){
			fragment2.noop();
		}else if(index ==2){
			fragment3.noop();
		}
	}
}
