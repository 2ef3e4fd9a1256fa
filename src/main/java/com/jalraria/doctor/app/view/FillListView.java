/*
 * Lists all rows at full height by measuring with an AT_MOST spec of the largest MeasureSpec size.
 * It can also refuse focus on demand and ignore touches itself.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FillListView extends ListView {
    private boolean focusEnabled = true;
    public FillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**关闭焦点时不获取焦点*/
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // When focus is disabled it returns false, so the focus request fails.
        return focusEnabled ? super.requestFocus(direction,
                previouslyFocusedRect) : false;
    }
    
    /**设置是否可获取焦点*/
    public void setFocus(boolean f){
        focusEnabled = f;
    }

    /**强制不响应点击事件*/
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Skips ListView's own touch handling, so touches no child takes neither scroll the list
        // nor fire item clicks, and they return to the parent.
        return false;
    }
    
}
