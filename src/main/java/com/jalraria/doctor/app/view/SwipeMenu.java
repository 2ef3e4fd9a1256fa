/*
 * Holds the list of SwipeMenuItem entries for one row's menu, together with its context and the
 * row's view type.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private Context mContext;// 上下文环境
    private List<SwipeMenuItem> mItems;// 所有菜单
    private int viewType;// 视图的类型

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the live list, so callers add items by mutating it directly.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public void setViewType(int viewType) {

        this.viewType = viewType;
    }
}
