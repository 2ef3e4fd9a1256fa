/*
 * Shows a three-level cascading picker: a row of title tabs above a vertical RecyclerView list
 * filled from SourceBean, SourceItem1 and SourceItem2 data. Choosing a list item (onItemClick)
 * marks it selected, writes its name into the current tab, records its position in selectedIndexes
 * and loads its children as the next level's list. Tapping a tab (onClick) returns to that level
 * and rebuilds its list from the recorded positions. setData fills the first level, and
 * getFinalContent reads the chosen names back from the tab texts.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.SourcePickerAdapter;
import com.jalraria.doctor.app.bean.SourceBean;
import com.jalraria.doctor.app.bean.SourceItem1;
import com.jalraria.doctor.app.bean.SourceItem2;

import java.util.ArrayList;

public class SourcePickerView extends LinearLayout implements SourcePickerAdapter.onItemClickListener, View.OnClickListener{
    private View firstButton;
    private RecyclerView itemList;
    private View secondButton;
    private SourcePickerAdapter adapter;
    /**
     * 1-based level whose list is shown; tab index i belongs to level i+1, and onItemClick
     * branches on this field rather than on its own level argument.
     */
    private int currentLevel = 1;

    public SourcePickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SourcePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //存放所有的来源数据
    private ArrayList<SourceBean> sourceBeans = new ArrayList<>();
    //标题tab的容器
    private LinearLayout tabContainer;
    //记录展示到tab container中的最大级别的 level
    private int expandedLevel = -1;
    //记录每一级选择的item的position
    private int[] selectedIndexes = new int[3];
    /**
     * The layout is inflated without a parent and then added to this view. Each tab is tagged with
     * its 1-based level, which onClick reads back. setNewItemName runs with currentLevel 1, so the
     * first tab starts out showing the placeholder text.
     */
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View baseDialogLinearLayout = mInflater.inflate(
                R.layout.select_title_view, null, false);
        firstButton = baseDialogLinearLayout.findViewById(R.id.select_first_button);
        tabContainer = (LinearLayout) baseDialogLinearLayout.findViewById(R.id.select_title_view);
        secondButton = baseDialogLinearLayout.findViewById(R.id.select_second_button);
        itemList = (RecyclerView) baseDialogLinearLayout.findViewById(R.id.select_item_list);
        adapter = new SourcePickerAdapter(getContext(), null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        itemList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setNewItemName(false);
        adapter.setOnItemClickListener(this);
        itemList.setAdapter(adapter);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View v = tabContainer.getChildAt(i);
            v.setTag(i+1);
            v.setOnClickListener(this);
        }
        addView(baseDialogLinearLayout);
    }

    private void updateList(ArrayList<SourceItem2> sourceItem2s) {
        adapter.updateView(sourceItem2s);
    }

    /**
     * Clears and hides each tab after index currentlevel, that is from level currentlevel+2 on.
     * With three tabs, currentlevel 1 hides only the third tab, and currentlevel 2 returns early
     * with nothing to hide.
     */
    private void setTittleVisable(int currentlevel) {
        int childCount = tabContainer.getChildCount();
        if ((currentlevel + 1) >= childCount) {
            return;
        }
        for (int i = currentlevel + 1; i < childCount; i++) {
            View v = tabContainer.getChildAt(i);
            ((TextView) v).setText("");
            v.setVisibility(GONE);
        }
    }


    public void setButtonListeners(OnClickListener first, OnClickListener second) {
        if (firstButton != null) {
            firstButton.setOnClickListener(first);
            secondButton.setOnClickListener(second);
        }
    }

    /**
     * Trimmed tab texts holding a real choice are packed to the front of a three-slot array, with
     * empty strings in unused slots. For example, tabs "A", placeholder and empty give {"A", "",
     * ""}.
     */
    public String[] getFinalContent() {
        String[] sss = {"","",""};
        if(tabContainer == null) {
            return sss;
        }
        int childCount = tabContainer.getChildCount();
        int sort = 0;
        String ss;
        for (int i = 0; i < childCount; i++) {
            ss = ((TextView)tabContainer.getChildAt(i)).getText().toString().trim();
            if (!TextUtils.isEmpty(ss) && !"请选择".equals(ss)) {
                sss[sort++] = ss;
            }
        }
        return sss;
    }

    /**
     * 点击标题tab时调用，切换到对应层级的列表
     */
    @Override
    public void onClick(View v) {
        // setNewItemName(true) only moves the highlight colour to the tapped tab and keeps every
        // tab's text.
        currentLevel = ((Integer) v.getTag()).intValue();
        setNewItemName(true);
        ArrayList<SourceItem2> sourceItem2s = new ArrayList<>();
        // SourceBean and SourceItem1 lists can be added here because addAll accepts only
        // collections of SourceItem2 subtypes.
        if (currentLevel == 1) {
            sourceItem2s.addAll(sourceBeans);
        } else if ( currentLevel == 2 && selectedIndexes[0] < sourceBeans.size()) {
            ArrayList<SourceItem1> sc1 = sourceBeans.get(selectedIndexes[0]).getSourceItem1s();
            if (sc1 != null) {
                sourceItem2s.addAll(sc1);
            }
        } else if (currentLevel == 3) {
            ArrayList<SourceItem2> sc1 = sourceBeans.get(selectedIndexes[0]).getSourceItem1s().get(selectedIndexes[1]).getSourceItem2s();
            if (sc1 != null && sc1.size() > 0) {
                sourceItem2s.addAll(sc1);
            }
        }
        updateList(sourceItem2s);
    }

    /**
     * 选择时会调用
     * @param position
     * @param currentlevel
     * @param view
     */
    @Override
    public void onItemClick(int position, int currentlevel, View view) {
        // Holds the chosen item's children and becomes the next list shown; it stays empty at
        // level 3 and for childless items.
        ArrayList<SourceItem2> sourceItem2s = new ArrayList<>();

        SourceBean sb = null;
        SourceItem1 si1 = null;
        SourceItem2 si2 = null;
        ArrayList<SourceItem1> sc1 = null;
        ArrayList<SourceItem2> sc2 = null;
        String content = "";
        // Choosing a different bean resets expandedLevel, hides the level 3 tab and unselects the
        // old bean. selectedIndexes starts as {0,0,0}, so a first pick at position 0 skips this.
        if (currentLevel == 1) {
            if (selectedIndexes[0] != position) {
                expandedLevel = 1;
                setTittleVisable(currentLevel);
                if (selectedIndexes[0] < sourceBeans.size()) {
                    sb = sourceBeans.get(selectedIndexes[0]);
                    if (sb != null) {
                        sb.setSelected(false);
                    }
                }
            }
            selectedIndexes[0] = position;
            if (position < sourceBeans.size()) {
                sb = sourceBeans.get(position);
                if (sb != null) {
                    sb = sourceBeans.get(position);
                    content = sb.getDictionaryname();
                    sb.setSelected(true);
                }
                sc1 = sb.getSourceItem1s();
                if (sc1 != null) {
                    sourceItem2s.addAll(sc1);
                }
            }
        } else if (currentLevel == 2) {
            // selectedIndexes[1] may still come from an earlier bean, so the size check keeps the
            // old index inside the current bean's list before its item is unselected.
            if (selectedIndexes[1] != position && selectedIndexes[0] < sourceBeans.size()) {
                sc1 = sourceBeans.get(selectedIndexes[0]).getSourceItem1s();
                if (sc1 != null && sc1.size() > selectedIndexes[1]) {
                    si1 = sc1.get(selectedIndexes[1]);
                    if (si1 != null) {
                        si1.setSelected(false);
                    }
                }
            }
            selectedIndexes[1] = position;
            if (selectedIndexes[0] < sourceBeans.size()) {
                sb = sourceBeans.get(selectedIndexes[0]);
                sc1 = sb.getSourceItem1s();
                if (sc1 != null && sc1.size() > position) {
                    si1 = sc1.get(position);
                    if (si1 != null) {
                        content = si1.getDictionaryname();
                        si1.setSelected(true);
                    }
                }
                sc1 = sb.getSourceItem1s();
                if (sc1 != null && sc1.size() > position) {
                    si1 = sc1.get(position);
                    if (si1 != null) {
                        sc2 = si1.getSourceItem2s();
                        if (sc2 != null) {
                            sourceItem2s.addAll(sc2);
                        }
                    }
                }
            }
        } else if (currentLevel == 3) {
            // The same unselect-then-select pattern walks bean, SourceItem1 and SourceItem2 by the
            // recorded indexes; nothing is collected here, so picking a third-level item leaves
            // the list empty.
            if (selectedIndexes[2] != position && selectedIndexes[0] < sourceBeans.size()) {
                sc1 = sourceBeans.get(selectedIndexes[0]).getSourceItem1s();
                if (sc1 != null && sc1.size() > selectedIndexes[1]) {
                    sc2 = sc1.get(selectedIndexes[1]).getSourceItem2s();
                    if (sc2 != null && sc2.size() > selectedIndexes[2]) {
                        si2 = sc2.get(selectedIndexes[2]);
                        if (si2 != null) {
                            si2.setSelected(false);
                        }
                    }
                }
            }
            selectedIndexes[2] = position;
            if (selectedIndexes[0] < sourceBeans.size()) {
                sc1 = sourceBeans.get(selectedIndexes[0]).getSourceItem1s();
                if (sc1 != null && sc1.size() > selectedIndexes[1]) {
                    sc2 = sc1.get(selectedIndexes[1]).getSourceItem2s();
                    if (sc2 != null && sc2.size() > position) {
                        si2 = sc2.get(position);
                        if (si2 != null) {
                            content = si2.getDictionaryname();
                            si2.setSelected(true);
                        }
                    }
                }
            }
        }
        int childCount = tabContainer.getChildCount();
        if (childCount > currentLevel - 1){
            TextView tv = (TextView) tabContainer.getChildAt(currentLevel - 1);
            if (tv != null){
                tv.setText(content);
            }
        }
        // Advances to the next level and puts the highlighted placeholder on its tab; at level 3
        // the level and tabs stay as they are.
        if (currentLevel < 3) {
            currentLevel++;
            if (expandedLevel < 3) {
                expandedLevel++;
            }
            setNewItemName(false);
        }
        // For a childless pick at level 1, the level becomes 2 and setTittleVisable(2) hides
        // nothing with three tabs, so the level 2 placeholder stays shown above an empty list.
        if (currentLevel != 3 && sourceItem2s.size() <= 0) {
            expandedLevel = currentLevel;
            setTittleVisable(expandedLevel);
        }
        updateList(sourceItem2s);
    }

    /**
     *  初始化第一层级的数据
     * @param sourceBeans
     */
    public void setData(ArrayList<SourceBean> sourceBeans) {
        // Null or empty input is ignored, so it cannot clear earlier data; currentLevel,
        // selectedIndexes and the tab texts are not reset.
        if(sourceBeans != null && sourceBeans.size() > 0) {
            this.sourceBeans.clear();
            this.sourceBeans.addAll(sourceBeans);
            ArrayList<SourceItem2> sourceItem2s = new ArrayList<>();
            sourceItem2s.addAll(sourceBeans);
            adapter.updateView(sourceItem2s);
        }
    }

    /**
     * The current level's tab gets the adapter's first colour and the others the second; with
     * isKeepLastText false that tab is also reset to the placeholder and made visible.
     */
    public void setNewItemName(boolean isKeepLastText) {
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) tabContainer.getChildAt(i);
            if (currentLevel == (i + 1)) {
                if (!isKeepLastText) {
                    childAt.setText("请选择");
                    childAt.setVisibility(View.VISIBLE);
                }
                childAt.setTextColor(adapter.getColors()[0]);
            } else {
                childAt.setTextColor(adapter.getColors()[1]);

            }
        }
    }

}
