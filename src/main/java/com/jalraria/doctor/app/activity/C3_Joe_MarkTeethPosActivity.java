/*
 * Lets the user pick teeth on a two-page chart and returns the choice as four quadrant codes. The
 * codes and a selectable flag arrive in the Intent and are passed in one Bundle to both chart
 * fragments. The user switches pages by swiping or by tapping the upper/lower tabs, which recolor
 * and slide an indicator as the pager scrolls. On save, each quadrant's code is rebuilt from the
 * checked boxes: digits 1-8 from the first fragment, then letters A-E from the second. The four
 * codes and the record ID go back with AppConst.RESAULT_MARK_TEETH_POS.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.TeethChartFragment;
import com.jalraria.doctor.fragment.TeethChartFragment2;
import com.jalraria.doctor.app.adapter.MyFragmentPagerAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.ColorTransition;

import java.util.ArrayList;
import java.util.List;

public class C3_Joe_MarkTeethPosActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Echoed back unchanged in the result; it is 0 when the extra is absent.
     */
    public int recordId = 0;
    public Button saveButton;
    private TextView upperTab;
    private TextView lowerTab;
    private TextView titleView;
    private TextView toolbarTitle;
    private MyFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ColorTransition colorUtils;
    private int panelWidth;
    /**
     * Start and end colors of the tab color transition; the first marks the active tab.
     */
    private int selectedColor = 0xFF00C6B4;
    private int normalColor = 0xFF333333;
    private View teethContainer;
    private TeethChartFragment upperFragment;
    private TeethChartFragment2 lowerFragment;
    /**
     * Initial quadrant codes. readIntent overwrites them, and a present Intent without these
     * extras leaves them null.
     */
    private String leftBottomCode = "";
    private String leftTopCode = "";
    private String rightBottomCode = "";
    private String rightTopCode = "";
    /**
     * False hides the save button. The flag is also passed to both fragments as "select".
     */
    private boolean selectable = true;
    private void initView() {
        teethContainer = findViewById(R.id.flayout_teeth_container);
        saveButton = (Button) findViewById(R.id.btn_save);
        viewPager = (ViewPager) findViewById(R.id.pager_teeth);
        viewPager.setOnPageChangeListener(this);
        upperTab = (TextView) findViewById(R.id.tv_upper_teeth);
        lowerTab = (TextView) findViewById(R.id.tv_lower_teeth);
        upperTab.setOnClickListener(this);
        lowerTab.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.tv_subject);
        toolbarTitle.setText(getString(R.string.str_chose_teeth));
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_cus));
        findViewById(R.id.btn_menu).setVisibility(View.GONE);
        if (selectable) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the views from initView. It sets the indicator container to half the screen width,
     * attaches the adapter, and gives both fragments the same Bundle of codes.
     */
    private void setupPager() {
        fragments = new ArrayList<Fragment>();
        colorUtils = new ColorTransition();
        colorUtils.setStartColor(selectedColor);
        colorUtils.setEndColor(normalColor);
        // Shifting right by one halves the width; for example, 1080 px gives 540.
        panelWidth = CommonUtils.getScreenWidth(context) >> 1;
        ViewGroup.LayoutParams layoutParams = teethContainer.getLayoutParams();
        layoutParams.width = panelWidth;
        teethContainer.setLayoutParams(layoutParams);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        upperFragment = new TeethChartFragment();
        lowerFragment = new TeethChartFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("LT", leftTopCode);
        bundle.putString("LB", leftBottomCode);
        bundle.putString("RT", rightTopCode);
        bundle.putString("RB", rightBottomCode);
        bundle.putBoolean("select", selectable);
        // Both fragments share one Bundle instance, so each receives all four codes and the select
        // flag.
        upperFragment.setArguments(bundle);
        lowerFragment.setArguments(bundle);
        fragments.add(upperFragment);
        fragments.add(lowerFragment);
        // Page 0 is the numbered chart and page 1 the lettered one. The tab click handlers and the
        // scroll offset math rely on this order.
        pagerAdapter.updateList(fragments);
        upperTab.setText(getString(R.string.str_upper_teeth));
        // The upper tab starts highlighted to match page 0.
        upperTab.setTextColor(selectedColor);
        lowerTab.setText(getString(R.string.str_lower_teeth));
    }

    /**
     * Reads the four codes from the fragments' checkboxes, returns them with recordId, then closes
     * the screen.
     */
    public void saveTeeth() {
        String leftBottom = getLeftBottomCode();
        String leftTop = getLeftTopCode();
        String rightBottom = getRightBottomCode();
        String rightTop = getRightTopCode();
        Intent data = new Intent();
        data.putExtra("LT", leftTop);
        data.putExtra("LB", leftBottom);
        data.putExtra("RT", rightTop);
        data.putExtra("RB", rightBottom);
        data.putExtra("ID", recordId);
        setResult(AppConst.RESAULT_MARK_TEETH_POS, data);
        finish();
    }

    /**
     * Must run before setupPager, which copies these fields into the fragment Bundle.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            leftTopCode = intent.getStringExtra("LT");
            leftBottomCode = intent.getStringExtra("LB");
            rightTopCode = intent.getStringExtra("RT");
            rightBottomCode = intent.getStringExtra("RB");
            recordId = intent.getIntExtra("ID", 0);
            selectable = intent.getBooleanExtra("select", true);
        }
    }

    /**
     * Concatenates the checked lower-left boxes: digits from 8 down to 1, then letters E down to
     * A. A null checkbox field is skipped. For example, 6, 1 and B checked give "61B", and nothing
     * checked gives an empty string.
     */
    public String getLeftBottomCode() {
        String result = "";
        if (upperFragment.lowerLeft8 != null && upperFragment.lowerLeft8.isChecked()) {
            result += "8";
        }
        if (upperFragment.lowerLeft7 != null && upperFragment.lowerLeft7.isChecked()) {
            result += "7";
        }
        if (upperFragment.lowerLeft6 != null && upperFragment.lowerLeft6.isChecked()) {
            result += "6";
        }
        if (upperFragment.lowerLeft5 != null && upperFragment.lowerLeft5.isChecked()) {
            result += "5";
        }
        if (upperFragment.lowerLeft4 != null && upperFragment.lowerLeft4.isChecked()) {
            result += "4";
        }
        if (upperFragment.lowerLeft3 != null && upperFragment.lowerLeft3.isChecked()) {
            result += "3";
        }
        if (upperFragment.lowerLeft2 != null && upperFragment.lowerLeft2.isChecked()) {
            result += "2";
        }
        if (upperFragment.lowerLeft1 != null && upperFragment.lowerLeft1.isChecked()) {
            result += "1";
        }
        if (lowerFragment.lowerLeftE != null && lowerFragment.lowerLeftE.isChecked()) {
            result += "E";
        }
        if (lowerFragment.lowerLeftD != null && lowerFragment.lowerLeftD.isChecked()) {
            result += "D";
        }
        if (lowerFragment.lowerLeftC != null && lowerFragment.lowerLeftC.isChecked()) {
            result += "C";
        }
        if (lowerFragment.lowerLeftB != null && lowerFragment.lowerLeftB.isChecked()) {
            result += "B";
        }
        if (lowerFragment.lowerLeftA != null && lowerFragment.lowerLeftA.isChecked()) {
            result += "A";
        }
        return result;
    }

    /**
     * Uses the same order as getLeftBottomCode for the upper-left boxes: 8 down to 1, then E down
     * to A.
     */
    public String getLeftTopCode() {
        String result = "";
        if (upperFragment.upperLeft8 != null && upperFragment.upperLeft8.isChecked()) {
            result += "8";
        }
        if (upperFragment.upperLeft7 != null && upperFragment.upperLeft7.isChecked()) {
            result += "7";
        }
        if (upperFragment.upperLeft6 != null && upperFragment.upperLeft6.isChecked()) {
            result += "6";
        }
        if (upperFragment.upperLeft5 != null && upperFragment.upperLeft5.isChecked()) {
            result += "5";
        }
        if (upperFragment.upperLeft4 != null && upperFragment.upperLeft4.isChecked()) {
            result += "4";
        }
        if (upperFragment.upperLeft3 != null && upperFragment.upperLeft3.isChecked()) {
            result += "3";
        }
        if (upperFragment.upperLeft2 != null && upperFragment.upperLeft2.isChecked()) {
            result += "2";
        }
        if (upperFragment.upperLeft1 != null && upperFragment.upperLeft1.isChecked()) {
            result += "1";
        }
        if (lowerFragment.upperLeftE != null && lowerFragment.upperLeftE.isChecked()) {
            result += "E";
        }
        if (lowerFragment.upperLeftD != null && lowerFragment.upperLeftD.isChecked()) {
            result += "D";
        }
        if (lowerFragment.upperLeftC != null && lowerFragment.upperLeftC.isChecked()) {
            result += "C";
        }
        if (lowerFragment.upperLeftB != null && lowerFragment.upperLeftB.isChecked()) {
            result += "B";
        }
        if (lowerFragment.upperLeftA != null && lowerFragment.upperLeftA.isChecked()) {
            result += "A";
        }
        return result;
    }

    /**
     * Right-side codes run the other way: 1 up to 8, then A up to E. For example, 1, 6 and B
     * checked give "16B".
     */
    public String getRightBottomCode() {
        String result = "";
        if (upperFragment.lowerRight1 != null && upperFragment.lowerRight1.isChecked()) {
            result += "1";
        }
        if (upperFragment.lowerRight2 != null && upperFragment.lowerRight2.isChecked()) {
            result += "2";
        }
        if (upperFragment.lowerRight3 != null && upperFragment.lowerRight3.isChecked()) {
            result += "3";
        }
        if (upperFragment.lowerRight4 != null && upperFragment.lowerRight4.isChecked()) {
            result += "4";
        }
        if (upperFragment.lowerRight5 != null && upperFragment.lowerRight5.isChecked()) {
            result += "5";
        }
        if (upperFragment.lowerRight6 != null && upperFragment.lowerRight6.isChecked()) {
            result += "6";
        }
        if (upperFragment.lowerRight7 != null && upperFragment.lowerRight7.isChecked()) {
            result += "7";
        }
        if (upperFragment.lowerRight8 != null && upperFragment.lowerRight8.isChecked()) {
            result += "8";
        }
        if (lowerFragment.lowerRightA != null && lowerFragment.lowerRightA.isChecked()) {
            result += "A";
        }
        if (lowerFragment.lowerRightB != null && lowerFragment.lowerRightB.isChecked()) {
            result += "B";
        }
        if (lowerFragment.lowerRightC != null && lowerFragment.lowerRightC.isChecked()) {
            result += "C";
        }
        if (lowerFragment.lowerRightD != null && lowerFragment.lowerRightD.isChecked()) {
            result += "D";
        }
        if (lowerFragment.lowerRightE != null && lowerFragment.lowerRightE.isChecked()) {
            result += "E";
        }
        return result;

    }

    /**
     * Reads the upper-right boxes in the same ascending order as getRightBottomCode.
     */
    public String getRightTopCode() {
        String result = "";
        if (upperFragment.upperRight1 != null && upperFragment.upperRight1.isChecked()) {
            result += "1";
        }
        if (upperFragment.upperRight2 != null && upperFragment.upperRight2.isChecked()) {
            result += "2";
        }
        if (upperFragment.upperRight3 != null && upperFragment.upperRight3.isChecked()) {
            result += "3";
        }
        if (upperFragment.upperRight4 != null && upperFragment.upperRight4.isChecked()) {
            result += "4";
        }
        if (upperFragment.upperRight5 != null && upperFragment.upperRight5.isChecked()) {
            result += "5";
        }
        if (upperFragment.upperRight6 != null && upperFragment.upperRight6.isChecked()) {
            result += "6";
        }
        if (upperFragment.upperRight7 != null && upperFragment.upperRight7.isChecked()) {
            result += "7";
        }
        if (upperFragment.upperRight8 != null && upperFragment.upperRight8.isChecked()) {
            result += "8";
        }
        if (lowerFragment.upperRightA != null && lowerFragment.upperRightA.isChecked()) {
            result += "A";
        }
        if (lowerFragment.upperRightB != null && lowerFragment.upperRightB.isChecked()) {
            result += "B";
        }
        if (lowerFragment.upperRightC != null && lowerFragment.upperRightC.isChecked()) {
            result += "C";
        }
        if (lowerFragment.upperRightD != null && lowerFragment.upperRightD.isChecked()) {
            result += "D";
        }
        if (lowerFragment.upperRightE != null && lowerFragment.upperRightE.isChecked()) {
            result += "E";
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each tab jumps to its page with a smooth scroll, and the scroll callbacks then update
        // the tab colors and the indicator.
        switch (viewId) {
            case R.id.btn_save:
                saveTeeth();
                break;
            case R.id.tv_upper_teeth:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_lower_teeth:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent runs first so the codes are set before setupPager builds the Bundle. initView
        // must follow setContentView and come before setupPager.
        readIntent();
        setContentView(R.layout.activity_c4_teeth);
        initView();
        setupPager();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels > 0) {
            int selectedTextColor = colorUtils.evaluateColor(positionOffset);
            int normalTextColor = colorUtils.evaluateColor(1 - positionOffset);
            upperTab.setTextColor(selectedTextColor);
            lowerTab.setTextColor(normalTextColor);
            int offSet = (int) (panelWidth * positionOffset);
            teethContainer.setTranslationX(offSet);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
