/*
 * Backs a two-page pager with one ProfessorDetailFragment and one ProfessorEvaluateFragment, both
 * created with the adapter. It lets the host push data straight into each page: updateDecUI to the
 * detail page and updateServiceUI to the evaluate page.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.fragment.ProfessorDetailFragment;
import com.jalraria.doctor.fragment.ProfessorEvaluateFragment;

/**
 * 医生详情Adapter
 */
public class ProfessorInfoAdapter extends FragmentPagerAdapter {

	private  ProfessorDetailFragment fragment1=new ProfessorDetailFragment();
	private  ProfessorEvaluateFragment fragment2=new ProfessorEvaluateFragment();
	private  Fragment fragment= fragment1;
	public ProfessorInfoAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
			// Any other position returns whichever fragment was returned last, starting with the
			// detail fragment.
			if(position==0){
				fragment= fragment1;
			}else if(position==1){
				fragment= fragment2;
			}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}


	public< T> void updateDecUI(T dataObj) {
		if (fragment1!=null){
			fragment1.setProfessor(dataObj);
		}
	}
	public <T> void updateServiceUI(T dataObj) {
		if (fragment2!=null){
			fragment2.updateProfessor(dataObj);
		}
	}
}
