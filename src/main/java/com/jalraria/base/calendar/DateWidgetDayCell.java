/*
 * A single day cell for a calendar grid. setData stores a date, shifted by m_nPos six-week pages,
 * and derives its lunar text and holiday flag; it also stores the appointment, new, visit and
 * attendance values. onDraw then paints the cell in a fixed order: background and divider, the day
 * number with lunar text and its marker ring, the attendance letter, and the visit letter. One
 * Paint and one RectF are shared by every drawing step, so each step resets the paint properties
 * it relies on, and rect must be set by onDraw before any helper reads it. Touches go to the
 * owning calendar's gesture detector, and m_calendar must be set before drawing because
 * drawDayView reads it.
 */
package com.jalraria.base.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.quaretor.base.MyLunar;
import com.quaretor.base.MyUtil;

import java.util.Calendar;

public class DateWidgetDayCell extends View implements View.OnTouchListener {
	/**
	 * Receives the cell itself when doItemClick runs and a listener is set.
	 */
	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell item);
	}

	public interface OnItemLongClick {
		public void OnLongClick(DateWidgetDayCell item);
	}

	/**
	 * Duration in milliseconds for startAlphaAnimIn; it is public and static, so changing it
	 * affects every cell.
	 */
	public static int ANIM_ALPHA_DURATION = 100; // 浮动窗口动画时间

	/**
	 * Field initializers run after super(context), so getContext() is already available here.
	 */
	private int fTextSize = MyUtil.dip2px(getContext(), 22); // 字体大小
	/**
	 * Baseline of the day number, computed in drawDayNumber and read by CreateReminderFlag to
	 * place the ring above it.
	 */
	private int m_iPosX;
	private int m_iPosY;
	private OnItemClick itemClick = null;
	private OnItemLongClick itemLongClick = null;
	/**
	 * Shared by every draw helper; paint settings such as style carry over from one helper call to
	 * the next.
	 */
	private Paint pt = new Paint();
	private RectF rect = new RectF();
	// region 相关数据属性
	private String sDate = ""; // 文本
	/**
	 * Updated in drawDayView only when the background is filled; CreateReminderFlag paints its
	 * inner circle with this colour.
	 */
	private int m_nBG = 0xFFFFFFFF; // 单元格背景色

	private int iDateYear = 0;
	/**
	 * Zero-based, like Calendar.MONTH.
	 */
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false; // 选中状态
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean m_bHoliday = false;

	private int m_nRecord = 0; // 预约
	private int m_nNew = 0; // 新增
	/**
	 * A negative value means no attendance letter is drawn.
	 */
	private int m_nAttendanceStatus = -1; // 班 0休1班2早班3中班4晚班
	private int m_nVisit = 0; // 回访记录
	// endregion
	public MyCalendar m_calendar = null;
	/**
	 * Number of 42-day pages added to the date given to setData.
	 */
	public int m_nPos = 0;
	public boolean m_bSelectedEnable = true;
	public String m_strLunar = null;

	/** 单元格界面元素构造函数 */
	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		setOnTouchListener(this);
		this.setLongClickable(true);
	}


	/** 获取日期数据 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		// clear() zeroes the time-of-day fields, so the result depends only on year, month and
		// day.
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DATE, iDateDay);
		return calDate;
	}

	/** 设置日期相关数据 */
	public void setData(int iYear, int iMonth, int iDay, Boolean bToday, Boolean bHoliday, int iActiveMonth,
	                    int nRecord, int nNew, int nAttendanceStatus, int nVisit)
	{
		// Position 0 keeps the date exactly as passed in; other positions go through Calendar.add
		// so month and year roll over correctly.
		if (m_nPos == 0) {
			iDateYear = iYear;
			iDateMonth = iMonth;
			iDateDay = iDay;
		}
		else {
			// 按位置偏移 m_nPos 个六周
			Calendar calDate = Calendar.getInstance();
			calDate.clear();
			calDate.set(Calendar.YEAR, iYear);
			calDate.set(Calendar.MONTH, iMonth);
			calDate.set(Calendar.DATE, iDay);
			// Each position moves the date by whole six-week pages: 6 * 7 = 42 days, so
			// m_nPos 1 turns January 1 into February 12.
			calDate.add(Calendar.DATE, m_nPos * 6 * 7);
			iDateYear = calDate.get(Calendar.YEAR);
			iDateMonth = calDate.get(Calendar.MONTH);
			iDateDay = calDate.get(Calendar.DATE);
		}

		sDate = Integer.toString(iDateDay);
		// A negative active month marks every cell as belonging to the shown month.
		if (iActiveMonth < 0) {
			bIsActiveMonth = true;
		}
		else {
			bIsActiveMonth = (iDateMonth == iActiveMonth);
		}
		// The lunar data is built from the stored date, so for m_nPos above 0 it uses the shifted
		// date.
		MyLunar lunar = new MyLunar(getDate());
		m_strLunar = lunar.getDay();
		bHoliday = false;
		this.bToday = bToday;
		m_bHoliday = bHoliday || lunar.isHoliday();

		m_nRecord = nRecord;
		m_nAttendanceStatus = nAttendanceStatus;
		m_nNew = nNew;
		m_nVisit = nVisit;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset on each draw so the bounds follow the current view size; every later helper reads
		// them.
		rect.set(0F, 0F, getWidth(), getHeight());
		rect.inset(0, 0);
		// The cell counts as focused while bTouchedDown is set, as well as when it has real focus.
		boolean bFocused = IsViewFocused();
		drawDayView(canvas, bFocused); // 绘制单元格背景
		this.drawDayNumber(canvas); // 绘制单元格日期数字
		this.drawDayAttendance(canvas); // 绘制出勤状态
		this.drawDayVisit(canvas); // 绘制回访记录
	}

	public boolean IsViewFocused() {
		return isFocused() || bTouchedDown;
	}

	private void drawDayView(Canvas canvas, boolean bFocused) {
		// When selection is enabled and the cell is selected or focused, no background rectangle
		// is filled.
		if (m_bSelectedEnable && (bSelected || bFocused)) {
			pt.setColor(MyCalendar.selected_FontColor);
		}
		else {
			m_nBG = DateWidgetDayCell.getColorBkg(m_bHoliday, bToday);
			pt.setColor(m_nBG);
			canvas.drawRect(rect, pt);
		}
		// 绘制分割线
		pt.setColor(0xFFE5E5E5);
		// A one-pixel divider along the bottom edge separates the rows.
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, pt);
		int m_nMode = m_calendar.m_nMode;
	}

	public void drawDayNumber(Canvas canvas) {
		// The shared paint may still hold settings from the previous frame, so text properties are
		// reset first.
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(false);
		pt.setTextSize(fTextSize);
		pt.setColor(MyCalendar.color_white);
		pt.setUnderlineText(false);
		// 非本月文字颜色
		if (!bIsActiveMonth) {
			pt.setColor(MyCalendar.unPresentMonth_FontColor);
		}
		// 今天字体颜色
		if (bToday) {
			// Today's cell shows "今" instead of its number; sDate keeps that text until setData
			// runs again.
			pt.setColor(MyCalendar.RED);
			sDate = "今";
		}
		// Centres the text: left + half the width - half the text width, so a width of 100 and
		// text 24 wide give x = 38.
		m_iPosX = (int) rect.left + ((int) rect.width() >> 1) - ((int) pt.measureText(sDate) >> 1);
		// Places the baseline so the text sits centred in the cell, then lifts it by the font
		// bottom and 2dp; for a height of 120 and a text height of 30, it starts from 120 - 45 =
		// 75.
		m_iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom - MyUtil
				.dip2px(getContext(), 2));
		canvas.drawText(sDate, m_iPosX, m_iPosY, pt);
		// 新建
		CreateReminderFlag(canvas, MyCalendar.special_Reminder, m_nRecord, m_nNew);
		// The lunar text is 11/24 of the number size, so 22dp gives about 10dp.
		pt.setTextSize(fTextSize * 11 / 24);
		if (bSelected) {
			pt.setColor(MyCalendar.selected_FontColor);
		}
		else {
			if (m_bHoliday)
				pt.setColor(MyCalendar.selected_FontColor);
			else if (bIsActiveMonth) {
				pt.setColor(MyCalendar.color_white);
			}
			else {
				pt.setColor(MyCalendar.info_unPresentMonth_FontColor);
			}
		}
		int iPosX1 = ((int) rect.left + ((int) rect.width() >> 1) - ((int) pt.measureText(this.m_strLunar) >> 1));
		// The lunar baseline goes below the number by the font bottom plus 10dp.
		int iPosY1 = (int) (m_iPosY + pt.getFontMetrics().bottom + MyUtil.dip2px(getContext(), 10));
		canvas.drawText(this.m_strLunar, iPosX1, iPosY1, pt);
		pt.setUnderlineText(false);

	}

	public void drawDayAttendance(Canvas canvas) {
		if (m_nAttendanceStatus >= 0) {
			pt.setTypeface(null);
			pt.setAntiAlias(true);
			pt.setShader(null);
			pt.setFakeBoldText(false);
			pt.setTextSize(MyUtil.dip2px(getContext(), 8));
			pt.setUnderlineText(false);
			pt.setColor(MyCalendar.unPresentMonth_FontColor);
			// Codes above 4 leave the text empty, so nothing visible is drawn.
			String strText = "";
			if (m_nAttendanceStatus == 0) {
				strText = "休";
				pt.setColor(Color.RED);
			}
			else if (1 == m_nAttendanceStatus) {
				strText = "班";
			}
			else if (2 == m_nAttendanceStatus) {
				strText = "早";
			}
			else if (3 == m_nAttendanceStatus) {
				strText = "中";
			}
			else if (4 == m_nAttendanceStatus) {
				strText = "晚";
			}
			// The attendance letter starts 2dp past two thirds of the width, with its baseline
			// 12dp from the top.
			int iPosX = (int) rect.left + MyUtil.dip2px(getContext(), 2) + (int) (rect.width() * 2 / 3.0F);
			int iPosY = MyUtil.dip2px(getContext(), 12);
			canvas.drawText(strText, iPosX, iPosY, pt);
		}
	}

	/**
	 * 预约
	 * 
	 * @param canvas
	 */
	public void drawDaySchedule(Canvas canvas) {
		// Draws "约" near the top-left corner when at least one appointment exists.
		if (m_nRecord >= 1) {
			pt.setTypeface(null);
			pt.setAntiAlias(true);
			pt.setShader(null);
			pt.setFakeBoldText(false);
			pt.setTextSize(MyUtil.dip2px(getContext(), 10));
			pt.setUnderlineText(false);
			pt.setColor(MyCalendar.unPresentMonth_FontColor);
			String strText = "约";
			pt.setColor(MyCalendar.unPresentMonth_FontColor);
			int iPosX = (int) rect.left + MyUtil.dip2px(getContext(), 2);
			int iPosY = MyUtil.dip2px(getContext(), 12);
			canvas.drawText(strText, iPosX, iPosY, pt);
		}
	}

	/**
	 * 回访记录
	 * 
	 * @param canvas
	 */
	public void drawDayVisit(Canvas canvas) {
		if (m_nVisit >= 1) {
			pt.setTypeface(null);
			pt.setAntiAlias(true);
			pt.setShader(null);
			pt.setFakeBoldText(false);
			pt.setTextSize(MyUtil.dip2px(getContext(), 8));
			pt.setUnderlineText(false);
			pt.setColor(MyCalendar.unPresentMonth_FontColor);
			String strText = "访";
			pt.setColor(Color.RED);
			// The visit letter sits 2dp past one third of the width, on the same 12dp baseline as
			// the attendance letter.
			int iPosX = (int) rect.left + MyUtil.dip2px(getContext(), 2) + (int) (rect.width() / 3.0F);
			int iPosY = MyUtil.dip2px(getContext(), 12);
			canvas.drawText(strText, iPosX, iPosY, pt);
		}
	}

	private int getTextHeight() {
		// ascent() is negative, so negating it and adding descent() gives the full text height.
		return (int) (-pt.ascent() + pt.descent());
	}

	public static int getColorBkg(boolean bHoliday, boolean bToday) {
		return MyCalendar.color_transparency; // 背景色
	}

	@Override
	public void setSelected(boolean bEnable) {
		// An unchanged state returns early, which avoids a redundant redraw.
		if (bSelected == bEnable)
			return;
		bSelected = bEnable;
		invalidate();
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void setItemLongClick(OnItemLongClick itemlongClick) {
		this.itemLongClick = itemlongClick;
	}

	public void doItemClick() {

		if (itemClick != null)
			itemClick.OnClick(this);
	}

	public void doItemLongClick() {
		if (itemLongClick != null)
			itemLongClick.OnLongClick(this);
	}

	public static void startAlphaAnimIn(View view) {
		// Fades the given view from half to full opacity.
		AlphaAnimation anim = new AlphaAnimation(0.5F, 1F);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}

	/**
	 * 右上
	 * 
	 * @param canvas
	 * @param Color
	 *            颜色值
	 * @param num
	 *            显示数字
	 */
	public void CreateReminderTopRight(Canvas canvas, int Color, int num) {
		if (num > 0) {
			pt.setStyle(Paint.Style.FILL_AND_STROKE);
			pt.setColor(Color);
			// Builds a right triangle in the top-right corner whose legs are each one third of the
			// cell width.
			float fLeft = rect.right - rect.width() / 3;
			float fButtom = rect.top + rect.width() / 3;
			Path path = new Path();
			path.moveTo(fLeft, rect.top);
			path.lineTo(rect.right, rect.top);
			path.lineTo(rect.right, fButtom);
			path.lineTo(fLeft, rect.top);
			path.close();
			canvas.drawPath(path, pt);
			String strText = num + "";
			pt.setTypeface(null);
			pt.setAntiAlias(true);
			pt.setShader(null);
			pt.setFakeBoldText(true);
			// The size is 16 raw pixels and is not converted from dp.
			pt.setTextSize(16);
			pt.setColor(MyCalendar.selected_FontColor);
			pt.setUnderlineText(false);
			// With a width of 90 and top 0: fLeft = 60 and fButtom = 30, so tLeft = 75 and tBottom
			// = 15.
			int tLeft = (int) (fButtom / 2 + fLeft);
			int tBottom = (int) fButtom / 2;
			int iPosX = tLeft + ((int) (rect.right - tLeft - pt.measureText(strText)) >> 1);
			int iPosY = (int) (tBottom - ((tBottom - rect.top) / 2 - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
			canvas.drawText(strText, iPosX, iPosY, pt);
		}

	}

	/**
	 * 左下
	 * 
	 * @param canvas
	 * @param Color
	 *            颜色值
	 * @param num
	 *            显示数字
	 */
	public void CreateReminderButtonLeft(Canvas canvas, int Color, int num) {
		if (num > 0) {
			pt.setStyle(Paint.Style.FILL_AND_STROKE);
			pt.setColor(Color);
			float fRight = rect.left + rect.width() / 3;
			// Computed from the height alone, which matches rect.top = 0 as set in onDraw.
			float fTop = rect.height() - rect.height() / 3;
			Path path = new Path();
			path.moveTo(rect.left, fTop);
			path.lineTo(rect.left, rect.bottom);
			path.lineTo(fRight, rect.bottom);
			path.lineTo(rect.left, fTop);
			path.close();
			canvas.drawPath(path, pt);
			String strText = num + "";
			pt.setTypeface(null);
			pt.setAntiAlias(true);
			pt.setShader(null);
			pt.setFakeBoldText(true);
			pt.setTextSize(16);
			pt.setColor(MyCalendar.selected_FontColor);
			pt.setUnderlineText(false);
			// The x position is centred within half of the triangle's right edge, measured from
			// rect.left.
			int iPosX = (int) rect.left + ((int) (fRight / 2 - pt.measureText(strText)) >> 1);
			int iPosY = (int) (rect.bottom - ((rect.bottom - fTop) / 2 - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
			canvas.drawText(strText, iPosX, iPosY, pt);
		}

	}

	/**
	 * 日期数字上方的预约标记圆环
	 * 
	 * @param canvas
	 * @param Color
	 *            颜色值
	 * @param num
	 *            预约数量
	 * @param nNew
	 *            新增数量
	 */
	public void CreateReminderFlag(Canvas canvas, int Color, int num, int nNew) {
		if (num > 0) {
			int innerCircle = 4;
			int ringWidth = 2;
			// The ring is centred horizontally and placed 24dp above the day-number baseline.
			float fx = (float) (rect.width() / 2.0);
			float fy = (float) (m_iPosY - MyUtil.dip2px(getContext(), 24));
			// Fewer than 4 appointments draw a ring; 4 or more draw only the outer disc. The outer
			// disc is red when nNew > 0, white when the cell is selected, and grey otherwise.
			if (num < 4) {
				if (nNew > 0) {
					pt.setARGB(255, 255, 0, 0);
				}
				else {
					if (bSelected) {
						pt.setARGB(255, 255, 255, 255);
					}
					else {

						pt.setARGB(255, 145, 146, 148);
					}
				}
				pt.setStrokeWidth(2);
				// Under the paint's fill style, a radius-6 disc is drawn first, and the radius-4
				// disc drawn over it leaves a 2-pixel ring.
				canvas.drawCircle(fx, fy, 6, pt);
				if (bSelected) {
					// The inner disc uses the selection colour or m_nBG, so the cell's fill shows
					// through the centre of the ring.
					pt.setARGB(255, 29, 158, 234);
				}
				else {
					pt.setColor(m_nBG);

				}
				pt.setStrokeWidth(2);
				canvas.drawCircle(fx, fy, innerCircle, pt);
			}
			else {
				if (nNew > 0) {
					pt.setARGB(255, 255, 0, 0);
				}
				else {
					if (bSelected) {
						pt.setARGB(255, 255, 255, 255);
					}
					else {

						pt.setARGB(255, 145, 146, 148);
					}
				}
				pt.setStrokeWidth(ringWidth);
				canvas.drawCircle(fx, fy, 6, pt);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the view's own click and long-click handling continue after the
		// gesture detector sees the event.
		if (m_calendar != null)
			m_calendar.m_gestureDetector.onTouchEvent(event);
		return false;
	}
}
