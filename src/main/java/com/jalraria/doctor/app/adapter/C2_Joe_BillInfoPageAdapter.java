/*
 * Backs a two-page pager over one bill: page 0 is the detail fragment and page 1 the subtotal
 * fragment. Both are created once in the constructor for the same order id and type. getItem hands
 * back these same instances, and updateUI pushes a BillManager into both of them.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.fragment.BillDetailFragment;
import com.jalraria.doctor.fragment.BillSubtotalFragment2;
import com.jalraria.doctor.api.BillManager;

/**
 * 账单信息--多分页
 */
public class C2_Joe_BillInfoPageAdapter extends FragmentPagerAdapter {

	private BillDetailFragment m_bill_charge_info;
	private BillSubtotalFragment2 m_bill_subtotal;

	public C2_Joe_BillInfoPageAdapter(FragmentManager fm, String orderId,
			String local_order_type) {
		super(fm);
		m_bill_charge_info = BillDetailFragment.newInstance(orderId,
				local_order_type);
		m_bill_subtotal = BillSubtotalFragment2.newInstance(orderId, local_order_type);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions other than 0 and 1 return null.
		switch (position) {
		case 0:
			fragment = m_bill_charge_info;
			break;
		case 1:
			fragment = m_bill_subtotal;
			break;
		}
		return fragment;
	}

	public void updateUI(BillManager manager) {
		m_bill_charge_info.bindBill(manager);
		m_bill_subtotal.showBill(manager);
	}
}
