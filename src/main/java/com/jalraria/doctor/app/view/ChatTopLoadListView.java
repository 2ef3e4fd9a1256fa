/*
 * ListView that asks for more items when the user comes to rest at its top. When scrolling goes
 * idle with position 0 first visible, the list checks that it is at the top, not loading, not
 * disabled, and that the last press-to-release swipe was short; if all hold, startLoading turns
 * loading on. setLoading(true) notifies the state listener, calls onLoadMore and arms a 5 second
 * timeout that calls stopLoading. setLoading(false) notifies the listener and resets the recorded
 * touch positions, and stopLoading also cancels the pending timeout.
 */
package com.jalraria.doctor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalraria.doctor.app.glide.GlideScrollListener;

/**
 * 自定义listview，滑动到顶部时加载更多
 */
@SuppressLint("HandlerLeak")
public class ChatTopLoadListView extends ListView {

    /**
     * Raw screen Y of the last ACTION_DOWN and ACTION_UP, recorded in dispatchTouchEvent and
     * compared in isSwipeShort.
     */
    private float downY;
    private float upY;
    private final int touchSlop;
    private boolean moveTop;
    private boolean moveBottom;

    private boolean loading = false;//是否正在加载中
    private boolean loadDisabled = false;//禁用加载更多
    private LoadStateListener stateListener;
    private OnLoadListener onLoadListener;
    /**
     * Message what 0 is the load timeout; when it arrives, the loading state is cleared even if
     * the caller never calls stopLoading.
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopLoading();
                    break;
            }
        }
    };

    public interface OnLoadListener {
        /**
         * 获取更多
         */
        public void onLoadMore();
    }

    public interface LoadStateListener {
        /**
         * 加载结束
         */
        void onLoadFinished();

        /**
         * 加载开始
         */
        void onLoadStarted();
    }

    public ChatTopLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnScrollListener(new TopScrollListener(context));
    }

    /**
     * 是否满足加载条件
     *
     * @return
     */
    private boolean canTriggerLoad() {
        if ((isAtTop()) && !loading && !loadDisabled && isSwipeShort())
            return true;
        return false;
    }

    /**
     * 按下与抬起之间的滑动距离不超过触摸阈值
     *
     * @return
     */
    private boolean isSwipeShort() {
        // The difference is positive only when the finger moved up; with touchSlop 16, down 800
        // and up 700 give 100 (false), while a downward pull from 300 to 600 gives -300 (true).
        if (downY - upY <= touchSlop)
            return true;
        return false;
    }


    /**
     * 是否滑动到了顶部
     *
     * @return
     */
    private boolean isAtTop() {
        int count = getCount();
        // True when the list has items, the first child's top is not above the list's top, and the
        // last child's bottom reaches at least the list's height.
        return (count > 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0
                && getChildAt(getChildCount() - 1).getBottom() >= getHeight());
    }

    /**
     * 开始加载中
     */
    private void startLoading() {
        // Loading starts only when a load listener is set, because setLoading calls onLoadMore on
        // it.
        if (onLoadListener != null)
            setLoading(true);
    }

    /**
     * 停止显示加载状态
     */
    public void stopLoading() {
        setLoading(false);
        timeoutHandler.removeMessages(0);
    }

    private class TopScrollListener extends GlideScrollListener {

        public TopScrollListener(Context context) {
            super(context);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // The load check runs only when scrolling stops with the first item at position 0.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                if (canTriggerLoad()) {
                    startLoading();
                }
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 禁用加载更多
     */
    public void disableLoad() {
        loadDisabled = true;
    }

    /**
     * 设置是否刷新中
     *
     * @param loading
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            if (stateListener != null)
                stateListener.onLoadStarted();
            onLoadListener.onLoadMore();
            // Removing the pending message before posting keeps a single timeout, so each new
            // start restarts the 5000 ms count.
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, 1000 * 5);
        } else {
            if (stateListener != null)
                stateListener.onLoadFinished();
            // Clearing both positions means the next check compares only touches recorded after
            // this load.
            downY = 0;
            upY = 0;
        }

    }

    public void setMoveBottom(boolean moveBottom) {
        this.moveBottom = moveBottom;
    }

    public void setMoveTop(boolean moveTop) {
        this.moveTop = moveTop;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void setSelection(int position) {
        // While loading, every selection request is pinned to position 0, which keeps the list at
        // its top.
        if (loading)
            super.setSelection(0);
        else
            super.setSelection(position);
    }

    /**
     * 设置状态改变监听
     */
    public void setmOnLoadStateChange(LoadStateListener listener) {
        // ChatTopLoadLayout registers itself here from its initViews.
        stateListener = listener;
    }


}
