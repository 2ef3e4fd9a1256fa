/*
 * Shows a customer's record as pages in a ViewPager under a tab strip, with two pages when the
 * clinic's isprofessional value is 2 and three otherwise. onCreate reads the intent, finds the
 * views and then builds the pager, whose adapter takes the clinic, customer, edit permission and
 * item-click flag. Tab taps move the pager, onPageScrolled slides the indicator and blends tab
 * colours, and onSwipeStateChanged locks paging while a swipe menu is open so a sideways drag does
 * not also turn the page.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.C2_Joe_CustomerPageAdapter;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.NoScrollowViewPager;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

public class C2_Joe_CustomerInfoActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, ViewPager.OnPageChangeListener, SwipeMenuLayout.MenuLayoutListener {
    private TextView titleView, rightTextView;
    private NoScrollowViewPager viewPager;
    private C2_Joe_CustomerPageAdapter pageAdapter;
    private TextView tabZero,tabSecond, tabThird;
    private View indicatorView;
    private int indicatorWidth;

    private int selectedColor = 0xFF00C6B4;
    private int unselectedColor = 0xFF333333;
    private ColorTransition colorTransition;

    public String isMy="";

    public String customerId;//用于点击头部病历的进入不同客户
    private String clinicId;
    private boolean isEditable;//编辑权限
    /**
     * Defaults to true when the intent lacks isCanItemClick; passed on to the page adapter.
     */
    private boolean canItemClick = true;//用于判断ListView的

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isMy = intent.getStringExtra("is_my"); //判断客户来自 我的小助手
            isEditable = intent.getBooleanExtra("is_editable", false);
            canItemClick = intent.getBooleanExtra("isCanItemClick", true);
            clinicId = intent.getStringExtra("clinic_id");//获取诊所id 用于判断 一个账号登陆多个诊所 对客户的拥有权限
            customerId = intent.getStringExtra("customer_id");
        }
    }

    private void initPager() {
        colorTransition = new ColorTransition();
        colorTransition.setStartColor(selectedColor);
        colorTransition.setEndColor(unselectedColor);
        int screenWidth = RoundingUtils.getScreenWidth(context);
        tabZero.setTextColor(selectedColor);
        pageAdapter = new C2_Joe_CustomerPageAdapter(getSupportFragmentManager(),clinicId,customerId,isEditable,canItemClick);
        // An empty clinicId falls back to the current clinic. With isprofessional 2 the middle tab
        // is hidden and the adapter limited to two pages, so the indicator takes half the width;
        // otherwise three tabs share it, e.g. 1080 pixels gives 360 each.
        if ((!TextUtils.isEmpty(clinicId) ? UserSession.getClinicById(clinicId) : UserSession.getCurrentClinic()).getIsprofessional() == 2) {
            indicatorWidth = screenWidth / 2;
            tabSecond.setVisibility(View.GONE);
            pageAdapter.setCount(2);
            viewPager.setOffscreenPageLimit(2);

        } else {
            indicatorWidth = screenWidth / 3;

            viewPager.setOffscreenPageLimit(3);
        }

        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
        lp.width = indicatorWidth;
        indicatorView.setLayoutParams(lp);
        viewPager.setAdapter(pageAdapter);

    }


    /**
     * 实现下面方法便于在 左滑删除的时候 顶部的tap 也随之滑动
     */
    @Override
    public void onSwipeStateChanged(boolean isopen) {
        // Paging is turned off while the menu is open and back on when it closes; the string is
        // passed as the caller's tag.
        viewPager.setScrollEnabled("C2_Joe_CustomerInfoActivity", !isopen);
    }


    //顶部titlebar 的设置方法
    public void initTitleBar() {
        rightTextView = findViewById(R.id.txt_right_title);
        rightTextView.setText(R.string.bianji_not_colon);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(getString(R.string.zhangdanxiangqing));//账单详情

        Button commitBtn = findViewById(R.id.btn_commit);
        commitBtn.setVisibility(View.GONE);

    }
    /**
     * Null beans are ignored; otherwise the data goes to the pages through the adapter, which
     * initPager must have created.
     */
    public void updateCustomerInfo(C2_CustomerInfoBean customerInfoBean){
        if (customerInfoBean==null){
            return;
        }
        pageAdapter.updateUI(customerInfoBean);
    }
    public void initView() {
        initTitleBar();
        viewPager = (NoScrollowViewPager) findViewById(R.id.viewpager_c2_joe);
        tabZero = findViewById(R.id.tab_zero);
        tabSecond = findViewById(R.id.tab_second);
        tabThird = findViewById(R.id.tab_third);
        indicatorView = findViewById(R.id.indicator_line);

        tabZero.setText(R.string.baseinfo);
        tabSecond.setText(R.string.tabSec);
        tabThird.setText(R.string.tabThird);

        tabZero.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabThird.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tab_zero:
                viewPager.setCurrentItem(0);
                break;

            case R.id.tab_second:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_third:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joe_customer_info_pagerr_layout);
        readIntent();
        initView();
        // initPager uses the tabs, indicator and pager found by initView, so this order is
        // required.
        initPager();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator sits at indicatorWidth times position plus offset, e.g. 360 times (1 +
        // 0.25) = 450 pixels. The tab being left gets evaluateColor(offset) and the tab being
        // entered gets the complement.
        if (positionOffset > 0) {
            float tx = indicatorWidth * (position + positionOffset);
            indicatorView.setTranslationX(tx);

            int leftColor = colorTransition.evaluateColor(positionOffset);
            int rightColor = colorTransition.evaluateColor(1 - positionOffset);

            // With the middle tab hidden, page 1 is shown by tabThird, so a swipe from page 0
            // blends tabZero and tabThird.
            if (position == 0 && tabSecond.getVisibility() == View.GONE) {
                tabZero.setTextColor(leftColor);
                tabThird.setTextColor(rightColor);
            } else if (position == 0) {
                tabZero.setTextColor(leftColor);
                tabSecond.setTextColor(rightColor);
                // In the three-tab case the tab not involved in the swipe is reset to the inactive
                // colour.
                tabThird.setTextColor(unselectedColor);
            } else if (position == 1) {
                tabZero.setTextColor(unselectedColor);
                tabSecond.setTextColor(leftColor);
                tabThird.setTextColor(rightColor);
            }
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void OnResponseResults(int eventCode, Object data) {

    }
}
