/*
 * Adds load-more to SwipeRefreshLayout's pull-to-refresh and keeps drags that turn mostly
 * horizontal from being taken for refresh. On layout it looks at its first child and attaches a
 * scroll listener to a ListView or a RecyclerView. Scroll-state changes and upward finger moves
 * seen in dispatchTouchEvent both ask canLoadMore, which needs a ListView showing its last row, no
 * load in progress and a long enough pull. triggerLoad shows the footer through setLoading(true)
 * and calls the listener; the caller must later call setLoading(false) to drop the footer and
 * allow the next load.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalraria.doctor.R;

/**
 * @describe 上拉加载的自定义SwipeRefreshLayout
 */

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private float interceptDownX;
    private float interceptDownY;
    private int touchSlop;
    /**
     * Set true once a gesture's horizontal movement passes touchSlop; from then on interception
     * needs vertical movement to dominate. Cleared on each down and up.
     */
    private boolean verticalDragging;
    private ListView listView;
    //点击手指点下屏幕时
    private int touchDownX = 0;
    private int touchDownY = 0;

    private int pendingOffset = 0;

    /**
     * Baseline subtracted in hasPulledEnough; setLoading(false) sets it back to 0.
     */
    private int loadStartY = 0;

    /**
     * 滑动到最下面时的上拉操作, 底部显示的布局
     */
    private View footerView;

    private boolean footerAttached = false;

    private RecyclerView recyclerView;

    /**
     * 上拉加载的标志
     */
    private boolean isLoading = false;

    /**
     * Expected total row count; -1 or any value up to 0 turns off the count requirement in
     * isListAtBottom.
     */
    private int itemCount = -1;

    /**
     * 上拉加载更多的接口
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public VerticalSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //获取系统默认滑动x px值后才触发拦截事件
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //加载布局
        footerView = LayoutInflater.from(context).inflate(R.layout.clinic_record_shangla_pull, null, false);
        // A tap on the footer calls the listener directly, without setLoading, so it does not
        // change isLoading.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup runs again on every layout until the first child turns out to be a ListView
        // or a RecyclerView.
        if (listView == null && recyclerView == null) {
            getView();
        }
    }

    private LoadMoreListener loadListener;

    /**
     * 设置监听回调
     */
    public void setOnLoadListener(LoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 设置当前列表的数据总条数，
     * 大于0时，需要列表数据条数达到该值并显示到最后一条才判断为到达底部
     *
     * @param itemCount 设置当前的总条数
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, 但是没有加载更多, 并且滑动距离超过系统最小滑动距离
     */
    private boolean canLoadMore() {
        boolean isBottom = isListAtBottom();
        // isLoading blocks repeats: once triggerLoad sets it, no further load fires until
        // setLoading(false).
        boolean pullToBottom = isBottom && !isLoading && hasPulledEnough();
        return pullToBottom;
    }

    /**
     * 是否加载到了最底部
     */
    private boolean isListAtBottom() {
        // Returns false whenever no ListView was found, which includes a RecyclerView child.
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        // With itemCount 50 and 20 adapter rows the list is not at its bottom even when row 19 is
        // visible; with itemCount -1, seeing the last row is enough.
        boolean atBottom =
                itemCount > 0
                        ? listView.getAdapter().getCount() >= itemCount && listView
                        .getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                        : listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        return atBottom;
    }

    /**
     * ListView滑动的距离必须大于系统最小滑动距离
     */
    private boolean hasPulledEnough() {
        // With loadStartY at 0 this passes when the finger went down at least touchSlop px below
        // this layout's top; for example, a slop of 24 and a down at y 300 give 300 >= 24.
        return touchDownY - loadStartY >= touchSlop;
    }

    /**
     * 加载更多
     */
    private void triggerLoad() {
        // Loading is set before the callback, so scroll or touch events handled in the meantime
        // find isLoading set and do not fire again.
        if (loadListener != null) {
            // 显示底部加载布局
            setLoading(true);
            if (loadListener != null) {
                loadListener.onLoadMore();
            }
        }
    }

    /**
     * setLoading. 在需要显示加载更多提示布局时调用
     *
     * @param isLoading
     */
    public void setLoading(boolean isLoading) {
        // Does nothing until a ListView child has been found, so isLoading stays false with a
        // RecyclerView child.
        if (listView == null || footerView == null) {
            return;
        }
        this.isLoading = isLoading;
        if (isLoading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // With the down position cleared, hasPulledEnough fails until the next ACTION_DOWN
            // records a fresh one.
            loadStartY = 0;
            touchDownY = 0;
        }

    }

    /**
     * 判断是否正在加载
     *
     * @return 是否正在加载
     */
    public boolean getIsLoading() {
        return isLoading;
    }

    private void getView() {
        int childCount = getChildCount();
        if (childCount > 0) {
            View childView = getChildAt(0);
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                // A load is checked only when the scroll state changes, not on every scroll frame.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (canLoadMore()) {
                            triggerLoad();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int
                            firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            } else if (childView instanceof RecyclerView) {
                recyclerView = (RecyclerView) childView;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (canLoadMore()) {
                            triggerLoad();
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            }

        }
    }

    /**
     * 手指向上滑动时判断是否需要加载更多
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        //手指点下屏幕
        if (action == MotionEvent.ACTION_DOWN) {
            // Positions are cut to int; they feed the direction test below and hasPulledEnough.
            touchDownX = (int) ev.getX();
            touchDownY = (int) ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float currentMoveX = ev.getX();
            float currentMoveY = ev.getY();
            float moveX = currentMoveX - touchDownX;
            float moveY = currentMoveY - touchDownY;
            // Only a move toward the top of the screen that is more vertical than horizontal and
            // longer than touchSlop checks for a load; a down at y 500 followed by a move to y 460
            // with x unchanged gives moveY -40.
            if (moveY < 0 && Math.abs(moveY) > Math.abs(moveX) && Math.abs(moveY) > touchSlop) {
                if (canLoadMore()) {
                    triggerLoad();
                }
            }
        }
        // The event always goes on to SwipeRefreshLayout, whether a load fired or not.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据当前的手势选择，判断是否应该拦截此次事件
     * 横向滑动超过最小滑动距离后，只在竖直方向滑动占优时才交给父类判断拦截
     *
     * @param ev 事件信息
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = ev.getX();
                interceptDownY = ev.getY();
                verticalDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断x轴和y轴的移动距离
                float currentMoveX = ev.getX();
                float currentMoveY = ev.getY();
                // X轴移动了多少距离, 取绝对值
                float diffX = Math.abs(currentMoveX - interceptDownX);
                // Y轴移动了多少距离, 取绝对值
                float diffY = Math.abs(currentMoveY - interceptDownY);
                if (verticalDragging) {
                    // 竖直距离大于系统默认最小滚动距离且大于水平距离时, 由父类判定是否拦截
                    if (diffY > touchSlop && diffY > diffX) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    return false;
                }
                if (diffX > touchSlop) {
                    // X轴滑动距离大于最小滑动距离, 不拦截
                    verticalDragging = true;
                    return false;
                }
                // While horizontal movement is still within touchSlop, the move falls through to
                // the parent's own intercept check.
                verticalDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                verticalDragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
