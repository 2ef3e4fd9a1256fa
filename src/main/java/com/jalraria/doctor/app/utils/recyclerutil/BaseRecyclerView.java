/*
 * FrameLayout that inflates one of a fixed set of layouts, chosen by an integer type code, when
 * built with the four-argument constructor. Types 2 and 3 share one layout whose nullContainer
 * gets topView inserted first (type 2) or bottomView appended (type 3), each at screen width. The
 * view then gives itself match-parent width and wrap-content height. getLayoutViewType reports the
 * code that was used.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

public class BaseRecyclerView extends FrameLayout {

    /**
     * Stays -1 for views built by the XML constructors, which inflate nothing.
     */
    private int viewType = -1;
    private Context context;
    private LayoutInflater inflater;
    private View topView;
    private View bottomView;

    public BaseRecyclerView(@NonNull Context context, int type, View topView, View bottomView) {
        // The delegated constructor runs first, so topView and bottomView are assigned before
        // setViewType reads them.
        this(context, null);
        this.topView = topView;
        this.bottomView = bottomView;
        setViewType(type);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Codes without a case, such as 5, return -1.
     */
    private int getLayoutResId(int type) {
        int layoutType = -1;
        switch (type) {
            case 7:
                layoutType = R.layout.item_price_catogory;
                break;
            case 1:
                layoutType = R.layout.item_cardview_list;
                break;
            case 4:
                layoutType = R.layout.activity_start_anchor_list;
                break;
            case 6:
                layoutType = R.layout.item_price_list;
                break;
            case 8:
                layoutType = R.layout.item_search_name;
                break;
            case 9:
            case 10:
                layoutType = R.layout.item_home_seck_layout;
                break;
            case 11:
                layoutType = R.layout.item_home_pre_course_layout;
                break;
            case 12:
                layoutType = R.layout.item_home_hot_boutique_layout;
                break;
            case 2:
            case 3:
                layoutType = R.layout.layout_type_null;
                break;

        }

        return layoutType;
    }

    private void setViewType(int type) {
        viewType = type;
        int layoutId = getLayoutResId(viewType);
        // With -1 no layout is inflated, but the layout params below are still applied.
        if (layoutId != -1) {
            // Passing attachToRoot true adds the inflated layout as a child of this view.
            inflater.inflate(layoutId, this, true);
            // 类型2在顶部插入topView，类型3在末尾追加bottomView
            if (viewType == 2 || viewType == 3) {
                LinearLayout nullContainer = (LinearLayout) findViewById(R.id.nullContainer);
                if (nullContainer != null) {
                    // Clears whatever the layout declared inside the container before adding the
                    // extra view.
                    nullContainer.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Width is overridden with the pixel value from CommonUtils.getScreenWidth.
                    params.width = CommonUtils.getScreenWidth(context);
                    // If the view for the type is null, for example type 2 with no topView, the
                    // container is left empty.
                    if (topView != null && viewType == 2) {
                        topView.setLayoutParams(params);
                        nullContainer.addView(topView, 0);
                    } else if (bottomView != null && viewType == 3) {
                        bottomView.setLayoutParams(params);
                        nullContainer.addView(bottomView);
                    }
                }
            }
        }
        // These params are set on this view for every type; a parent that adds this view with its
        // own params replaces them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(params);
    }


    /**
     * 返回View类型
     *
     * @return viewtype
     */
    public int getLayoutViewType() {
        return viewType;
    }
}
