/*
 * Wraps a header view above a ChatTopLoadListView and shows or hides the header as the list
 * reports its load state. The constructor inserts a MessageLoadHeadView at index 0, so the list
 * from the layout XML ends up at index 1, where initViews reads it after the first layout with
 * changed set. Once measured, the header is hidden above the top edge by a negative top margin
 * equal to its height. onLoadStarted animates that margin back to zero, and onLoadFinished sets
 * the header to GONE.
 */
package com.jalraria.doctor.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ChatTopLoadLayout extends LinearLayout implements ChatTopLoadListView.LoadStateListener {
    private MessageLoadHeadView headView;//下拉刷新头部
    ViewGroup.MarginLayoutParams headLayoutParams;
    private ChatTopLoadListView listView;//消息列表
    /**
     * Measured header height in pixels, read once in initViews; it stays zero until then.
     */
    private int headHeight = 0;

    /**
     * Lets showHead and hideHead act only on a real change of state, so repeated start or finish
     * calls do nothing.
     */
    private boolean headVisible = false;

    public ChatTopLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTopLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        addView(new MessageLoadHeadView(context), 0);
    }

    /**
     * 隐藏刷新头部
     */
    private void hideHead() {
        try {
            if (!headVisible)
                return;
            headVisible = false;
            headView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        headView = (MessageLoadHeadView) getChildAt(0);
        // Read after layout so the measured height is real; with a 60 px header the top margin
        // becomes -60, placing it just above the visible area.
        headHeight = headView.getMeasuredHeight();
        headLayoutParams = (MarginLayoutParams) headView.getLayoutParams();
        if (headLayoutParams != null) {
            headLayoutParams.topMargin = -headHeight;
        }
        headVisible = false;

        listView = (ChatTopLoadListView) getChildAt(1);
        listView.setmOnLoadStateChange(this);
    }

    /**
     * 显示刷新头部
     */
    private void showHead() {
        if (headVisible)
            return;

        headVisible = true;
        headView.setVisibility(View.VISIBLE);

        // The margin runs as height - headHeight, so with a 60 px header it goes from -60 to 0
        // over 240 ms and slides the header down into view.
        ValueAnimator animator = ValueAnimator.ofInt(0, headHeight);
        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
                headLayoutParams.topMargin = height - headHeight;
                headView.setLayoutParams(headLayoutParams);
            }
        });
        animator.start();
    }


    @Override
    public void onLoadFinished() {
        hideHead();
    }

    @Override
    public void onLoadStarted() {
        showHead();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
            // headView stays null until the first layout with changed set; after initViews fills
            // it, later layouts skip the lookup.
            if (headView == null) {
                if (changed) {
                    initViews();
                }
            }
    }

}
