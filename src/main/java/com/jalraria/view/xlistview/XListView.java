/*
 * Adds plain TextViews as header and footer and drives them with two flags, refreshing and
 * loading. onTouchEvent measures a pull as raw Y minus the Y at ACTION_DOWN and widens the header
 * to match. On any other action, such as a release past PULL_DISTANCE, it sets refreshing and
 * calls onRefresh. loadMore runs on an idle scroll that reaches the last row, or on a footer tap.
 * Each flag blocks a second callback until stopRefresh or stopLoadMore clears it.
 */
package com.jalraria.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list that refreshes when pulled down at its top and loads more at its bottom (by scrolling
 * there or tapping the footer). The listener is told once per pull or load; stopRefresh and
 * stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, the header must be pulled for a release to refresh. */
	private static final int PULL_DISTANCE = 150;
	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private boolean refreshTimeVisible = true;
	private String refreshTime;
	/**
	 * -1 means no gesture is in progress; the first event seen sets it, and every non-move,
	 * non-down action resets it.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setOnClickListener(this);
		// Both are added as not selectable, so a tap on them is no item click; the footer answers
		// taps through its own listener.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setHeaderHeight(0);
		setOnScrollListener(this);
		showFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		showFooter();
	}

	/**
	 * View.VISIBLE shows the last refresh's time under the header text.
	 */
	public void setRefreshTimeVisibility(int visibility) {
		refreshTimeVisible = visibility == View.VISIBLE;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			refreshTime = new SimpleDateFormat("HH:mm").format(new Date());
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
		showFooter();
	}

	private void setHeaderHeight(int height) {
		// Half the pull goes above the text and half below it, so the header grows by the whole
		// pull: a 200 px pull gives 100 px of padding on each side.
		header.setPadding(0, height / 2, 0, height / 2);
		header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private void showFooter() {
		footer.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
		footer.setText(loading ? "正在加载..." : "查看更多");
	}

	private void loadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			showFooter();
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float pulled = ev.getRawY() - lastY;
			// The header grows only for a downward pull while the list's first row is visible and
			// no refresh runs.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
				setHeaderHeight((int) pulled);
				header.setText((pulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新")
						+ (refreshTimeVisible && refreshTime != null ? "\n上次更新：" + refreshTime : ""));
			}
			break;
		default:
			// For example, down at y 300 and up at 460 gives 160 > 150, so a refresh starts and
			// the header stays open until stopRefresh; up at 420 collapses it.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && ev.getRawY() - lastY > PULL_DISTANCE
					&& listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			lastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so a last visible position of getCount()-1
		// means the footer is on screen.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}
}
