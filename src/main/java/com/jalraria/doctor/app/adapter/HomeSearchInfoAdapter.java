/*
 * Supplies a ViewPager with three fixed SearchResultFragment pages that are created once in the
 * constructor and returned by position, so the same instances serve the pager for the adapter's
 * lifetime. Callers push one HomeSearchBean to all three pages through updateUI and refresh a
 * single page by its index through setViewType.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalraria.doctor.app.bean.HomeSearchBean;
import com.jalraria.doctor.fragment.SearchResultFragment;

public class HomeSearchInfoAdapter extends FragmentPagerAdapter {

    public SearchResultFragment fragment1;
    public SearchResultFragment fragment2;
    public SearchResultFragment fragment3;
    private int index = 0;
    private int type = 0;
    private HomeSearchBean bean;

    public HomeSearchInfoAdapter(FragmentManager fm) {
        super(fm);
        // Each page learns its kind from a "type" argument of 0, 2 or 3, the same codes
        // HomeListResultAdapter switches on for courses and anchors.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        fragment1 = new SearchResultFragment();
        fragment1.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        fragment2 = new SearchResultFragment();
        fragment2.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 3);
        fragment3 = new SearchResultFragment();
        fragment3.setArguments(bundle3);
    }


    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to the pages of type 0, 2 and 3, and any other position returns
        // null.
        switch (position) {
            case 0:
                return fragment1;
            case 1:
                return fragment2;
            case 2:
                return fragment3;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public void updateUI(HomeSearchBean searchBean) {
        fragment1.setSearchBean(searchBean);
        fragment2.setSearchBean(searchBean);
        fragment3.setSearchBean(searchBean);
    }

    public void setViewType(int index, int type) {
        this.index = index;
        this.type = type;

        // Only the page at index is refreshed, and an index outside 0 to 2 refreshes none.
        if (index == 0) {
            fragment1.refreshList();
        } else if (index == 1) {
            fragment2.refreshList();
        } else if (index == 2) {
            fragment3.refreshList();
        }

    }


}
