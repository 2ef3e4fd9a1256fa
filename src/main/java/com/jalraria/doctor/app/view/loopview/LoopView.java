/*
 * Subclass of the date-picker wheel that adds a reset: configure calls initWheel, which sets the
 * initial position to index 0.
 */
package com.jalraria.doctor.app.view.loopview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 说明：布局中使用的滚轮选择器
 */
public class LoopView extends com.jalraria.doctor.app.view.datepicker.loopview.LoopView {

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 重置滚轮，回到第一项 */
    public void initWheel() {
        setInitPosition(0);
    }

    public void configure() {
        initWheel();
    }
}
