/*
 * Extends pull-to-refresh with pull-up "load more" for an AbsListView set through setChildView.
 * dispatchTouchEvent records the raw Y of each down and up. On up it checks three things: the
 * list's last item is showing and reaches the bottom, no load is running, and the finger moved up
 * at least touchSlop. If all hold, setLoading(true) scrolls to the last item, shows the footer's
 * loading state and calls onLoad. The caller ends the load with setLoading(false) and drives the
 * footer through updateHasMore or updateFooterStatus. With needComplex on, onInterceptTouchEvent
 * stops intercepting once a gesture moves sideways past touchSlop.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * Raw screen Y of the last down and up events. setLoading(false) sets both back to 0.
     */
    private float downY;
    private float upY;

    private AbsListView listView; // 实际的内容父view
    private boolean     loading  = false; // 是否正在加载数据
    /**
     * setLoading(true) reads this to decide whether to call onLoad or clear the loading flag at
     * once.
     */
    private boolean     hasMore  = true; //是否还可以上拉加载
    private SwipeFooterView footerView; //底部提示view
    private OnLoadListener  loadListener;

    // 横向滑动判断相关的变量
    private final int   touchSlop;
    private float       downX;
    /**
     * Becomes true when a gesture first moves sideways past touchSlop. It then makes every later
     * move return false until ACTION_UP, or until a move arrives while needComplex is off.
     */
    private boolean     intercepted     = false;
    private boolean     needComplex     = false;
    /**
     * 加载更多数据的回调器
     **/
    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop(); // touchSlop： 一个被认为系统所能识别出的被认为是滑动的最小距离
        setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
    }
    /**
     * 是否获得了分页资格
     * 需要同时满足作为listview父容器、列表滚动至底部+位移超出最小距离+非正在拉去中
     *
     * @return
     */
    private boolean canLoadMore() {
        // All three checks must hold. loading blocks a second trigger while onLoad's work is still
        // running.
        return isListAtBottom() && !loading && isPullEnough();
    }

    /**
     * 列表item是否最后一个呈现 &&  此item view的底部贴到父容器底部
     *
     * @return
     */
    private boolean isListAtBottom() {
        // Example: 20 items, last visible position 19, last child bottom 1210 in a 1200 px list
        // gives true. A short list whose last child ends at 800 gives false, so a list that does
        // not fill the view never loads more by pulling.
        if (listView != null && listView.getChildCount() > 0) {
            if (listView.getAdapter() != null
                    && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                    && listView.getChildAt(listView.getChildCount() - 1).getBottom() >= listView.getHeight()) {
                        return true;
            }
        }
        return false;
    }

    private boolean isListAtBottomSafe() {
        if (listView != null && listView.getChildCount() > 0) {
            try {
                // Unlike isListAtBottom, this ignores the adapter position and only checks the
                // last child's bottom. Any exception is treated as not at bottom.
                if (listView.getChildAt(listView.getChildCount() - 1).getBottom() >= listView.getHeight()) {
                    return true;
                }
            } catch (Exception e) {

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
        // Raw Y shrinks as the finger moves up. Example: down 900, up 870, touchSlop 24 gives 30 ≥
        // 24, so true. A downward drag gives a negative value.
        return downY - upY >= touchSlop;
    }

    private void triggerLoad() {
        // Only the listener is checked here; setLoading itself invokes it.
        if(loadListener != null) {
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
        // When there is no more data the footer is reset here, whereas updateFooterStatus shows
        // its no-more state instead.
        if (!hasMore && null != footerView) {
            resetFooter();
        }
        if(hasMore) {
            if (null != footerView) {
                footerView.showMore();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer actions fall to default and record
        // nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // upY must be stored before canLoadMore, because isPullEnough reads it.
                upY = ev.getRawY();
                if (canLoadMore()) {
                    triggerLoad();
                }
                break;
            default:
                break;
        }
        // Every event still goes to SwipeRefreshLayout, so the refresh gesture and the children
        // work the same whether or not a load fired.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更新footerView的状态
     *
     * @param isHasMore
     */
    public void updateFooterStatus(boolean isHasMore) {
        hasMore = isHasMore;
        if(!isHasMore && null != footerView) {
            footerView.showNoMore();
        }
        if(isHasMore) {
            if (null != footerView) {
                footerView.showMore();
            }
        }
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
        // When the last child does not reach the bottom the footer is reset. Otherwise it shows
        // the more state and hasMore becomes true.
        if(!isListAtBottomSafe()) {
            resetFooter();
        }else {
            updateHasMore(true);
        }

    }

    public void refreshFooterByBottom() {
        if(!isListAtBottomSafe()) {
            // Same bottom test as refreshFooterState, but a list that does not reach the bottom
            // gets the no-more footer instead of a reset.
            updateFooterStatus(false);
        }else {
            updateFooterStatus(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // With needComplex off, every move goes straight to SwipeRefreshLayout's own
                // interception.
                if(!needComplex) { // 如果不支持ViewPager多fragment的情况，则跳出不做其他判断
                    intercepted = false;
                    break;
                }
                float diff = Math.abs(ev.getX() - downX);
                if(intercepted) { // 拦截了事件，此处就直接返回false（表示touch事件由子view传递）
                    return false;
                }
                // Example: touchSlop 24, down at x 100, move to x 130 gives diff 30. This locks
                // the gesture as sideways, and this and later moves return false so the children
                // keep the events.
                if(diff > touchSlop) {
                    intercepted = true;
                    return false;
                }
                intercepted = false;
                break;

            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildView(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * 设置footerView
     *
     * @param footerView
     */
    public void setFooterView(SwipeFooterView footerView) {
        this.footerView = footerView;
        // A footer click calls onLoad directly. It neither sets the loading flag nor checks
        // hasMore.
        footerView.setFooterClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(loadListener != null) {
                    loadListener.onLoad();
                }
                if(RefreshLayout.this.footerView != null) {
                    RefreshLayout.this.footerView.showLoading("RefreshLayout setFooterView");
                }

            }
        });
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

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Sets the flag alone, without the scrolling, footer and listener work that setLoading does.
     */
    public void setIsLoadding(boolean loading) {
        this.loading = loading;
    }

    public void setLoading(boolean loading) {
        // With no list set, nothing changes, not even the loading flag.
        if(listView == null) {
            return;
        }
        this.loading = loading;
        if(loading) {
            // The refresh spinner is stopped so it is not shown together with the footer's loading
            // state.
            if(isRefreshing()) {
                setRefreshing(false);
            }
            if(listView.getAdapter().getCount() > 0) {
                // Jumps to the last item so the footer's loading state is in view.
                listView.setSelection(listView.getAdapter().getCount() - 1);
            }
            if(hasMore) {
                if(footerView != null) {
                    footerView.showLoading("RefreshLayout setLoading loading=" + loading);
                }

                // onLoad runs inside this call, and loading stays true until the caller passes
                // false.
                loadListener.onLoad();
            }else {
                // With no more data the flag is cleared at once, so a later pull can be checked
                // again.
                this.loading = false;
            }

        }else {
            // Clearing both makes isPullEnough false (0 ≥ touchSlop fails) until a new gesture
            // records fresh values.
            downY = 0;
            upY = 0;
        }
    }

    /**
     * 是否启用横向滑动判断（如嵌套在ViewPager中时）
     *
     * @param needComplex
     */
    public void setNeedComplex(boolean needComplex) {
        this.needComplex = needComplex;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
