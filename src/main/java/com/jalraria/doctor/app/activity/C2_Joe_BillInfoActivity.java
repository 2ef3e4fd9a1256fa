/*
 * Shows bill details as two swipeable pages, basic info and payment record, with a tab strip whose
 * indicator and text colours follow the swipe. onCreate reads clinic_id and billidentity, inflates
 * the layout, finds the views and then builds the pager, which needs those views and ids. Tapping
 * a tab moves the pager, and onPageScrolled moves the indicator and blends the tab colours.
 * updateBillInfo hands a BillManager to the page adapter.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillManager;
import com.jalraria.doctor.app.adapter.C2_Joe_BillInfoPageAdapter;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.RoundingUtils;

public class C2_Joe_BillInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView titleView, rightTitleView;
    private ViewPager viewPager;
    private C2_Joe_BillInfoPageAdapter pageAdapter;
    private TextView tabLeft, tabRight;

    private View indicatorView;
    private int indicatorWidth;

    /**
     * ARGB colours for the active and inactive tab text, used as the transition's start and end.
     */
    private int selectedColor = 0xFF00C6B4;
    private int unselectedColor = 0xFF333333;
    private ColorTransition colorTransition;

    private String clinicId;
    private String billIdentity;

    private void initPager() {
        colorTransition = new ColorTransition();
        colorTransition.setStartColor(selectedColor);
        colorTransition.setEndColor(unselectedColor);
        // Half the screen width, one slot per tab; e.g. 1080 pixels gives 540.
        indicatorWidth = RoundingUtils.getScreenWidth(context) >> 1;
        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
        lp.width = indicatorWidth;
        indicatorView.setLayoutParams(lp);
        pageAdapter = new C2_Joe_BillInfoPageAdapter(getSupportFragmentManager(),clinicId,billIdentity);
        viewPager.setAdapter(pageAdapter);
        tabLeft.setText(getString(R.string.jibenxinxi));
        tabLeft.setTextColor(selectedColor);
        tabRight.setText(getString(R.string.fufeijilu));
    }

    private void initView() {
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        tabLeft = findViewById(R.id.tab_left);
        tabRight = findViewById(R.id.tab_right);
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);

        rightTitleView = (TextView) findViewById(R.id.txt_right_title);
        rightTitleView.setText(getString(R.string.lishizhangdan));//历史账单


        titleView = findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.zhangdanxiangqing));//账单详情
        Button commitBtn=findViewById(R.id.btn_commit);
        commitBtn.setVisibility(View.GONE);
    }
    /**
     * Forwards loaded bill data to the pages through the page adapter, so initPager must have run
     * first.
     */
    public void updateBillInfo(BillManager billManager){
        pageAdapter.updateUI(billManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_left:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_right:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }
    public void readIntent(){
        Intent intent=getIntent();
        if (null!=intent){
            clinicId=intent.getStringExtra("clinic_id");
            billIdentity=intent.getStringExtra("billidentity");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.activity_joe_customer_pager_layout);
        initView();
        initPager();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With two pages the only movement is between page 0 and page 1, so the offset alone
        // places the indicator: at 540 pixels per tab an offset of 0.5 moves it 270 pixels. The
        // left tab gets evaluateColor(offset) and the right tab its complement, so the two colours
        // move in opposite directions.
        if (positionOffsetPixels > 0) {
            int leftCorlor = colorTransition.evaluateColor(positionOffset);
            int rightColor = colorTransition.evaluateColor(1 - positionOffset);
            tabLeft.setTextColor(leftCorlor);
            tabRight.setTextColor(rightColor);
            int tx = (int) (indicatorWidth * (positionOffset));
            indicatorView.setTranslationX(tx);
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
