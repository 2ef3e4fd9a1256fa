/*
 * Supplies three day pages for a pager: positions 0, 1 and 2 show the day before, the day of and
 * the day after a selected date. Fragments are cached in mFrags by position and reused, and their
 * argument bundle is rewritten on each getItem call. A later setSelectedDate or setCustomerDetail
 * therefore reaches a page only when the pager asks for it again. getFragment returns a cached
 * page, or null for a position not yet created.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.fragment.AppointmentListFragment;

import java.util.Calendar;

/**
 * 预约列表界面预约 adapter
 */
public class H0_AppointmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fragment cache keyed by page position 0 to 2.
     */
    private SparseArray<AppointmentListFragment> mFrags = new SparseArray<AppointmentListFragment>(3);

    /**
     * Selected date: the constructor zeroes the hour, minute and second of the current time, while
     * setSelectedDate replaces the whole value as given.
     */
    private Calendar calendar = Calendar.getInstance();

    public H0_AppointmentPagerAdapter(FragmentManager fm) {
        super(fm);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        
    }

    public AppointmentListFragment getFragment(int position) {
        return mFrags.get(position);
    }
    /**
     * Passed to every page as the "customer_detail" argument.
     */
    private  boolean isCustomerDetail = true;
    @Override
    public Fragment getItem(int position) {
        // Each page's date is shifted from a copy of the selected date, so page 0, 1 and 2 get
        // D-1, D and D+1 whatever the order of getItem calls.
        Calendar day = (Calendar) calendar.clone();
        day.add(Calendar.DATE, position - 1);

        Logger.error("~~~~~  H0_AppointmentPagerAdapter    " + position);
        // A cached fragment keeps its Bundle object; only its values are replaced.
        AppointmentListFragment fragment = mFrags.get(position);
        if (fragment == null) {
            fragment = new AppointmentListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("customer_detail", isCustomerDetail);
            bundle.putInt("position", position);
            bundle.putLong("date", day.getTimeInMillis());
            fragment.setArguments(bundle);
            mFrags.put(position, fragment);
        } else {
            Bundle bundle = fragment.getArguments();
            bundle.putBoolean("customer_detail", isCustomerDetail);
            bundle.putInt("position", position);
            bundle.putLong("date", day.getTimeInMillis());
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Always exactly three pages.
        return 3;
    }
    public void setCustomerDetail(boolean isCustomerDetail){
    	this.isCustomerDetail = isCustomerDetail;
    }

    /**
     * Does not refresh anything; the new date reaches a page only at its next getItem call.
     */
    public void setSelectedDate(long dateVal){
    	calendar.setTimeInMillis(dateVal);
    }
}
