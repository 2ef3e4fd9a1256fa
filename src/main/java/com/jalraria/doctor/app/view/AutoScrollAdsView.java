/*
 * Shows a looping banner carousel with a radio-button page indicator. createView inflates the
 * pager, indicator group and empty view, and must run before setBanners, which reads all three.
 * The pager appears to use one extra page at each end: indicator i follows page i + 1, and when
 * scrolling stops on an end page the pager jumps to the matching real page without animation.
 * setBanners copies the list, installs a new adapter, rebuilds the indicators and starts
 * auto-scrolling. release stops scrolling, drops the pager and adapter, and resets the indices.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.view.AutoScrollViewPager;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.J2_BannerPagerAdapter;
import com.jalraria.doctor.app.bean.CollegeBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动
 * AutoScrollViewPager
 */
public class AutoScrollAdsView extends FrameLayout {
    private AutoScrollViewPager scrollPager;
    private RadioGroup indicatorGroup;
    private int indicatorIndex = 0;
    /**
     * Starts at 1, the first page after the leading end page.
     */
    private int pageIndex = 1;
    private View emptyView;
    private Resources resources;
    private J2_BannerPagerAdapter adapter;

    private List<CollegeBanner> banners = new ArrayList<CollegeBanner>(5);

    public AutoScrollAdsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollAdsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds one button for each page except the two end pages, so a count of 5 gives 3 buttons, and
     * a count of 2 or less gives none. Uses the resources field, which createView sets.
     */
    private void buildIndicators(RadioGroup group, int iconRes, boolean hasBg, int count) {
        group.removeAllViews();

        int padding = getResources().getDimensionPixelSize(R.dimen.j2_config_icon_small_padding);
        // One LayoutParams object is shared by every button: a square of the padding size with the
        // same value as its left margin.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(padding, padding);
        lp.setMargins(padding, 0, 0, 0);
        RadioButton radioButton;

        int cont = count - 2;
        for (int i = 0; i < cont; i++) {
            radioButton = new RadioButton(getContext());

            radioButton.setLayoutParams(lp);
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(iconRes);

            radioButton.setClickable(false);
            radioButton.setFocusable(false);
            radioButton.setChecked(false);

            group.addView(radioButton);
        }

        // The first button is checked so the indicator matches the starting pageIndex of 1.
        if (group.getChildCount() > 0) {
            radioButton = (RadioButton) group.getChildAt(0);
            radioButton.setChecked(true);
        }

        if (hasBg) {
            if (group.getChildCount() > 0) {
                group.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_ads_indicator_bg));
            } else {
                group.setBackgroundColor(resources.getColor(R.color.black_40));
            }
        }
    }

    /**
     * Inflates with a null parent, so the returned view is not attached to this FrameLayout; the
     * caller has to add it.
     */
    public View createView(Context context) {
        View rootContainer = LayoutInflater.from(context)
                .inflate(R.layout.j2_college_main_ads_view_layout, null, false);
        resources = context.getResources();
        scrollPager = (AutoScrollViewPager) rootContainer.findViewById(R.id.vp_college_main_ads_pager);
        indicatorGroup = (RadioGroup) rootContainer.findViewById(R.id.rgp_college_main_ads_indicator);
        emptyView = rootContainer.findViewById(R.id.tv_college_main_ads_empty);

        scrollPager.setInterval(5000);
        scrollPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Once the scroll settles, an end page is swapped for its real page without
                // animation; with an adapter count of 5, page 0 jumps to page 3, and the last
                // banner index jumps to page 1.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    int size = adapter.getCount();
                    if (size == 0) {
                        return;
                    }
                    if (pageIndex == 0) {
                        scrollPager.setCurrentItem(size - 2, false);
                    } else if (pageIndex == banners.size() - 1) {
                        scrollPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int index) {
                pageIndex = index;
                // Page index is shifted down by one to get the indicator index; end pages fall
                // outside the indicator range and leave the checked button unchanged.
                int i = index - 1;
                if (i < 0 || i >= indicatorGroup.getChildCount()) {
                    return;
                }

                indicatorIndex = i;
                RadioButton radioButton = (RadioButton) indicatorGroup.getChildAt(indicatorIndex);
                if (radioButton != null) {
                    radioButton.setChecked(true);
                }
            }
        });

        return rootContainer;
    }

    /**
     * After this scrollPager is null, so setBanners skips every pager call; indicatorGroup is kept
     * but emptied.
     */
    public void release() {
        if (scrollPager != null) {
            scrollPager.stopAutoScroll();
            scrollPager = null;
        }
        if(adapter!=null) {
            adapter = null;
        }
        if (indicatorGroup != null) {
            indicatorGroup.removeAllViews();
        }
        indicatorIndex = 0;
        pageIndex = 1;
        banners.clear();
    }

    /**
     * The caller's list is copied into banners, so later changes to it are not seen here; a null
     * or empty list leaves banners empty, shows the empty view and skips auto-scroll.
     */
    public void setBanners(FragmentManager fm, List<CollegeBanner> banners) {
        this.banners.clear();
        if (banners != null && banners.size() > 0) {
            this.banners.addAll(banners);
        }

        if (emptyView != null)
            emptyView.setVisibility(this.banners.size() > 0 ? View.GONE : View.VISIBLE);

        // A new adapter is created on every call, even when the list is empty.
        adapter = new J2_BannerPagerAdapter(fm, this.banners);
        if(scrollPager!=null) {
            scrollPager.setAdapter(adapter);
        }
        if (scrollPager != null) {
            scrollPager.setCanScroll(true);
        }
        // Moves back to the last known page, with animation, only while it is a valid adapter
        // position.
        if (scrollPager != null && pageIndex >= 0 && pageIndex < adapter.getCount()) {
            scrollPager.setCurrentItem(pageIndex, true);
        }
        emptyView.setVisibility((this.banners == null || this.banners.size() == 0) ? VISIBLE : GONE);
        buildIndicators(indicatorGroup, R.drawable.j2_config_icon_small, true, this.banners.size());
        // Auto-scroll starts only when there is at least one banner.
        if (scrollPager != null && this.banners.size() > 0) {
            scrollPager.startAutoScroll();
        }
    }
}
