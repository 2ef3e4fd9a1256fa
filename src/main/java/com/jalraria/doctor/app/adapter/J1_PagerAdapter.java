/*
 * Supplies pages to a ViewPager through FragmentStatePagerAdapter and also opens the search screen
 * on request. getCount reports one page, which getItem builds as a new HomeFragment2.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.doctor.app.activity.HomeSearchActivity;
import com.jalraria.doctor.fragment.HomeFragment2;
import com.jalraria.doctor.fragment.InformationTabFragment;

/**
 * 分页Adapter，并提供搜索入口
 */

//FragmentStatePagerAdapter 适用于大量的页面，fragment被销毁时会保存fragment的状态
public class J1_PagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext ;
    public J1_PagerAdapter(FragmentManager fm ,Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created each time the pager asks for a page. Positions not handled by
        // the switch return null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment  = new HomeFragment2();
                break;
            case 1:
                fragment = new InformationTabFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Starts HomeSearchActivity with the integer extra "key_1" set to 5. Does nothing if no
     * Context was given.
     */
    public void onSearchClick() {
        if(mContext == null) return;
        Intent intent = new Intent(mContext, HomeSearchActivity.class);
        intent.putExtra("key_1",5);
        mContext.startActivity(intent);
    }


}
