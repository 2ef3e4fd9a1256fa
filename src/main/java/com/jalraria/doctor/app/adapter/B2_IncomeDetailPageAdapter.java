/*
 * Provides two income detail pages: a business list at position 0 and an income-by-type page at
 * position 1. Every getItem call builds a new fragment whose arguments hold the time type, start
 * and end current at that moment. Because FragmentPagerAdapter reuses fragments it has already
 * created, setData must be called before the pages are first made for its values to reach them.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.fragment.BusinessListFragment;
import com.jalraria.doctor.fragment.IncomeTypeFragment;

public class B2_IncomeDetailPageAdapter extends FragmentPagerAdapter {
    private String starttime;
    private String endtime;
    /**
     * Zero, with null times, until setData is called.
     */
    private int type;

    //构造方法
    public B2_IncomeDetailPageAdapter(FragmentManager fm) {
        super(fm);
    }

    //获取某个Fragment对象：通过重写该方法，来返回加载进来的Fragment对象
    @Override
    public Fragment getItem(int position) {

        // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
        Fragment f=null;
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                f = new BusinessListFragment();
                bundle.putInt("type", type);
                bundle.putString("starttime", starttime);
                bundle.putString("endtime", endtime);
                f.setArguments(bundle);
                break;
            case 1:
                f = new IncomeTypeFragment();
                bundle.putInt("type", type);
                bundle.putString("starttime", starttime);
                bundle.putString("endtime", endtime);
                f.setArguments(bundle);
                break;
        }

        return f;
    }

    /**
     * Changes only what later getItem calls put into arguments, not pages already created.
     */
    public void setData(int time_type, String starttime, String endtime){
        this.type=time_type;
        this.starttime=starttime;
        this.endtime=endtime;
    }

    //获取数量
    @Override
    public int getCount() {

        return 2;
    }
}
