/*
 * Base for pages with a scrollable header, a tab strip over a three-label ViewPager and two count
 * fields. onCreate turns off swipe-back before calling super, inflates the layout, finds the views
 * and creates the remote service. The pager has no adapter until a subclass calls setupAdapter
 * with an active id, which also wires up the tabs. Tab clicks move the pager, and each page
 * selection hands that page's fragment to the scroll layout's helper so header scrolling follows
 * the visible list.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ActiveRemote;
import com.jalraria.doctor.app.adapter.AA2_PagerAdapter;
import com.jalraria.doctor.app.bean.ExtentionActive;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.view.scrollablelayout.PagerTabLayout;
import com.jalraria.doctor.app.view.scrollablelayout.ScrollableLayout;
import com.jalraria.doctor.fragment.ExtensionCallFragment;
import com.jalraria.doctor.fragment.ExtensionUserListFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerActivity extends BaseActivity implements
        PagerTabLayout.TabPageChangeListener, PagerTabLayout.OnTabClickListener,
        ExtensionCallFragment.ActiveSelectListener{
    private ViewPager viewPager;
    private TextView countOneText, countTwoText;
    private PagerTabLayout tabLayout;
    protected ActiveRemote dataService;
    protected DialogHelper loadingDialog;
    protected AA2_PagerAdapter pagerAdapter;
    private ScrollableLayout scrollLayout;

    private void initDataService(){
        dataService = new ActiveRemote(context);
        // Keeps two pages on each side in memory, so all three tabs stay alive once they are
        // built.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initTabs() {
        // The pager must already have its adapter, which is why this runs only from setupAdapter,
        // right after setAdapter.
        tabLayout.setViewPager(viewPager);
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.active));
        labels.add(getString(R.string.active_user_list));
        labels.add(getString(R.string.active_group_list));
        tabLayout.setTabLabels(labels);
        tabLayout.setTabViewPageListener(this);
        tabLayout.setOnTabClickListener(this);
        // Packed ARGB colour ints written as signed decimals.
        int mainTxtColor = -13421773;
        int accentColor = -16660555;
        tabLayout.setTabColors(mainTxtColor, accentColor);

    }
    private void findViews() {
        scrollLayout = (ScrollableLayout)findViewById(R.id.scrollableLayout);
        tabLayout = (PagerTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.container);
        countOneText = (TextView) findViewById(R.id.countTextView1);
        countTwoText = (TextView) findViewById(R.id.countTextView2);
        initTitleBar();
    }

    @Override
    public void onActiveSelected(ExtentionActive activeBean) {

    }

    @Override
    public void onTabClick(View v, int pos) {
        viewPager.setCurrentItem(pos);
    }
    /**
     * Must be called before any page change, because onPageSelected dereferences pagerAdapter.
     */
    protected  void setupAdapter(int activeId){
        pagerAdapter = new AA2_PagerAdapter(getSupportFragmentManager(), activeId,scrollLayout,this);
        viewPager.setAdapter(pagerAdapter);
        initTabs();
    }
    /**
     * Only usable after onCreate has found the two count views.
     */
    protected void setCounts(int count1, int count2) {
        countOneText.setText(String.valueOf(count1));
        countTwoText.setText(String.valueOf(count2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate because BaseActivity reads it there.
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        loadingDialog = new DialogHelper(activity);
        findViews();
        initDataService();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared ActiveManager instance once this page is destroyed.
        ActiveManager.clearInstance();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // The adapter type decides the cast: 0 treats the page as ExtensionUserListFragment and
        // anything else as ExtensionCallFragment, and a fragment of the other kind throws
        // ClassCastException.
        Fragment fragment = pagerAdapter.getFragment(position);
        if(pagerAdapter.getType() == 0){
            ExtensionUserListFragment frag = (ExtensionUserListFragment) fragment;
            scrollLayout.getHelper().setCurrentScrollableContainer(frag);
        }else{
            ExtensionCallFragment frag =(ExtensionCallFragment) fragment;
            scrollLayout.getHelper().setCurrentScrollableContainer(frag);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
