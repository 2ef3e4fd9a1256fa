/*
 * Pages through image URLs, building one ImageDisplayFragment per page with the player callback as
 * its click listener. currentFragment holds only the most recently created fragment. setConfig
 * reloads it after a refresh, and clearAdapter detaches it.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.doctor.fragment.CoursePlayerFragment;
import com.jalraria.doctor.fragment.ImageDisplayFragment;

import java.util.List;

public class J2_SlidePagerAdapter extends FragmentStatePagerAdapter {
	private List<String> listURL;
	private CoursePlayerFragment.PlayerCallback pptListener;
	private ImageDisplayFragment currentFragment;

	public J2_SlidePagerAdapter(List<String> listURL, FragmentManager fm,
                                CoursePlayerFragment.PlayerCallback pptListener) {
		super(fm);
		this.listURL = listURL;
		this.pptListener = pptListener;
	}

	/**
	 * Clears the list the caller passed in, then nulls it. getCount dereferences that field, so
	 * this belongs at teardown.
	 */
	public void clearAdapter(){
		if (listURL != null) {
			listURL.clear();
		}
		if (currentFragment != null) {
         currentFragment.clearImageClickListener();
		}
		currentFragment = null;
		listURL = null;
	}

	@Override
	public int getCount() {
		return listURL.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Overwritten on each page creation, so it is the latest fragment built, which may not be
		// the one on screen.
		currentFragment = ImageDisplayFragment.newInstance(listURL
				.get(position));
		currentFragment.setImageClickListener(pptListener);
		return currentFragment;
	}

	public void setConfig() {
		notifyDataSetChanged();
		if (currentFragment!=null) {
			currentFragment.reload();
		}
	}

}
