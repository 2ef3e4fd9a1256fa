/*
 * Scrolls a row of equal-width tabs horizontally and adds elastic overscroll. When the scroller
 * sits at either end, finger moves shift the MyLinearLayout child by half their distance. On
 * release, a Handler loop eases the child's offset back to zero. The finger's X is captured on
 * ACTION_DOWN in onInterceptTouchEvent and updated on each ACTION_MOVE. Tab width and counts are
 * read from the child after inflation and drive smoothScroll.
 */
package com.jalraria.view.vpindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	
	private static final float DAMPING_RATIO = 0.5f; // 阻尼
	
	private static final int MAX_SCROLL_HEIGHT = 280; // 允许最大拉伸距离

	private MyLinearLayout mChildView;
	
	private boolean handleStop = false;
	
	private float touchX = 0;

	private float childScrollX = 0;
	
	private static final float RESET_RADIO = 0.9f; // 回弹系数
	
	/**
	 * 可见tab个数
	 */
	private int visibleCounts;

	/**
	 * tab的总个数
	 */
	private int tabTotal;

	private int labelWidth;
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			mChildView = (MyLinearLayout) getChildAt(0);
			labelWidth = mChildView.getLabelWidth();
			visibleCounts = mChildView.getVisibleTabCounts();
			tabTotal = mChildView.getTotalChildren();
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			touchX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(mChildView != null){
			commonOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
	
	private void commonOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float nowX;
		int deltaX;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			nowX = ev.getX();
			deltaX = (int) (touchX - nowX);
			touchX = nowX;
			if (isEdge()) {
				int offset = mChildView.getScrollX(); // 子控件当前的横向偏移
				// The limit is checked before the move, so the offset stays within 280 px plus at
				// most one damped step; e.g. a finger moving 40 px left gives deltaX 40 and shifts
				// the child 20 px.
				if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
					mChildView.scrollBy((int) (deltaX * DAMPING_RATIO), 0);
					handleStop = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(mChildView.getScrollX() != 0){
				handleStop = true;
				startAnimation();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 是否处于边界
	 */
	private boolean isEdge() {
		int childViewWidth = mChildView.getMeasuredWidth();
		int srollViewWidth = getWidth();
		int tempOffset = childViewWidth - srollViewWidth;
		int scrollX = getScrollX();
		// True at the left end (0), or when fully scrolled right, where scrollX equals the child's
		// width minus this view's width.
		if (scrollX == 0 || scrollX == tempOffset) {
			return true;
		}
		return false;
	}
	
	Handler resetChildViewPositionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			childScrollX = mChildView.getScrollX();
			if(childScrollX != 0 && handleStop){
				// Each pass, 3 ms apart, keeps 90% of the offset (100, 90, 81, ...) and snaps to 0
				// within 2 px; the loop ends at 0 or when a new drag clears handleStop.
				childScrollX = childScrollX * RESET_RADIO;
				if(Math.abs(childScrollX) <= 2f){
					childScrollX = 0;
				}
				mChildView.scrollTo((int)childScrollX, 0);
				sendEmptyMessageDelayed(0, 3);
			}
		}
	};
	
	
	
	public void smoothScroll(int position) {
		// With 5 visible tabs the offset is 2: for 8 tabs of 100 px, position 1 goes to 0,
		// position 6 to 300 (last page) and position 4 to 200, leaving it in the middle slot.
		int offset = visibleCounts / 2;
		if (position - offset < 0) {
			// 如果滚动到前两个背景不变
			smoothScrollTo(0, 0);
		} else if (position >= (tabTotal - offset)) {
			// 如果滚动到后几个背景不变
			smoothScrollTo(labelWidth * (tabTotal - visibleCounts), 0);
		} else {
			smoothScrollTo(labelWidth * (position - offset), 0);
		}
	}
	
	/**
	 * 启动动画
	 */
	private void startAnimation(){
		resetChildViewPositionHandler.sendEmptyMessage(0);
	}
}
