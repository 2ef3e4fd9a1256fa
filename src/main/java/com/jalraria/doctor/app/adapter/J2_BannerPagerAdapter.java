/*
 * Supplies a view pager with one BannerFragment per CollegeBanner. The page count is cached in a
 * field and refreshed from the list size only in the constructor and in notifyDataSetChanged.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.fragment.BannerFragment;

import java.util.List;

public class J2_BannerPagerAdapter extends FragmentStatePagerAdapter
{
	private List<CollegeBanner> listBanner;
	/**
	 * Stays 0 when the list is null, so the pager gets no pages.
	 */
	private int count = 0;
	public J2_BannerPagerAdapter(FragmentManager fm,List<CollegeBanner> listBanner)
	{
		super(fm);
		if(listBanner!=null)
		{
			count = listBanner.size();
		}
		this.listBanner = listBanner;
	}
	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fm = null;
		CollegeBanner banner = listBanner.get(position);
		BannerFragment fragment = new BannerFragment();
		fragment.setBanner(banner);
		fm = fragment;
		return fm;
	}
	@Override
	public void notifyDataSetChanged()
	{
		if(listBanner!=null)
		{
			count = listBanner.size();
		}
		super.notifyDataSetChanged();
	}
	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged,
		// so banner changes in the list reach the screen.
		return POSITION_NONE;
	}
}
