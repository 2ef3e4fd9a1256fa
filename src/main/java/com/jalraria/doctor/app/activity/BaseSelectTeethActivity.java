/*
 * Collects the teeth checked on two chart pages and hands one code string to the subclass.
 * onCreate runs the onBeforeInit hook, then finds the views, then sets colors, titles and the
 * title bar's "done" text, then builds the pager adapter from the preselected quadrant, tooth,
 * surface and state fields. Tapping a tab switches pages, and scrolling blends the tab text colors
 * and slides the indicator under them. Tapping the title bar's right text reads every checkbox
 * from the adapter's two fragments, builds four per-quadrant strings and passes a one-element list
 * to onSelectionReady.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.CB1_TeethPagerAdapter;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.fragment.TeethChartFragment;
import com.jalraria.doctor.fragment.TeethChartFragment2;

import java.util.ArrayList;

/**
 * Subclasses must implement onSelectionReady and may override onBeforeInit; context and titleBar
 * come from BaseActivity.
 */
public abstract class BaseSelectTeethActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private View indicator;
    private TextView leftTab, rightTab;
    protected String firstTabTitle, secondTabTitle;

    /**
     * Start and end colors of colorTransition; the right tab shows the start color at page 0 and
     * the left tab shows the end color.
     */
    private int selectedColor;
    private int unselectedColor;
    protected int tabColorOn;
    protected int tabColorOff;
    private ColorTransition colorTransition;
    private CB1_TeethPagerAdapter pagerAdapter;
    /**
     * Half the screen width in pixels; it is the indicator's width and the distance it travels
     * between the two pages.
     */
    private int halfWidth;

    /**
     * These are handed to the pager adapter in setupPager, so they must be set before that runs,
     * for example in onBeforeInit.
     */
    protected String selectedQuadrant, selectedTooth, selectedSurface, selectedState;

    /**
     * Needs titleBar, which initViews prepares through initTitleBar, so onCreate calls initViews
     * first.
     */
    private void initValues() {
        tabColorOn = ContextCompat.getColor(context, R.color.main_green);
        tabColorOff = ContextCompat.getColor(context, R.color.item_textblue);
        firstTabTitle = getString(R.string.textblue_simple);
        secondTabTitle = getString(R.string.current_textblue);
        halfWidth = CommonUtils.getScreenSize(this)[0] / 2;
        selectedColor = ContextCompat.getColor(context, R.color.itemtextgray);
        unselectedColor = ContextCompat.getColor(context, R.color.gary);
        colorTransition = new ColorTransition();
        colorTransition.setStartColor(selectedColor);
        colorTransition.setEndColor(unselectedColor);
        // onClick saves only for R.id.base_title_bar_rightTxt, the title bar's right text.
        titleBar.showRightText();
        titleBar.rightText.setText("完成");
        titleBar.rightText.setOnClickListener(this);
    }

    /**
     * Only valid after setContentView, because every lookup targets ids in the layout that
     * onCreate inflates.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_menu_tooth_select);
        indicator = findViewById(R.id.view_tooth_tab_triangle);
        leftTab = (TextView) findViewById(R.id.tv_tooth_tab_simple);
        rightTab = (TextView) findViewById(R.id.tv_tooth_tab_current);

        initTitleBar();
    }

    /**
     * Always receives a list of exactly one element: the combined tooth code, or a single space
     * when nothing is selected.
     */
    protected abstract void onSelectionReady(ArrayList<String> selections);

    private void submitSelection() {
        ArrayList<String> codes = new ArrayList<>(1);
        // Page 0 must be a TeethChartFragment and page 1 a TeethChartFragment2, and both must
        // already exist in the adapter, because the builders read their checkboxes with no null
        // check.
        SparseArray<Fragment> fragments = pagerAdapter.getFragments();
        TeethChartFragment fragment1 = (TeethChartFragment) fragments.get(0);
        TeethChartFragment2 fragment2 = (TeethChartFragment2) fragments.get(1);
        // The local names do not match the quadrants: up1 holds lower-left, down1 upper-left, up2
        // lower-right and down2 upper-right.
        String up1 = buildCodeFirst(fragment1, fragment2);
        String down1 = buildCodeSecond(fragment1, fragment2);
        String up2 = buildCodeThird(fragment1, fragment2);
        String down2 = buildCodeFourth(fragment1, fragment2);
        // When no box is checked, a single space is sent instead of an empty string, so the list
        // is never empty.
        if (TextUtils.isEmpty(up1) && TextUtils.isEmpty(down1) && TextUtils.isEmpty(up2) && TextUtils.isEmpty(down2)) {
            codes.add(" ");
            onSelectionReady(codes);
            return;
        }
        // Arguments go in the order upper-left, upper-right, lower-left, lower-right; the trimmed
        // result falls back to a space if it comes out blank.
        String selectedCode = CommonUtils.buildCharIndexString(down1, down2, up1, up2).trim();
        if (!TextUtils.isEmpty(selectedCode)) {
            codes.add(selectedCode);
        } else {
            codes.add(" ");
        }
        onSelectionReady(codes);
    }

    /**
     * The selection is passed to the adapter before setAdapter so the chart pages can start with
     * it. The indicator is given one tab's width.
     */
    private void setupPager() {
        pagerAdapter = new CB1_TeethPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setSelectedTooth(selectedQuadrant, selectedTooth, selectedSurface, selectedState);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        leftTab.setText(getString(R.string.pv_simple));
        leftTab.setTextColor(unselectedColor);
        leftTab.setOnClickListener(this);
        rightTab.setText(getString(R.string.pv_current));
        rightTab.setTextColor(selectedColor);
        rightTab.setOnClickListener(this);
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = halfWidth;
        indicator.setLayoutParams(params);
    }

    /**
     * Empty hook that runs after the layout is set but before any view is looked up or the pager
     * is built.
     */
    protected void onBeforeInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_current_condition_simple);
        onBeforeInit();
        initViews();
        initValues();
        setupPager();
    }

    /**
     * Builds the lower-left quadrant code: permanent teeth 8 down to 1 from fragment1, then
     * primary teeth E down to A from fragment2, one character for each checked box. For example,
     * lowerLeft6, lowerLeft1 and lowerLeftC checked give "61C"; nothing checked gives "".
     */
    public String buildCodeFirst(TeethChartFragment fragment1, TeethChartFragment2 fragment2) {
        StringBuilder code1 = new StringBuilder();
        if (fragment1.lowerLeft8.isChecked()) {
            code1.append("8");
        }
        if (fragment1.lowerLeft7.isChecked()) {
            code1.append("7");
        }
        if (fragment1.lowerLeft6.isChecked()) {
            code1.append("6");
        }
        if (fragment1.lowerLeft5.isChecked()) {
            code1.append("5");
        }
        if (fragment1.lowerLeft4.isChecked()) {
            code1.append("4");
        }
        if (fragment1.lowerLeft3.isChecked()) {
            code1.append("3");
        }
        if (fragment1.lowerLeft2.isChecked()) {
            code1.append("2");
        }
        if (fragment1.lowerLeft1.isChecked()) {
            code1.append("1");
        }
        if (fragment2.lowerLeftE.isChecked()) {
            code1.append("E");
        }
        if (fragment2.lowerLeftD.isChecked()) {
            code1.append("D");
        }
        if (fragment2.lowerLeftC.isChecked()) {
            code1.append("C");
        }
        if (fragment2.lowerLeftB.isChecked()) {
            code1.append("B");
        }
        if (fragment2.lowerLeftA.isChecked()) {
            code1.append("A");
        }
        return code1.toString();
    }

    /**
     * Same as buildCodeFirst but for the upper-left boxes, in the same descending order from 8 to
     * 1 and then E to A.
     */
    public String buildCodeSecond(TeethChartFragment fragment1, TeethChartFragment2 fragment2) {
        StringBuilder code2 = new StringBuilder();
        if (fragment1.upperLeft8.isChecked()) {
            code2.append("8");
        }
        if (fragment1.upperLeft7.isChecked()) {
            code2.append("7");
        }
        if (fragment1.upperLeft6.isChecked()) {
            code2.append("6");
        }
        if (fragment1.upperLeft5.isChecked()) {
            code2.append("5");
        }
        if (fragment1.upperLeft4.isChecked()) {
            code2.append("4");
        }
        if (fragment1.upperLeft3.isChecked()) {
            code2.append("3");
        }
        if (fragment1.upperLeft2.isChecked()) {
            code2.append("2");
        }
        if (fragment1.upperLeft1.isChecked()) {
            code2.append("1");
        }
        if (fragment2.upperLeftE.isChecked()) {
            code2.append("E");
        }
        if (fragment2.upperLeftD.isChecked()) {
            code2.append("D");
        }
        if (fragment2.upperLeftC.isChecked()) {
            code2.append("C");
        }
        if (fragment2.upperLeftB.isChecked()) {
            code2.append("B");
        }
        if (fragment2.upperLeftA.isChecked()) {
            code2.append("A");
        }
        return code2.toString();
    }

    /**
     * Builds the lower-right code in ascending order, 1 up to 8 and then A up to E. For example,
     * lowerRight2, lowerRight7 and lowerRightB checked give "27B".
     */
    public String buildCodeThird(TeethChartFragment fragment1, TeethChartFragment2 fragment2) {
        StringBuilder code3 = new StringBuilder();
        if (fragment1.lowerRight1.isChecked()) {
            code3.append("1");
        }
        if (fragment1.lowerRight2.isChecked()) {
            code3.append("2");
        }
        if (fragment1.lowerRight3.isChecked()) {
            code3.append("3");
        }
        if (fragment1.lowerRight4.isChecked()) {
            code3.append("4");
        }
        if (fragment1.lowerRight5.isChecked()) {
            code3.append("5");
        }
        if (fragment1.lowerRight6.isChecked()) {
            code3.append("6");
        }
        if (fragment1.lowerRight7.isChecked()) {
            code3.append("7");
        }
        if (fragment1.lowerRight8.isChecked()) {
            code3.append("8");
        }

        if (fragment2.lowerRightA.isChecked()) {
            code3.append("A");
        }
        if (fragment2.lowerRightB.isChecked()) {
            code3.append("B");
        }
        if (fragment2.lowerRightC.isChecked()) {
            code3.append("C");
        }
        if (fragment2.lowerRightD.isChecked()) {
            code3.append("D");
        }
        if (fragment2.lowerRightE.isChecked()) {
            code3.append("E");
        }
        return code3.toString();
    }

    /**
     * Same as buildCodeThird but for the upper-right boxes, ascending 1 to 8 and then A to E.
     */
    public String buildCodeFourth(TeethChartFragment fragment1, TeethChartFragment2 fragment2) {
        StringBuilder code4 = new StringBuilder();
        if (fragment1.upperRight1.isChecked()) {
            code4.append("1");
        }
        if (fragment1.upperRight2.isChecked()) {
            code4.append("2");
        }
        if (fragment1.upperRight3.isChecked()) {
            code4.append("3");
        }
        if (fragment1.upperRight4.isChecked()) {
            code4.append("4");
        }
        if (fragment1.upperRight5.isChecked()) {
            code4.append("5");
        }
        if (fragment1.upperRight6.isChecked()) {
            code4.append("6");
        }
        if (fragment1.upperRight7.isChecked()) {
            code4.append("7");
        }
        if (fragment1.upperRight8.isChecked()) {
            code4.append("8");
        }
        if (fragment2.upperRightA.isChecked()) {
            code4.append("A");
        }
        if (fragment2.upperRightB.isChecked()) {
            code4.append("B");
        }
        if (fragment2.upperRightC.isChecked()) {
            code4.append("C");
        }
        if (fragment2.upperRightD.isChecked()) {
            code4.append("D");
        }
        if (fragment2.upperRightE.isChecked()) {
            code4.append("E");
        }
        return code4.toString();
    }

    @Override
    public void onClick(View v) {
        // Drops the click when CommonUtils reports a rapid repeat, so a fast double tap does not
        // submit or switch pages twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.base_title_bar_rightTxt:
                submitSelection();
                break;
            case R.id.tv_tooth_tab_current:
                // The right tab maps to page 1 and the left tab to page 0, matching their initial
                // colors.
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_tooth_tab_simple:
                viewPager.setCurrentItem(0, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Calls with a zero pixel offset, meaning the page is at rest, are applied too, so colors
        // and indicator settle on the final page.
        if (positionOffsetPixels >= 0) {
            // blend tab text colors and slide the indicator with the scroll offset
            float progress = position + positionOffset;
            // The two tabs get mirrored points on the same transition. At progress 0.25 the right
            // tab is evaluated at 0.25 and the left tab at 0.75, so one fades as the other
            // brightens.
            int cc = colorTransition.evaluateColor(progress);
            int dd = colorTransition.evaluateColor(1.0f - progress);
            leftTab.setTextColor(dd);
            rightTab.setTextColor(cc);

            // With two pages, position plus offset runs from 0 to 1 and places the indicator.
            // For halfWidth 540 and an offset of 0.5, the shift is 270 px.
            int offset = (int) (halfWidth * progress);
            // At page 1 the progress is 1, so the indicator moves a full halfWidth and sits under
            // the right tab.
            indicator.setTranslationX(offset);
        }
    }

    /**
     * Nothing to do here, because onPageScrolled already brings the colors and indicator to the
     * final page.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
