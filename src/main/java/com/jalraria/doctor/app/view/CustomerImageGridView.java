/*
 * GridView that measures to the full height of all its rows, so it can sit inside a scrolling
 * container without scrolling itself.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomerImageGridView extends GridView{
	 public CustomerImageGridView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    /**
	     * 设置不滚动
	     */
	    @Override
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // A huge AT_MOST size lets the grid size itself to its content; the shift keeps the
	        // value clear of the top two bits that MeasureSpec uses for the mode.
	        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                View.MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);

		}
}
