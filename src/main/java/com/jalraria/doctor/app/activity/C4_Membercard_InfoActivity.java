/*
 * Shows a member card's details as swipeable pages with a tab strip above them: three tabs, or two
 * when the card's isshare flag is 1. setupPager sizes the sliding indicator to one tab's width and
 * builds the adapter from the customer id and the card passed in. While a page is dragged,
 * onPageScrolled moves the indicator and blends the text colours of the two tabs involved. Tapping
 * a tab jumps the pager to that page.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.C4_Membercard_InfoPageAdapter;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.ColorTransition;

public class C4_Membercard_InfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private int pageWidth;
    private ViewPager viewPager;

    private TextView tabOneText;
    private TextView tabTwoText;
    private TextView tabThreeText;
    private View indicatorView;
    private String customerId;
    private C4_Membercard_InfoPageAdapter pageAdapter;
    /**
     * Colour of the active tab; normalColor is the inactive one, and the two are the ends of the
     * colour blend.
     */
    private int selectedColor = 0xFF00C6B4;
    private int normalColor = 0xFF333333;
    private ColorTransition colorEvaluator;
    private TextView titleView;
    private TextView rightButtonView;
    private MembersCardBean memberCard;

    private void loadIntentExtras(){
        Intent data=getIntent();
        // The empty card is replaced by the serialized membercard_item extra whenever an intent
        // exists.
        memberCard=new MembersCardBean();

        if (data != null) {
            customerId = data.getStringExtra("customerid");
            memberCard=(MembersCardBean)getIntent().getSerializableExtra("membercard_item");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c4_membercard_info_layout);
        loadIntentExtras();
        initView();
        // setupPager must follow initView, which finds the tabs, pager and indicator that
        // setupPager configures.
        setupPager();
    }

    private void setupPager() {
        colorEvaluator=new ColorTransition();
        colorEvaluator.setStartColor(selectedColor);
        colorEvaluator.setEndColor(normalColor);
        int screenWidth = RoundingUtils.getScreenWidth(context);
        tabOneText.setTextColor(selectedColor);
        pageAdapter = new C4_Membercard_InfoPageAdapter(getSupportFragmentManager(),customerId,memberCard);
        // Shared cards (isshare 1) hide the third tab and limit the adapter to two pages. For
        // example, on a 1080 px wide screen the indicator is 540 px wide for a shared card and 360
        // px otherwise.
        if(memberCard.getIsshare()==1){
            pageWidth = screenWidth / 2;
            tabThreeText.setVisibility(View.GONE);
            pageAdapter.setCount(2);
            viewPager.setOffscreenPageLimit(2);
        }else{
            pageWidth = screenWidth / 3;
            viewPager.setOffscreenPageLimit(3);
        }
        ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
        // A fresh params object is used when the indicator has none yet; its width is then one tab
        // and its height the line_size dimension.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = pageWidth;
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.line_size);
        indicatorView.setLayoutParams(layoutParams);
        viewPager.setAdapter(pageAdapter);
    }

    public void initHeader(){
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(R.string.membercard_detail_text);
        rightButtonView =(TextView) findViewById(R.id.header_title_right);
        rightButtonView.setText(getString(R.string.leftmenu_manage));
        findViewById(R.id.bottom_confirm_btn).setVisibility(View.GONE);
    }
    public void initView() {
        initHeader();
        viewPager = (ViewPager) findViewById(R.id.membership_vpager);
        tabOneText = (TextView) findViewById(R.id.txt_tab1);
        tabTwoText = (TextView) findViewById(R.id.txt_tab2);
        tabThreeText = (TextView) findViewById(R.id.txt_tab3);
        indicatorView = findViewById(R.id.tab_indicator);
        tabOneText.setText(getString(R.string.tab_desc_value));
        tabTwoText.setText(getString(R.string.tab_desc_product));
        tabThreeText.setText(getString(R.string.tab_desc_consume));
        tabOneText.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);
        tabThreeText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float positionOffset,
                               int positionOffsetPixels) {
        // At offset 0 (page at rest) nothing is updated, so the values from the last drag stay.
        if (positionOffset > 0) {
            // Example with 360 px tabs: dragging from page 0 halfway gives 360 * (0 + 0.5) = 180
            // px.
            float leftMargin = pageWidth * (arg0 + positionOffset);
            indicatorView.setTranslationX(leftMargin);
            // With selectedColor as the start and normalColor as the end, the left tab gets the
            // colour at the offset and the right tab the colour at one minus the offset, so the
            // two mirror each other.
            int color1 = colorEvaluator.evaluateColor(positionOffset);
            int color2 = colorEvaluator.evaluateColor(1-positionOffset);
            // Only positions 0 and 1 are handled, which covers every drag between pages in a two-
            // or three-page pager.
            if (arg0 == 0) {
                tabOneText.setTextColor(color1);
                tabTwoText.setTextColor(color2);
                tabThreeText.setTextColor(normalColor);
            } else if (arg0 == 1) {
                tabOneText.setTextColor(normalColor);
                tabTwoText.setTextColor(color1);
                tabThreeText.setTextColor(color2);
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.txt_tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.txt_tab3:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
