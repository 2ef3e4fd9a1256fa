/*
 * Turns vertical drags over a single MyCalendar child into animated month changes. After
 * measuring, the view rests at a vertical scroll offset of its height minus 2, and each drag
 * scrolls relative to that point. When a drag is released past the threshold, a Scroller animation
 * runs; computeScroll then asks the calendar for the previous or next month once it finishes. The
 * month-change listener resets the rest offset and refreshes neighbouring months. isScrollFinish
 * is false during the animation, so touches are ignored then.
 */
package com.jalraria.base.mycalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class CalendarControlView extends RelativeLayout {
	private Scroller mScroller;

	private float startY;
	private int curY;
	private int dy;
	/**
	 * Direction of the last accepted swipe, read after the animation and again in the listener to
	 * choose which months to update.
	 */
	private int actionMove = 0;
	private static final int MOVE_NONE = 0;
	private static final int MOVE_UP = 1;
	private static final int MOVE_DOWN = -1;

	/**
	 * Drag distance in pixels a release must exceed before it counts as a month swipe.
	 */
	private int minMoveDistance = 60;
	private static final int DEFAULT_DURATION = 400;
	private boolean isScrollFinish = true;

	private LayoutParams params;

	private boolean preMonthUpdated = false;
	private boolean nextMonthUpdated = false;
	public int scrollHeight;

	private MyCalendar calView;

	public CalendarControlView(Context context) {
		this(context, null);
	}

	public CalendarControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);

		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		calView = new MyCalendar(context);
		calView.setLayoutParams(params);
		calView.setThisMonthChangeListener(thisMonthChangeListener);
		addView(calView);
	}

	@Override
	public void computeScroll() {
		// 先判断mScroller滚动是否完成
		if (mScroller.computeScrollOffset()) {
			// 这里调用View的scrollTo()完成实际的滚动
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// The month switch happens only after the animation ends, and the listener's
			// thisMonthChange later snaps the scroll back to scrollHeight.
			if (mScroller.isFinished()) {
				isScrollFinish = true;
				switch (actionMove) {
				case MOVE_DOWN:
					calView.previousMonth();
					break;
				case MOVE_UP:
					calView.nextMonth();
					break;
				}
			}
			getChildAt(0).invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rest offset for the scroll position that every drag and reset is measured from, e.g. a
		// height of 802 gives 800.
		scrollHeight = getMeasuredHeight() - 2;
		scrollTo(0, scrollHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// While a swipe animates, every event is swallowed, so dy stays untouched until the month
		// switch completes.
		if (isScrollFinish) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 获取按下时Y值
				startY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// A positive dy is a downward drag. With scrollHeight 800 and dy 100, the
				// animation starts at 700 and moves by -701, ending at -1.
				if (dy > minMoveDistance) {
					actionMove = MOVE_DOWN;
					isScrollFinish = false;
					mScroller.startScroll(0, scrollHeight - dy, 0, -1
							- scrollHeight + dy, DEFAULT_DURATION);
				} else if (dy < -minMoveDistance) {
					actionMove = MOVE_UP;
					isScrollFinish = false;
					// An upward drag with dy -100 starts at 900 and moves by 700, ending at 1600,
					// twice scrollHeight.
					mScroller.startScroll(0, scrollHeight - dy, 0, scrollHeight
							+ dy, DEFAULT_DURATION);
				} else if (dy == 0) {
					calView.clickDay(event);
				} else {
					actionMove = MOVE_NONE;
					scrollTo(0, scrollHeight);
				}
				// Reset so the next gesture cannot reuse this drag's distance.
				dy = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// 获取移动时Y值
				curY = (int) event.getY();
				dy = (int) (curY - startY);
				if (dy != 0) {
					scrollTo(0, scrollHeight - dy);
				}
				break;
			default:
				break;
			}
		}
		invalidate();
		return true;
	}

	private MyCalendar.OnThisMonthChangeListenr thisMonthChangeListener = new MyCalendar.OnThisMonthChangeListenr() {

		@Override
		public void thisMonthChange() {
			// 当前月份切换后复位滚动位置，并按滑动方向更新相邻月份
			scrollTo(0, scrollHeight);
			// A downward swipe refreshes the months before and after the new current month through
			// preNextMonth and prePreMonth. An upward swipe uses nexPreMonth and nextNextMonth.
			switch (actionMove) {
			case MOVE_DOWN:
				calView.preNextMonth();
				calView.prePreMonth();
				break;
			case MOVE_UP:
				calView.nexPreMonth();
				calView.nextNextMonth();
				break;
			}
		}

		@Override
		public void preMonthChange() {
			preMonthUpdated = true;
			if (preMonthUpdated) {

			}
		}

		@Override
		public void nextMonthChange() {
			nextMonthUpdated = true;
			if (preMonthUpdated) {

			}
		}
	};

	public MyCalendar getCalendarView() {
		return calView;
	}
}
