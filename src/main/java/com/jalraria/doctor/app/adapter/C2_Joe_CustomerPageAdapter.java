/*
 * Supplies up to three customer-record pages to a pager: base info, an editable info page and
 * relations. All three are built once in the constructor with the same clinic and customer ids and
 * the editable flag, and the relation page also gets the item-click flag. setCount can shrink the
 * pager, and updateUI pushes a customer bean into the pages.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.fragment.CustomerInfoEditFragment;
import com.jalraria.doctor.fragment.CustomerInfoFragment;
import com.jalraria.doctor.fragment.CustomerRelationFragment;

/**
 * 类描述： 病历库多块
 */
public class C2_Joe_CustomerPageAdapter extends FragmentPagerAdapter {

	public CustomerInfoFragment m_customer_base_info_fragment;
	public CustomerInfoEditFragment m_customer_treatment_info_fragment;
	public CustomerRelationFragment m_customer_relation_fragment;

	private boolean is_editable = false;
	
	private boolean isCanItemClick = true;

	/**
	 * Defaults to 3; because getItem maps positions in order, setCount(2) drops the relation page
	 * from the pager.
	 */
	private int count = 3;

	public C2_Joe_CustomerPageAdapter(FragmentManager fm, String clinicid,
			String customerid, boolean isEditable,boolean isItemClick) {
		super(fm);
		is_editable = isEditable;
		isCanItemClick = isItemClick;
		m_customer_base_info_fragment = CustomerInfoFragment.newInstance(
				clinicid, customerid, is_editable);
		m_customer_treatment_info_fragment = CustomerInfoEditFragment
				.newInstance(clinicid, customerid,is_editable );
		m_customer_relation_fragment = CustomerRelationFragment.newInstance(clinicid, customerid, is_editable,isCanItemClick);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = m_customer_base_info_fragment;
				break;
			case 1:
				fragment = m_customer_treatment_info_fragment;
				break;
			case 2:
				fragment = m_customer_relation_fragment;
				break;
			default:
				break;
		}
		return fragment;
	}

	public void setCount(int count){
		this.count = count;
	}

	public void updateUI(C2_CustomerInfoBean bean) {
		m_customer_base_info_fragment.showCustomerInfo(bean);
		m_customer_treatment_info_fragment.bindCustomerInfo(bean);
		// The relation page is refreshed only when all three pages are shown. When IS_Malong
		// equals 1 it gets the bean directly; otherwise it reloads its relations itself.
		if(count == 3) {
			if(ApiInterface.IS_Malong == 1 ){
				m_customer_relation_fragment.showCustomerInfo(bean);
			}else{
				m_customer_relation_fragment.reloadRelations();
			}
		}
	}

}
