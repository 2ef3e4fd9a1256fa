/*
 * Shows a hot-item ranking statistics screen as swipeable tabs: three when the current clinic is
 * the flagship version, otherwise two. onCreate reads the stat type, time range and title from the
 * Intent, then initView binds the tab views and setupPagerAdapter sizes the indicator and attaches
 * the fragment adapter. This order is needed because both steps branch on flagshipVersion, and
 * setupPagerAdapter writes to tabThree, which initView binds. While the user swipes,
 * onPageScrolled blends the tab text colors and slides the indicator. onDestroy empties the
 * hot-item lists held through ReportJsonParser.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.B2_HotItemStatPageAdapter;
import com.jalraria.doctor.app.dao.ReportJsonParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 热销排行详细页面
 */
public class B2_HotItemActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private View indicatorView;

    private TextView tabOne, tabTwo, tabThree;
    private TextView titleView;

    private B2_HotItemStatPageAdapter pagerAdapter;

    /**
     * The page index last reported by onPageScrolled. It is the base slot from which the
     * indicator's left edge is measured.
     */
    private int currentPage = 0;

    private ColorTransition colorEvaluator;

    private int selectedColor = 0xFF00C6B4;

    private int unselectedColor = 0xFF333333;

    /**
     * The width of one tab slot in pixels. It is zero until setupPagerAdapter runs.
     */
    private int indicatorWidth;

    private String title, startTime, endTime;
    private int statType;
    private boolean flagshipVersion;

    @Override
    public void onClick(View view) {
        // Each tab maps to a fixed page index, and the pager animates to it. tab_three only has a
        // listener in the flagship layout, so its case only fires there.
        switch (view.getId()) {
            case R.id.tab_one:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_two:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tab_three:
                viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }

    }

    /**
     * 设置滑动标签页 <br/>
     * 默认显示第一个标签
     */
    private void setupPagerAdapter() {
        colorEvaluator = new ColorTransition();
        colorEvaluator.setStartColor(selectedColor);
        colorEvaluator.setEndColor(unselectedColor);
        // The screen is split evenly among the tabs. For example, a 1080 px screen gives 360 px in
        // flagship mode and 540 px otherwise.
        indicatorWidth = CommonUtils.getScreenWidth(context) / (flagshipVersion ? 3 : 2);
        ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
        params.width = indicatorWidth;
        indicatorView.setLayoutParams(params);
        tabOne.setText(getString(R.string.hot_stat_index_onorder));
        // The first tab starts highlighted because the pager opens on page 0.
        tabOne.setTextColor(selectedColor);
        tabTwo.setText(getString(R.string.hot_stat_index_injection));
        if (flagshipVersion) {
            tabThree.setText(getString(R.string.hot_stat_index_finance));
        }

        titleView = (TextView) this.findViewById(R.id.title_view);
        String string = title + getString(R.string.common_monography);
        titleView.setText(string);
        this.findViewById(R.id.dateconditionparent).setVisibility(View.GONE);
        pagerAdapter = new B2_HotItemStatPageAdapter(getSupportFragmentManager(), statType, startTime, endTime);
        // The limit equals the page count, so every page's fragment stays alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(flagshipVersion ? 3 : 2);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initView() {
        indicatorView = findViewById(R.id.indicator_view);

        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // The activity is its own listener, so swipes drive onPageScrolled below.
        viewPager.setOnPageChangeListener(this);

        tabOne = (TextView) this.findViewById(R.id.tab_one);
        tabTwo = (TextView) this.findViewById(R.id.tab_two);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        // The third tab is only bound and made visible in flagship mode. Otherwise tabThree stays
        // null and must not be touched.
        if (flagshipVersion) {
            tabThree = (TextView) this.findViewById(R.id.tab_three);
            tabThree.setVisibility(View.VISIBLE);
            tabThree.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.b_2_view_pager_with_tab);
        title = getString(R.string.common_statistics);
        statType = getIntent().getIntExtra("type", 0);
        startTime = getIntent().getStringExtra("starttime");
        endTime = getIntent().getStringExtra("endtime");
        title = getIntent().getStringExtra("title");
        // This flag must be read before initView and setupPagerAdapter, because both depend on it.
        flagshipVersion = UserSession.getCurrentClinic().isFlagshipVersion();
        initView();
        setupPagerAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These lists are reached through static getters on ReportJsonParser, so they are emptied
        // here to keep their rows from outliving this screen.
        ReportJsonParser.getHotItemsByNum().clear();
        ReportJsonParser.getHotItemsByFee().clear();
        ReportJsonParser.getHotFinanceItems().clear();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // When the page has fully settled, the pixel offset is zero and nothing is redrawn.
        if (positionOffsetPixels > 0) {
            int width = (int) (indicatorWidth * positionOffset);
            if (position != currentPage) {
                currentPage = position;
            }
            int color1 = colorEvaluator.evaluateColor(positionOffset);
            // The two colors are evaluated at complementary fractions, so the outgoing and
            // incoming tabs move in opposite directions between the selected and unselected
            // colors.
            int color2 = colorEvaluator.evaluateColor(1 - positionOffset);

            if (flagshipVersion) {
                // With three tabs, only the pair straddling the current swipe is blended. The
                // remaining tab is forced to the unselected color.
                if (position == 0) {
                    tabOne.setTextColor(color1);
                    tabTwo.setTextColor(color2);
                    tabThree.setTextColor(unselectedColor);
                } else if (position == 1) {
                    tabTwo.setTextColor(color1);
                    tabThree.setTextColor(color2);
                    tabOne.setTextColor(unselectedColor);
                }
            } else {
                tabOne.setTextColor(color1);
                tabTwo.setTextColor(color2);
            }

            // The indicator's left edge is the current slot plus the swipe fraction. For example,
            // with 360 px slots at position 0 and offset 0.5, left is 180 and right is 540.
            int left = width + currentPage * indicatorWidth;
            int right = left + indicatorWidth;

            indicatorView.layout(left, indicatorView.getTop(), right, indicatorView.getBottom());
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

}
