/*
 * A horizontal tab bar with a coloured indicator under the selected tab. setTabs inflates a tab
 * container and an indicator, fills the container with one TextView per title, and registers a
 * global layout listener. After the first layout, getChildSize widens every tab evenly when their
 * total width is less than the screen width. The listener then waits for the next layout, selects
 * the stored tab and removes itself. selectTab restyles the new and old tabs, sizes and moves the
 * indicator, and scrolls so the tab is near the centre. Tab clicks only go to the external
 * listener; the selection changes through setTittleSelected.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 自定义水平分类栏
 */
public class C_HorizontalScrollView extends HorizontalScrollView {

    /**
     * Keys are tab indexes added in order, so key i is also the i-th child, which setValueAt in
     * getChildSize relies on.
     */
    private SparseArray<TextView> tabViews = new SparseArray<>();
    private LinearLayout tabContainer;
    private View indicator;
    private LayoutInflater inflater;
    private int tabPadding;
    private float tabHeight;
    private int indicatorHeight;
    private int unselectedTextSize;
    private int selectedTextSize;
    private int indicatorColor;
    private int unselectedColor;
    private int selectedColor;

    private Context context;
    private OnClickListener tittleClickListener;

    /**
     * 指示器的宽度
     */
    private float indicatorX;

    /**
     * 是否需要修改字符间隙，进行占满屏幕
     */
    private boolean stretchToFill;

    private Paint measurePaint = new Paint();
    private String[] tittles;
    /**
     * -1 means nothing is selected yet; setTabs stores the requested index here before the first
     * layout.
     */
    private int selected = -1;

    public C_HorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public C_HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        tabPadding = (int) getResources().getDimension(R.dimen.j2_config_space_normal);
        tabHeight = getResources().getDimension(R.dimen.j2_config_button_height_normal);
        indicatorHeight = (int) getResources().getDimension(R.dimen.j2_config_space_mini);
        unselectedTextSize = (int) getResources().getDimension(R.dimen.j2_config_text_size_mini);
        selectedTextSize = (int) getResources().getDimension(R.dimen.j2_config_text_size_small_extend);
        indicatorColor = getResources().getColor(R.color.j2_config_color_green_1);
        unselectedColor = getResources().getColor(R.color.j2_config_icon_dark);
        selectedColor = getResources().getColor(R.color.j2_config_icon_hight_light);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * An index with no tab returns without any change.
     */
    private void selectTab(String from, int index) {
        final TextView tab = tabViews.get(index);
        if (tab == null) {
            return;
        }

        tab.setTextColor(selectedColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator
                .getLayoutParams();

        int count = tabContainer.getChildCount();
        // When stretched, every tab is a screen width divided by the count, for example 1080 / 4 =
        // 270; otherwise the tab's own measured width is used.
        indicatorX = (stretchToFill && count > 0) ? CommonUtils.getScreenWidth(getContext()) / tabContainer.getChildCount()
                : tab.getMeasuredWidth();

        params.width = (int) indicatorX;
        indicator.setLayoutParams(params);

        if (selected != -1 && index != selected) {
            TextView oldTab = tabViews.get(selected);
            if (oldTab != null) {
                oldTab.setTextColor(unselectedColor);
                oldTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        unselectedTextSize);
            }
        }
        if (index == 0) {
            scrollTo(0, 0);
        }
        int l = tab.getLeft();
        // Nudges the indicator by a fifth of tabPadding, rightward when the new index is lower
        // than or equal to the old one and leftward otherwise; with tabPadding 20 the shift is +4
        // or -4.
        int padding = selected >= index ? tabPadding : -tabPadding;
        indicator.setTranslationX(l + padding / 5);
        // Half the view width minus the tab centre; with width 1080, tab left 900 and tab width
        // 200, dx is 540 - 1000 = -460, so the bar scrolls to 460.
        int dx = getMeasuredWidth() / 2
                - (l + tab.getMeasuredWidth() / 2);
        if (dx < 0) {
            scrollTo(-dx, 0);
        } else {
            scrollTo(0, 0);
        }
        selected = index;
    }

    /**
     * Relies on measured widths, so it gives nothing useful before the first layout.
     */
    private void getChildSize() {
        if (tabContainer == null || tittles == null) {
            return;
        }

        int count = tabContainer.getChildCount();

        // 总宽度
        double totalWidth = 0;
        // 单个最大宽度
        double maxWidth = 0;
        for (int i = 0; i < count; i++) {
            double cw = tabContainer.getChildAt(i).getMeasuredWidth();
            totalWidth += cw;
            maxWidth = Math.max(maxWidth, cw);
        }
        double screenWidth = CommonUtils.getScreenWidth(getContext());
        // Stretches only when the tabs fall short of the screen width and at least one has a
        // width.
        stretchToFill = totalWidth < screenWidth && maxWidth > 0;
        if (stretchToFill) {
            // The shortfall is split evenly, for example (1080 - 780) / 3 = 100 added to each tab;
            // any remainder from the integer cast is dropped.
            int inc = (int) ((screenWidth - totalWidth) / count);
            for (int i = 0; i < count; i++) {
                TextView v = ((TextView) tabContainer.getChildAt(i));
                v.setWidth(v.getWidth() + inc);
                tabViews.setValueAt(i, v);
            }
        }
    }

    /**
     * This runs after the first layout gives the tabs measured widths, and once more when that
     * stretches them, so the tabs have their new positions; then it removes itself. It selects
     * whatever setTabs stored in selected.
     */
    private ViewTreeObserver.OnGlobalLayoutListener firstLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!stretchToFill) {
                getChildSize();
                if (stretchToFill) {
                    return;
                }
            }
            selectTab("onGlobalLayout", selected);
            // Removed so that later layouts do not select a tab again.
            tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Rebuilds everything, and resets stretchToFill so the layout listener measures the new tabs
     * again.
     */
    private void setTittles(String[] tittles) {
        if (tittles == null || tittles.length == 0) {
            return;
        }

        removeAllViews();
        tabViews.clear();
        stretchToFill = false;

        // With attachToRoot true, inflate returns this view, so the lookups below search this bar.
        final View view = inflater.inflate(R.layout.j2_config_view_custom_tabs, this, true);
        tabContainer = (LinearLayout) view.findViewById(R.id.tcs_list_container);
        indicator = view.findViewById(R.id.v_config_indicator);
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(firstLayoutListener);

        for (int i = 0; i < tittles.length; i++) {
            final TextView tab = new TextView(this.context);
            tab.setHeight((int) tabHeight);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            tab.setText(tittles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(unselectedColor);
            // The tag carries the tab index for whoever handles the click.
            tab.setTag(i);
            tab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tittleClickListener != null) {
                        tittleClickListener.onClick(v);
                    }
                }
            });
            tabViews.put(i, tab);

            tabContainer.addView(tab);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator
                .getLayoutParams();
        params.height = indicatorHeight;
        measurePaint.setTextSize(selectedTextSize);
        // Until selectTab runs, the indicator width is the first title measured at the selected
        // text size plus padding on both sides, for example 60 + 2 * 20 = 100.
        int iw = (int) measurePaint.measureText(tittles[0]) + tabPadding * 2;
        indicator.setBackgroundColor(indicatorColor);
        params.width = iw;
        indicator.setLayoutParams(params);
        indicator.setTranslationX(0);
    }

    /**
     * 初始标题栏
     */
    public void setTabs(String[] tittles, int index) {
        // Stored even when null or empty, which makes getChildSize return early.
        this.tittles = tittles;
        if (tittles == null || tittles.length == 0) {
            return;
        }
        setTittles(tittles);
        // Negative indexes become 0; an index past the last tab is stored, but selectTab later
        // ignores it.
        selected = index > 0 ? index : 0;
    }

    public int getCurrentSelected() {
        return selected;
    }

    /**
     * 标题点击监听器
     */
    public void setOnTittleClickListner(OnClickListener listener) {
        this.tittleClickListener = listener;
    }

    /**
     * 转跳到第index标题
     */
    public void setTittleSelected(int index) {
        // Before the first layout, selected already holds the requested index, so asking for that
        // index here does nothing.
        if (index == selected) {
            return;
        }
        selectTab("setTittleSelected", index);
    }

}
