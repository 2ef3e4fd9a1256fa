/*
 * ListView whose rows can be reordered by long-press dragging. On ACTION_DOWN, dispatch finds the
 * pressed row, snapshots it as a bitmap and, if allowed, posts longPressRunnable after dragDelay;
 * leaving the row, lifting, or any other action cancels it. When it fires, the row is hidden and a
 * translucent copy is added as a window. onTouchEvent then moves the copy, shifts the hidden slot
 * as the finger crosses rows, reports each step to onItemMoved and keeps autoScrollRunnable going.
 * Lifting or cancelling shows the row again and removes the copy.
 */
package com.jalraria.doctor.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalraria.doctor.app.utils.Logger;

public class DragListView extends ListView {
    private DragChangeListener changeListener;//拖拽改变监听器
    /**
     * Default 600 ms; a new value from setDragResponseMS applies from the next press.
     */
    private long dragDelay = 600;//拖拽响应时间(毫秒)
    private ImageView dragView;//拖拽的效果View
    private boolean dragging = false;//是否拖动状态
    private Handler handler = new Handler();
    private WindowManager.LayoutParams dragParams;
    private Bitmap dragBitmap;//拖拽View的效果图
    private int offsetTop;//按下的点到所在item的顶部的距离
    private int offsetLeft;
    /**
     * Reset on every press to one quarter and three quarters of the list height;
     * autoScrollRunnable compares the finger's Y against them.
     */
    private int topEdge;//容器的顶部边界距离
    private int bottomEdge;//容器的底部边界
    private WindowManager windowManager;
    private int statusBarHeight;//状态栏高度
    private int rawOffsetY;//按下的地方距离屏幕的上边距离
    private int rawOffsetX;//按下的地方距离屏幕的左边距离
    private int downX, downY;
    private int dragPosition;//拖拽的position
    private View dragItemView;//拖拽的itemView
    private Vibrator vibrator;//震动器
    /**
     * Reset to false on every dispatched event and set only on ACTION_MOVE, when the vertical
     * distance from the press exceeds 20 px.
     */
    private boolean intercepting;//是否拦截ListView的事件
    private int touchSlop;
    private int moveX, moveY;
    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getStatusBarHeight casts the context to Activity, so this view must be created with an
        // Activity context.
        statusBarHeight = getStatusBarHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void showDragView(Bitmap bm, int x, int y) {
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Window position is the finger's position minus its offset inside the row, plus the
        // view-to-screen offset; for example, finger at 300, row top 260, raw offset 200 and
        // status bar 60 give y = 300 - 40 + 200 - 60 = 400.
        dragParams.x = x - offsetLeft + rawOffsetX;
        dragParams.y = y - offsetTop + rawOffsetY - statusBarHeight;
        dragParams.alpha = 0.55f;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches pass through to the list underneath, which
        // keeps receiving the move events.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragView = new ImageView(getContext());
        dragView.setImageBitmap(bm);
        windowManager.addView(dragView, dragParams);
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;

        Rect rectangle = new Rect();
        // The top of the visible display frame gives the status bar height; when it is 0, the
        // platform dimension is looked up by reflection, and if that fails the height stays 0.
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        result = rectangle.top;
        if (result == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                result = context.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 是否在view内点击
     *
     * @param view
     * @param x
     * @param y
     * @return
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int left = view.getLeft();
        int top = view.getTop();
        // getLeft and getTop are in list coordinates, matching the list's ev.getX and ev.getY; the
        // edges count as inside.
        return x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight();
    }

    /**
     * 移动
     *
     * @param mx
     * @param my
     */
    private void moveDragView(int mx, int my) {
        dragParams.x = mx - offsetLeft + rawOffsetX;
        dragParams.y = my - offsetTop + rawOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragView, dragParams);

        updateDragPosition(mx, my);
        // Removing before posting leaves a single pending auto-scroll chain.
        handler.removeCallbacks(autoScrollRunnable);
        handler.post(autoScrollRunnable);//自动滑动
    }

    /**
     * 停止拖动
     */
    private void stopDrag() {
        // Adapter position minus first visible position gives the child index; the result is null
        // when the row has scrolled off screen.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        removeDragView();
    }

    /**
     * 更新拖动位置
     *
     * @param mx
     * @param my
     */
    private void updateDragPosition(int mx, int my) {
        int tempPosition = pointToPosition(mx, my);

        // Fires only over a different valid row; dragging from 2 over 3 hides row 3, shows row 2,
        // reports (2, 3) and sets dragPosition to 3.
        if (tempPosition != dragPosition && tempPosition != INVALID_POSITION && dragPosition != INVALID_POSITION) {
            View dragView = getChildAt(tempPosition - getFirstVisiblePosition());
            dragView.setVisibility(View.INVISIBLE);
            View tempView = getChildAt(dragPosition - getFirstVisiblePosition());
            if (tempView != null) {
                tempView.setVisibility(View.VISIBLE);
            }
            if (changeListener != null){
                changeListener.onItemMoved(dragPosition, tempPosition);
            }
            dragPosition = tempPosition;
        }
    }

    /**
     * 移除拖动的View
     */
    private void removeDragView() {
        // Setting dragView to null means a second call does nothing.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.error("dispatchTouchEvent---DragListView");
        intercepting = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragPosition = pointToPosition(downX, downY);//长按的position
                // A press outside every row arms no drag.
                if (dragPosition == INVALID_POSITION) {
                    break;
                }
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                offsetTop = downY - dragItemView.getTop();
                offsetLeft = downX - dragItemView.getLeft();
                rawOffsetY = (int) (ev.getRawY() - downY);
                rawOffsetX = (int) (ev.getRawX() - downX);
                topEdge = getHeight() / 4;//上下拖动的范围
                bottomEdge = getHeight() * 3 / 4;

                // The snapshot is taken on every press, before it is known whether a drag will
                // start.
                dragItemView.setDrawingCacheEnabled(true);
                // 获得itemView中的缓存bitmap
                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
                // 禁止绘图缓存
                dragItemView.destroyDrawingCache();
                if (changeListener!=null) {
                    // With a listener, only the positions it approves arm the long press; with
                    // none, every row can be dragged.
                    if (changeListener.canStartDrag(dragPosition)) {//可以拖动的position
                        handler.postDelayed(longPressRunnable, dragDelay);
                    }
                }else{ //全部可以拖动
                    handler.postDelayed(longPressRunnable, dragDelay);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getX();
                int moveX = (int) ev.getY();
                intercepting = Math.abs(moveX - downY) > 20;
                // Leaving the pressed row before the delay ends cancels the long press.
                if (!isPointInView(dragItemView, moveY, moveX)) {//需要有晃动一下
                    handler.removeCallbacks(longPressRunnable);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting before the delay cancels the pending drag and also stops auto-scroll.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;

            default:
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the flag set during dispatch, so children lose the gesture only after a vertical
        // move of more than 20 px.
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.error("onTouchEvent---DragListView");
        // While dragging, moves and lifts are consumed here and never reach ListView's own
        // scrolling.
        if (dragging && dragView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    moveDragView(moveX, moveY);//让拖动的View跟着移动,并更新排序
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    stopDrag();//停止拖动
                    dragging = false;
                    break;
            }
            return true;
        }

        return super.onTouchEvent(ev);
    }

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // dragItemView is null only until a row has been pressed.
            if (dragItemView == null)
                return;
            dragging = true;
            vibrator.vibrate(50);//震动一下
            // The original row is hidden, so only the floating copy appears at its place.
            dragItemView.setVisibility(INVISIBLE);
            showDragView(dragBitmap, downX, downY);//显示拖动的View
        }
    };

    //自动滑动到顶部或底部的Runnable
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int speed = 0;
            // Below the three-quarter line the speed is -80, above the quarter line it is +80, and
            // each reposts every 25 ms; between the lines the chain stops. An 800 px list gives
            // edges 200 and 600, so moveY 650 uses -80.
            if (moveY > bottomEdge) {//控制上下移动的速度
                speed = -80;
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (moveY < topEdge) {
                speed = 80;
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                speed = 0;
                handler.removeCallbacks(autoScrollRunnable);
            }

            // Rows move under a still finger while scrolling, so the drag position is recomputed
            // on each tick.
            updateDragPosition(moveX, moveY);
            View view = getChildAt(dragPosition - getFirstVisiblePosition());
            // The dragged row is placed at its current top plus speed, so -80 lifts it 80 px and
            // brings lower rows into view.
            if (view != null) {
                //按速度滚动到拖拽位置
                smoothScrollToPositionFromTop(dragPosition, view.getTop() + speed);
            }
        }
    };

    /**
     * 设置拖拽响应时间(毫秒)
     *
     * @param dragDelay
     */
    public void setDragResponseMS(long dragDelay) {
        this.dragDelay = dragDelay;
    }

    /**
     * 设置拖拽改变监听器
     *
     * @param changeListener
     */
    public void setOnChangeListener(DragChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * canStartDrag is asked on each press, and onItemMoved is called with the old and new
     * positions on every step.
     */
    public interface DragChangeListener {
        void onItemMoved(int from, int to);

        boolean canStartDrag(int position);
    }
}
