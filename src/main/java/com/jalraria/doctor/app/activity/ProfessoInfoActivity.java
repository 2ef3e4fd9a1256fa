/*
 * Shows expert information as a three-tab pager under a fixed status banner that says the
 * submission is under review. Tapping a tab moves the pager to that page. Each scroll callback
 * slides an indicator one third of the screen width per page and blends the text colors of the two
 * tabs involved between the active and inactive colors through ColorTransition. The first tab
 * starts in the active color, and the other tabs keep their layout color until the first scroll
 * callback.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.ProfessorBaseInfoAdapter;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.view.NoScrollowViewPager;

public class ProfessoInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tabBasicInfo,tabOtherInfo,tabCertificate;
    private NoScrollowViewPager viewPager;
    private ProfessorBaseInfoAdapter pagerAdapter;
    private View indicatorView;
    /**
     * One third of the screen width, set in initViews before the pager can report a scroll; both
     * the indicator width and its offset use it.
     */
    private int indicatorWidth;
    private int activeColor = 0xFF00C6B4;//激活颜色
    private int inactiveColor = 0xFF333333;//未激活颜色
    /**
     * Set up with the active color as start and the inactive color as end; onPageScrolled samples
     * it by scroll offset.
     */
    private ColorTransition tabColorHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professo_info);

        initViews();
    }

    private void initViews(){
        pagerAdapter = new ProfessorBaseInfoAdapter(getSupportFragmentManager());
        tabColorHelper = new ColorTransition();
        tabColorHelper.setStartColor(activeColor);
        tabColorHelper.setEndColor(inactiveColor);
        viewPager = (NoScrollowViewPager) findViewById(R.id.review_viewPager);
        tabBasicInfo = (TextView) findViewById(R.id.tab_btn_1);
        tabOtherInfo = (TextView) findViewById(R.id.tab_btn_2);
        tabCertificate = (TextView) findViewById(R.id.tab_btn_3);

        ImageView statusImage = (ImageView) findViewById(R.id.statusImage);
        TextView statusText = (TextView) findViewById(R.id.statusContent);
        findViewById(R.id.idLinearLayout).setVisibility(View.GONE);
        statusImage.setImageLevel(5);
        statusText.setText("\u60a8\u63d0\u4ea4\u7684\u8d44\u6599\u6b63\u5728\u5ba1\u6838\uff0c\u8bf7\u7b49\u5f85...");

        tabBasicInfo.setText("\u57fa\u672c\u4fe1\u606f");
        tabOtherInfo.setText("\u5176\u4ed6\u4fe1\u606f");
        tabCertificate.setText("\u8bc1\u4ef6\u7167\u7247");
        TextView clinicNameTv = (TextView) findViewById(R.id.review_clinicName);
        clinicNameTv.setText("\u4e13\u5bb6\u4fe1\u606f");

        indicatorView = findViewById(R.id.indicatorView);

        tabBasicInfo.setOnClickListener(this);
        tabOtherInfo.setOnClickListener(this);
        tabCertificate.setOnClickListener(this);

        int screenW = CommonUtils.getScreenWidth(context);
        // The pager opens on page 0, so the first tab is colored active before any scroll callback
        // arrives.
        tabBasicInfo.setTextColor(activeColor);
        // Integer division drops any remainder; for example, 1080 gives 360 and 1081 also gives
        // 360.
        indicatorWidth = screenW /3;

        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // when tabs change.
        viewPager.setOffscreenPageLimit(3);
        // Assumes the indicator's parent is a RelativeLayout with layout params already set; there
        // is no fallback if they are null.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.width = indicatorWidth;
        indicatorView.setLayoutParams(lp);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int position, float offset, int arg2) {
                // Offset 0 settles the indicator and colors on the selected page. Translation is
                // indicatorWidth × (position + offset); for example, 360 × (0 + 0.5) = 180 px.
                // Only positions 0 and 1 cross-fade tabs, because position 2 has no next page.
                if(offset>=0){
                    float to=indicatorWidth * (position + offset);
                    indicatorView.setTranslationX(to);
                    // As the offset goes from 0 to 1, the current tab's color is sampled at the
                    // offset and the next tab's at 1 minus the offset, so the two tabs swap colors
                    // by the end of the swipe.
                    int startColor = tabColorHelper.evaluateColor(offset);
                    int endColor = tabColorHelper.evaluateColor(1 - offset);
                    if(position==0){
                        tabBasicInfo.setTextColor(startColor);
                        tabOtherInfo.setTextColor(endColor);
                        tabCertificate.setTextColor(inactiveColor);
                    }else if(position == 1){
                        tabBasicInfo.setTextColor(inactiveColor);
                        tabOtherInfo.setTextColor(startColor);
                        tabCertificate.setTextColor(endColor);
                    }else if(position == 2){
                        tabBasicInfo.setTextColor(inactiveColor);
                        tabOtherInfo.setTextColor(inactiveColor);
                        tabCertificate.setTextColor(activeColor);
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compared with each tab's index so that tapping the tab already shown does not call
        // setCurrentItem.
        int position = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.tab_btn_1:
                if(position!=0){
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tab_btn_2:
                if(position!=1){
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.tab_btn_3:
                if(position!=2){
                    viewPager.setCurrentItem(2);
                }
                break;

            default:
                break;
        }
    }

}
