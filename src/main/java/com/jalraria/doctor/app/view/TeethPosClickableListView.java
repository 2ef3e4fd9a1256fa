/*
 * A ListView that reports the full height of all its rows instead of a scrolling viewport.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TeethPosClickableListView extends ListView {

    public TeethPosClickableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //支持在scrollview中显示全部item
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE / 4 fits the size bits of a MeasureSpec, and AT_MOST with it lets
        // ListView measure every row.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

}
