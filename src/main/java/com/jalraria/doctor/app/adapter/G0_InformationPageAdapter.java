/*
 * Fixed seven-page pager of information lists: getItem builds a new InfoListFragment and puts its
 * page index in the arguments under "position".
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.fragment.InfoListFragment;

/**
 * 资讯中心的7个分类页，每页一个InfoListFragment，position即分类序号
 */
public class G0_InformationPageAdapter extends FragmentPagerAdapter {

	public G0_InformationPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Fragment getItem(int position) {
		InfoListFragment fragment = new InfoListFragment();
		Bundle bundle = new Bundle();
		// Arguments are saved and restored with the fragment, so the index survives recreation,
		// unlike a constructor field.
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
}
