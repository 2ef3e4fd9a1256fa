/*
 * Draggable image that keeps its centre under the finger during a drag and treats a small
 * press-and-release as a click. Move events turn raw screen coordinates into bounds relative to
 * the parent, store them and lay the view out there. The layout override reapplies the stored
 * bounds, so a later layout pass from the parent does not move it back. All touches are consumed
 * here and clicks are dispatched by hand.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalraria.doctor.app.utils.Logger;

/**
 * 图片悬浮层
 *
 */
public class MoveImageView extends ImageView {
    private int offsetX;
    private int offsetY;
    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;
    /**
     * 拖动状态下的按下坐标限制值
     */
    private int clickSlop = 30;
    private OnClickListener clickListener;
    
    /**
     * The last dragged bounds in parent coordinates. left stays 0 until the first drag.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    
    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void layout(int l, int t, int r, int b) {
        // Once dragged, it uses the stored bounds in place of the ones the parent passes in.
        if(left != 0){
            super.layout(left, top, right, bottom);
        }else{
            super.layout(l, t, r, b);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the size is used so the view stays centred on the finger. For example, a 100x60
        // view at raw (300, 400) in a parent at the screen origin gets bounds (250, 370, 350, 430).
        offsetX = w / 2;
        offsetY = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downRawX = (int) event.getRawX();
            downRawY = (int) event.getRawY();

            break;
        case MotionEvent.ACTION_MOVE:
            int x = (int) event.getRawX(); // rawx
            int y = (int) event.getRawY(); // rawy
            if (lastRawX != x || lastRawY != y) { // 坐标一样则不移动
                Logger.error("===========  x=" + x + "  y=" + y);
                int[] parentLocation = new int[2];
                ((View) getParent()).getLocationOnScreen(parentLocation);
                // Subtracts the parent's screen origin. Example: with the parent at screen (0,200)
                // and the finger at raw (300,600), px is 300 and py is 400, so a 100x60 view gets
                // bounds (250,370,350,430).
                int px = x - parentLocation[0];
                int py = y - parentLocation[1];
                left = px - offsetX;
                top = py - offsetY;
                right = px + offsetX;
                bottom = py + offsetY;
                layout(left, top, right, bottom);
                lastRawX = x;
                lastRawY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Example: a down at raw x 100 and an up at 125 is within the 30px slop and clicks,
            // while an up at 140 does not. Both axes must stay within the slop.
            if (Math.abs(event.getRawX() - downRawX) < clickSlop
                    && Math.abs(event.getRawY() - downRawY) < clickSlop) { // 松手之时的值,当前坐标减去按下坐标在某范围内则为触发点击事件
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            }

            break;
        }
        // 自己处理了触摸事件，不需要父控件处理
        return true;
    }
    
    /**
     * Keeps the listener because onTouchEvent never calls super, so View's own click dispatch does
     * not run.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

}
