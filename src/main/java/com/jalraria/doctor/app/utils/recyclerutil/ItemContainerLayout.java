/*
 * An abstract row container that MultiViewHolder wraps. It takes a view type and the shared header
 * and footer views and passes them to ItemLayoutView. getItemLayoutParams returns the superclass's
 * parameters unchanged, so subclasses can override it to define the container's properties.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.jalraria.doctor.app.callinterface.ItemLayoutView;

/**
 * 列表项的根容器
 * 需创建一个实现类，xml或java代码定义viewItem根容器的属性
 **/
public abstract class ItemContainerLayout extends ItemLayoutView {

    public ItemContainerLayout(@NonNull Context context, int layoutViewType, View header, View footer) {
        super(context, layoutViewType, header, footer);
    }

    @Override
    public FrameLayout.LayoutParams getItemLayoutParams() {
        FrameLayout.LayoutParams params = super.getItemLayoutParams();
        return params;
    }
}
