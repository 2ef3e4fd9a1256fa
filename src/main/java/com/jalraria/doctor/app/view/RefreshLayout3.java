/*
 * Adds pull-up "load more" to a refresh layout whose child is set through setChildView, either an
 * AbsListView or a RecyclerView with a LinearLayoutManager. Raw Y is recorded on down and up in
 * dispatchTouchEvent; on up, isLastItemVisible, the loading flag and the pull distance decide
 * whether setLoading(true) runs onLoad. Unlike RefreshLayout, the loading flag is cleared right
 * after onLoad returns, and setLoading(false) restores the footer from hasMore.
 * onInterceptTouchEvent locks each gesture as sideways or vertical once it passes touchSlop, and a
 * sideways gesture is never intercepted. defaultPageNum also lets a list that does not fill the
 * view count as at bottom.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class RefreshLayout3 extends SwipeRefreshLayout {
    private float downX;
    private float downY;
    private float rawDownY;
    private float rawUpY;
    /**
     * 0 while undecided, 1 once the gesture is locked sideways, -1 once locked vertical. Down, up
     * and cancel each set it back to 0.
     */
    private int   interceptState = 0; // 拦截标志位
    /**
     * When false, onInterceptTouchEvent returns false without asking SwipeRefreshLayout. Up and
     * cancel always set it false.
     */
    private boolean allowTouch      = true; // 是否交由SwipeRefreshLayout判断是否拦截
    private boolean loading         = false;    // 是否正在加载数据
    /**
     * -1 turns off the short-list case in isLastItemVisible. Any other value is compared with the
     * adapter count minus one.
     */
    private int defaultPageNum = -1;
    public  boolean hasMore         = true;             //是否还可以上拉加载
    private SwipeFooterView footerView;         //底部提示view
    /**
     * Must be set through setChildView; canLoadMore and setLoading do nothing without it.
     */
    private ViewGroup targetView;

    private final int   touchSlop;

    // 加载更多数据的回调器
    private OnLoadListener loadListener  ;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop(); // touchSlop： 一个被认为系统所能识别出的被认为是滑动的最小距离
    }
    /**
     * 是否获得了分页资格
     * 需要同时满足作为listview父容器、列表滚动至底部+位移超出最小距离+非正在拉去中
     *
     * @return
     */
    private boolean canLoadMore() {
        if(targetView == null) {
            return false;
        }
        // Uses isLastItemVisible, which also checks adapter positions; isListAtBottom is used only
        // by refreshFooterState.
        return  isLastItemVisible() && !loading && isPullEnough();
    }

    /**
     * 最后一个子view的底部是否贴到父容器底部
     *
     * @return
     */
    private boolean isListAtBottom() {
        if(targetView == null) {
            return false;
        }
        if(targetView.getChildCount() > 0) {
            try {
                // Any exception, for example from a changing child list, is treated as not at
                // bottom.
                if (targetView.getChildAt(targetView.getChildCount() - 1).getBottom() >= targetView.getHeight()) {
                    return true;
                }
            }catch(Exception e) {

            }
        }
        return false;
    }

    /**
     * 是否上滑位移（finger的y坐标从点击点到离开点）超出了最小距离
     *
     * @return
     */
    private boolean isPullEnough() {
        // Raw Y shrinks as the finger rises. Example: down 900, up 870, touchSlop 24 gives 30 ≥
        // 24, so true.
        return rawDownY - rawUpY >= touchSlop;
    }

    private void triggerLoad() {
        if (loadListener != null) {
            setLoading(true);
        }
    }

    /**
     * 设置是否还可以上拉加载
     *
     * @param hasMore
     */
    public void updateHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Without a footer only the flag changes.
        if (null != footerView) {
            if(!hasMore) {
                footerView.showNoMore();
            }
            if(hasMore) {
                footerView.showMore();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawDownY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // rawUpY must be set before canLoadMore, because isPullEnough reads it.
                rawUpY = ev.getRawY();
                if (canLoadMore()) {
                    triggerLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重置底部提示view
     */
    public void resetFooter() {
        if (null != footerView) {
            footerView.reset();
        }
    }

    /**
     * targetView is dereferenced without a null check, so it must be set before this is called.
     * canLoadMore checks that first.
     */
    public boolean isLastItemVisible() {
        if(targetView.getChildCount() > 0) {
            if(targetView instanceof AbsListView) {
                AbsListView listView = (AbsListView) targetView;
                // True in two cases. First, the last adapter position is visible and the last
                // child reaches the bottom. Second, defaultPageNum is set, the adapter holds
                // defaultPageNum+1 items and the last child ends above the bottom. Example:
                // defaultPageNum 9, 10 items, last child bottom 800 in a 1200 px list gives true
                // through the second case.
                if ((listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                        && listView.getChildAt(listView.getChildCount() - 1).getBottom() >= listView.getHeight()) || (defaultPageNum!=-1 && defaultPageNum == listView.getAdapter().getCount()-1 && listView.getChildAt(listView.getChildCount()-1).getBottom() < listView.getHeight())) {
                    return true;
                }
            }else if(targetView instanceof RecyclerView) {
                // A 5 px tolerance. Example: last child bottom 1196 in a 1200 px view gives 1201 ≥
                // 1200, so it counts as at bottom.
                int s= 5;
                RecyclerView recyclerView = (RecyclerView) targetView;
                // GridLayoutManager extends LinearLayoutManager and passes this check; any other
                // layout manager gives false.
                if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // StaggeredGridLayoutManager 有点麻烦，先不考虑
                    if((((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount()-1 && recyclerView.getChildAt(recyclerView.getChildCount()-1).getBottom() + s >= recyclerView.getHeight()) || (defaultPageNum!=-1 && defaultPageNum == recyclerView.getAdapter().getItemCount()-1 && recyclerView.getChildAt(recyclerView.getChildCount()-1).getBottom() < recyclerView.getHeight())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 是否正在加载数据
     *
     * @return
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 依据列表最后一个子view是否已贴在控件的底部，更新底部提示
     */
    public void refreshFooterState() {
        if(!isListAtBottom()) {
            resetFooter();
        }else {
            updateHasMore(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided and allowed to reach SwipeRefreshLayout's
                // interception.
                allowTouch = true;
                interceptState = 0;
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the direction is locked it stays fixed for the rest of the gesture.
                if (interceptState == 1) {
                    allowTouch = false;
                } else if (interceptState == -1) {
                    allowTouch = true;
                }else {
                    int moveX;
                    int moveY;

                    float nowMoveX = ev.getX();
                    // Distances are truncated to int before comparing with touchSlop.
                    int distanceX = Math.abs((int) (nowMoveX - downX));
                    moveX = distanceX > touchSlop ? 1 : 0;

                    float nowMoveY = ev.getY();
                    int distanceY = Math.abs((int) (nowMoveY - downY));
                    moveY = distanceY > touchSlop ? 1 : 0;
                    // Example with touchSlop 24 and down at (100,100): a move to (110,140) gives Y
                    // 40 > X 10, so it locks vertical (-1). A move to (140,110) locks sideways
                    // (1). Equal distances of 30 fail the Y test but pass X ≥ Y, so ties lock
                    // sideways.
                    if (moveY != 0) {
                        if (distanceY > distanceX) {
                            interceptState = -1;
                        }
                        downY = nowMoveY;
                    }
                    if (moveX != 0) {
                        if (distanceX >= distanceY) {
                            interceptState = 1;
                        }
                        downX = nowMoveX;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                interceptState = 0;
                // Up and cancel are not offered to SwipeRefreshLayout's interception, so they
                // always continue to the children.
                allowTouch = false;
                break;
        }
        if(allowTouch) {
            return super.onInterceptTouchEvent(ev);
        }else { // 不允许时直接返回false，touch事件由子view处理
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    public void setChildView(ViewGroup targetView) {
        this.targetView = targetView;
    }

    /**
     * Compared in isLastItemVisible with the adapter's item count minus one.
     */
    public void setDefultPageNum(int defultPageNum) {
        this.defaultPageNum = defultPageNum;
    }

    /**
     * 设置footerView
     *
     * @param footerView
     */
    public void setFooterView(SwipeFooterView footerView) {
        this.footerView = footerView;
        if(footerView != null) {
            // A footer click calls onLoad and shows loading directly. It neither sets the loading
            // flag nor checks hasMore.
            footerView.setFooterClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(loadListener != null) {
                        loadListener.onLoad();
                    }
                    if(RefreshLayout3.this.footerView != null) {
                        RefreshLayout3.this.footerView.showLoading("RefreshLayout3 setFooterView onClick");
                    }
                }
            });
        }
    }

    public void setFooterVisibility(boolean b) {
        if (footerView != null) {
            // Only switches between GONE and VISIBLE; a footer that is INVISIBLE is left as it is.
            if(b && footerView.getVisibility() == GONE) {
                footerView.setVisibility(VISIBLE);
            }else if(!b && footerView.getVisibility() == VISIBLE) {
                footerView.setVisibility(GONE);
            }
        }
    }

    public void setLoading(boolean loading) {
        if(targetView == null) {
            return;
        }
        this.loading = loading;
        if(loading) {
            // Stops the refresh spinner so it and the footer's loading state are not shown
            // together.
            if(isRefreshing()) {
                setRefreshing(false);
            }
            // Scrolls to the last item so the footer's loading state is in view.
            if(targetView instanceof AbsListView) {
                ((AbsListView) targetView).setSelection(((AbsListView) targetView).getAdapter().getCount() - 1);
            }else if(targetView instanceof  RecyclerView) {
                ((RecyclerView) targetView).scrollToPosition(((RecyclerView) targetView).getAdapter().getItemCount()-1);
            }
            if(hasMore) {
                if(null != footerView) {
                    footerView.showLoading("RefreshLayout3 setFooterView  setLoading loading=" + loading);
                }
                // onLoad runs inside this call. The flag is then cleared whether or not data
                // remains, so loading is true only while this method runs.
                loadListener.onLoad();
            }
            this.loading = false;
        }else {
            // Passing false puts the footer back to its more or no-more state from hasMore.
            // Clearing the raw Y values makes isPullEnough fail until a new gesture records fresh
            // ones.
            if (null != footerView) {
                if(hasMore) {
                    footerView.showMore();
                }else {
                    footerView.showNoMore();
                }
            }
            rawDownY = 0;
            rawUpY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
