/*
 * Shows a member's coupons in three swipeable pages. Each page is a MemberCouponFragment built for
 * the same clinic and customer with a different type code. parseIntent must run before initView,
 * because the fragments are built from customerId and clinicInfo. Tapping a tab title jumps the
 * pager to its page, and swiping slides an indicator bar and blends the tab title colors in step
 * with the scroll offset. The title-bar button opens CouponListActivity and sets needReload, so
 * onResume asks the adapter to reload once when the user comes back.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.MemberInfoAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.NoScrollowViewPager;
import com.jalraria.doctor.fragment.MemberCouponFragment;

/**
 * 卡券列表界面
 */
public class MemberDiscountCouponListActivity extends BaseActivity implements View.OnClickListener
{
    private TextView unusedTab;
    private TextView usedTab;
    private TextView expiredTab;
    private ClinicInfo clinicInfo;
    private NoScrollowViewPager viewPager;
    private MemberInfoAdapter pagerAdapter;
    private String customerId;
    private int indicatorWidth;
    private View indicatorView;
    /**
     * Blends between selectedColor and unselectedColor for the tab titles while a swipe is in
     * progress; initView sets it up.
     */
    private ColorTransition colorEvaluator;
    private int selectedColor = 0xFF00C6B4;
    private int unselectedColor = 0xFF333333;
    /**
     * Set when CouponListActivity is opened and cleared in onResume, so coming back from it
     * triggers exactly one pagerAdapter.loadData call.
     */
    private boolean needReload;

    private void initView()
    {
        initTitleBar();
        titleBar.setRightButton("发券", view -> openCouponList(view));
        colorEvaluator = new ColorTransition();
        colorEvaluator.setStartColor(selectedColor);
        colorEvaluator.setEndColor(unselectedColor);

        titleBar.titleView.setText(getString(R.string.str_coupons));
        unusedTab = findViewById(R.id.dis_coupon_title_item1);
        usedTab = findViewById(R.id.dis_coupon_title_item2);
        expiredTab = findViewById(R.id.dis_coupon_title_item3);
        viewPager = findViewById(R.id.coupon_view_pager);
        // Page k gets type code k + 1, so this order must match the tab titles set below and the
        // page indexes used in onClick: page 0 for 未使用, 1 for 已使用, 2 for 已失效.
        SparseArray<Fragment> fragments = new SparseArray<>(3);
        String clinicId = clinicInfo.getClinicid();
        fragments.put(0,MemberCouponFragment.newInstance(1,clinicId,customerId));
        fragments.put(1,MemberCouponFragment.newInstance(2,clinicId,customerId));
        fragments.put(2,MemberCouponFragment.newInstance(3,clinicId,customerId));
        pagerAdapter = new MemberInfoAdapter(getSupportFragmentManager(),fragments);

        unusedTab.setText("未使用");
        usedTab.setText("已使用");
        expiredTab.setText("已失效");
        indicatorView = findViewById(R.id.indicator);
        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        int width = CommonUtils.getScreenWidth(context);
        unusedTab.setTextColor(selectedColor);

        // Each tab gets an equal share of the screen width; with a 1080 px screen and 3 pages the
        // indicator is 360 px wide.
        indicatorWidth = width / pagerAdapter.getCount();
        RelativeLayout.LayoutParams indicatorLp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorLp.width = indicatorWidth;
        indicatorView.setLayoutParams(indicatorLp);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
            {
                // At rest the offset is 0, so the indicator position and the colors are only
                // changed while a swipe is under way.
                if(positionOffset > 0)
                {
                    // The indicator follows the fractional page: halfway from page 0 to page 1
                    // with 360 px tabs gives 360 * (0 + 0.5) = 180 px.
                    float translationX = indicatorWidth * (position + positionOffset);
                    indicatorView.setTranslationX(translationX);

                    // The two colors are evaluated at opposite fractions, so as one tab title
                    // loses color the neighbouring one gains it by the same amount.
                    int color1 = colorEvaluator.evaluateColor(positionOffset);
                    int color2 = colorEvaluator.evaluateColor(1 - positionOffset);

                    // position is the page on the left of the swipe, so with three pages only 0
                    // and 1 occur; the tab not involved in the swipe is held at unselectedColor.
                    if(position == 0)
                    {
                        unusedTab.setTextColor(color1);
                        usedTab.setTextColor(color2);
                        expiredTab.setTextColor(unselectedColor);
                    } else if(position == 1)
                    {
                        unusedTab.setTextColor(unselectedColor);
                        usedTab.setTextColor(color1);
                        expiredTab.setTextColor(color2);
                    }
                }

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

    }

    private void parseIntent(Intent intent)
    {
        if(intent == null)
        { return; }
        // Without this extra, customerId stays null and is passed on as null to the fragments and
        // to CouponListActivity.
        if(intent.hasExtra("customerid"))
        {
            customerId = intent.getStringExtra("customerid");
        }
        clinicInfo = UserSession.getClinicOrCurrent(intent.getStringExtra("clinicid"));
    }

    private void openCouponList(View v)
    {
        needReload = true;
        Intent intent = new Intent(MemberDiscountCouponListActivity.this,CouponListActivity.class);
        // The customer id is sent under the key "key_1", not "customerid".
        intent.putExtra("key_1",customerId);
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {

        int id = view.getId();
        // Tapping the title of the page already shown does nothing.
        int currentItem = viewPager.getCurrentItem();
        switch(id)
        {
            case R.id.dis_coupon_title_item1:
                if(currentItem != 0)
                {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.dis_coupon_title_item2:
                if(currentItem != 1)
                {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.dis_coupon_title_item3:
                if(currentItem != 2)
                {
                    viewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon_list);
        parseIntent(getIntent());
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(needReload)
        {
            needReload = false;
            pagerAdapter.loadData();
        }

    }

}
