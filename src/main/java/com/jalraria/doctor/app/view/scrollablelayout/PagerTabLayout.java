/*
 * Builds one equally weighted TextView per label and takes two pieces of state from the pager: the
 * selected index and the scroll offset from it. onPageScrolled moves the indicator through
 * scrollOffset, onPageSelected changes selected and restyles the tabs through updateTabs, and each
 * pager event is then forwarded to the page listener. A tab click does not move the pager by
 * itself; if the click listener moves the pager, onPageSelected brings the selection along.
 * setViewPager does not read the pager's current item, so the selection starts at 0.
 */
package com.jalraria.doctor.app.view.scrollablelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of equally wide text tabs bound to a ViewPager: the selected tab takes the selected text
 * colour and size and an indicator line under it, which follows the pager while it scrolls. A tab
 * click goes to the OnTabClickListener; the pager's page events are passed on to the
 * TabPageChangeListener.
 */
public class PagerTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabClickListener {
        void onTabClick(View tab, int position);
    }

    public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final Paint indicatorPaint = new Paint();
    private OnTabClickListener tabClickListener;
    private TabPageChangeListener pageListener;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    /**
     * Both in pixels, starting at 15 sp converted with the screen's scaled density.
     */
    private float textSize;
    private float selectTextSize;
    /**
     * Index of the selected tab, changed only by onPageSelected.
     */
    private int selected;
    /**
     * Fractional tab distance from selected to the pager's position; halfway from tab 1 to tab 2
     * with 1 selected gives 0.5.
     */
    private float scrollOffset;

    public PagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, and the indicator needs it.
        setWillNotDraw(false);
        // The indicator starts in the default selected text colour; setTabColors sets both
        // together.
        indicatorPaint.setColor(selectedTextColor);
        textSize = selectTextSize = 15 * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Adds rather than replaces, so calling it twice with the same pager delivers every event
     * twice.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
    }

    public void setTabViewPageListener(TabPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setTabLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // Copied into a final so that each click listener reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(labels.get(i));
            tab.setGravity(Gravity.CENTER);
            // Zero width with weight 1 gives each tab an equal share, matching the tabWidth used
            // in onDraw.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(v, position);
                    }
                }
            });
            addView(tab);
        }
        // Styles the new tabs against the current selection, which is kept as it is.
        updateTabs();
    }

    /** Text size in px. */
    public void setTextSize(int size) {
        textSize = size;
        updateTabs();
    }

    public void setTabSelectTextSize(int size) {
        selectTextSize = size;
        updateTabs();
    }

    public void setTabTextColors(int color, int selectedColor) {
        textColor = color;
        selectedTextColor = selectedColor;
        updateTabs();
    }

    /** Text colour, and the accent used for the selected tab and the indicator. */
    public void setTabColors(int color, int accentColor) {
        setTabTextColors(color, accentColor);
        setIndicatorColor(accentColor);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // The selected tab gets the selected colour and size, every other tab the normal pair.
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            // COMPLEX_UNIT_PX stops the stored pixel values from being scaled again as sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == selected ? selectTextSize : textSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The indicator is half a tab wide, starting a quarter tab in; with 4 tabs across 800 px,
        // selected 1 and offset 0.5, it runs from 1.5*200 + 50 = 350 to 450.
        float tabWidth = getWidth() / (float) getChildCount();
        float left = (selected + scrollOffset) * tabWidth + tabWidth / 4;
        // 2 dp thick, along the bottom edge.
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, left + tabWidth / 2, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left and positionOffset the fraction towards the next, so
        // the result is signed; moving from 2 towards 1 with 2 selected gives position 1, offset
        // 0.7 and scrollOffset -0.3.
        scrollOffset = position + positionOffset - selected;
        invalidate();
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        // Zeroed because the new selected index already holds the pager's position; the next
        // onPageScrolled recomputes it.
        scrollOffset = 0;
        updateTabs();
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
