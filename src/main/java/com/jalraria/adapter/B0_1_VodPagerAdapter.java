/*
 * Supplies tabNum online-school page fragments to a pager and keeps a position-keyed map of the
 * fragments it created, so callers can reach a page through getFragment. getItem adds an entry and
 * each destroyItem overload removes it, so the map holds only pages built by getItem and not yet
 * destroyed.
 */
package com.jalraria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.fragment.B0_1_OnlineSchoolPageFragment;

import java.util.HashMap;

/**
 * @Pakage com.jalraria.adapter
 * 功能：点评：在线学堂中的点播
 */
public class B0_1_VodPagerAdapter extends FragmentStatePagerAdapter {
	private int tabNum;
	private HashMap<String, B0_1_OnlineSchoolPageFragment> mPageReferenceMap;
	/**
	 * Last fragment returned by getItem; this is not necessarily the page on screen, since the
	 * pager also builds neighbouring pages.
	 */
	private B0_1_OnlineSchoolPageFragment mFragment;
	public B0_1_VodPagerAdapter(FragmentManager fm, int tabNum) {
		super(fm);
		
		this.tabNum = tabNum;
		mPageReferenceMap = new HashMap<String, B0_1_OnlineSchoolPageFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		mFragment = B0_1_OnlineSchoolPageFragment.newInstance(position);		//其中有选择相应的界面
		mPageReferenceMap.put(Integer.toString(position), mFragment);			//结束每一个页面的时候，销毁了，这里重新来
		
		return mFragment;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
		mPageReferenceMap.remove(Integer.toString(position));		//清空
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		mPageReferenceMap.remove(Integer.toString(position));		//清空
	}

	@Override
	public int getCount() {
		return tabNum;
	}
	
	/**
	 * Returns null for a position never created or already destroyed.
	 */
	public B0_1_OnlineSchoolPageFragment getFragment(int position){
		return mPageReferenceMap.get(Integer.toString(position));
	}
	
	public B0_1_OnlineSchoolPageFragment getFragment(){
		return mFragment;
	}
}
