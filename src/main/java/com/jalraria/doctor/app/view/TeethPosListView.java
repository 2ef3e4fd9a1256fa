/*
 * A full-height ListView like TeethPosClickableListView that also refuses touch input, so it
 * neither scrolls nor handles row taps itself.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TeethPosListView extends ListView {

    public TeethPosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //支持在scrollview中显示全部item
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    //不处理触摸事件，禁用滑动
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super leaves the event unconsumed, so it goes back to
        // parent views.
        return false;
    }

}
