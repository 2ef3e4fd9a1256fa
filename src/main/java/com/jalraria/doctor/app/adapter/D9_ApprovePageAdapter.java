/*
 * Supplies the pages of an approval screen as prebuilt ApproveListFragment instances: two pages
 * normally, three when the current clinic is the flagship version. The constructor gives each page
 * its own Bundle carrying the clinic id, the doctor id and a page index under key_1 (0, 1 or 2),
 * and getItem returns the same instance for a position each time.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.fragment.ApproveListFragment;

public class D9_ApprovePageAdapter extends FragmentPagerAdapter {

	/**
	 * Page count reported to the pager; raised to 3 in the constructor for flagship clinics and
	 * replaceable later through setCount.
	 */
	private int count = 2;
	private ApproveListFragment m_waitapprove_fragment 	  = new ApproveListFragment();
	private ApproveListFragment m_hadapprove_fragment 	  = new ApproveListFragment();
	/**
	 * Built even when only two pages show, but it gets arguments only in the flagship branch.
	 */
	private ApproveListFragment m_commitedapprove_fragment= new ApproveListFragment();

	public D9_ApprovePageAdapter(FragmentManager fm,String clinicid,String doctorId) {
		super(fm);

		Bundle bundle = new Bundle();
		bundle.putString("clinicid", clinicid);
		bundle.putSerializable("doctorId", doctorId);
		bundle.putInt("key_1", 0);
		m_waitapprove_fragment.setArguments(bundle);

		bundle = new Bundle();
		bundle.putString("clinicid",clinicid);
		bundle.putSerializable("doctorId", doctorId);
		bundle.putInt("key_1", 1);
		m_hadapprove_fragment.setArguments(bundle);

		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			this.count = 3;
			bundle = new Bundle();
			bundle.putString("clinicid",clinicid);
			bundle.putSerializable("doctorId", doctorId);
			bundle.putInt("key_1", 2);
			m_commitedapprove_fragment.setArguments(bundle);
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
		case 0:
			return m_waitapprove_fragment;
		case 1:
			return m_hadapprove_fragment;
		case 2:
			return m_commitedapprove_fragment;

		}
		// Positions outside 0 to 2 yield null.
		return null;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Adds the bean to the page at index 1 only.
	 */
	public void updateOneView(ApproveBean bean) {
		m_hadapprove_fragment.addApprove(bean);
		Logger.error("updateView" + this.getClass().getSimpleName());
	}

}
