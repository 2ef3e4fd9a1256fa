/*
 * Supplies the pages of a treatment statistics pager: two pages, or three when the current clinic
 * is the flagship version. Each page's fragment is built on the first getItem call for its
 * position. It receives a Bundle with the time type, start and end times, and is cached in a
 * SparseArray, so later calls for that position return the same instance. getItemPosition reports
 * every page as changed, so notifyDataSetChanged makes the pager ask getItem again, which hands
 * back the cached fragments with their original arguments.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.fragment.HotItemFragment;
import com.jalraria.doctor.fragment.HotItemListFragment;
import com.jalraria.doctor.fragment.HotItemStatFragment;

/**
 * 疗项统计的viewpager adapter
 *
 */
public class B2_HotItemStatPageAdapter extends FragmentStatePagerAdapter {

	private int time_type;	//查询时间类型
	private String starttime;	//开始时间
	private String endtime;		//结束时间
	/**
	 * Starts at 2 and is raised to 3 in the constructor for flagship clinics; it does not change
	 * afterwards.
	 */
	private int itemCount = 2;
	/**
	 * Capacity 3 matches the largest page count; keys are page positions.
	 */
	private SparseArray<Fragment> fragments;

	public B2_HotItemStatPageAdapter(FragmentManager fm, int type, String starttime, String endtime) {
		super(fm);
		this.fragments = new SparseArray<>(3);
		time_type = type;
		this.starttime = starttime;
		this.endtime = endtime;
		// The clinic is read once, so a later change of clinic does not change the page count of
		// this adapter.
		itemCount = UserSession.getCurrentClinic().isFlagshipVersion() ? 3 : itemCount;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to 2 skips every case and returns whatever the cache holds for it,
		// which is null.
		Fragment fragment = fragments.get(position);
		switch (position){
			case 0:
				if(fragment==null){
					fragment = new HotItemStatFragment();
					//把条件放进fragment 的arguments
					Bundle bundle = new Bundle();
					bundle.putInt("type", time_type);
					bundle.putString("starttime", starttime);
					bundle.putString("endtime", endtime);
					fragment.setArguments(bundle);
					fragments.put(position,fragment);
				}
				break;
			case 1:
				if(fragment==null){
					fragment = new HotItemFragment();
					Bundle bundle=new Bundle();
					bundle.putInt("type", time_type);
					bundle.putString("starttime", starttime);
					bundle.putString("endtime", endtime);
					fragment.setArguments(bundle);
					fragments.put(position,fragment);
				}
				break;
			case 2:
				if(fragment==null){
					fragment = new HotItemListFragment();
					//把条件放进fragment 的arguments
					Bundle bundle2 = new Bundle();
					bundle2.putInt("type", time_type);
					bundle2.putString("starttime", starttime);
					bundle2.putString("endtime", endtime);
					fragment.setArguments(bundle2);
					fragments.put(position,fragment);
				}
				break;
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager re-request every page on notifyDataSetChanged, and getItem
		// answers from the cache.
		return POSITION_NONE;
	}


}
