/*
 * Provides seven appointment-time pages, each an AppointTimeFragment built with the same an value,
 * meeting bean and callback. The fragments are kept in a list so setFragmentData can give a page a
 * new meeting bean. instantiateItem swaps in whichever fragment FragmentPagerAdapter actually
 * returns, which after a restore can be one the FragmentManager already held, so later updates
 * reach the instance on screen.
 */
package com.jalraria.doctor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalraria.doctor.app.bean.ProfessorMeetingBean;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.fragment.AppointTimeFragment;

import java.util.ArrayList;

public class ConsultDateAdater extends FragmentPagerAdapter {

    private ArrayList<AppointTimeFragment> fragments;
    private int count=7;
    private ValueCallback listener;

    public ConsultDateAdater(FragmentManager fm, int an, ProfessorMeetingBean meetingBean, ValueCallback listener) {
        super(fm);
        fragments=new ArrayList<>(7);
        this.listener=listener;
        for (int i=0;i<7;i++)
            fragments.add(AppointTimeFragment.newInstance(an,meetingBean,listener));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof AppointTimeFragment)
            fragments.set(position, (AppointTimeFragment) obj);
        return obj;
    }



    public void setFragmentData(int pos, ProfessorMeetingBean meetingBean){
        fragments.get(pos).setMeetingBean(meetingBean);
    }
}
