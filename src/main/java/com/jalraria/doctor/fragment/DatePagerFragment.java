/*
 * Pages through dates in a ViewPager, where each page is a DoctorPerformanceFragment built for one
 * day, month or year, depending on type. Positions are relative: dateAt turns the distance between
 * a position and currentPosition into an offset from startDate, so those two fields must always
 * describe the same page. Selecting a page moves both fields to it and tells the host activity,
 * and resetDate recentres the pager on a new date. The arguments bundle supplies info, startdate,
 * doctor and type.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B4_DoctorPerformanceActivity;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.Calendar;
import java.util.Date;

public class DatePagerFragment extends BaseFragment{
    private ViewPager viewPager;
    private Date startDate;
    /**
     * Middle page of the range; the pager opens here so the user can swipe both ways from
     * startDate.
     */
    private int currentPosition=500;
    private int pageCount=1000;
    private int type;
    private boolean showInfo=true;
    private DoctorInfo doctor;
    private Context hostContext;
    private DatePagerAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            Logger.error("onPageSelected:"+position);
            // dateAt must run before currentPosition changes, since it measures the offset from
            // the old position. The host must be a B4_DoctorPerformanceActivity, because
            // hostContext is cast to it on every page change.
            startDate=dateAt(position);
            currentPosition=position;
            ((B4_DoctorPerformanceActivity)hostContext).updateTodayVisibility(startDate);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private synchronized Date dateAt(int position){
        // When startDate is null, the result is the current day with hours, minutes and seconds
        // zeroed.
        Date date=new Date();
        date.setSeconds(0);
        date.setHours(0);
        date.setMinutes(0);
        if(startDate!=null){
            // Offset in pages: with currentPosition 600, position 603 gives +3 and position 597
            // gives -3.
            int diffPosition=position-currentPosition;
            if(type==0){
                // Type 0 moves in calendar days. For example, diff -3 gives three
                // days before startDate at the same time of day.
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(startDate);
                calendar.add(Calendar.DAY_OF_MONTH,diffPosition);
                date.setTime(calendar.getTimeInMillis());
            }else if(type==1){
                // Type 1 moves whole months and keeps the day of month, clamped to
                // CommonUtils.getDaysInMonth of the target month. So Jan 31 moved by +1 becomes
                // Feb 28 when that call returns 28. A month index past 11 rolls into the next year
                // through the lenient Calendar.
                Calendar calendar=Calendar.getInstance();

                int year=startDate.getYear()+1900;
                int month=startDate.getMonth()+diffPosition;
                int maybeDate = startDate.getDate();
                calendar.clear();
                // Building the target month from its first day keeps a large day such as 31 from
                // spilling into the following month before the clamp is applied.
                calendar.set(year,month,1,0,0,0);
                date.setTime(calendar.getTimeInMillis());
                int maxDate = CommonUtils.getDaysInMonth(date);
                if(maxDate<startDate.getDate()){
                    date.setDate(maxDate);
                }else {
                    date.setDate(maybeDate);
                }
            }else {
                // Any type other than 0 or 1 moves whole years, keeping month and day with the
                // same clamp. For example, Feb 29 moved by +1 becomes Feb 28 when the target
                // February has 28 days.
                Calendar calendar=Calendar.getInstance();
                int year=startDate.getYear()+1900+diffPosition;
                int month=startDate.getMonth();
                int maybeDate = startDate.getDate();
                calendar.clear();
                calendar.set(year,month,1,0,0,0);
                date.setTime(calendar.getTimeInMillis());
                int maxDate = CommonUtils.getDaysInMonth(date);
                if(maxDate<startDate.getDate()){
                    date.setDate(maxDate);
                }else {
                    date.setDate(maybeDate);
                }
            }
        }
        return date;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // getArguments must be non-null; a missing "info" flag reads as false.
        this.showInfo=bundle.getBoolean("info");

        startDate=(Date) bundle.getSerializable("startdate");
        if(startDate!=null){
           // Round-trips the date through CommonUtils formatting so it starts at 00:00:00. With no
           // date passed, the current moment is used.
           startDate=CommonUtils.parseDateTime(CommonUtils.formatDate(startDate)+" 00:00:00");
        }else{
            startDate=new Date();
        }
        doctor=(DoctorInfo)bundle.getSerializable("doctor");
        type=bundle.getInt("type",0);
        // Types 0 and 1 get 1200 pages centred on 600, and type 2 gets 100 centred on 50. Any
        // other type keeps the 1000/500 defaults.
        if(type==0){
            currentPosition=600;
            pageCount=1200;
        }else if(type==1){
            currentPosition=600;
            pageCount=1200;
        }else if(type==2){
            currentPosition=50;
            pageCount=100;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept for the page listener's cast to the host activity.
        this.hostContext=getActivity();
        View view=inflater.inflate(R.layout.b4_datepager_fragment,null);
        initViewPager(view);
        return view;
    }

    private void initViewPager(View parent) {
        viewPager=(ViewPager)parent.findViewById(R.id.date_pager_view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter=new DatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(-1);
        // Opens on the middle page, which dateAt maps to startDate itself.
        viewPager.setCurrentItem(currentPosition);
    }

    private void initData() {

    }

    public void resetDate(Date date, FragmentManager fm){
        startDate=date;
        // With startDate just set and currentPosition at the middle, dateAt sees an offset of 0.
        // For types other than 0, this also moves the date to midnight of the same day.
        currentPosition=pageCount/2;
        startDate=dateAt(currentPosition);
        // A new adapter makes the pager build fresh pages around the new date; the jump to the
        // middle is not animated.
        pagerAdapter=new DatePagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition,false);
    }

    class DatePagerAdapter extends FragmentStatePagerAdapter{

        public DatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Logger.error("getDate:"+position);
            // Each page's date comes from the startDate/currentPosition pair current at the moment
            // the pager asks for it.
            Date date=dateAt(position);
            Fragment fragment=new DoctorPerformanceFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            bundle.putSerializable("doctor",doctor);
            bundle.putSerializable("startdate",date);
            bundle.putBoolean("info",showInfo);

            Logger.error("lastDate:"+CommonUtils.formatDateTime(date));
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
