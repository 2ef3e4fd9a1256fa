/*
 * Shows two tabbed pages of treatment options in a ViewPager. Page 0 is a
 * SolutionTemplateFragment2 for picking single items and page 1 is a SolutionTemplateFragment for
 * combinations; both are fetched from the adapter by index and cast to these types. Callers use
 * this fragment to deselect or remove a solution on both pages, clear either page's selection, or
 * read the chosen list. The adapter and tab strip are built in onActivityCreated, so the public
 * methods that use pagerAdapter require that step to have run first.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.CB2_SolTemplateAdapter;
import com.jalraria.doctor.app.adapter.CB2_SolutionPagerAdapter;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.view.scrollablelayout.PagerTabLayout;

import java.util.ArrayList;

public class SolutionTabFragment extends BaseFragment implements PagerTabLayout.OnTabClickListener {
    private ViewPager viewPager;
    private PagerTabLayout tabLayout;
    private CB2_SolutionPagerAdapter pagerAdapter;

    /**
     * Must be set before onActivityCreated, because it is handed to the adapter only there;
     * setting it later does not reach the adapter.
     */
    private CB2_SolTemplateAdapter.OnSolutionListener solutionListener;

    /**
     * Called only after the adapter is attached, so the tab strip binds to a pager that already
     * has pages. The same text size is used for normal and selected labels, so tabs do not change
     * size when selected.
     */
    private void setupTabs(){
        int indicatorColor = ContextCompat.getColor(context, R.color.blue);
        int selectTextColor = ContextCompat.getColor(context, R.color.colorPrimary);

        tabLayout.setViewPager(viewPager);
        ArrayList<String> tabTextLists = new ArrayList<>(2);
        tabTextLists.add("处置选择");
        tabTextLists.add("处置组合");
        tabLayout.setTabLabels(tabTextLists);
        tabLayout.setOnTabClickListener(this);
        int textSize = getResources().getDimensionPixelSize(R.dimen.m_16px);
        tabLayout.setTextSize(textSize);
        tabLayout.setTabSelectTextSize(textSize);
        tabLayout.setTabTextColors(selectTextColor, indicatorColor);
        tabLayout.setIndicatorColor(indicatorColor);
    }

    public void setSolutionListener(CB2_SolTemplateAdapter.OnSolutionListener solutionListener) {
        this.solutionListener = solutionListener;
    }

    /**
     * Applies one solution to both pages at once: page 0 drops its selection and page 1 removes it
     * from its list.
     */
    public void bindSolution(Solution solution) {
        SolutionTemplateFragment2 templateFragment2 =
                (SolutionTemplateFragment2) pagerAdapter.getFragment(0);
        templateFragment2.unselectSolution(solution);

        SolutionTemplateFragment solutionFragment =
                (SolutionTemplateFragment) pagerAdapter.getFragment(1);
        solutionFragment.removeSolution(solution);
    }

    @Override
    public void onTabClick(View view, int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pagerAdapter = new CB2_SolutionPagerAdapter(getChildFragmentManager());
        pagerAdapter.setOnTemplateListener(solutionListener);
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cb2_solution_tab_layout, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cb2_solution_vp);
        tabLayout = (PagerTabLayout) view.findViewById(R.id.solution_tab_layout);
        return view;
    }

    /**
     * Clears only page 0's selection; refreshGroupTab clears page 1.
     */
    public void refreshTemplateTab() {
        SolutionTemplateFragment2 templateFragment2 =
                (SolutionTemplateFragment2) pagerAdapter.getFragment(0);
        templateFragment2.clearSelection();
    }

    public void refreshGroupTab() {
        SolutionTemplateFragment solutionFragment =
                (SolutionTemplateFragment) pagerAdapter.getFragment(1);
        solutionFragment.clearSelection();
    }

    /**
     * Page 0's picks take priority. Page 1's combination is read only when page 0 returns an empty
     * list, so the two are never merged. page 0 must return a non-null list, since size() is
     * called on it directly.
     */
    public ArrayList<Solution> getSelectedSolutions() {
        SolutionTemplateFragment2 templateFragment2 =
                (SolutionTemplateFragment2) pagerAdapter.getFragment(0);
        ArrayList<Solution> solutionList = templateFragment2.getSelectedSolutions();
        if (solutionList.size() == 0) {
            //处置选择没有选择，就使用组合
            SolutionTemplateFragment solutionFragment =
                    (SolutionTemplateFragment) pagerAdapter.getFragment(1);
            solutionList = solutionFragment.buildSelectedSolutions();
        }
        return solutionList;
    }
}
