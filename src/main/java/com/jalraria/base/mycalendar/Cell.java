/*
 * Draws one day of the calendar into a canvas. It shows the day number, or "今" for today, with
 * lunar text below, an optional record circle above and a "访" marker. draw paints inside the
 * cell's own bound shifted by moveY, and drawWeek paints into a rect the caller supplies.
 * Half-size text offsets are computed in the constructor and re-measured in setData. The per-cell
 * Paint objects are recoloured on each draw call, so no colour carries over between cells.
 */
package com.jalraria.base.mycalendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Calendar;

public class Cell {
	protected CellData data;
	protected Rect mBound;
	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaintText = new Paint(Paint.SUBPIXEL_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaintCircle = new Paint();
	protected Paint mPaintVisit = new Paint(Paint.SUBPIXEL_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);

	protected float numSize;
	/**
	 * Colour for days outside the current month and for non-holiday lunar text that is not
	 * selected.
	 */
	protected static int unPresentMonth_FontColor = 0x8f838ea0;
	protected static int Holiday_Paint_Color = 0xFF1D9EEA;
	public static int selected_FontColor = 0xFF1D9EEA;
	private String mToday = "今";
	private String mStrVisit = "访";
	int radius = MyCalendar.RADIUS_SIZE;

	public Cell(CellData data, Rect rect, float textSize, boolean bold) {
		this.data = data;
		mBound = rect;
		numSize = textSize;
		// 画圆圈
		mPaintCircle.setStrokeWidth(2);
		mPaintCircle.setColor(0xff0000ff);
		mPaintCircle.setStyle(Paint.Style.STROKE);
		mPaintCircle.setAntiAlias(true);

		mPaintVisit.setTextSize(MyCalendar.VISIT_SIZE);
		mPaintVisit.setColor(0xff888888);

		// 画农历
		mPaintText.setTextSize(MyCalendar.CELL_LUNAR_SIZE);
		mPaintText.setColor(0xff888888);
		mPaintText.setAlpha(255);

		mPaint.setTextSize(textSize);
		mPaint.setColor(0xff000000);

		// Half-width and half-height offsets for centring text, measured here from the
		// initial data at the base text size; the widths are measured again in setData.
		dxNum = getTextWidth(mPaint, String.valueOf(data.day)) >> 1;
		dyNum = getTextHeight(mPaint) >> 1;
		dxLunar = getTextWidth(mPaintText, String.valueOf(data.lunar)) >> 1;
		dyVisit = getTextHeight(mPaintVisit) >> 1;
		dxVisit = getTextWidth(mPaintVisit, mStrVisit) >> 1;

		// Cell width, used in draw to place the "访" marker half a width above the centre.
		bigRaius = rect.right - rect.left;
	}

	public Cell(CellData data, Rect rect, float textSize) {
		this(data, rect, textSize, false);
	}

	private int dxLunar;
	private int dxNum;
	private int dyNum;
	private int dyVisit;
	private int dxVisit;

	private int getTextWidth(Paint paint, String text) {
		int dx = (int) paint.measureText(text);
		return dx;
	}

	private int getTextHeight(Paint paint) {
		int dy = (int) (paint.descent() - paint.ascent());
		return dy;
	}

	public CellData getData() {
		return data;
	}

	public void setData(CellData data) {
		this.data = data;
		// Restores the base size, because drawing today's label shrinks mPaint.
		mPaint.setTextSize(numSize);
		dxNum = getTextWidth(mPaint, String.valueOf(data.day)) >> 1;
		dxLunar = getTextWidth(mPaintText, String.valueOf(data.lunar)) >> 1;
	}

	/**
	 * Uses the rect from construction. Whether the point falls inside depends on Rect.contains,
	 * which treats the right and bottom edges as outside.
	 */
	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	@Override
	public String toString() {
		return data.day + "(" + mBound.toString() + ")";
	}

	int numX;
	int numY;
	int lunarY;
	int circleY;
	int visitY;

	protected void draw(Canvas canvas, int moveY, int buttom) {
		if (data.isSelected) {
			mPaint.setColor(Color.WHITE);
		} else if (data.whichMonth == 0) {
			mPaint.setColor(Color.BLACK);
		} else {
			mPaint.setColor(unPresentMonth_FontColor);
		}
		
		numX = mBound.centerX() - dxNum;
		// dyNum is already half the text height, so the baseline sits a quarter of the text height
		// below centre: height 40 gives dyNum 20 and a baseline at centerY + 10.
		numY = mBound.centerY() + dyNum / 2 + moveY;
		if (data != null) {
			if (data.isToday) {
				// Today's label is drawn 5 units smaller and red, or white when selected. The else
				// branch sets numSize back.
				mPaint.setTextSize(numSize - 5);
				mPaint.setColor(Color.RED);
				if(data.isSelected){
					mPaint.setColor(Color.WHITE);
				}
				float x = mBound.centerX() - (getTextWidth(mPaint, mToday) >> 1);
				canvas.drawText(mToday, x, numY, mPaint);

				// 恢复画笔
				mPaint.setColor(Color.BLACK);
			} else {
				mPaint.setTextSize(numSize);
				canvas.drawText(String.valueOf(data.day), numX, numY, mPaint);
			}
		}

		// The lunar baseline is 1.5 × dyNum below centre, e.g. 30 for dyNum 20.
		lunarY = mBound.centerY() + dyNum + dyNum / 2 + moveY;
		if (data.isHoliday && !data.isSelected) {
			mPaintText.setColor(Holiday_Paint_Color);
		} else if (data.isSelected) {
			mPaintText.setColor(Color.WHITE);
		} else {
			mPaintText.setColor(unPresentMonth_FontColor);
		}
		canvas.drawText(data.lunar, mBound.centerX() - dxLunar, lunarY,
				mPaintText);

		if (data.drawCircle) {
			// The circle centre sits dyNum/2 plus five radii above the cell centre.
			circleY = mBound.centerY()-dyNum/2 - radius * 5 + moveY;
			// Four or more records draw a filled circle, and fewer draw an outline.
			if (data.records >= 4) {
				mPaintCircle.setStyle(Paint.Style.FILL);
			} else {
				mPaintCircle.setStyle(Paint.Style.STROKE);
			}
			if (data.isSelected) {
				mPaintCircle.setColor(Color.WHITE);
			} else if (data.isNew && afterToday(data)) {
				mPaintCircle.setColor(Color.RED);
			} else {
				mPaintCircle.setColor(0xff888888);
			}
			canvas.drawCircle(mBound.centerX(), circleY, radius, mPaintCircle);
		}
		if (data.hasReVisit) {
			visitY = mBound.centerY() - bigRaius/2  - dyVisit / 2 + moveY;

			canvas.drawText(mStrVisit, mBound.centerX() - dxVisit, visitY,
					mPaintVisit);
		}
	}

	int bigRaius;

	/**
	 * Same layout as draw, but centred on weekRect with no vertical offset.
	 */
	protected void drawWeek(Canvas canvas, Rect weekRect) {
		if (data.isSelected) {
			mPaint.setColor(Color.WHITE);
		} else if (data.whichMonth == 0) {
			mPaint.setColor(Color.BLACK);
		} else {
			mPaint.setColor(unPresentMonth_FontColor);
		}
		numX = weekRect.centerX() - dxNum;
		numY = weekRect.centerY() + dyNum / 2;
		if (data != null) {
			if (data.isToday) {
				mPaint.setTextSize(numSize - 5);
				mPaint.setColor(Color.RED);
				if(data.isSelected){
					mPaint.setColor(Color.WHITE);
				}
				float x = weekRect.centerX() - (getTextWidth(mPaint, mToday) >> 1);
				canvas.drawText(mToday, x, numY, mPaint);

				// 恢复画笔
				mPaint.setColor(Color.BLACK);
			} else {
				mPaint.setTextSize(numSize);
				canvas.drawText(String.valueOf(data.day), numX, numY, mPaint);
			}
		}

		lunarY = weekRect.centerY() + dyNum + dyNum / 2;
		if (data.isHoliday && !data.isSelected) {
			mPaintText.setColor(Holiday_Paint_Color);
		} else if (data.isSelected) {
			mPaintText.setColor(Color.WHITE);
		} else {
			mPaintText.setColor(unPresentMonth_FontColor);
		}
		canvas.drawText(data.lunar, weekRect.centerX() - dxLunar, lunarY,
				mPaintText);

		if (data.drawCircle) {
			circleY = weekRect.centerY() - dyNum/2 - radius * 5;
			if (data.records >= 4) {
				mPaintCircle.setStyle(Paint.Style.FILL);
			} else {
				mPaintCircle.setStyle(Paint.Style.STROKE);
			}
			if (data.isSelected) {
				mPaintCircle.setColor(Color.WHITE);
			} else if (data.isNew && afterToday(data)) {
				mPaintCircle.setColor(Color.RED);
			} else {
				mPaintCircle.setColor(0xff888888);
			}
			canvas.drawCircle(weekRect.centerX(), circleY, radius, mPaintCircle);
		}
		if (data.hasReVisit) {
			// Here the marker baseline is placed one full text height above circleY rather than
			// relative to the cell width.
			visitY = circleY - dyVisit - dyVisit;
			canvas.drawText(mStrVisit, weekRect.centerX() - dxVisit,
					visitY, mPaintVisit);
		}
	}

	/**
	 * Compares against the device's current date, adding 1 to Calendar.MONTH, so data.month is
	 * compared as 1-based. A cell dated exactly today returns true because of the >=.
	 */
	private boolean afterToday(CellData data) {
		Calendar curCal = Calendar.getInstance();
		int y = curCal.get(Calendar.YEAR);
		int m = curCal.get(Calendar.MONTH) + 1;
		int d = curCal.get(Calendar.DAY_OF_MONTH);
		if (data.year > y) {
			return true;
		} else if (data.year == y
				&& (data.month > m || (data.month == m && data.day >= d))) {
			return true;
		}
		return false;
	}
}
