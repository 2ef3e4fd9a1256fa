/*
 * Draws a calendar view made of three stacked month grids: the previous month at the top, the
 * current month in the middle and the next month at the bottom, each one block of screenHeight
 * pixels with a weekday header. Each grid comes from its own MonthDisplayHelper, which fills a 6x7
 * CellData array with day numbers and lunar labels from MyLunar. The data is then wrapped in Cell
 * objects that carry absolute rectangles, and onDraw paints those rectangles. onMeasure sets the
 * cell sizes and rebuilds all three grids, so the grids depend on it having run; setDate and the
 * month-shift methods rebuild one grid or all of them. Schedule and visit maps, keyed by cell
 * index, feed updateCalendar, which sets the badges. A tap selects a cell of the middle grid, and
 * in WEEK mode only the row weekRow of that grid is drawn.
 */
package com.jalraria.base.mycalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quaretor.base.MyLunar;
import com.quaretor.base.MyUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Silences deprecation warnings for calls such as Display.getHeight in init.
 */
@SuppressWarnings("deprecation")
public class MyCalendar extends View {

	/**
	 * Fallback size in pixels for a side whose measure spec is not EXACTLY; an AT_MOST limit still
	 * caps it.
	 */
	public final static int DEFAULT_BOARD_SIZE = 100;
	/**
	 * Values of CellData.whichMonth: 0 is a day of the grid's own month, 1 a trailing day of the
	 * next month, -1 a leading day of the previous month.
	 */
	public final static int CURRENT_MONTH = 0;
	public final static int NEXT_MONTH = 1;
	public final static int PRE_MONTH = -1;
	/**
	 * Recomputed in onMeasure as a quarter of CELL_LUNAR_SIZE.
	 */
	public static int RADIUS_SIZE = 4;
	/**
	 * Static, so every instance shares it: init sets it to 22dp and onMeasure only ever raises it
	 * to 30% of the cell height.
	 */
	private static float CELL_NUM_SIZE;
	/**
	 * Set in onMeasure to half of CELL_NUM_SIZE.
	 */
	public static float CELL_LUNAR_SIZE = 12;
	/**
	 * Set once in init from the default display height.
	 */
	int sHeight;// 获屏幕高度
	/**
	 * Height of one month block; it is the vertical offset between the three stacked grids and
	 * their header rows.
	 */
	private int screenHeight;// 在测量时记录
	/**
	 * Set in onMeasure to two thirds of CELL_LUNAR_SIZE.
	 */
	public static float VISIT_SIZE = 15;
	private static final int SELECT_CELL_COLOR = 0xFF1D9EEA;
	private Paint mBackgroundColor;
	/**
	 * Red stroke paint, 3px wide, built in init.
	 */
	private Paint mBackgroundColorToday;
	private Paint mPaintSelectedCell;

	/**
	 * MONTH draws all three stacked grids; WEEK draws the header and one row of the current grid.
	 */
	public enum ShowMode {
		WEEK, MONTH;
	}

	/**
	 * Called in initCells after the day data is rebuilt and before the Cells and the selection are
	 * created.
	 */
	private RefreshDataListener refreshDataListener;
	private OnDayClickListener dayClickListener;
	private OnMonthChangeListener monthChangeListener;
	private OnThisMonthChangeListenr thisMonthChangeListener;

	/**
	 * Cell for leading days of the previous month (whichMonth -1); recolors the inherited paint.
	 */
	private class GrayCell extends Cell {
		public GrayCell(CellData data, Rect rect, float s) {
			super(data, rect, s);
			mPaint.setColor(unPresentMonth_FontColor);
		}
	}

	/**
	 * Cell for any day whose whichMonth is neither 0 nor -1, such as trailing next-month days;
	 * text is drawn in plain gray.
	 */
	private class LTGrayCell extends Cell {
		public LTGrayCell(CellData data, Rect rect, float s) {
			super(data, rect, s);
			mPaint.setColor(Color.GRAY);
		}
	}

	public interface RefreshDataListener {
		void onRefreshData();
	}

	/**
	 * 选择天监听接口
	 * 
	 */
	public interface OnDayClickListener {
		/**
		 * Receives the data of mSelectedCell after a tap has landed inside the grid.
		 */
		void onDayClick(CellData theDay);
	}

	/**
	 * 日历月份变动监听
	 * 
	 */
	public interface OnMonthChangeListener {
		/**
		 * Fired by nextMonth and previousMonth with the data of the cell that the rebuilt grid
		 * selected.
		 */
		void onMonthChanged(CellData theDay);
	}

	/**
	 * 日历月份变动监听
	 * 
	 */
	public interface OnThisMonthChangeListenr {
		/**
		 * preMonthChange, thisMonthChange and nextMonthChange match the top, middle and bottom
		 * grid that was shifted.
		 */
		void preMonthChange();

		void thisMonthChange();

		void nextMonthChange();
	}

	/**
	 * Drives the middle grid; mPreHelper and mNextHelper drive the top and bottom grids and are
	 * shifted on their own.
	 */
	private MonthDisplayHelper mHelper;
	private Calendar mRightNow;
	private Paint mWeekTitle;
	private Paint mLinePaint;
	private Paint mLinePaint2;
	/**
	 * Always a Cell of mCells; its data.isSelected is kept true while it is selected, and
	 * getCellAtPoint sets it to null when a tap misses the grid.
	 */
	public Cell mSelectedCell = null;
	private Cell mToday;
	/**
	 * Indexed [row][column], with column 0 for Monday; each array holds 6 rows of 7 days.
	 */
	private Cell[][] mCells = new Cell[6][7];
	private Cell[][] mPreCells = new Cell[6][7];
	private Cell[][] mNextCells = new Cell[6][7];
	private int mCellWidth;
	public int mCellHeight;
	/**
	 * Selected cell of the bottom grid, marked with a circle in onDraw.
	 */
	public Cell mNextSelCell;
	public Cell mPreSelCell = null;

	/**
	 * Set in onMeasure: left and top are 0, right is the width, and buttom is one block height.
	 */
	private int top, left, right, buttom;
	private int headHeight;
	private int weekY;
	/**
	 * datas is reused across initCells calls through setData, while pre_datas and next_datas are
	 * replaced on every rebuild.
	 */
	public CellData[][] datas = new CellData[6][7];
	public CellData[][] pre_datas = new CellData[6][7];
	public CellData[][] next_datas = new CellData[6][7];
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, HashMap<String, HashMap<String, String>>> m_mapSchedule = new HashMap<Integer, HashMap<String, HashMap<String, String>>>();
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, HashMap<String, HashMap<String, String>>> m_mapVisit = new HashMap<Integer, HashMap<String, HashMap<String, String>>>();
	/**
	 * selectedDay_DayOfWeek is the column of the selected cell, and selectedDay is its index
	 * row*7+col.
	 */
	public int selectedDay_DayOfWeek = -1;
	public int selectedDay = -1;
	/**
	 * Date that a grid rebuild reselects when it falls in the built month; setDate replaces it,
	 * and clickDay and setSelectedCell write into it.
	 */
	public Calendar selectedCalendar = Calendar.getInstance();
	/**
	 * Monday-first labels, matching the Calendar.MONDAY start passed to every MonthDisplayHelper.
	 */
	private static final String[] weekTitle = { "一", "二", "三", "四", "五", "六", "日" };
	private Calendar mPreCal;
	private MonthDisplayHelper mPreHelper;
	private Calendar mNextCal;
	private MonthDisplayHelper mNextHelper;
	/**
	 * Captured at construction; isToday compares every cell against this instant, not the current
	 * time.
	 */
	private Calendar todayCal = Calendar.getInstance();
	/**
	 * todayOfWeek holds the row of mToday and todayOfDay holds its column.
	 */
	private int todayOfWeek = -1;
	private int todayOfDay = -1;
	/**
	 * Row of mCells shown in WEEK mode; grid rebuilds set it to the row of the selected date or
	 * today.
	 */
	public int weekRow = 0;
	private int selectCellY;
	private ShowMode curMode = ShowMode.MONTH; // 默认为月模式

	public MyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyCalendar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds helpers for last, this and next month around the current date; the grid cells
	 * themselves are built later in onMeasure.
	 */
	private void init(Context context) {
		mPreCal = Calendar.getInstance();
		// Calendar.add rolls the year over, so January yields December of the previous year.
		mPreCal.add(Calendar.MONTH, -1);
		mPreHelper = new MonthDisplayHelper(mPreCal.get(Calendar.YEAR),
				mPreCal.get(Calendar.MONTH), Calendar.MONDAY);//参数2表示周一为第一
		mRightNow = Calendar.getInstance();
		// Weeks start on Monday, matching weekTitle, which starts on Monday.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH), Calendar.MONDAY);
		mNextCal = Calendar.getInstance();
		mNextCal.add(Calendar.MONTH, 1);
		mNextHelper = new MonthDisplayHelper(mNextCal.get(Calendar.YEAR),
				mNextCal.get(Calendar.MONTH), Calendar.MONDAY);

		// Resets the shared static size to 22dp each time an instance is created.
		CELL_NUM_SIZE = MyUtil.dip2px(context, 22);
		headHeight = MyUtil.dip2px(context, 30);
		mBackgroundColor = new Paint();
		mBackgroundColorToday = new Paint();
		mPaintSelectedCell = new Paint();
		// The two flags are distinct bits, so adding them equals OR-ing them.
		mWeekTitle = new Paint(Paint.ANTI_ALIAS_FLAG
				+ Paint.SUBPIXEL_TEXT_FLAG);
		mLinePaint = new Paint();
		mLinePaint2 = new Paint();
		mBackgroundColor.setColor(Color.WHITE);
		mBackgroundColorToday.setColor(Color.RED);
		mBackgroundColorToday.setStyle(Paint.Style.STROKE); 
		mBackgroundColorToday.setStrokeWidth(3); 
		mBackgroundColorToday.setAlpha(255);
		mPaintSelectedCell.setColor(SELECT_CELL_COLOR);
		mPaintSelectedCell.setAlpha(255);
		mPaintSelectedCell.setAntiAlias(true);
		mWeekTitle.setColor(Color.rgb(135, 135, 135));
		// Same translucent color for both line paints.
		mLinePaint.setColor(0x8F838EA0);
		mLinePaint2.setColor(0x8F838EA0);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		sHeight = wm.getDefaultDisplay().getHeight();
	}

	// 初始化日历数据
	private void initCells() {
		// When the selected date lies in this grid's month, that date is selected; otherwise today
		// is selected if present, else the 1st stays selected.
		boolean selDayInCurMonth = false;
		if (selectedCalendar.get(Calendar.MONTH) == mHelper.getMonth()
				&& selectedCalendar.get(Calendar.YEAR) == mHelper.getYear())
			selDayInCurMonth = true;

		for (int row = 0; row < datas.length; row++) {
			// Returns 7 day numbers; days outside the month belong to the neighboring months.
			int[] week = mHelper.getDigitsForRow(row);
			for (int col = 0; col < week.length; col++) {
				// The first call creates the CellData objects; later calls update the same objects
				// in place.
				if (datas[row][col] == null) {
					if (mHelper.isWithinCurrentMonth(row, col))
						datas[row][col] = new CellData(mHelper.getYear(),
								mHelper.getMonth() + 1, week[col],
								CURRENT_MONTH);
					else {
						// Leading days only appear in rows 0-1. Helper months are 0-based, so
						// getMonth() already equals the previous month's 1-based number. Example:
						// a March grid (getMonth 2) tags them month 2. January (0) wraps to month
						// 12 of year-1.
						if (row == 0 || row == 1) {
							if (mHelper.getMonth() == 0)
								datas[row][col] = new CellData(
										mHelper.getYear() - 1, 12, week[col]);
							else
								datas[row][col] = new CellData(
										mHelper.getYear(),
										mHelper.getMonth(), week[col]);
						} else if (row == 4 || row == 5) {
							// Trailing days only appear in rows 4-5; getMonth()+2 is next month's
							// 1-based number, and December (11) wraps to month 1 of year+1.
							if (11 == mHelper.getMonth())
								datas[row][col] = new CellData(
										mHelper.getYear() + 1, 1, week[col],
										NEXT_MONTH);
							else
								datas[row][col] = new CellData(
										mHelper.getYear(),
										mHelper.getMonth() + 2, week[col],
										NEXT_MONTH);
						}
					}
				} else {
					if (mHelper.isWithinCurrentMonth(row, col)) {
						datas[row][col].setData(mHelper.getYear(),
								mHelper.getMonth() + 1, week[col],
								CURRENT_MONTH);
					} else {
						if (row == 0 || row == 1) {
							if (mHelper.getMonth() == 0)
								datas[row][col].setData(mHelper.getYear() - 1,
										12, week[col], PRE_MONTH);
							else
								datas[row][col].setData(mHelper.getYear(),
										mHelper.getMonth(), week[col],
										PRE_MONTH);
						} else if (row == 4 || row == 5) {
							if (11 == mHelper.getMonth())
								datas[row][col].setData(mHelper.getYear() + 1,
										1, week[col], NEXT_MONTH);
							else
								datas[row][col].setData(mHelper.getYear(),
										mHelper.getMonth() + 2, week[col],
										NEXT_MONTH);
						}
					}
				}

				// Flags are reset because datas is reused; updateCalendar, updateNetData or the
				// refresh listener set the badge flags again.
				datas[row][col].isSelected = false;
				datas[row][col].isHoliday = false;
				// 农历
				calDate.clear();
				calDate.set(Calendar.YEAR, datas[row][col].year);
				calDate.set(Calendar.MONTH, datas[row][col].month - 1);
				calDate.set(Calendar.DATE, datas[row][col].day);
				lunar = new MyLunar(calDate);
				m_strLunar = lunar.getDay();
				datas[row][col].isHoliday = lunar.isHoliday();
				datas[row][col].lunar = m_strLunar;
				// 用于显示跟新的 初始化为false
				datas[row][col].drawCircle = false;
				datas[row][col].records = 0;
				datas[row][col].isNew = false;
				datas[row][col].hasReVisit = false;
			}
		}
		// Runs after all 42 CellData are filled, so the listener can apply badges before drawing.
		if (refreshDataListener != null)
			refreshDataListener.onRefreshData();

		// 初始化所有Cell
		Rect rect = new Rect(0 + getPaddingLeft(), screenHeight + headHeight + getPaddingTop(),
				0 + mCellWidth + getPaddingLeft(), screenHeight + mCellHeight
						+ headHeight + getPaddingTop());

		// rect starts at the middle block, screenHeight plus the header below the top. Each Cell
		// gets a copy of rect, rect moves one cell width to the right, and at the end of a row it
		// returns to the left edge one cell height lower.
		for (int row = 0; row < mCells.length; row++) {
			for (int col = 0; col < mCells[row].length; col++) {
				// whichMonth 0 gets a plain Cell; -1 and any other value get the gray variants
				// below.
				if (datas[row][col].whichMonth == 0) {
					mCells[row][col] = new Cell(datas[row][col], new Rect(rect),
							CELL_NUM_SIZE);
					if (isToday(datas[row][col]))
						datas[row][col].isToday = true;
					// The 1st is selected first, so the grid always has a selection; a later match
					// on the selected date or today clears this flag and takes over.
					if (1 == datas[row][col].day) {
						mSelectedCell = mCells[row][col];
						selectedDay_DayOfWeek = col;
						selectedDay = row * 7 + col;
						datas[row][col].isSelected = true;
					}
					if (selDayInCurMonth) {
						if (selectedCalendar.get(Calendar.DAY_OF_MONTH) == datas[row][col].day
								&& selectedCalendar.get(Calendar.MONTH) == datas[row][col].month - 1
								&& selectedCalendar.get(Calendar.YEAR) == datas[row][col].year) {
							mSelectedCell.data.isSelected = false;
							mSelectedCell = mCells[row][col];
							selectedDay_DayOfWeek = col;
							selectedDay = row * 7 + col;
							weekRow = row;
							datas[row][col].isSelected = true;
						}
					} else {
						// Today is only chosen when the selected date is outside this month.
						if (isToday(datas[row][col])) {
							if (mSelectedCell != null) {
								mSelectedCell.data.isSelected = false;
							}
							mSelectedCell = mCells[row][col];
							selectedDay_DayOfWeek = col;
							selectedDay = row * 7 + col;
							weekRow = row;
							datas[row][col].isSelected = true;
						}
					}

				} else if (datas[row][col].whichMonth == -1)
					mCells[row][col] = new GrayCell(datas[row][col], new Rect(
							rect), CELL_NUM_SIZE);
				else
					mCells[row][col] = new LTGrayCell(datas[row][col], new Rect(
							rect), CELL_NUM_SIZE);

				rect.offset(mCellWidth, 0); // 位移->cell
				// 设置今天
				Calendar todCal = Calendar.getInstance();
				int dayOfMonth = 0;
				if (mHelper.getYear() == todCal.get(Calendar.YEAR)
						&& mHelper.getMonth() == todCal.get(Calendar.MONTH))
					dayOfMonth = todCal.get(Calendar.DAY_OF_MONTH);
				if (datas[row][col].day == dayOfMonth
						&& (datas[row][col].whichMonth == 0)) {
					mToday = mCells[row][col];
					datas[row][col].isToday = true;
					todayOfWeek = row;
					todayOfDay = col;
				} else
					datas[row][col].isToday = false;

			}
			// Init the Cell in the Next row.
			rect.offset(0, mCellHeight); // 位移->cell
			// Back to the left edge for the next row; the vertical move happened just above.
			rect.left = 0 + getPaddingLeft();
			rect.right = 0 + getPaddingLeft() + mCellWidth;
		}
	}

	/**
	 * Builds the top grid like initCells does, but with fresh CellData, no refresh listener, no
	 * today tracking, and a selection held only in mPreSelCell.
	 */
	private void initPreMonthCells() {
		boolean fl = false;
		if (selectedCalendar.get(Calendar.MONTH) == mPreHelper.getMonth()
				&& selectedCalendar.get(Calendar.YEAR) == mPreHelper.getYear())
			fl = true;

		for (int row = 0; row < pre_datas.length; row++) {
			int[] week = mPreHelper.getDigitsForRow(row);
			for (int col = 0; col < week.length; col++) {
				if (mPreHelper.isWithinCurrentMonth(row, col)) {
					pre_datas[row][col] = new CellData(mPreHelper.getYear(),
							mPreHelper.getMonth() + 1, week[col], CURRENT_MONTH);
				} else {
					if (row == 0 || row == 1) {
						if (mPreHelper.getMonth() == 0)
							pre_datas[row][col] = new CellData(
									mPreHelper.getYear() - 1, 12, week[col]);
						else
							pre_datas[row][col] = new CellData(
									mPreHelper.getYear(), mPreHelper.getMonth(),
									week[col]);
					} else if (row == 4 || row == 5) {
						if (11 == mPreHelper.getMonth())
							pre_datas[row][col] = new CellData(
									mPreHelper.getYear() + 1, 1, week[col],
									NEXT_MONTH);
						else
							pre_datas[row][col] = new CellData(
									mPreHelper.getYear(),
									mPreHelper.getMonth() + 2, week[col],
									NEXT_MONTH);
					}
				}
				// 农历
				calDate.clear();
				calDate.set(Calendar.YEAR, pre_datas[row][col].year);
				calDate.set(Calendar.MONTH, pre_datas[row][col].month - 1);
				calDate.set(Calendar.DATE, pre_datas[row][col].day);
				lunar = new MyLunar(calDate);
				m_strLunar = lunar.getDay();
				pre_datas[row][col].isHoliday = lunar.isHoliday();
				pre_datas[row][col].lunar = m_strLunar;
			}
		}

		// The top block starts at y 0, with only padding and the header above the first row.
		Rect rect = new Rect(getPaddingLeft(), headHeight + getPaddingTop(), mCellWidth
				+ getPaddingLeft(), mCellHeight + headHeight + getPaddingTop());
		for (int row = 0; row < mPreCells.length; row++) {
			for (int col = 0; col < mPreCells[row].length; col++) {
				if (pre_datas[row][col].whichMonth == 0) {
					mPreCells[row][col] = new Cell(pre_datas[row][col],
							new Rect(rect), CELL_NUM_SIZE);
					// The 1st becomes mPreSelCell first; a later match on the selected date or
					// today clears its flag and replaces it.
					if (1 == pre_datas[row][col].day) {
						mPreSelCell = mPreCells[row][col];
						mPreSelCell.data.isSelected = true;
					}
					if (isToday(pre_datas[row][col]))
						pre_datas[row][col].isToday = true;
					if (fl) {
						if (selectedCalendar.get(Calendar.DAY_OF_MONTH) == pre_datas[row][col].day
								&& selectedCalendar.get(Calendar.MONTH) == pre_datas[row][col].month - 1
								&& selectedCalendar.get(Calendar.YEAR) == pre_datas[row][col].year) {
							if (mPreSelCell != null)
								mPreSelCell.data.isSelected = false;
							mPreSelCell = mPreCells[row][col];
							mPreSelCell.data.isSelected = true;
						}
					} else {
						if (isToday(pre_datas[row][col])) {
							if (mPreSelCell != null)
								mPreSelCell.data.isSelected = false;
							mPreSelCell = mPreCells[row][col];
							mPreSelCell.data.isSelected = true;
						}
					}

				} else if (pre_datas[row][col].whichMonth == -1)
					mPreCells[row][col] = new GrayCell(pre_datas[row][col],
							new Rect(rect), CELL_NUM_SIZE);
				else
					mPreCells[row][col] = new LTGrayCell(pre_datas[row][col],
							new Rect(rect), CELL_NUM_SIZE);

				rect.offset(mCellWidth, 0); // 位移->cell
			}
			rect.offset(0, mCellHeight); // 位移->cell
			rect.left = 0 + getPaddingLeft();
			rect.right = 0 + getPaddingLeft() + mCellWidth;
		}
	}

	/**
	 * CellData months are 1-based while Calendar months are 0-based, hence the +1.
	 */
	private boolean isToday(CellData cellData) {
		int y = cellData.year;
		int m = cellData.month;
		int d = cellData.day;
		return y == todayCal.get(Calendar.YEAR)
				&& m == todayCal.get(Calendar.MONTH) + 1
				&& d == todayCal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Mirror of initPreMonthCells for the bottom grid, placed two blocks down.
	 */
	private void initNextMonthCells() {
		boolean fl = false;
		if (selectedCalendar.get(Calendar.MONTH) == mNextHelper.getMonth()
				&& selectedCalendar.get(Calendar.YEAR) == mNextHelper.getYear())
			fl = true;
		for (int row = 0; row < next_datas.length; row++) {
			int[] week = mNextHelper.getDigitsForRow(row);
			for (int col = 0; col < week.length; col++) {
				if (mNextHelper.isWithinCurrentMonth(row, col)) {
					next_datas[row][col] = new CellData(mNextHelper.getYear(),
							mNextHelper.getMonth() + 1, week[col], CURRENT_MONTH);
				} else {
					if (row == 0 || row == 1) {
						if (mNextHelper.getMonth() == 0)
							next_datas[row][col] = new CellData(
									mNextHelper.getYear() - 1, 12, week[col]);
						else
							next_datas[row][col] = new CellData(
									mNextHelper.getYear(),
									mNextHelper.getMonth(), week[col]);
					} else if (row == 4 || row == 5) {
						if (11 == mNextHelper.getMonth())
							next_datas[row][col] = new CellData(
									mNextHelper.getYear() + 1, 1, week[col],
									NEXT_MONTH);
						else
							next_datas[row][col] = new CellData(
									mNextHelper.getYear(),
									mNextHelper.getMonth() + 2, week[col],
									NEXT_MONTH);
					}
				}
				// 农历
				calDate.clear();
				calDate.set(Calendar.YEAR, next_datas[row][col].year);
				calDate.set(Calendar.MONTH, next_datas[row][col].month - 1);
				calDate.set(Calendar.DATE, next_datas[row][col].day);
				lunar = new MyLunar(calDate);
				m_strLunar = lunar.getDay();
				next_datas[row][col].isHoliday = lunar.isHoliday();
				next_datas[row][col].lunar = m_strLunar;
			}
		}
		// Offset by screenHeight*2 so this grid sits below the middle block.
		Rect rect = new Rect(getPaddingLeft(), headHeight + getPaddingTop() + screenHeight * 2,
				mCellWidth + getPaddingLeft(), mCellHeight + headHeight + getPaddingTop()
						+ screenHeight * 2);
		for (int row = 0; row < mNextCells.length; row++) {
			for (int col = 0; col < mNextCells[row].length; col++) {
				if (next_datas[row][col].whichMonth == 0) {
					mNextCells[row][col] = new Cell(next_datas[row][col],
							new Rect(rect), CELL_NUM_SIZE);
					// The 1st is marked first and is later replaced by the selected date or today,
					// as in the other grids.
					if (1 == next_datas[row][col].day) {
						mNextSelCell = mNextCells[row][col];
						mNextSelCell.data.isSelected = true;
					}
					if (isToday(next_datas[row][col]))
						next_datas[row][col].isToday = true;
					if (fl) {
						if (selectedCalendar.get(Calendar.DAY_OF_MONTH) == next_datas[row][col].day
								&& selectedCalendar.get(Calendar.MONTH) == next_datas[row][col].month - 1
								&& selectedCalendar.get(Calendar.YEAR) == next_datas[row][col].year) {
							if (mNextSelCell != null)
								mNextSelCell.data.isSelected = false;
							mNextSelCell = mNextCells[row][col];
							mNextSelCell.data.isSelected = true;
						}
					} else {
						if (isToday(next_datas[row][col])) {
							if (mNextSelCell != null)
								mNextSelCell.data.isSelected = false;
							mNextSelCell = mNextCells[row][col];
							mNextSelCell.data.isSelected = true;
						}
					}

				} else if (next_datas[row][col].whichMonth == -1)
					mNextCells[row][col] = new GrayCell(next_datas[row][col],
							new Rect(rect), CELL_NUM_SIZE);
				else
					mNextCells[row][col] = new LTGrayCell(next_datas[row][col],
							new Rect(rect), CELL_NUM_SIZE);

				rect.offset(mCellWidth, 0); // 位移->cell
			}
			rect.offset(0, mCellHeight); // 位移->cell
			rect.left = 0 + getPaddingLeft();
			rect.right = 0 + getPaddingLeft() + mCellWidth;
		}
	}

	/**
	 * Walks all 42 cell indexes; index n maps to row n/7 and column n%7, so 17 gives row 2, column
	 * 3. Only records is reset here; drawCircle, isNew and hasReVisit are only set true, and
	 * initCells clears them.
	 */
	public void updateCalendar() {
		// Returns early only when both maps are null.
		if (m_mapSchedule == null && m_mapVisit == null) {
			return;
		}
		int index = 0;
		for (int n = 0; n < 42; n++) {
			index = n;
			int w = index / 7;
			int h = index % 7;
			datas[w][h].records = 0;

			HashMap<String, HashMap<String, String>> mapDay = m_mapSchedule
					.get(index);
			if (mapDay != null) {
				Iterator<String> iSch = mapDay.keySet().iterator();
				while (iSch.hasNext()) {
					String key = iSch.next();
					HashMap<String, String> mapSch = mapDay.get(key);
					// A missing or non-numeric "status" value makes Integer.valueOf throw
					// NumberFormatException.
					int status = Integer.valueOf(mapSch.get("status"));

					// Every entry with a status of 0 or more adds one to the count and turns on
					// the circle.
					if (status >= 0) {
						datas[w][h].drawCircle = true;
						datas[w][h].records++;
					}

					// A "read" value of 0 marks the day as new; a null or empty value is ignored.
					String read = mapSch.get("read");
					if (read != null && read.length() > 0) {
						if (Integer.valueOf(read) == 0) {
							datas[w][h].isNew = true;
						}
					}
				}
			}

			// 回访
			HashMap<String, HashMap<String, String>> mapDayVisit = m_mapVisit
					.get(index);
			if (mapDayVisit != null) {
				Iterator<String> iSch = mapDayVisit.keySet().iterator();
				while (iSch.hasNext()) {
					String key = iSch.next();
					HashMap<String, String> mapVisit = mapDayVisit.get(key);
					if (mapVisit == null) {
						continue;
					}

					String state = mapVisit.get("state");
					if (state != null && state.length() > 0) {
						int nstate = Integer.valueOf(state);
						// Only visits whose state is 3 add to the count, set the circle and set
						// hasReVisit.
						if (3 == nstate) {
							datas[w][h].hasReVisit = true;
							datas[w][h].drawCircle = true;
							datas[w][h].records++;
						}
					}

					String read = mapVisit.get("read");
					if (read != null && read.length() > 0) {
						if (Integer.valueOf(read) == 0) {
							datas[w][h].isNew = true;
						}
					}
				}
			}
		}

		invalidate();
	}

	// 设置日期
	public void setDate(Calendar cal) {
		// Rebuilds the middle grid for cal's month and both neighbors relative to it. cal itself,
		// not a copy, becomes selectedCalendar, so later taps write into the caller's object.
		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), Calendar.MONDAY);

		// Must happen before initCells, which reads selectedCalendar to choose the selection.
		selectedCalendar = cal;
		initCells();
		initPreCells(cal);
		initNextCells(cal);
		invalidate();
	}

	private void initNextCells(Calendar cal) {
		// Cloned so that adding a month does not change the caller's cal.
		Calendar nextCal = (Calendar) cal.clone();
		nextCal.add(Calendar.MONTH, 1);
		mNextHelper = new MonthDisplayHelper(nextCal.get(Calendar.YEAR),
				nextCal.get(Calendar.MONTH), Calendar.MONDAY);
		initNextMonthCells();
		invalidate();
	}

	private void initPreCells(Calendar cal) {
		// Cloned so that subtracting a month does not change the caller's cal.
		Calendar preCal = (Calendar) cal.clone();
		preCal.add(Calendar.MONTH, -1);
		mPreHelper = new MonthDisplayHelper(preCal.get(Calendar.YEAR),
				preCal.get(Calendar.MONTH), Calendar.MONDAY);
		initPreMonthCells();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each side takes its EXACTLY size, else 100 capped by AT_MOST; a side that is not exact
		// then copies the other and is capped again. Example: width EXACTLY 700 and height AT_MOST
		// 2000 give height 100, then 700, within 2000; cells are 100 wide and (700-headHeight)/6
		// tall.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = DEFAULT_BOARD_SIZE; // 默认给100大小

			if (widthMode == MeasureSpec.AT_MOST && width > widthSize)
				width = widthSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = DEFAULT_BOARD_SIZE; // 默认给100大小

			if (heightMode == MeasureSpec.AT_MOST && height > heightSize)
				height = heightSize;
		}

		// height is a float field, so it is cast when copied into width.
		if (widthMode != MeasureSpec.EXACTLY)
			width = (int) height;

		if (heightMode != MeasureSpec.EXACTLY)
			height = width;

		if (widthMode == MeasureSpec.AT_MOST && width > widthSize)
			width = widthSize;

		if (heightMode == MeasureSpec.AT_MOST && height > heightSize)
			height = heightSize;

		// One block's height; the MONTH measured height is three of these.
		screenHeight = (int) height;
		mCellWidth = width / 7;
		// Both modes use the same cell height formula.
		if (curMode == ShowMode.MONTH) {
			mCellHeight = (int) ((height - headHeight) / 6);
		} else {
			mCellHeight = (int) ((height - headHeight) / 6);
		}

		left = 0;
		top = 0;
		right = width;
		buttom = (int) height;
		// MONTH reports three blocks of height; WEEK reports the header, one cell row and 3 extra
		// pixels.
		if (curMode == ShowMode.MONTH)
			setMeasuredDimension(width, (int) height * 3);
		else {
			mCellHeight = (int) (height - headHeight) / 6;
			setMeasuredDimension(width, headHeight + mCellHeight + 3);
		}

		// Numbers take at least 30% of the cell height; the value never shrinks, because the field
		// is static and only raised.
		if (CELL_NUM_SIZE < (mCellHeight * 0.3F)) {
			CELL_NUM_SIZE = mCellHeight * 0.3F;
		}
		mWeekTitle.setTextSize(CELL_NUM_SIZE * 2 / 3);
		// A quarter of the text height, added to the header's center y to lower the labels toward
		// the visual center.
		weekTextHeight = getTextHeight(mWeekTitle) >> 2;

		CELL_LUNAR_SIZE = (float) (CELL_NUM_SIZE / 2.0);
		// Example: CELL_NUM_SIZE 40 gives a lunar size of 20, a radius of 20>>2 = 5 and a visit
		// size of about 13.3.
		RADIUS_SIZE = ((int) CELL_LUNAR_SIZE) >> 2;
		VISIT_SIZE = CELL_LUNAR_SIZE * 2 / 3.0F;
		// counter is always 1 after this increment, so the branch below runs on every measure and
		// resets counter to 0.
		counter++;

		// 每次测量都重新初始化所有Cell
		if (counter > 0) {
			counter = 0;
			initCells();
			initPreMonthCells();
			initNextMonthCells();
		}
	}

	private int counter = 0;
	private int weekTextHeight;
	/**
	 * Running y position of the divider lines drawn in onDraw.
	 */
	float lineY;

	/**
	 * -1 until the first measure; after that, one block height.
	 */
	float height = -1;

	/**
	 * Returns one block's height, not the full measured height, and -1 before the first measure.
	 */
	public float getContentHeight() {
		return height;
	}

	private int getTextHeight(Paint paint) {
		return (int) (paint.descent() - paint.ascent()); // 返回字体的高度
	}

	/**
	 * Draws in absolute view coordinates: MONTH paints all three blocks, and WEEK paints the
	 * header and the row weekRow of the middle grid. Selection circles are drawn before the cells
	 * so that the cell text lands on top of them.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (curMode == ShowMode.MONTH) {
			// Background covers all three blocks, buttom*3 tall.
			canvas.drawRect(left, top, right, buttom * 3, mBackgroundColor);
			int weekRect_Top = top;
			int weekRect_Buttom = top + headHeight;
			Rect mWeekRect = new Rect(left, weekRect_Top, left + mCellWidth,
					weekRect_Buttom);
			weekY = mWeekRect.centerY();
			for (String week : weekTitle) {
				// Half the text width, so each label is centered horizontally in its column.
				int strX = (int) (mWeekTitle.measureText(week) / 2);
				canvas.drawText(week, mWeekRect.centerX() - strX, weekY
						+ weekTextHeight, mWeekTitle);
				// The same label is repeated one and two blocks down, for the middle and bottom
				// grids.
				canvas.drawText(week, mWeekRect.centerX() - strX, weekY
						+ weekTextHeight + screenHeight, mWeekTitle);
				canvas.drawText(week, mWeekRect.centerX() - strX, weekY
						+ weekTextHeight + screenHeight * 2, mWeekTitle);
				mWeekRect.offset(mCellWidth, 0);
			}
			if (mSelectedCell != null) {
				Rect bound = mSelectedCell.getBound();
				selectCellY = bound.centerY();
				// The radius is half the smaller cell side, so the circle fits inside the cell.
				if (mCellWidth < mCellHeight)
					canvas.drawCircle(bound.centerX(), selectCellY,
							mCellWidth >> 1, mPaintSelectedCell);
				else
					canvas.drawCircle(bound.centerX(), selectCellY,
							mCellHeight >> 1, mPaintSelectedCell);
			}
			// The top and bottom grid circles always use half the cell width.
			if (mPreSelCell != null) {
				Rect bound = mPreSelCell.getBound();
				int selectCellY = bound.centerY();
				canvas.drawCircle(bound.centerX(), selectCellY, mCellWidth >> 1,
						mPaintSelectedCell);
			}

			if (mNextSelCell != null) {
				Rect bound = mNextSelCell.getBound();
				int selectCellY = bound.centerY();
				canvas.drawCircle(bound.centerX(), selectCellY, mCellWidth >> 1,
						mPaintSelectedCell);
			}

			// Cells hold absolute rectangles, so they are drawn with a zero offset.
			for (Cell[] row : mPreCells)
				for (Cell cell : row)
					cell.draw(canvas, 0, 0);

			for (Cell[] row : mCells)
				for (Cell cell : row)
					cell.draw(canvas, 0, 0);

			for (Cell[] row : mNextCells)
				for (Cell cell : row)
					cell.draw(canvas, 0, 0);
			// For each of the three blocks, draws a line, the header bottom and six row lines.
			// With top 0, headHeight 60 and cell height 100, the first block's lines fall at 0.5,
			// 60.5, 160.5 and so on up to 660.5.
			lineY = 0;
			lineY += top;
			canvas.drawLine(left, lineY, right, lineY, mLinePaint);
			for (int n = 1; n <= 3; n++) {
				lineY += top + 0.5F;
				canvas.drawLine(left, lineY, right, lineY, mLinePaint);
				lineY += headHeight;
				canvas.drawLine(left, lineY, right, lineY, mLinePaint);
				for (int hl = 1; hl <= 6; hl++) {
					lineY += mCellHeight;
					canvas.drawLine(left, lineY, right, lineY, mLinePaint);
				}
			}
		} else if (curMode == ShowMode.WEEK) {
			// Background covers the header and a single row.
			canvas.drawRect(left, top, right, mCellHeight + headHeight,
					mBackgroundColor);
			int weekRect_Top = top;
			int weekRect_Buttom = top + headHeight;
			Rect mWeekRect = new Rect(left, weekRect_Top, left + mCellWidth,
					weekRect_Buttom);
			// If the header's center lies above 0, the header is moved down by one block height.
			if (mWeekRect.centerY() < 0) {
				weekRect_Top += buttom;
				weekRect_Buttom += buttom;
				mWeekRect = new Rect(left, weekRect_Top, left + mCellWidth,
						weekRect_Buttom);
			}
			for (String week : weekTitle) {
				int strX = (int) (mWeekTitle.measureText(week) / 2);
				// A quarter of the text height, used to lower each label below the center line.
				int strY = (int) (-mWeekTitle.ascent() + mWeekTitle.descent()) >> 2;
				canvas.drawText(week, mWeekRect.centerX() - strX,
						mWeekRect.centerY() + strY, mWeekTitle);
				mWeekRect.offset(mCellWidth, 0);
			}

			// Row area directly under the header; cells are drawn into this moving rectangle with
			// drawWeek, not into their own bounds.
			Rect mWeekContentRect = new Rect(left, weekRect_Buttom, left
					+ mCellWidth, mCellHeight + weekRect_Buttom);

			if (mSelectedCell != null) {
				Rect bound = mSelectedCell.getBound();
				// x comes from the cell's own bounds, since the columns match, and y comes from
				// the single row shown.
				selectCellY = mWeekContentRect.centerY();
				if (mCellWidth < mCellHeight)
					canvas.drawCircle(bound.centerX(), selectCellY,
							mCellWidth >> 1, mPaintSelectedCell);
				else
					canvas.drawCircle(bound.centerX(), selectCellY,
							mCellHeight >> 1, mPaintSelectedCell);
			}

			// Only the row weekRow of the middle grid is shown.
			Cell[] weekArr = mCells[weekRow];
			for (Cell cell : weekArr) {
				cell.drawWeek(canvas, mWeekContentRect);
				mWeekContentRect.offset(mCellWidth, 0);
			}
					
			// Lines at the top (offset 0.5), under the header and under the single row.
			lineY = 0;
			lineY += 0.5F;
			canvas.drawLine(left, lineY, right, lineY, mLinePaint);
			lineY += headHeight;
			canvas.drawLine(left, lineY, right, lineY, mLinePaint);
			lineY += mCellHeight;
			canvas.drawLine(left, lineY, right, lineY, mLinePaint);
		}
	}

	/**
	 * Ignores every touch while isScrolling is set. In MONTH mode an ACTION_UP selects a day and
	 * the method returns false; in WEEK mode it selects on ACTION_UP and returns true, consuming
	 * the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isScrolling)
			return false;

		if (curMode == ShowMode.MONTH) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_UP:
				clickDay(event);
				break;
			}
		} else if (curMode == ShowMode.WEEK) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				clickDay(event);

			invalidate();
			return true;
		}

		invalidate();
		return false;
	}

	public void clickDay(MotionEvent event) {
		// Coordinates are truncated to whole pixels before the grid lookup.
		int tx = (int) event.getX();
		int ty = (int) event.getY();
		getCellAtPoint(tx, ty);
		// The listener only fires when the tap landed on a grid cell, which leaves mSelectedCell
		// non-null.
		if (dayClickListener != null && mSelectedCell != null)
			dayClickListener.onDayClick(mSelectedCell.getData());
	}

	/**
	 * Maps a point to a cell of the middle grid. y is measured from below the header and rows
	 * count from 1, so y<0 gives row 0 and is rejected. Example: headHeight 60, cell height 100
	 * and y 275 give 215/100+1 = 3, which is mCells[2].
	 */
	public void getCellAtPoint(int x, int y) {
		x -= getPaddingLeft();
		y -= headHeight;
		int row = y < 0 ? 0 : y / mCellHeight + 1;
		// Integer division truncates toward zero, so an x up to one cell width left of the padding
		// still yields column 0.
		int col = x / mCellWidth;
		// A miss clears mSelectedCell before the old cell's isSelected is touched, so that flag
		// stays as it was.
		if ((col < 0 || col >= 7) || (row < 1 || row >= 7)) {
			mSelectedCell = null;
			return;
		}

		if (mSelectedCell != null)
			mSelectedCell.data.isSelected = false;

		selectedDay_DayOfWeek = col;

		if (curMode == ShowMode.MONTH) {
			mSelectedCell = mCells[row - 1][col];
			selectedDay = (row - 1) * 7 + col;
			mCells[row - 1][col].data.isSelected = true;
		} else {
			// In WEEK mode the row of the tap only has to be in range; the cell always comes from
			// weekRow.
			mSelectedCell = mCells[weekRow][col];
			selectedDay = weekRow * 7 + col;
			mCells[weekRow][col].data.isSelected = true;

		}
		// Writes the date into selectedCalendar so that later rebuilds reselect it; the time
		// fields are left unchanged.
		CellData data = mSelectedCell.getData();
		selectedCalendar.set(Calendar.YEAR, data.year);
		selectedCalendar.set(Calendar.MONTH, data.month - 1);
		selectedCalendar.set(Calendar.DATE, data.day);

	}

	/**
	 * Shifts only the middle grid; the neighbors move through nexPreMonth and nextNextMonth.
	 * initCells always selects a cell, at least the 1st, so mSelectedCell is set when the listener
	 * reads it.
	 */
	public void nextMonth() {
		mHelper.nextMonth();
		initCells();
		invalidate();

		if (monthChangeListener != null)
			monthChangeListener.onMonthChanged(mSelectedCell.getData());
		if (thisMonthChangeListener != null)
			thisMonthChangeListener.thisMonthChange();
	}

	/**
	 * Moves the top grid one month forward without touching the other grids.
	 */
	public void nexPreMonth() {
		mPreHelper.nextMonth();
		initPreMonthCells();
		invalidate();
		if (thisMonthChangeListener != null)
			thisMonthChangeListener.preMonthChange();
	}

	/**
	 * Moves the bottom grid one month forward without touching the other grids.
	 */
	public void nextNextMonth() {
		mNextHelper.nextMonth();
		initNextMonthCells();
		invalidate();
		if (thisMonthChangeListener != null)
			thisMonthChangeListener.nextMonthChange();
	}

	/**
	 * Shifts only the middle grid back one month; the neighbors move through prePreMonth and
	 * preNextMonth.
	 */
	public void previousMonth() {
		mHelper.previousMonth();
		initCells();
		invalidate();
		if (monthChangeListener != null)
			monthChangeListener.onMonthChanged(mSelectedCell.getData());
		if (thisMonthChangeListener != null)
			thisMonthChangeListener.thisMonthChange();
	}

	/**
	 * Moves the top grid one month back without touching the other grids.
	 */
	public void prePreMonth() {
		mPreHelper.previousMonth();
		initPreMonthCells();
		invalidate();
		if (thisMonthChangeListener != null)
			thisMonthChangeListener.preMonthChange();
	}

	/**
	 * Moves the bottom grid one month back without touching the other grids.
	 */
	public void preNextMonth() {
		mNextHelper.previousMonth();
		initNextMonthCells();
		invalidate();
		if (thisMonthChangeListener != null)
			thisMonthChangeListener.nextMonthChange();
	}

	/**
	 * Returns the date of the top-left cell, which may fall in the previous month, at midnight
	 * with the milliseconds left over from now; before the grid is built it returns the current
	 * time.
	 */
	public Calendar getFirstDay() {
		Calendar first = Calendar.getInstance();
		if (datas[0][0] != null) {
			first.set(Calendar.YEAR, datas[0][0].year);
			first.set(Calendar.MONTH, datas[0][0].month - 1);
			first.set(Calendar.DATE, datas[0][0].day);
			first.set(Calendar.HOUR_OF_DAY, 0);
			first.set(Calendar.MINUTE, 0);
			first.set(Calendar.SECOND, 0);
			Log.i("getFirstDay", datas[0][0].year + "-" + datas[0][0].month + "-"
					+ datas[0][0].day);
		}
		return first;
	}

	/**
	 * Returns the date of the bottom-right cell, which may fall in the next month, built the same
	 * way as getFirstDay.
	 */
	public Calendar getEndDay() {
		Calendar end = Calendar.getInstance();
		if (datas[5][6] != null) {
			end.set(Calendar.YEAR, datas[5][6].year);
			end.set(Calendar.MONTH, datas[5][6].month - 1);
			end.set(Calendar.DATE, datas[5][6].day);
			end.set(Calendar.HOUR_OF_DAY, 0);
			end.set(Calendar.MINUTE, 0);
			end.set(Calendar.SECOND, 0);
			Log.i("getEndDay", datas[5][6].year + "-" + datas[5][6].month + "-"
					+ datas[5][6].day);
		}
		return end;
	}

	/**
	 * Only stores the mode and redraws; the cell sizes and the measured height for the mode are
	 * computed at the next measure.
	 */
	public void setMode(ShowMode mode) {
		curMode = mode;
		invalidate();
	}

	public int getSelectedDayOfWeek() {
		return selectedDay_DayOfWeek;
	}

	public int getYear() {
		return mHelper.getYear();
	}

	/**
	 * Converts the helper's 0-based month to 1-based.
	 */
	public int getMonth() {
		return mHelper.getMonth() + 1;
	}

	/**
	 * Sets the badges of one row of the middle grid, with each array index as the column. Arrays
	 * longer than 7 overrun the row, and numbers must be at least as long as records.
	 */
	public void updateNetData(boolean[] records, boolean[] visit,
			boolean[] unread, int row, int[] numbers) {
		for (int i = 0; i < records.length; i++) {
			datas[row][i].drawCircle = records[i];
			datas[row][i].records = numbers[i];
		}
		for (int i = 0; i < visit.length; i++)
			datas[row][i].hasReVisit = visit[i];

		for (int i = 0; i < unread.length; i++)
			datas[row][i].isNew = unread[i];

		invalidate();
	}

	/**
	 * A null cell is ignored. day is stored as the column and selsetDay as the index row*7+col;
	 * weekRow is left unchanged.
	 */
	public void setSelectedCell(Cell cell, int day, int selsetDay) {
		if (cell != null) {
			if (mSelectedCell != null)
				mSelectedCell.data.isSelected = false;
			mSelectedCell = cell;
			mSelectedCell.data.isSelected = true;
			selectedDay_DayOfWeek = day;
			selectedDay = selsetDay;
			CellData data = mSelectedCell.getData();
			selectedCalendar.set(Calendar.YEAR, data.year);
			selectedCalendar.set(Calendar.MONTH, data.month - 1);
			selectedCalendar.set(Calendar.DATE, data.day);
			invalidate();
		}
	}

	public void setSelectDayIsToday() {
		// Works only when mToday is still flagged as today, which initCells clears unless the
		// middle grid shows today's month.
		if (mToday == null || !mToday.data.isToday)
			return;
		// Expects a current selection; selectedCalendar and weekRow are not updated here.
		mSelectedCell.data.isSelected = false;
		mSelectedCell = mToday;
		mSelectedCell.data.isSelected = true;
		selectedDay_DayOfWeek = todayOfDay;
		selectedDay = todayOfWeek * 7 + todayOfDay;
		invalidate();
	}

	public Cell getSelectedCell() {
		return mSelectedCell;
	}

	/**
	 * x is the row and y the column; mCells is created with the object, so the null branch is not
	 * reached.
	 */
	public Cell getCell(int x, int y) {
		if(mCells!=null)
		return mCells[x][y];
		else
			return null;
	}

	public void setThisMonthChangeListener(
			OnThisMonthChangeListenr thisMonthChangeListener) {
		this.thisMonthChangeListener = thisMonthChangeListener;
	}

	public void setMonthChangeListener(
			OnMonthChangeListener monthChangeListener) {
		this.monthChangeListener = monthChangeListener;
	}

	public void setDayClickListener(OnDayClickListener dayClickListener) {
		this.dayClickListener = dayClickListener;
	}

	public void setRefreshDataListener(RefreshDataListener listener) {
		this.refreshDataListener = listener;
	}

	/**
	 * When true, onTouchEvent ignores all touches.
	 */
	private boolean isScrolling = false;
	boolean mLoop = true;
	float speed = 0;

	/**
	 * Scratch values shared by the three grid builders; each cell overwrites them before they are
	 * read.
	 */
	private Calendar calDate = Calendar.getInstance();
	private MyLunar lunar = null;
	private String m_strLunar = "";
}
