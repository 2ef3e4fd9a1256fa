/*
 * Shows application records in a ViewPager under a two-label tab strip, with a badge for the
 * number of records waiting to be signed. M0_RecordsPagerAdapter reports that count back through
 * onWaitSignRecordsChanged. Visibility changes from the outer pager are forwarded to that adapter,
 * and the pager listener is told whenever this page becomes visible.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.M0_InstallmentPagerAdapter;
import com.jalraria.doctor.app.adapter.M0_RecordsPagerAdapter;
import com.jalraria.doctor.app.view.scrollablelayout.PagerTabLayout;

import java.util.ArrayList;

public class RecordsTabFragment extends BaseFragment implements PagerTabLayout.OnTabClickListener,
        M0_RecordsPagerAdapter.OnApplyRecordsListener{
    private TextView waitSignText;//待签字数量
    private ViewPager viewPager;
    private PagerTabLayout tabLayout;
    private M0_RecordsPagerAdapter adapter;
    private M0_InstallmentPagerAdapter.OnInstallmentPagerListener pagerListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.h2_apply_tab_fragment,container,false);
        waitSignText=(TextView)view.findViewById(R.id.h2_apply_waitsign);
        viewPager=(ViewPager)view.findViewById(R.id.view_pager);
        tabLayout=(PagerTabLayout)view.findViewById(R.id.tabs);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 待签字数量
        waitSignText.setVisibility(View.GONE);
        // The child fragment manager is used because the record pages are nested inside this
        // fragment.
        adapter=new M0_RecordsPagerAdapter(getChildFragmentManager(),this);
        viewPager.setAdapter(adapter);
        initTabs();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The outer pager can call this before onActivityCreated, while adapter is still null.
        if(adapter!=null){
            adapter.setUserVisibleHint(isVisibleToUser);
        }
        if(isVisibleToUser&&pagerListener!=null){
            pagerListener.onPagerVisible(this);
        }
    }

    /**
     * init tab components
     */
    private void initTabs() {
        int color = ContextCompat.getColor(context, R.color.text_light_gray);
        int mainColor= ContextCompat.getColor(context, R.color.main_color);
        tabLayout.setViewPager(viewPager);
        ArrayList<String> tabLabels = new ArrayList<>(2);
        tabLabels.add("全部");
        tabLabels.add("面签");
        tabLayout.setTabLabels(tabLabels);
        // Tab clicks go through onTabClick, which moves the pager to the clicked index.
        tabLayout.setOnTabClickListener(this);
        // One pixel size serves both the normal and the selected state, so a selected tab changes
        // only its colour.
        int size=getResources().getDimensionPixelSize(R.dimen.text_size_middle);

        tabLayout.setTextSize(size);
        tabLayout.setTabSelectTextSize(size);
        tabLayout.setTabTextColors(color, mainColor);
        tabLayout.setIndicatorColor(mainColor);
    }
    @Override
    public void onTabClick(View v, int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onWaitSignRecordsChanged(int count) {
        // A count of zero hides the badge; any other count shows it with that number.
        if(count==0){
            if(waitSignText.getVisibility()==View.VISIBLE){
                waitSignText.setVisibility(View.GONE);
            }
        }else {
            if(waitSignText.getVisibility()!=View.VISIBLE){
                waitSignText.setVisibility(View.VISIBLE);
            }
            waitSignText.setText(String.valueOf(count));
        }
    }

    /**
     * Must be set before this page becomes visible for onPagerVisible to be delivered.
     */
    public void setPagerListener(M0_InstallmentPagerAdapter.OnInstallmentPagerListener l){
        this.pagerListener=l;
    }
}
