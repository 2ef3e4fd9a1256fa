/*
 * Pages through course cards, building a CourseCardFragment for each Course with the drawCircle
 * flag and classType fixed at construction. getItemPosition returning POSITION_NONE makes the
 * pager drop and rebuild every page whenever updateData notifies a change.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.fragment.CourseCardFragment;

import java.util.ArrayList;
import java.util.List;

public class CardViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Course> mCourses = new ArrayList<>();
    private boolean drawCircle = false;
    private int classType;

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public CardViewPagerAdapter(FragmentManager fm, List data, boolean drawCircle, int classType) {
        super(fm);
        mCourses.clear();
        this.drawCircle = drawCircle;
        this.classType = classType;
        mCourses.addAll(data);
    }


    public void clear() {
       // After this the list is null and getCount reports 0 pages.
       if(null != mCourses) {
           mCourses.clear();
           mCourses=null;
       }
    }

    @Override
    public int getCount() {
        return mCourses==null?0:mCourses.size();
    }

    @Override
    public Fragment getItem(int position) {
        return CourseCardFragment.newInstance(mCourses.get(position), drawCircle, classType);
    }

    public void updateData(List<? extends Course> data){
        // A null or empty list is ignored, so this cannot empty the pager.
        if(null!=data && data.size()!=0){
            mCourses.clear();
            mCourses.addAll(data);
            notifyDataSetChanged();
        }
    }
}
