/*
 * Supplies the three tabs of the installment screen to a ViewPager: products, application records
 * and statistics. Because it extends FragmentStatePagerAdapter, pages may be destroyed and
 * rebuilt. getItem then creates a new fragment, and each one is handed the same
 * OnInstallmentPagerListener passed to the constructor.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.doctor.fragment.InstallmentProductFragment;
import com.jalraria.doctor.fragment.InstallmentStatisticsFragment;
import com.jalraria.doctor.fragment.RecordsTabFragment;

/**
 * 分期申请 viewpager 适配器
 */

public class M0_InstallmentPagerAdapter
        extends FragmentStatePagerAdapter
{
    /**
     * This is the fixed tab count. getItem handles only positions 0 to 2.
     */
    private final int tabNum = 3;

    private OnInstallmentPagerListener listener;

    public M0_InstallmentPagerAdapter(FragmentManager fm, OnInstallmentPagerListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment rather than returning a cached one.
        Fragment fragment = null;

        switch (position) {
            case 0:
                // 商品
                InstallmentProductFragment installmentProductFragment = new InstallmentProductFragment();
                installmentProductFragment.setPagerListener(listener);
                fragment = installmentProductFragment;
                break;
            case 1:
                // 申请记录
                RecordsTabFragment recordsTabFragment = new RecordsTabFragment();
                recordsTabFragment.setPagerListener(listener);
                fragment = recordsTabFragment;
                break;
            case 2:
                // 统计
                InstallmentStatisticsFragment statisticsFragment = new InstallmentStatisticsFragment();
                statisticsFragment.setPagerListener(listener);
                fragment = statisticsFragment;
                break;
            // Any position outside 0 to 2 returns null. This is not reached while getCount returns
            // 3.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return tabNum;
    }

    public interface OnInstallmentPagerListener {
        /**
         * Receives the fragment that reports itself as visible.
         */
        void onPagerVisible(Fragment fragment);
    }
}
