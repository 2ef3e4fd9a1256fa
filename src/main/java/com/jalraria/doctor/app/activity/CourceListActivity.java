/*
 * Shows courses as pages of a ViewPager with a scrollable tab strip above it, set up from Intent
 * extras. onCreate binds the views in initView, then readIntent loads either a flat category list
 * or, in multi-level mode, the sub items of one chosen top category. Tab ids and names come from
 * that list and feed a CourceCatogryAdapter. Tab clicks and page swipes keep currentIndex in step.
 * A sort popup reloads the current page when the sort order changes, and a top-category dialog
 * rebuilds the tabs and the pager.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.CourceCatogryAdapter;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.CataItem;
import com.jalraria.doctor.app.view.C_HorizontalScrollView;
import com.jalraria.doctor.app.view.CataItemDialog;
import com.jalraria.doctor.app.view.support.PopWindowCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CourceListActivity extends BaseActivity implements View.OnClickListener
{
    private ViewPager viewPager;
    private CourceCatogryAdapter adapter;
    private View
            tabContainer;
    private C_HorizontalScrollView tabScroll;
    private TextView titleView;
    private View headerView, filterButton;
    private String[] tabNames;
    private int[] tabIds;
    /**
     * Stays -1 when no activityType extra is given. Type 0 is rewritten to 20 in
     * updateTabVisibility, and types -1 and 22 hide the filter button.
     */
    private int activityType = -1;
    private ArrayList<CataItem> categories;
    /**
     * sortType is the popup choice (0, 1 or 2). lastSortType is the order last sent to the
     * adapter; it starts at -1, so the first dismissal of the popup reloads even if sortType stays
     * 0.
     */
    private int currentIndex = 0, sortType = 0, lastSortType = -1;
    private CheckBox multiCheckBox;
    private View categoryButton;
    private View placeholderView;
    private boolean multiLevel;
    /**
     * Created only when the multiLevel extra is present, and filled only when that extra is true.
     */
    private ArrayList<CataItem> topCategories;
    /**
     * selectedTopIndex indexes topCategories. selectedTagId is that category's tag id, passed to
     * every new adapter.
     */
    private int
            selectedTopIndex = 0, selectedTagId = -1;
    private CataItemDialog categoryPopup;
    private PopWindowCompat popWindow;
    private boolean showTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	tintEnabled = true;
        statusBarColor = R.color.white;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_y_course_list_common);
        // Must run before readIntent, which writes to titleView, multiCheckBox, categoryButton and
        // tabScroll.
        initView();
        readIntent();
    }

    @Override
    protected void onDestroy()
    {
        // A popup still showing when the activity is destroyed would outlive its window, so it is
        // dismissed before the adapter is released.
        if (popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
        if (adapter!=null) {
            adapter.onDestored();
            adapter = null;
        }
        if (categories!=null)
        {
            categories.clear();
            categories = null;
        }
        super.onDestroy();
    }


    /**
     * Each tab id is the category's subclassid, or its tagid when subclassid is -1. Arrays are
     * allocated only when null, so callers null them whenever the category list changes size.
     * Example: type 0 with 3 categories gives 4 slots: index 0 is (-1, "全部") and the categories
     * fill indexes 1 to 3.
     */
    private void buildTabs()
    {
        int len = 0;

        // activity type 0 gets an extra leading "all" tab
        if (activityType == 0) {
            len = categories.size() + 1;
        } else {
            len = categories.size();
        }
        if (tabIds == null) tabIds = new int[len];
        if (tabNames == null) tabNames = new String[len];
        int start = 0;
        if (activityType == 0) {
            start = 1;
        }
        CataItem it;
        for (int i = 0; i < categories.size(); i++) {
            it = categories.get(i);
            tabIds[i + start] = (it.getSubclassid() == -1 ? it.getTagid() : it.getSubclassid());
            tabNames[i + start] = it.getTagname();

            // The "all" slot is written during the first pass, so it relies on at least one
            // category; updateTabVisibility calls this only when the list is non-empty.
            if (i == 0 && start == 1) {
                tabIds[0] = -1;
                tabNames[0] = "全部";
            }
        }
    }

    /**
     * Returns a new list with the sub items of the first top category whose tag id matches. It is
     * empty when topCategories is null or nothing matches, so callers can clear categories without
     * touching topCategories.
     */
    private ArrayList<CataItem> findSubItems(int tagId)
    {
        ArrayList<CataItem> categories = new ArrayList<CataItem>(1);
        if (topCategories==null) return categories;
        final int size = topCategories.size();
        for (int i=0; i<size;++i)
        {
            if (tagId == topCategories.get(i).getTagid())
            {
                categories.addAll(topCategories.get(i).getSubitems());
                break;
            }
        }
        return categories;
    }

    private void readIntent()
    {
        Intent it = getIntent();

        if (it.hasExtra("position")) currentIndex = it.getIntExtra("position", 0);
        if (it.hasExtra("multiLevel"))
        {
            multiLevel = it.getBooleanExtra("multiLevel", false);
            topCategories = new ArrayList<CataItem>(1);
        }
        // In multi-level mode categories is filled from one top category's sub items. Otherwise
        // the extra itself becomes the list.
        if (it.hasExtra("catagorys"))
        {
            ArrayList<CataItem> cats = (ArrayList<CataItem>) it.getSerializableExtra("catagorys");
            if (multiLevel)
            {
                if (categories==null) categories = new ArrayList<CataItem>(1);
                if (cats!=null && cats.size()>0)
                {
                    topCategories.clear();
                    topCategories.addAll(cats);
                }
                // the position selects the top level category; tabs show its sub items
                if (cats!=null && cats.size()>currentIndex)
                {
                    selectedTopIndex = currentIndex;
                    CataItem item = cats.get(currentIndex);
                    currentIndex = 0;
                    selectedTagId = item.getTagid();
                    ArrayList<CataItem> subList = item.getSubitems();
                    if (subList.size() > 0) categories.addAll(subList);
                }
            }
            else categories = (ArrayList<CataItem>) it.getSerializableExtra("catagorys");
        }

        if (it.hasExtra("tittleName"))
        {
            titleView.setText(it.getStringExtra("tittleName"));
        }

        if (it.hasExtra("activityType")) {
            activityType = it.getIntExtra("activityType", -1);
            // showTitle stays false when no activityType extra is given.
            showTitle = (activityType != 0);
        }
        multiCheckBox.setVisibility(multiLevel ? View.VISIBLE : View.GONE);
        categoryButton.setEnabled(multiLevel);
        // updateTabVisibility must run before setupPager, because it builds the tabIds array the
        // adapter is created with.
        updateTabVisibility();

        setupPager();
    }

    private void setupPager()
    {
        // A new adapter is built on every call, including after a top-category change, and it is
        // held for later updateUI and onDestored calls.
        adapter = new CourceCatogryAdapter(getSupportFragmentManager(), activityType, tabIds, selectedTagId);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0)
            {
                currentIndex = arg0;
              if(tabScroll!=null)  tabScroll.setTittleSelected(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        viewPager.setAdapter(adapter);

        if (currentIndex >= 0) viewPager.setCurrentItem(currentIndex);
    }

    private void setTitle(String title)
    {
        // In multi-level mode the title shows the top category name, so tab names must not replace
        // it.
        if (titleView!=null && !multiLevel) titleView.setText(title);
    }

    /**
     * A new popup is built each time it opens. Option tv1 maps to sort 0, tv3 to 1 and tv2 to 2.
     * The options only record sortType and dismiss the popup; any reload happens in the dismiss
     * listener.
     */
    private void showPopWindow(View triggerView)
    {
        if (isFinishing()) return;

        View v = LayoutInflater.from(context).inflate(R.layout.c_y_course_category_popup, null);
        
        final TextView tv1 = (TextView) v.findViewById(R.id.tv_zhengxu);
        final TextView tv2 = (TextView) v.findViewById(R.id.tv_daoxu);
        final TextView tv3 = (TextView) v.findViewById(R.id.tv_yuyan);
        View bgView = v.findViewById(R.id.viewbg_course);
        // Tapping the dimmed background closes the popup without changing sortType, so no reload
        // follows.
        bgView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if (popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
                
            }
        });
        // highlight the current sort option: 0 -> tv1, 1 -> tv3, 2 -> tv2
        if(sortType==0)
        {
            tv1.setTextColor(Color.parseColor("#00c6a9"));
            tv2.setTextColor(Color.parseColor("#333333"));
            tv3.setTextColor(Color.parseColor("#333333"));
        }else if(sortType==1)
        {
            tv1.setTextColor(Color.parseColor("#333333"));
            tv2.setTextColor(Color.parseColor("#333333"));
            tv3.setTextColor(Color.parseColor("#00c6a9"));
        }
        else if(sortType==2)
        {
            tv1.setTextColor(Color.parseColor("#333333"));
            tv2.setTextColor(Color.parseColor("#00c6a9"));
            tv3.setTextColor(Color.parseColor("#333333"));
        }

        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType = 0;
                if (popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = 2;

                if (popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortType = 1;
                if (popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
            }
        });
        popWindow = new PopWindowCompat(v, (ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // 0x000000 has zero alpha, so this background is transparent. A PopupWindow needs a
        // background drawable for outside touches and back to dismiss it on older platforms.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popWindow.setBackgroundDrawable(cd);

        popWindow.showAsDropDown(triggerView, 0, 0);

        // reload the current page when the chosen sort order changed
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (adapter == null || currentIndex < 0) {
                    return;
                }

                // Example: sort 2 is picked and applied; reopening and picking 2 again leaves
                // lastSortType equal, so no reload happens. The tab id falls back to -1 when
                // currentIndex is beyond tabIds, and the sort is sent as a string.
                if (sortType != -1 && lastSortType != sortType)
                {
                    lastSortType = sortType;
                    int id = -1;
                    if (tabIds != null && tabIds.length > currentIndex)
                        id = tabIds[currentIndex];
                    adapter.updateUI(activityType, id, currentIndex, sortType + "");
                }
            }
        });
    }

    private void showCategoryPopup()
    {
        // The dialog is created once and reused. dismiss3 runs before each show2.
        if (categoryPopup==null) categoryPopup = new CataItemDialog(context);
        categoryPopup.dismiss3();
        categoryPopup.show2( topCategories, selectedTopIndex, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The clicked row carries its top-category index as its tag. Picking the one
                // already selected does nothing.
                final int index = (Integer) view.getTag();
                if (selectedTopIndex==index) return;

                selectedTopIndex = index;
                CataItem item = topCategories.get(index);
                if (titleView!=null)titleView.setText(item.getTagname());
                selectedTagId = item.getTagid();
                ArrayList<CataItem> subList = findSubItems(item.getTagid());
                categories.clear();
                if (subList.size() > 0) categories.addAll(subList);
                // Nulled so buildTabs allocates arrays sized for the new sub item list instead of
                // reusing arrays sized for the old one.
                tabIds = null;
                tabNames = null;
                // Steps run in order: tabs from the new list, then a new adapter opened at page 0.
                currentIndex = 0;
                updateTabVisibility();
                setupPager();
            }
        });
    }

    private void updateTabVisibility()
    {
		if(categories!=null&&categories.size()>0){
			buildTabs();
			tabScroll.setTabs(tabNames, currentIndex);
            if (showTitle) setTitle(tabNames[currentIndex]);
        } else {
			// With no categories the pager still gets one page, with id -1.
			tabIds = new int[] { -1 };
		}
        // Type 0 is turned into 20 here, after buildTabs has added its leading "all" tab, so the
        // pages and later calls see 20. showTitle was already derived from the original value.
        if (activityType == 0) {
            activityType = 20;
        }
        // Only type 20 shows the tab strip. That includes type 0, which was rewritten just above.
        tabScroll.setVisibility( (activityType==20 && tabNames != null && tabNames.length>0 ? View.VISIBLE : View.GONE));
        findViewById(R.id.RL_title_right).setVisibility( View.GONE);
        if (filterButton!=null && headerView!=null) {
            if(activityType==-1||activityType==22){
                filterButton.setVisibility(View.GONE);
            }else {
                headerView.setBackgroundResource(R.drawable.b_top_tab_shape);
                filterButton.setVisibility(View.VISIBLE);
                // This activity's onClick is registered only here, on the filter button.
                filterButton.setOnClickListener(this);
            }
        }
    }
    
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        tabContainer = findViewById(R.id.y_main_indicator_layout);
        tabScroll = (C_HorizontalScrollView) findViewById(R.id.y_main_indicator);
        titleView = (TextView) findViewById(R.id.titleName);
        headerView = findViewById(R.id.title_layout_main);
        multiCheckBox = (CheckBox)findViewById(R.id.chkbtn_multi);
        categoryButton = findViewById(R.id.regionButton);
        placeholderView = findViewById(R.id.view);
        filterButton = findViewById(R.id.btn_course_filter);
        // A tab click updates the title and logs an analytics event when MyApplication.UMParamsnew
        // has an entry at that index. It then pages there; the page listener sets currentIndex
        // again and highlights the tab.
        tabScroll.setOnTittleClickListner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tagIndex = (Integer) v.getTag();
				if (currentIndex != tagIndex){
					currentIndex = tagIndex;
					if (showTitle && tabNames!=null && tabNames.length>tagIndex) setTitle(tabNames[tagIndex]);

					if(MyApplication.UMParamsnew.length>tagIndex)
					{
						MobclickAgent.onEvent(context, "studybar_module_access_count", MyApplication.UMParamsnew[tagIndex]);
					}
					if(viewPager!=null && tabNames.length>tagIndex) viewPager.setCurrentItem(tagIndex, true);
				}
			}
		});
        
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Acts only once top categories are loaded. The button is also enabled only in
                // multi-level mode.
                if (topCategories!=null && topCategories.size()>0) showCategoryPopup();
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Toggles the sort popup, opened below the tab container.
        if (popWindow!=null && popWindow.isShowing()) popWindow.dismiss();
        else showPopWindow(tabContainer);
    }
}
