/*
 * Draws one day cell of a calendar grid as a custom Android view. It shows a background or a
 * selection circle, the day number ("今" for today), a lunar-day line from MyLunar, small
 * attendance and visit marks, and a reminder dot. setData fills in the date and counters first;
 * onDraw then paints in a fixed order with one shared Paint, so each step resets the paint
 * settings it needs. Touches go to the owning MyCalendar's gesture detector and are not consumed.
 * The click callbacks run only when doItemClick or doItemLongClick is called from outside.
 */
package com.quaretor.base.calendar;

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
	 * Field initializers run after super(context), so getContext() is already valid here; this is
	 * 22dp converted to pixels.
	 */
	private int fTextSize = MyUtil.dip2px( getContext(), 22 );

	// OnItemClick事件
	private OnItemClick itemClick = null;

	public interface OnItemClick {
		void OnClick( DateWidgetDayCell dayCell );
	}

	// OnItemLongClick事件
	private OnItemLongClick itemLongClick = null;

	public interface OnItemLongClick {
		void OnLongClick( DateWidgetDayCell dayCell );
	}

	/**
	 * Shared by every draw step, so a step inherits whatever color, size or style the step before
	 * it left.
	 */
	private Paint pt = new Paint( );
	/**
	 * Holds the view bounds; onDraw resets it before any draw helper reads it.
	 */
	private RectF rect = new RectF( );
	/**
	 * Day-number text; drawDayNumber overwrites it with "今" for today, and it stays that way until
	 * setData runs again.
	 */
	private String sDate = "";
	/**
	 * Last plain background color; CreateReminderFlag reuses it to hollow out the reminder ring.
	 */
	private int m_nBG = 0xFFFFFFFF; // Color.WHITE;

	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean m_bHoliday = false;
	private int m_nRecord = 0;
	private int m_nNew = 0;
	/**
	 * Negative means no attendance mark; values 0 to 4 choose a label in drawDayAttendance.
	 */
	private int m_nAttendanceStatus = -1;
	private int m_nVisit = 0;
	/**
	 * Baseline of the day number, set by drawDayNumber and read afterwards by the lunar line and
	 * the reminder dot.
	 */
	private int m_iPosX;
	private int m_iPosY;

	public MyCalendar m_calendar = null;
	/**
	 * Each step of this offset shifts the shown date by 42 days, six full weeks; a negative value
	 * moves it backward.
	 */
	public int m_nPos = 0;
	public boolean m_bSelectedEnable = true;

	/**
	 * Duration in milliseconds, as AlphaAnimation.setDuration expects.
	 */
	public static int ANIM_ALPHA_DURATION = 100;
	public String m_strLunar = null;

	/**
	 * Fixes the cell size through LinearLayout params and registers the cell as its own touch
	 * listener.
	 */
	public DateWidgetDayCell( Context context, int iWidth, int iHeight ) {
		super( context );
		setFocusable( true );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				iWidth, iHeight );
		setLayoutParams( params );
		( (View) this ).setOnTouchListener( this );
		setLongClickable( true );

	}

	public Calendar getDate( ) {
		Calendar calDate = Calendar.getInstance( );
		// clear() zeroes the time fields, so the result is midnight on that day; the month is
		// zero-based, as in Calendar.MONTH.
		calDate.clear( );
		calDate.set( Calendar.YEAR, iDateYear );
		calDate.set( Calendar.MONTH, iDateMonth );
		calDate.set( Calendar.DAY_OF_MONTH, iDateDay );
		return calDate;
	}

	public void setData( int iYear, int iMonth, int iDay, Boolean bToday,
			Boolean bHoliday, int iActiveMonth, int nRecord, int nNew,
			int nAttendanceStatus, int nVisit ) {
		// Set DateTime
		if ( m_nPos == 0 ) {
			iDateYear = iYear;
			iDateMonth = iMonth;
			iDateDay = iDay;
		} else {
			// Calendar.add rolls across month and year ends, so the stored fields are always a
			// valid date after the shift.
			Calendar calDate = Calendar.getInstance( );
			calDate.clear( );
			calDate.set( Calendar.YEAR, iYear );
			calDate.set( Calendar.MONTH, iMonth );
			calDate.set( Calendar.DAY_OF_MONTH, iDay );
			calDate.add( Calendar.DATE, m_nPos * 42 );
			iDateYear = calDate.get( Calendar.YEAR );
			iDateMonth = calDate.get( Calendar.MONTH );
			iDateDay = calDate.get( Calendar.DAY_OF_MONTH );
		}
		sDate = Integer.toString( iDateDay );

		// Set Month
		if ( iActiveMonth < 0 )
			bIsActiveMonth = true;
		else
			bIsActiveMonth = ( ( iDateMonth == iActiveMonth ) ? true : false );

		// Built from the shifted date, so the lunar text and the holiday flag always follow the
		// stored fields.
		MyLunar lunar = new MyLunar( this.getDate( ) );
		m_strLunar = lunar.getDay( );

		this.bToday = bToday;
		// Holiday Painting with Holiday Color
		m_bHoliday = lunar.isHoliday( );

		m_nRecord = nRecord;
		m_nAttendanceStatus = nAttendanceStatus;
		m_nNew = nNew;
		m_nVisit = nVisit;
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );

		// Rebuilt on every draw so the shapes follow the current size; inset by zero leaves the
		// rect unchanged.
		rect.set( 0, 0, getWidth( ), getHeight( ) );
		rect.inset( 0, 0 );

		// Painting Date Background
		boolean bFocused = IsViewFocused( );
		// Order matters: the background goes first, and drawDayNumber must run before anything
		// that reads m_iPosY.
		drawDayView( canvas, bFocused );
		drawDayNumber( canvas );
		drawDayAttendance( canvas );
		drawDayVisit( canvas );
	}

	public boolean IsViewFocused( ) {
		return isFocused( ) || bTouchedDown;
	}

	private void drawDayView( Canvas canvas, boolean bFocused ) {
		// Example: in a 100x80 cell the circle is centered at (50, 40) with radius min(50, 40) - 4
		// = 36.
		if ( m_bSelectedEnable && ( bSelected || bFocused ) ) {
			// Draw Day Background
			float fx = rect.width( ) / 2;
			float fy = rect.height( ) / 2;
			int innerCircle = Math.min( (int) fx, (int) fy ) - 4;
			int ringWidth = 0;
			pt.setColor( MyCalendar.selected_FontColor );
			pt.setStrokeWidth( ringWidth );
			canvas.drawCircle( fx, fy, innerCircle, pt );
		} else {
			// getColorBkg ignores its arguments; the value is also kept in m_nBG for the reminder
			// dot.
			m_nBG = getColorBkg( m_bHoliday, bToday );
			pt.setColor( m_nBG );
			canvas.drawRect( rect, pt );
		}
		// Draw line
		pt.setColor( 0xffe5e5e5 );
		canvas
				.drawLine( rect.left, rect.bottom, rect.right, rect.bottom, pt );

		int m_nMode = this.m_calendar.m_nMode;
	}

	// Paint Date Text
	public void drawDayNumber( Canvas canvas ) {
		// Set Font
		pt.setTypeface( null );
		pt.setAntiAlias( true );
		pt.setShader( null );
		pt.setFakeBoldText( false );
		pt.setTextSize( fTextSize );
		pt.setColor( MyCalendar.isPresentMonth_FontColor );
		pt.setUnderlineText( false );
		// Later checks override earlier ones: white for selected beats red for today, which beats
		// the inactive-month color.
		if ( !bIsActiveMonth )
			pt.setColor( MyCalendar.unPresentMonth_FontColor );
		if ( bToday ) {
			pt.setColor( MyCalendar.red_color );
			sDate = "今";
		}
		if ( bSelected )
			pt.setColor( Color.WHITE );
		// Centers the text horizontally. Example: width 100 and text width 24 give 0 + 50 - 12 =
		// 38.
		m_iPosX = (int) rect.left + ( (int) rect.width( ) >> 1 )
				- ( (int) pt.measureText( sDate ) >> 1 );
		// The baseline centers the text height vertically, then moves up by the font's bottom
		// metric and 2dp more.
		m_iPosY = (int) ( getHeight( )
				- ( getHeight( ) - getTextHeight( ) ) / 2
				- pt.getFontMetrics( ).bottom - MyUtil.dip2px( getContext( ), 2 ) );
		canvas.drawText( sDate, m_iPosX, m_iPosY, pt );

		// The dot counts records and visits together; nNew only changes its color.
		CreateReminderFlag( canvas,
				MyCalendar.special_Reminder,
				m_nRecord + m_nVisit,
				m_nNew );

		// draw chinese
		pt.setTextSize( fTextSize * 11 / 24 );
		if ( bSelected )
			pt.setColor( Color.WHITE );
		else if ( m_bHoliday )
			pt.setColor( MyCalendar.selected_FontColor );
		else if ( bIsActiveMonth )
			pt.setColor( MyCalendar.info_isPresentMonth_FontColor );
		else
			pt.setColor( MyCalendar.info_unPresentMonth_FontColor );

		int iPosX = (int) rect.left + ( (int) rect.width( ) >> 1 )
				- ( (int) pt.measureText( m_strLunar ) >> 1 );
		// Places the lunar baseline below the day baseline by the current font's bottom metric
		// plus 10dp.
		int iPosY = (int) ( m_iPosY + pt.getFontMetrics( ).bottom
				+ MyUtil.dip2px( this.getContext( ), 10 ) );
		canvas.drawText( m_strLunar, iPosX, iPosY, pt );
		pt.setUnderlineText( false );
	}

	public void drawDayAttendance( Canvas canvas ) {
		if ( m_nAttendanceStatus < 0 )
			return;
		// Set Font
		pt.setTypeface( null );
		pt.setAntiAlias( true );
		pt.setShader( null );
		pt.setFakeBoldText( false );
		pt.setTextSize( MyUtil.dip2px( getContext( ), 8 ) );
		pt.setUnderlineText( false );
		pt.setColor( MyCalendar.unPresentMonth_FontColor );
		String strText = "";
		// Any value above 4 keeps the empty string, so nothing visible is drawn; only 0 turns red.
		if ( m_nAttendanceStatus == 0 ) {
			strText = "休";
			pt.setColor( Color.RED );
		} else if ( 1 == m_nAttendanceStatus ) {
			strText = "班";
		} else if ( 2 == m_nAttendanceStatus ) {
			strText = "早";
		} else if ( 3 == m_nAttendanceStatus ) {
			strText = "中";
		} else if ( 4 == m_nAttendanceStatus ) {
			strText = "晚";
		}

		// Starts at the right third of the cell and is offset by half of (a third of the width
		// minus the day-number width). Example: width 90 and sDate width 20 give 2dp + 60 + 5.
		int iPosX = (int) rect.left + MyUtil.dip2px( getContext( ), 2 )
				+ (int) ( ( rect.width( ) ) * 2 / 3 )
				+ (int) ( ( ( rect.width( ) ) / 3 - (int) pt
						.measureText( sDate ) ) / 2 );
		// Baseline sits a fixed 12dp from the top, whatever the cell height.
		int iPosY = MyUtil.dip2px( getContext( ), 12 );
		canvas.drawText( strText, iPosX, iPosY, pt );
	}

	/**
	 * Puts "约" in the left third when at least one record exists.
	 */
	public void drawDaySchedule( Canvas canvas ) {
		if ( m_nRecord < 1 )
			return;
		// Set Font
		pt.setTypeface( null );
		pt.setAntiAlias( true );
		pt.setShader( null );
		pt.setFakeBoldText( false );
		pt.setTextSize( MyUtil.dip2px( getContext( ), 10 ) );
		pt.setUnderlineText( false );
		String strText = "约";
		pt.setColor( MyCalendar.unPresentMonth_FontColor );
		int iPosX = (int) rect.left + MyUtil.dip2px( getContext( ), 2 )
				+ (int) ( ( ( rect.width( ) ) / 3 - (int) pt
						.measureText( sDate ) ) / 2 );
		int iPosY = MyUtil.dip2px( getContext( ), 12 );

		canvas.drawText( strText, iPosX, iPosY, pt );
	}

	/*
	 * 显示是否上门中
	 */
	public void drawDayVisit( Canvas canvas ) {
		if ( m_nVisit < 1 )
			return;
		// Set Font
		pt.setTypeface( null );
		pt.setAntiAlias( true );
		pt.setShader( null );
		pt.setFakeBoldText( false );
		pt.setTextSize( MyUtil.dip2px( getContext( ), 8 ) );
		pt.setUnderlineText( false );
		String strText = "访";
		pt.setColor( MyCalendar.unPresentMonth_FontColor );
		// Same layout as the attendance mark, but in the middle third with a 1dp margin.
		int iPosX = (int) rect.left + MyUtil.dip2px( getContext( ), 1 )
				+ (int) ( ( rect.width( ) ) / 3 )
				+ (int) ( ( ( rect.width( ) ) / 3 - (int) pt
						.measureText( sDate ) ) / 2 );
		int iPosY = MyUtil.dip2px( getContext( ), 12 );

		canvas.drawText( strText, iPosX, iPosY, pt );
	}

	private int getTextHeight( ) {
		// ascent() is negative, so this sums both extents at the paint's current text size;
		// callers must set the size first.
		return (int) ( -pt.ascent( ) + pt.descent( ) );
	}

	public static int getColorBkg( boolean bHoliday, boolean bToday ) {
		return MyCalendar.Calendar_DayBgColor;
	}

	// Check or UnCheck Day
	@Override
	public void setSelected( boolean bEnable ) {
		// Returns early on an unchanged state, which avoids a needless redraw.
		if ( bSelected == bEnable )
			return;
		bSelected = bEnable;
		invalidate( );
	}

	public void setItemClick( OnItemClick e ) {
		itemClick = e;
	}

	public void setItemLongClick( OnItemLongClick e ) {
		itemLongClick = e;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	public void doItemClick( ) {
		if ( itemClick != null )
			itemClick.OnClick( this );
	}

	public void doItemLongClick( ) {
		if ( itemLongClick != null )
			itemLongClick.OnLongClick( this );
	}

	public static void startAlphaAnimIn( View view ) {
		// Fades the given view from half to full opacity.
		AlphaAnimation alpha = new AlphaAnimation( 0.5f, 1.0f );
		alpha.setDuration( ANIM_ALPHA_DURATION );
		alpha.startNow( );
		view.startAnimation( alpha );
	}

	// /////////////////////////////////////
	// Reminder
	// /////////////////////////////////////
	public void CreateReminderTopRight( Canvas canvas, int Color, int num ) {
		if ( num > 0 ) {
			// Leaves the shared paint in FILL_AND_STROKE style, which later draws inherit.
			pt.setStyle( Paint.Style.FILL_AND_STROKE );
			pt.setColor( Color );

			// The triangle's legs are a third of the width: along the top edge and down the right
			// edge.
			float fLeft = rect.right - rect.width( ) / 3;
			float fButtom = rect.top + rect.width( ) / 3;

			Path path = new Path( );
			path.moveTo( fLeft, rect.top );
			path.lineTo( rect.right, rect.top );
			path.lineTo( rect.right, fButtom );
			path.lineTo( fLeft, rect.top );
			path.close( );
			canvas.drawPath( path, pt );

			// Text...........
			String strText = "" + num;
			pt.setTypeface( null );
			pt.setAntiAlias( true );
			pt.setShader( null );
			pt.setFakeBoldText( true );
			pt.setTextSize( 16 );
			pt.setColor( MyCalendar.selected_FontColor );
			pt.setUnderlineText( false );

			// The count is placed relative to half of the triangle's bottom y, measured from the
			// triangle's left x.
			int tLeft = (int) ( fButtom / 2 + fLeft );
			int tBottom = (int) fButtom / 2;

			int iPosX = tLeft + ( (int) ( rect.right - tLeft - pt
					.measureText( strText ) ) >> 1 );
			int iPosY = (int) ( tBottom - ( ( tBottom - rect.top ) / 2
					- getTextHeight( ) ) / 2 - pt.getFontMetrics( ).bottom );
			canvas.drawText( strText, iPosX, iPosY, pt );
		}
	}

	public void CreateReminderButtonLeft( Canvas canvas, int Color, int num ) {
		if ( num > 0 ) {
			pt.setStyle( Paint.Style.FILL_AND_STROKE );
			pt.setColor( Color );

			float fRight = rect.left + rect.width( ) / 3;
			// Uses height rather than rect.top; these match because onDraw puts the rect's top at
			// 0.
			float fTop = rect.height( ) - rect.height( ) / 3;

			Path path = new Path( );
			path.moveTo( rect.left, fTop );
			path.lineTo( rect.left, rect.bottom );
			path.lineTo( fRight, rect.bottom );
			path.lineTo( rect.left, fTop );
			path.close( );
			canvas.drawPath( path, pt );

			// Text...........
			String strText = "" + num;
			pt.setTypeface( null );
			pt.setAntiAlias( true );
			pt.setShader( null );
			pt.setFakeBoldText( true );
			pt.setTextSize( 16 );
			pt.setColor( MyCalendar.selected_FontColor );
			pt.setUnderlineText( false );

			int iPosX = (int) rect.left + ( ( (int) ( fRight / 2 - pt
					.measureText( strText ) ) ) >> 1 );
			int iPosY = (int) ( rect.bottom - ( ( rect.bottom - fTop ) / 2
					- getTextHeight( ) ) / 2 - pt.getFontMetrics( ).bottom );
			canvas.drawText( strText, iPosX, iPosY, pt );
		}
	}

	public void CreateReminderFlag( Canvas canvas,
			int Color,
			int num,
			int nNew ) {
		// From 1 to 3 a radius-4 disc in the background or selection color is drawn over a
		// radius-6 disc, giving a ring. From 4 up the radius-6 disc stays solid. Red marks new
		// items, white marks selection, grey is used otherwise.
		if ( num > 0 ) {
			int innerCircle = 4;
			int ringWidth = 2;
			float fx = rect.width( ) / 2;
			// Sits 24dp above the day-number baseline, so this needs drawDayNumber's m_iPosY from
			// the same pass.
			float fy = (float) m_iPosY - MyUtil.dip2px( this.getContext( ), 24 );
			if ( num < 4 ) {
				if ( nNew > 0 ) {
					pt.setARGB( 255, 255, 0, 0 );
				} else if ( bSelected ) {
					pt.setARGB( 255, 255, 255, 255 );
				} else {
					pt.setARGB( 255, 145, 146, 148 );
				}

				pt.setStrokeWidth( 2 );
				canvas.drawCircle( fx, fy, 6, pt );

				// fill 1,2,3
				if ( bSelected ) {
					pt.setARGB( 255, 29, 158, 234 );
				} else {
					pt.setColor( m_nBG );
				}
				pt.setStrokeWidth( 2 );
				canvas.drawCircle( fx, fy, innerCircle, pt );

			} else {
				if ( nNew > 0 ) {
					pt.setARGB( 255, 255, 0, 0 );
				} else if ( bSelected ) {
					pt.setARGB( 255, 255, 255, 255 );
				} else {
					pt.setARGB( 255, 145, 146, 148 );
				}
				pt.setStrokeWidth( ringWidth );
				canvas.drawCircle( fx, fy, 6, pt );
			}
		}
	}

	// 实现的OnTouchListener接口方法
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// Returning false lets the view's own handling still run, so long clicks keep working.
		if ( m_calendar != null )
			m_calendar.m_gestureDetector.onTouchEvent( event );
		return false;
	}
}
