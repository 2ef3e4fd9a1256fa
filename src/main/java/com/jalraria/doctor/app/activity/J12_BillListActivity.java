/*
 * Shows two bill pages in a ViewPager under a pair of tab labels. The adapter receives the
 * fromConsult intent flag. Tapping a label switches the page, and a TabIndicatorListener shifts
 * the two labels' text colours in opposite directions and slides the indicator between the left
 * edge and tabWidth - indicatorWidth as the pager scrolls. The header's right button gets an icon
 * half as wide as it is tall.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.J12_PagerAdapter;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;

public class J12_BillListActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private J12_PagerAdapter pagerAdapter;

    private TextView leftTabView;
    private TextView rightTabView;
    private View indicatorView;
    private View tabView;

    private boolean fromConsult = false;

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.j12_view_pager);
        tabView = findViewById(R.id.j12_bar_layout);
        indicatorView = findViewById(R.id.j12_tab_indicator);
        leftTabView = (TextView) findViewById(R.id.j12_tv_bill);
        rightTabView = (TextView) findViewById(R.id.j12_tv_register);

        Button consultDetailsBtn = (Button) findViewById(R.id.header_view_right_button);

        // setCompoundDrawables uses the bounds already set on the drawable, so setBounds must come
        // first; with a size of 42 px the icon is 21 px wide and 42 px tall.
        int drawbleSize = activity.getResources().getDimensionPixelSize(R.dimen.size_21);
        Drawable rightImage = ContextCompat.getDrawable(activity, R.drawable.invite_verifying);
        rightImage.setBounds(0, 0, drawbleSize / 2, drawbleSize);
        consultDetailsBtn.setCompoundDrawables(rightImage, null, null, null);

    }

    /**
     * Keeps the label colours and indicator position in step with the pager. The widths stay 0
     * until measureTabs runs on the first scroll with a non-zero fraction, because views have no
     * size before layout.
     */
    private class TabIndicatorListener implements ViewPager.OnPageChangeListener {
        private int selectedColor = 0xFF00C6B4;
        private int unselectedColor = 0xFFFFFFFF;

        private int indicatorWidth = 0;
        private int tabWidth = 0;
        private int indicatorOffset = 0;
        private ColorTransition colorHelper = new ColorTransition();

        public TabIndicatorListener() {
            colorHelper.setStartColor(selectedColor);
            colorHelper.setEndColor(unselectedColor);
        }

        public void measureTabs() {
            indicatorWidth = indicatorView.getWidth();
            tabWidth = tabView.getWidth();
        }

        /**
         * Makes the position persist by rewriting the layout params. The old top and bottom
         * margins are kept and the left margin is set to leftOffset; the new params are
         * RelativeLayout ones, so the indicator's parent must be a RelativeLayout.
         */
        public void moveIndicator(View target, int leftOffset) {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(target.getLayoutParams());
            marginLayoutParams.setMargins(leftOffset, marginLayoutParams.topMargin, indicatorWidth + leftOffset, marginLayoutParams.bottomMargin);

            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
            target.setLayoutParams(newLayoutParams);
        }

        @Override
        public void onPageScrolled(int arg0, float percent, int arg2) {
            // A fraction of 0 is skipped, so the settled position is left to onPageSelected.
            if (percent > 0) {
                if (indicatorWidth == 0) {
                    measureTabs();
                }

                // The left label takes the fraction and the right label takes one minus it, so the
                // two move through the colour transition in opposite directions.
                int evaluate1 = colorHelper.evaluateColor(percent);
                int evaluate2 = colorHelper.evaluateColor(1.0f - percent);
                rightTabView.setTextColor(evaluate2);
                leftTabView.setTextColor(evaluate1);

                // With two pages the fraction runs from 0 to 1 across the swipe: a tabWidth of 720
                // and an indicatorWidth of 240 at 0.5 give a left edge of 240. layout() moves the
                // view only until the next layout pass, which is why onPageSelected also updates
                // its params.
                int indicatorLeft = (int) (percent * (tabWidth - indicatorWidth));
                indicatorView.layout(indicatorLeft, indicatorView.getTop(), indicatorLeft + indicatorWidth, indicatorView.getBottom());
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Page 0 snaps the indicator to the left edge and any other page to tabWidth -
            // indicatorWidth. If no scroll has measured the views yet, both widths are 0 and so is
            // the offset.
            if (arg0 == 0) {
                indicatorOffset = 0;
            } else {
                indicatorOffset = (tabWidth - indicatorWidth);
            }
            moveIndicator(indicatorView, indicatorOffset);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        switch (v.getId()) {
            case R.id.j12_tv_bill:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.j12_tv_register:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place when BaseActivity's onCreate
        // runs.
        fullScreen = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j12_activity_bill_list);

        Intent intent = getIntent();
        if (intent != null) {
            fromConsult = intent.getBooleanExtra("fromConsult", false);
        }

        initViews();

        pagerAdapter = new J12_PagerAdapter(getSupportFragmentManager(), fromConsult);
        TabIndicatorListener tabIndicatorListener = new TabIndicatorListener();
        viewPager.addOnPageChangeListener(tabIndicatorListener);
        viewPager.setAdapter(pagerAdapter);

        leftTabView.setOnClickListener(this);
        rightTabView.setOnClickListener(this);
    }
}
