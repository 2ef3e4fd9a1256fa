/*
 * Linear layout manager that blocks scrolling along its own orientation while an attached
 * SwipeRefreshLayout is refreshing, and that prints and swallows IndexOutOfBoundsException from
 * layout and scrolling instead of letting it propagate.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CusLinearLayoutManager extends LinearLayoutManager {

  private SwipeRefreshLayout refreshLayout;

  public CusLinearLayoutManager(Context context) {
    super(context);
  }

  public CusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public CusLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public CusLinearLayoutManager(Context context, int orientation, boolean reverseLayout, SwipeRefreshLayout refreshLayout) {
    super(context, orientation, reverseLayout);
    this.refreshLayout = refreshLayout;
  }

  /**
   * 正在刷新时禁止滚动
   */
  @Override
  public boolean canScrollHorizontally() {

    // Without a refresh layout, or for vertical orientation, the base answer is used; refreshing
    // is read on every call, so scrolling resumes as soon as it ends.
    if (refreshLayout != null) {
      int scrollOrientation = getOrientation();
      if (scrollOrientation == LinearLayoutManager.HORIZONTAL) {
        boolean refresh = refreshLayout.isRefreshing();
        return !refresh;
      }

    }
    return super.canScrollHorizontally();
  }

  @Override
  public boolean canScrollVertically() {

    if (refreshLayout != null) {
      int scrollOrientation = getOrientation();
      if (scrollOrientation == LinearLayoutManager.VERTICAL) {
        boolean refresh = refreshLayout.isRefreshing();
        return !refresh;
      }
    }

    return super.canScrollVertically();
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      // If layout throws this exception, it is printed and the current layout pass is abandoned.
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      return super.scrollHorizontallyBy(dx, recycler, state);
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    // Returning 0 reports that no distance was consumed, so this scroll step moves nothing.
    return 0;
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    // Turns off predictive item animations, so RecyclerView skips the pre-layout pass it would
    // otherwise run for adapter changes.
    return false;
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      return super.scrollVerticallyBy(dy, recycler, state);
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    return 0;
  }
}
