/*
 * A grid view that measures to the full height of its rows, so all of them show when it sits
 * inside another scrolling container.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MeasureSpec stores its mode in the top two bits, so the size is shifted right by 2 to
        // fit; AT_MOST with this bound lets every row be counted.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
