/*
 * Supplies a near-endless run of month pages, each a CalendarDayFragment built for the base time
 * shifted by the page's distance from mStartPosition. The start position should be set before
 * pages are created, because getItem reads it to compute the month offset. Up to three created
 * fragments are kept so setSelectedTime can push a new selection to pages already built.
 * mSelectedTime is also written into the arguments of pages created later.
 */
package com.jalraria.doctor.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.jalraria.doctor.fragment.CalendarDayFragment;

import java.util.Calendar;

/**
 * 日历控件Adapter.
 */
public class H6_DatesPagerAdapter extends FragmentStatePagerAdapter {

    private String strDoctorId;
    private long mTimeInMills;
    public int mStartPosition = 0;

    private CalendarDayFragment.CellSelectedListener mCellSelectedListener;

    /**
     * 用于保存实例化的Fragment
     */
    SparseArray<CalendarDayFragment> mFragments = new SparseArray<>(3);
    /**
     * The value -1 is passed through to new pages until setSelectedTime is called.
     */
    private long mSelectedTime = -1;

    /**
     * Constructor
     * @param manager 管理者
     */
    public H6_DatesPagerAdapter(FragmentManager manager, String doctorId, long timeInMills,
                                CalendarDayFragment.CellSelectedListener cellSelectedListener) {
        super(manager);
        this.strDoctorId = doctorId;
        this.mTimeInMills = timeInMills;
        this.mCellSelectedListener = cellSelectedListener;
    }

    @Override
    public Fragment getItem(int position) {
        Calendar calendar = Calendar.getInstance();
        // A base time of -1 means now, with hour, minute and second cleared.
        if (mTimeInMills != -1)
            calendar.setTimeInMillis(mTimeInMills);
        else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        // With mStartPosition 1000, position 998 shows the base month minus 2 and position 1003
        // shows the base month plus 3.
        if (mStartPosition != position)
            calendar.add(Calendar.MONTH, (position - mStartPosition));
        Bundle bundle = new Bundle();
        bundle.putLong("time", calendar.getTimeInMillis());
        bundle.putLong("time_selected", mSelectedTime);
        bundle.putString("doctorId", strDoctorId);

        CalendarDayFragment calendarDayFragment = new CalendarDayFragment();
        calendarDayFragment.setDateListener(mCellSelectedListener);
        calendarDayFragment.setArguments(bundle);

        // Pages are stored under position modulo 3, so a new page replaces the entry of the page
        // three positions away; page 1003 replaces page 1000, for example.
        int pos = position % 3;

        mFragments.put(pos, calendarDayFragment);
        return calendarDayFragment;
    }

    /**
     * 设置选中的日期
     *
     * @param time 日期的毫秒值
     */
    public void setSelectedTime(long time) {
        mSelectedTime = time;
        for (int i = 0; i < mFragments.size(); i++) {
            int key = mFragments.keyAt(i);
            CalendarDayFragment fragment = mFragments.get(key);
            fragment.setSelectedTime(time);
        }
    }

    public void setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
    }

    @Override
    public int getCount() {
        // A count of Integer.MAX_VALUE lets the pager be swiped almost without limit.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged
        // instead of keeping the existing fragments.
        return POSITION_NONE;
    }
}
