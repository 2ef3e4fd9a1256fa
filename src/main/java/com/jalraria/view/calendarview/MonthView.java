package com.jalraria.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalraria.protocol.E0_CALENDAR;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 月视图: the days of a month in weeks of seven columns, Sunday first, or in week mode only the
 * week of the selected day. A tap selects a day; a horizontal swipe turns to the previous or next
 * month (week in week mode). Days that hold appointments carry a dot.
 */
public class MonthView extends View {

	public enum Mode {
		MONTH, WEEK
	}

	/**
	 * Months are 1 to 12.
	 */
	public interface OnListener {
		void onMonthChanged(int year, int month);

		void onDaySelected(int year, int month, int day);
	}

	private static final int ROW_HEIGHT_DP = 44;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private final float density;
	/** The selected day; the month shown is its month. */
	private final Calendar selected = Calendar.getInstance();
	private Mode mode = Mode.MONTH;
	private OnListener listener;
	private HashMap<String, E0_CALENDAR> mapCalendar = new HashMap<String, E0_CALENDAR>();
	private float downX, downY;
	/** 0 until the current touch moves sideways, then -1 (to the left) or 1 (to the right). */
	private int direction;

	public MonthView(Context context) {
		this(context, null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(15 * density);
	}

	public void setOnListener(OnListener l) {
		listener = l;
	}

	public int getDirection() {
		return direction;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		requestLayout();
		invalidate();
	}

	/**
	 * Selects the day and shows its month, telling the listener of both.
	 */
	public void setDate(int year, int month, int day) {
		selected.set(year, month - 1, day);
		invalidate();
		if (listener != null) {
			listener.onMonthChanged(year, month);
			listener.onDaySelected(year, month, day);
		}
	}

	/**
	 * The days with appointments, keyed yyyy-MM-dd.
	 */
	public void updateCalendar(HashMap<String, E0_CALENDAR> mapResult) {
		mapCalendar = mapResult;
		invalidate();
	}

	/** The first day drawn: the Sunday on or before the first of the month (or of the week). */
	private Calendar firstCell() {
		Calendar first = (Calendar) selected.clone();
		if (mode == Mode.MONTH) {
			first.set(Calendar.DAY_OF_MONTH, 1);
		}
		first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
		return first;
	}

	private int rows() {
		return mode == Mode.MONTH ? 6 : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (rows() * ROW_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
		float rowHeight = ROW_HEIGHT_DP * density;
		Calendar day = firstCell();
		for (int i = 0; i < rows() * 7; i++) {
			float x = getPaddingLeft() + (i % 7 + 0.5f) * cellWidth;
			float y = getPaddingTop() + (i / 7 + 0.5f) * rowHeight;
			boolean isSelected = day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR);
			if (isSelected) {
				paint.setColor(0xFF00C6B4);
				canvas.drawCircle(x, y, rowHeight / 2.5f, paint);
			}
			paint.setColor(isSelected ? 0xFFFFFFFF
					: day.get(Calendar.MONTH) == selected.get(Calendar.MONTH) ? 0xFF333333 : 0xFFBBBBBB);
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x, y + paint.getTextSize() / 3, paint);
			String key = String.format(Locale.getDefault(), "%1$tY-%1$tm-%1$td", day);
			if (mapCalendar != null && mapCalendar.containsKey(key)) {
				paint.setColor(0xFFFF6600);
				canvas.drawCircle(x, y + rowHeight / 3, 2 * density, paint);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			direction = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (direction == 0 && Math.abs(event.getX() - downX) > touchSlop
					&& Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
				direction = event.getX() < downX ? -1 : 1;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (direction != 0) {
				turn(direction < 0 ? 1 : -1);
			} else {
				selectAt(event.getX(), event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Turns one month forward (1) or back (-1); in week mode one week, selecting the same weekday.
	 */
	private void turn(int step) {
		Calendar target = (Calendar) selected.clone();
		if (mode == Mode.MONTH) {
			target.set(Calendar.DAY_OF_MONTH, 1);
			target.add(Calendar.MONTH, step);
		} else {
			target.add(Calendar.WEEK_OF_YEAR, step);
		}
		select(target, target.get(Calendar.MONTH) != selected.get(Calendar.MONTH));
		if (mode == Mode.WEEK && listener != null) {
			listener.onDaySelected(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1,
					target.get(Calendar.DAY_OF_MONTH));
		}
	}

	private void selectAt(float x, float y) {
		int column = (int) ((x - getPaddingLeft()) * 7 / (getWidth() - getPaddingLeft() - getPaddingRight()));
		int row = (int) ((y - getPaddingTop()) / (ROW_HEIGHT_DP * density));
		if (column < 0 || column > 6 || row < 0 || row >= rows()) {
			return;
		}
		Calendar target = firstCell();
		target.add(Calendar.DAY_OF_MONTH, row * 7 + column);
		boolean monthChanged = target.get(Calendar.MONTH) != selected.get(Calendar.MONTH);
		select(target, monthChanged);
		if (listener != null) {
			listener.onDaySelected(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1,
					target.get(Calendar.DAY_OF_MONTH));
		}
	}

	private void select(Calendar target, boolean monthChanged) {
		selected.setTimeInMillis(target.getTimeInMillis());
		invalidate();
		if (monthChanged && listener != null) {
			listener.onMonthChanged(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1);
		}
	}
}
