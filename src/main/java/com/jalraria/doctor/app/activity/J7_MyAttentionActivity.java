/*
 * Hosts a two-tab "my follows" screen on a ViewPager, with a sliding indicator under the tabs. The
 * indicator is one page wide: the screen width divided by the adapter's page count. onPageScrolled
 * moves the indicator in step with the swipe and blends the tab text colors through
 * ColorTransition. A tab tap switches the page only when it is not already showing. initColors
 * runs before initTabs, so colorEvaluator exists by the time the scroll listener is attached.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.J7_attentionAnchorAdapter;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.view.NoScrollowViewPager;

/**
 * 我的关注(老师/课程)
 *
 */
public class J7_MyAttentionActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvAnchorTab;                                            // 老师列表tab
    private TextView tvCourseTab;                                            // 课程列表tab
    private View indicatorView;                                                  // 选中滑动的指示条
    private NoScrollowViewPager viewPager;                                       // 两个tab
    private J7_attentionAnchorAdapter pagerAdapter;                              // ViewPager的adapter
    private ColorTransition colorEvaluator;                                      // 颜色渐变
    /**
     * ARGB color for the active tab. It is also the transition's start color.
     */
    private int selectedColor = 0xff00c6b4;                                      // 选中的颜色
    private int unselectedColor = 0xff333333;                                    // 未选中颜色

    private int indicatorWidth;                                         // 指示条的宽度
    
    /** 初始化选项卡 */
    private void initTabs() {
        viewPager = (NoScrollowViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new J7_attentionAnchorAdapter(getSupportFragmentManager());

        tvAnchorTab = (TextView) findViewById(R.id.tv_anchor);
        tvCourseTab = (TextView) findViewById(R.id.tv_course);

        tvAnchorTab.setText("主播");
        tvCourseTab.setText("课程");

        indicatorView = findViewById(R.id.indicator);

        tvAnchorTab.setOnClickListener(this);
        tvCourseTab.setOnClickListener(this);

        int screenWidth = CommonUtils.getScreenWidth(context);
        tvAnchorTab.setTextColor(selectedColor);
        // Integer division. For example, a 1080 px screen with 2 pages gives 540 px.
        indicatorWidth = screenWidth / pagerAdapter.getCount();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        params.width = indicatorWidth;
        indicatorView.setLayoutParams(params);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float percentOffset, int arg2) {
                // An offset of 0 also updates, so the indicator lands exactly on the settled page.
                // Example: 540 * (0 + 0.5) = 270 px at half-way.
                if (percentOffset >= 0) {
                    float translationX = indicatorWidth * (arg0 + percentOffset);
                    indicatorView.setTranslationX(translationX);

                    // These locals shadow the fields. The anchor tab gets the color at
                    // percentOffset and the course tab the color at 1 - percentOffset, so the two
                    // move in opposite directions.
                    int selectedColor = colorEvaluator.evaluateColor(percentOffset);
                    int unselectedColor = colorEvaluator.evaluateColor(1- percentOffset);

                    // arg0 is the page on the left of the current scroll. With two pages, 1 means
                    // the last page has settled.
                    if(arg0 == 0) {
                        tvAnchorTab.setTextColor(selectedColor);
                        tvCourseTab.setTextColor(unselectedColor);
                    } else if (arg0 == 1) {
                        // Uses the outer field, so the anchor tab keeps the fixed unselected color
                        // while the course page is showing.
                        tvAnchorTab.setTextColor(J7_MyAttentionActivity.this.unselectedColor);
                        tvCourseTab.setTextColor(selectedColor);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /** 初始化颜色设置 */
    private void initColors() {
        colorEvaluator = new ColorTransition();
        colorEvaluator.setStartColor(selectedColor);
        colorEvaluator.setEndColor(unselectedColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The page changes only when the tapped tab differs from the current one.
        int position = viewPager.getCurrentItem();
        switch (id) {
            case R.id.tv_anchor:        // 主播
                if (position != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv_course:        // 课程
                if (position != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j7_my_attention_layout);
        
        initColors();
        // The title bar is set up after the tabs, and its text is set only after initTitleBar.
        initTabs();
        
        initTitleBar();
        titleBar.titleView.setText("我的关注");
    }
}
