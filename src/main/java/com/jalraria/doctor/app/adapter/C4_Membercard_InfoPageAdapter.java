/*
 * Supplies member card detail pages to a ViewPager. Page 0 is a card view chosen by the card's
 * isnew flag, page 1 is MemberCardFragment and page 2 is the shared-user page. Every page gets the
 * same arguments: the customer id under "customerid" and the card under "membercard_item".
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.fragment.MemberCardFragment;
import com.jalraria.doctor.fragment.MemberCardFragment2;
import com.jalraria.doctor.fragment.MemberCardFragment3;
import com.jalraria.doctor.fragment.MemberCardSharedUserFragment;

/**
 * <p>
 * 功能描述：会员卡详情的分页适配器
 * </p>
 */
public class C4_Membercard_InfoPageAdapter extends FragmentPagerAdapter {
	/**
	 * Defaults to three pages. Lowering it hides the later pages; for example, 2 drops the
	 * shared-user page. A count above 3 would make getItem return null for the extra positions.
	 */
	private int count = 3;
	private String customerid;
	private MembersCardBean membersCard;

	/**
	 * 初始化分页adapter
	 */
	public C4_Membercard_InfoPageAdapter(FragmentManager fm, String customerid, MembersCardBean membersCard) {
		super(fm);
		this.customerid = customerid;
		this.membersCard = membersCard;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * The pager reads the new value the next time it asks getCount, for example after
	 * notifyDataSetChanged.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		switch (position) {
		case 0:
			// An isnew of 0 selects MemberCardFragment2; any other value selects
			// MemberCardFragment3.
			if(membersCard.getIsnew() == 0){
				fragment = new MemberCardFragment2();
			} else {
				fragment = new MemberCardFragment3();
			}
			Bundle bundle3 = new Bundle();
			bundle3.putString("customerid", customerid);
			bundle3.putSerializable("membercard_item", membersCard);
			fragment.setArguments(bundle3);
			break;
		case 1:
			fragment = new MemberCardFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("customerid", customerid);
			bundle1.putSerializable("membercard_item", membersCard);
			fragment.setArguments(bundle1);
			break;
		case 2:
			fragment = new MemberCardSharedUserFragment();
			Bundle bundle = new Bundle();
			bundle.putString("customerid", customerid);
			bundle.putSerializable("membercard_item", membersCard);
			fragment.setArguments(bundle);
			break;
		default:
			break;
		}

		return fragment;
	}

}
