/*
 * Draws a weekday name, centred, on the calendar's header background. setData picks the Calendar
 * weekday and repaints, and the cell size comes from the constructor.
 */
package com.jalraria.base.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One cell of the calendar's header row: the name of its weekday.
 */
public class DateWidgetDayHeader extends View {
	private Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays -1 until setData is called, and until then onDraw paints only the background.
	 */
	private int iWeekDay = -1;

	public MyCalendar m_calendar = null;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(MyCalendar.Calendar_WeekBgColor);
		if (iWeekDay < 0) {
			return;
		}
		// Text is half the cell height, so a 40-pixel cell draws 20-pixel text.
		pt.setTextSize(getHeight() / 2f);
		pt.setColor(MyCalendar.Calendar_WeekFontColor);
		pt.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting ascent and descent and halving puts the middle of the
		// glyphs at the middle of the cell.
		canvas.drawText(DayStyle.getWeekDayName(iWeekDay), getWidth() / 2f,
				(getHeight() - pt.ascent() - pt.descent()) / 2f, pt);
	}
}
