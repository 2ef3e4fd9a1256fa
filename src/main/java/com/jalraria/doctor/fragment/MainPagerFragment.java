/*
 * Runs the home screen's two-page ViewPager with two tab labels, an indicator bar that slides
 * along a line under them, and a search icon shown only on the first page. While a page is
 * dragged, the page-change listener fades the two tab colours in opposite directions through a
 * ColorTransition from selectedColor to normalColor and moves the bar with layout();
 * onPageSelected then saves the bar's final place as margins. Tab taps switch pages with smooth
 * scrolling, and the search icon hands off to the pager adapter.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.J1_PagerAdapter;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;

public class MainPagerFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView searchIcon;
    private View indicatorLine;
    private View indicatorBar;
    private TextView firstTab;
    private TextView secondTab;
    private J1_PagerAdapter pagerAdapter;

    /**
     * Fully opaque ARGB colours, used as the start and end colours of colorEvaluator in
     * onActivityCreated.
     */
    private int selectedColor = 0xFF00C6B4;
    private int normalColor = 0xFFFFFFFF;
    private ColorTransition colorEvaluator;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Zero means "not measured yet"; the widths are read on first use rather than at creation,
        // when the views may not have been laid out.
        private int lineWidth;
        private int barWidth;
        // The bar's left margin as last saved by onPageSelected: 0 for page 0, otherwise lineWidth
        // - barWidth.
        private int lastMargin = 0;

        private void measureWidths() {
            lineWidth = indicatorLine.getWidth();
            barWidth = indicatorBar.getWidth();
        }

        private void setBarMargin(View view, int leftMargin) {
            // Copies the current params, sets the right margin to leftMargin + barWidth and wraps
            // the result as RelativeLayout params. For example, with a left margin of 300 and
            // barWidth 100 the right margin becomes 400.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
            int rightMargin = leftMargin + barWidth;
            params.setMargins(leftMargin, params.topMargin, rightMargin, params.bottomMargin);
            view.setLayoutParams(new RelativeLayout.LayoutParams(params));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means the pager is resting on a page, so that frame is skipped and
            // the settled position is left to onPageSelected.
            if (positionOffset > 0) {
                if (lineWidth == 0) {
                    measureWidths();
                }
                // The first tab uses the offset and the second uses 1 - offset, so as one label
                // moves toward normalColor the other moves toward selectedColor by the same
                // amount.
                int firstColor = colorEvaluator.evaluateColor(positionOffset);
                int secondColor = colorEvaluator.evaluateColor(1.0f - positionOffset);
                secondTab.setTextColor(secondColor);
                firstTab.setTextColor(firstColor);
                // The bar moves over the free length of the line. With lineWidth 400, barWidth 100
                // and an offset of 0.25, left is 75 and right is 175; near an offset of 1 it
                // reaches 300 to 400.
                int left = (int) ((lineWidth - barWidth) * positionOffset);
                int right = left + barWidth;
                //只有layout方法才不会接受之前的布局参数，setLayoutParams都是用新的布局参数覆写之前的
                indicatorBar.layout(left, indicatorBar.getTop(), right, indicatorBar.getBottom());
            }
        }

        // Positions set by layout() while scrolling are not kept in the layout params, so the
        // final position is committed here. Any page other than 0 puts the bar at lineWidth -
        // barWidth. If no scroll has measured the widths yet, they are measured here.
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // Page 0 needs no measurement, because its margin is always 0.
                lastMargin = 0;
                if (searchIcon.getVisibility() != View.VISIBLE) {
                    searchIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (searchIcon.getVisibility() != View.GONE) {
                    searchIcon.setVisibility(View.GONE);
                }
                if (lineWidth == 0) {
                    measureWidths();
                }
                lastMargin = lineWidth - barWidth;
            }
            setBarMargin(indicatorBar, lastMargin);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j1_home_title_bar, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        indicatorLine = view.findViewById(R.id.indicator_line);
        indicatorBar = view.findViewById(R.id.indicator_bar);
        firstTab = (TextView) view.findViewById(R.id.tab_text1);
        secondTab = (TextView) view.findViewById(R.id.tab_text2);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        colorEvaluator = new ColorTransition();
        colorEvaluator.setStartColor(selectedColor);
        colorEvaluator.setEndColor(normalColor);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        pagerAdapter = new J1_PagerAdapter(getChildFragmentManager(), getActivity());
        // The listener is added before the adapter is set, so it sees page changes from the
        // adapter's first layout.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tab_text1:
                // The icon is updated at once rather than waiting for the animated scroll;
                // onPageSelected sets the same state when the page settles.
                if(searchIcon.getVisibility() != View.VISIBLE) {
                    searchIcon.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_text2:
                if (searchIcon.getVisibility() != View.GONE) {
                    searchIcon.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.search_icon:
                // pagerAdapter is null until onActivityCreated, so a tap before then is ignored.
                if(pagerAdapter != null) {
                    pagerAdapter.onSearchClick();
                }
                break;
        }
    }
}
