/*
 * Runs a carousel that appears endless: a task posted every loopDuration milliseconds advances
 * currentIndex by one and smooth-scrolls there, a LinearSnapHelper settles on a single item, and
 * the scroll listener jumps from either edge item to an inner position once scrolling stops.
 * Touching pauses the timer and lifting the finger restarts it if canRun is set. The edge jumps
 * assume position 0 shows the same item as itemCount - 2, and the last position the same item as
 * 1.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalraria.doctor.app.utils.Logger;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

  // 间隔
  private long loopDuration = 5000;
  // 是否在运行
  private boolean running;

  // 是否可运行
  private boolean canRun;
  // 当前位置
  private int currentIndex = 0;

  private OnPositionListener onPositionListener;

  AutoPollTask autoPollTask;

  private final LinearSnapHelper snapHelper = new LinearSnapHelper();

  public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    autoPollTask = new AutoPollTask(this);
    snapHelper.attachToRecyclerView(this);
    // 监听，当自动滚动的时候，到了最后一个（其实是第一个）的时候，要悄悄的移动到第二个（其实是倒数第二个）
    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

          final LayoutManager layoutManager = recyclerView.getLayoutManager();
          if (layoutManager == null) {
            Logger.warnTagged("OnScrollListener", "layoutManager == null");
            return;
          }
          View snapView = snapHelper.findSnapView(layoutManager);
          if (snapView == null) {
            Logger.warnTagged("OnScrollListener", "layoutManager == null");
            return;
          }
          int pos = recyclerView.getChildAdapterPosition(snapView);
          int itemCount = getAdapter().getItemCount();

          // 第一个
          if (pos == 0) {
            // Edge positions are swapped without animation: with 5 items, landing on 0 jumps to 3
            // and landing on 4 jumps to 1, and that new index is what currentIndex and the
            // listener receive.
            int newSel = (itemCount - 2);
            recyclerView.scrollToPosition(newSel);
            pos = newSel;
          } else if (pos == itemCount - 1) {
            recyclerView.scrollToPosition(1);
            pos = 1;
          }

          setCurrentIndex(pos);
          if (onPositionListener != null) {
            onPositionListener.onPositionSelected(pos);
          }
        }
      }
    });
  }


  public long getAutoLoopDuration() {
    return loopDuration;
  }

  /**
   * 启动轮询
   */
  public void startPolling() {

    // Cancelling first keeps only one task pending, so repeated calls never make the carousel
    // advance faster.
    if (running) {
      stopPolling();
    }

    canRun = true;
    running = true;
    postDelayed(autoPollTask, loopDuration);
  }

  /**
   * 停止轮询
   */
  public void stopPolling() {
    // canRun is left unchanged, so a later touch release restarts polling.
    running = false;
    removeCallbacks(autoPollTask);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (running) {
          stopPolling();
        }
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        // canRun, not running, decides the restart, because ACTION_DOWN has just cleared running.
        if (canRun) {
          startPolling();
        }
        break;
    }

    // Always handed to super, so the drag itself still scrolls while the timer is paused.
    return super.onTouchEvent(event);
  }

  /**
   * Takes effect from the next post; an already pending task keeps its old delay.
   */
  public void setAutoLoopDuration(long loopDuration) {
    this.loopDuration = loopDuration;
  }

  public void setCanRun(boolean canRun) {
    this.canRun = canRun;
  }

  public void setCurrentIndex(int currentIndex) {
    this.currentIndex = currentIndex;
  }

  public void setOnPositionListener(OnPositionListener onPositionListener) {
    this.onPositionListener = onPositionListener;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  class AutoPollTask implements Runnable {
    private final WeakReference<AutoPollRecyclerView> reference;

    AutoPollTask(AutoPollRecyclerView reference) {
      this.reference = new WeakReference<>(reference);
    }

    @Override
    public void run() {

      AutoPollRecyclerView recyclerView = reference.get();
      if (recyclerView != null) {
        // Each run reschedules itself only while both flags hold, so clearing either one ends the
        // cycle after the current post fires.
        if (recyclerView.running && recyclerView.canRun) {
          currentIndex++;
          smoothScrollToPosition(currentIndex);
          recyclerView.postDelayed(recyclerView.autoPollTask, loopDuration);
        }
      }
    }
  }

  public interface OnPositionListener {
    void onPositionSelected(int pos);
  }
}
