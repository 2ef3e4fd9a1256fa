/*
 * Feeds a ViewPager with IncomeFragment pages: one per real page plus one extra at each end, so
 * the count is realpageCount + 2. Fragments are built on demand in getItem, each given its
 * position in its arguments and the shared toggle listener, then cached by position. getFragments
 * exposes that cache, and this class never removes entries from it.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.IncomeFragment;

public class B01_BannerPagerAdapter extends FragmentStatePagerAdapter
{

    /**
     * The constructor always overwrites this starting value.
     */
    private int               mPageNum   = 5;

    private SparseArray<IncomeFragment> mFragments;
    private IncomeFragment.OnToggleListener mBusinessListener;


    public B01_BannerPagerAdapter(int realpageCount, FragmentManager fm, IncomeFragment.OnToggleListener mBusinessListener )
    {
        super(fm);
        // 首尾各多一页
        mPageNum   =  realpageCount + 2;
        this.mBusinessListener = mBusinessListener;
        mFragments = new SparseArray<>(  mPageNum  );

    }


    @Override
    public int getCount()
    {
        return mPageNum;
    }



    public SparseArray<IncomeFragment> getFragments()
    {
        return this.mFragments;
    }

    @Override
    public Fragment getItem( int position )
    {
        IncomeFragment frag = mFragments.get( position );
        // A cached fragment is returned as is, and its listener is not set again.
        if( frag == null )
        {
            Bundle bundle = new Bundle();
            bundle.putInt( "position", position );
            frag = new IncomeFragment();
            frag.setArguments(bundle);
            frag.setToggleListener(mBusinessListener);

            mFragments.put( position, frag );
        }
        return frag;
    }
}
