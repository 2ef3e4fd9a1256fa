/*
 * Supplies a two-page ViewPager whose pages are both ChargingDisposeFragment instances. Each is
 * created lazily and cached by position so getFragment can return it later. A new fragment takes
 * its position, the current study id, the listener and the Alipay flag, so setIsZhifubao and
 * setStudid only affect pages created after they are called.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.ChargingDisposeFragment;

public class N0_PagerAdatpter extends FragmentStatePagerAdapter {
    /**
     * The fixed page count also sizes the cache.
     */
    private final int num = 2;
    private boolean isZhifubao;
    private String strStudyid;
    private SparseArray<ChargingDisposeFragment> mFragments;
    private ChargingDisposeFragment.ChargingListener listener;

    public N0_PagerAdatpter(FragmentManager fm, ChargingDisposeFragment.ChargingListener listener) {
        super(fm);
        this.listener = listener;
        mFragments = new SparseArray<>(num);
    }
    
	/**
	 * Returns null for a page getItem has not yet created.
	 */
	public ChargingDisposeFragment getFragment(int position){
		return mFragments.get(position);
	}
    
    @Override
    public int getCount() {
        return num;
    }

    @Override
    public Fragment getItem(int position) {
    	ChargingDisposeFragment fragment = mFragments.get(position);
    	
    	// The bundle is built on every call but attached only to a newly created fragment. A
    	// cached fragment keeps its first arguments.
    	Bundle bundle = new Bundle();
    	//将位置保存到Fragment中
    	bundle.putInt("position", position);
    	bundle.putString("studyid", strStudyid);
        
    	if(fragment == null){
    		switch (position) {
			case 0:
				fragment = new ChargingDisposeFragment();
				fragment.setChargingListener(listener);
				fragment.setArguments(bundle);
				fragment.setAlipay(isZhifubao);
				break;

			case 1:
				fragment = new ChargingDisposeFragment();
				fragment.setChargingListener(listener);
				fragment.setArguments(bundle);
				fragment.setAlipay(isZhifubao);
				break;
			}
    		// The fragment is cached only once created, so later calls for the same position
    		// return this same instance.
    		mFragments.put(position, fragment);
    	}
        return fragment;
    }

    
	public void setIsZhifubao(boolean isZhifubao) {
		this.isZhifubao = isZhifubao;
	}
    
    public void setStudid(String strStudyid){
    	this.strStudyid = strStudyid;
    }

}
