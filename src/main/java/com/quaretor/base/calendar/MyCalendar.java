/*
 * Builds a month or week calendar grid out of nested LinearLayouts of DateWidgetDayCell views and
 * keeps it in step with a selected date. The methods setDate, onPre, onNext, onMonth and setMode
 * change the shown range. All except setMode also change the selection. Then updateCalendar walks
 * the cells from calStartDate one day at a time, marking today, weekends and the selection, and
 * folding the schedule, attendance and visit maps, keyed by cell index, into per-cell counts. The
 * first full build waits for a pre-draw pass so cell sizes come from the constructor's width and
 * height. The visible tree is m_vMain, returned by getView; this View itself only carries layout
 * params and the gesture callbacks.
 */
package com.quaretor.base.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lint suggests SparseArray for the Integer-keyed maps below; the annotation silences that for the
 * whole class.
 */
@SuppressLint("UseSparseArrays")
public class MyCalendar extends View implements View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Holds MODE_MONTH or MODE_WEEK and picks between a 42-day and a 7-day range almost
	 * everywhere; setMode changes it and rebuilds the grid.
	 */
	public int m_nMode = 0;

	public static final int MODE_MONTH = 0;
	public static final int MODE_WEEK = 1;


	/**
	 * Static, so these colours are shared by every MyCalendar and by any code that reads them.
	 */
	public static int Calendar_WeekBgColor = 0xFFFFFFFF;
	public static int Calendar_DayBgColor = 0xFFFFFFFF;
	public static int isHoliday_BgColor = 0xFFFFFFFF;
	public static int isPresentMonth_FontColor = 0xFF292D39; 
	public static int unPresentMonth_FontColor = 0x8F838EA0; 
	public static int info_isPresentMonth_FontColor = 0xFF838EA0; 
	public static int info_unPresentMonth_FontColor = 0x8F838EA0; 
	public static int selected_FontColor = 0xFF1D9EEA;
	public static int holiday_FontColor = 0xFFE51400; 
	public static int isToday_BgColor = 0xFFEBDCC1; 
	public static int special_Reminder = 0xFF1BA1E2; 
	public static int orange_Reminder = 0xFFF09609; 
	public static int common_Reminder = 0xFFBDBAB5; 
	public static int Calendar_WeekFontColor = 0xFF8C8A8C; 
	public static int red_color = 0xFFEC3B48; 


	/**
	 * m_vMain holds m_llCalendar. That holds the control row, the weekday header, a divider and
	 * m_rlCalendarView, which wraps m_llCalendarCur, the rows of day cells that setMode animates.
	 */
	private LinearLayout m_vMain = null;
	private LinearLayout m_llCalendar = null;
    private RelativeLayout m_rlCalendarView = null;
    private LinearLayout m_llCalendarCur = null;

	/**
	 * Cells in date order: index 0 is calStartDate and index i is calStartDate plus i days. The
	 * same index is the key into the three data maps.
	 */
	public ArrayList<DateWidgetDayCell> m_days = new ArrayList<DateWidgetDayCell>();
	/**
	 * m_refreshDatalistener receives iMonthViewCurrentMonth after each build or navigation,
	 * m_CellOnClicklistener the clicked cell, and m_onModeListener the new mode.
	 */
	public MyUtil.onListener m_refreshDatalistener = null;
	public MyUtil.onListener m_CellOnClicklistener = null;
	public OnLongClickListener m_CellOnLongClickListener = null;
	public MyUtil.onListener m_onModeListener = null;
	Context m_context;

	/**
	 * calStartDate is the first cell's day and calEndDate the last second of the range.
	 * calSelected is the selected day, and calToday is today with its time partly zeroed.
	 */
	public Calendar calStartDate = Calendar.getInstance(); 
	public Calendar calEndDate = Calendar.getInstance(); 
	public Calendar calToday = Calendar.getInstance(); 
	public Calendar calSelected = Calendar.getInstance(); 
	/**
	 * Scratch cursor reused by updateCalendar, so the range fields are never moved while cells are
	 * filled.
	 */
	private Calendar calCalendar = Calendar.getInstance(); 

	/**
	 * Zero-based month as in Calendar.MONTH, 0 to 11, with year wrap handled by onPre and onNext.
	 */
	public int iMonthViewCurrentYear = 0; 
	public int iMonthViewCurrentMonth = 0;

	/**
	 * WEEK_OF_YEAR of calStartDate, written in week mode only.
	 */
	public int m_nCurrentWeek = 0;

	/**
	 * Calendar weekday constant for the leftmost column, used by the header labels and all
	 * start-date offset arithmetic.
	 */
	public int nFirstDayOfWeek = Calendar.MONDAY;

	/**
	 * Zero until the first pre-draw pass computes them, so rows built earlier would have zero
	 * size.
	 */
	private int Cell_Width = 0;
	private int Cell_Height = 0;

	public int m_nWidth, m_nHeight;

	/**
	 * Index in m_days of the selected cell; updateCalendar leaves it unchanged when no cell
	 * matches calSelected.
	 */
	public int m_nSelectedDay = 0;

	TextView m_tvTopDate = null;
	TextView m_btn_pre_month = null;
	TextView m_btn_next_month = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;

	/**
	 * Set by installCalendar so the pre-draw listener sizes cells and builds the grid only once.
	 */
	boolean m_bHasMeasured = false;

	int dayvalue = -1;
	
	/**
	 * Sign for the horizontal slide in setMode: -1 starts or ends the grid one width to the left,
	 * 1 to the right.
	 */
	public int m_nDirection = -1;
	
	/**
	 * Copied into each cell when rows are built, so a later change only reaches rows built
	 * afterwards.
	 */
	public boolean m_bSelectedEnable = true;

	/**
	 * Cell index maps to entry key, which maps to a field map. Fields read are schedule "status"
	 * and "read", attendance "type", and visit "state" and "read". Keys are grid positions, not
	 * dates, so fill them for the current range before updateCalendar runs.
	 */
	public HashMap<Integer, HashMap<String, HashMap<String, String>>> m_mapSchedule = new HashMap<Integer, HashMap<String, HashMap<String, String>>>();
	public HashMap<Integer, HashMap<String, HashMap<String, String>>> m_mapAttendance = new HashMap<Integer, HashMap<String, HashMap<String, String>>>();
	public HashMap<Integer, HashMap<String, HashMap<String, String>>> m_mapVisit = new HashMap<Integer, HashMap<String, HashMap<String, String>>>();
	
	public GestureDetector m_gestureDetector;

	/**
	 * Width and height fix this view's layout params and, at the first pre-draw, the cell size.
	 * generateCalendarMain builds the view tree and the initial dates.
	 */
	public MyCalendar(Context context, int nWidth, int nHeight) {
		super(context);

		setFocusable(true);
		setFocusableInTouchMode(true);

		m_context = getContext();

		m_nWidth = nWidth;
		m_nHeight = nHeight;

		LinearLayout.LayoutParams parmTest = new LinearLayout.LayoutParams(m_nWidth, m_nHeight);
		setLayoutParams(parmTest);

		generateCalendarMain();
		
		// Events handed to onTouch are routed to the gesture callbacks at the end of the class.
		m_gestureDetector = new GestureDetector(this);
	}

	public View getView() {
		return m_vMain;
	}

	/**
	 * nStyle 0 animates vertically and any other value horizontally, using m_nDirection. Month
	 * mode rebuilds first and slides the new grid in. Week mode slides the old grid out and
	 * rebuilds only when the 600 ms animation ends.
	 */
	public void setMode(int nMode, int nStyle) {
		m_nMode = nMode;

		if(m_nMode == MODE_MONTH) {
			// The range is recomputed from calSelected under the new mode, so the month shown is
			// the one holding the selected day.
			calStartDate = getStartDate();
	        calEndDate = getEndDate(calStartDate);
	        calToday = GetTodayDate();
	        iMonthViewCurrentYear = calSelected.get(Calendar.YEAR);
	        iMonthViewCurrentMonth = calSelected.get(Calendar.MONTH);
	        
	        installCalendar();
	        
	        if(m_onModeListener != null) 
	    		m_onModeListener.onResult(m_nMode);
	        
			TranslateAnimation mAnimation = null;
	        
	        if(nStyle == 0) {
	        	mAnimation = new TranslateAnimation(m_llCalendarCur.getLeft(), m_llCalendarCur.getLeft(), 
	                	m_llCalendarCur.getTop() - m_llCalendarCur.getHeight(), m_llCalendarCur.getTop());
	        }
	        else {
	        	// Example: with m_nDirection -1 and width 700, fromX is left - 700, so the grid
	        	// enters from the left.
	        	mAnimation = new TranslateAnimation(m_llCalendarCur.getLeft() + m_nDirection * m_llCalendarCur.getWidth(), m_llCalendarCur.getLeft(), 
	                	m_llCalendarCur.getTop(), m_llCalendarCur.getTop());
	        }
	        
			mAnimation.setDuration(600);
	        mAnimation.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) { 
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            }
	        });
	        
			m_llCalendarCur.startAnimation(mAnimation);
		}
		else if(MODE_WEEK == nMode) {
			TranslateAnimation mAnimation = null;
	        
	        if(nStyle == 0) {
	        	// Moves the grid up by five sixths of its height, which is five of its six rows.
	        	mAnimation = new TranslateAnimation(m_llCalendarCur.getLeft(), m_llCalendarCur.getLeft(), 
	                	m_llCalendarCur.getTop(), m_llCalendarCur.getTop() - m_llCalendarCur.getHeight() * 5 / 6);
	        }
	        else {
	        	mAnimation = new TranslateAnimation(m_llCalendarCur.getLeft(), m_llCalendarCur.getLeft() + m_nDirection * m_llCalendarCur.getWidth(), 
	                	m_llCalendarCur.getTop(), m_llCalendarCur.getTop());
	        }
	        
			mAnimation.setDuration(600);
	        mAnimation.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	// m_nMode is already MODE_WEEK here, so getStartDate and getEndDate give the
	            	// selected day's 7-day week. Until this runs, m_days still holds the month
	            	// grid's 42 cells.
	            	calStartDate = getStartDate();
	                calEndDate = getEndDate(calStartDate);
	                calToday = GetTodayDate();
	                installCalendar();
	                
	                if(m_onModeListener != null) 
	            		m_onModeListener.onResult(m_nMode);
	            }
	        });
	        
			m_llCalendarCur.startAnimation(mAnimation);
		}
	}

	/**
	 * Rebuilds the whole tree in order: control row, header, divider, then day rows, then fills
	 * them and notifies m_refreshDatalistener.
	 */
	public void installCalendar() {
		// Clearing m_days together with removing the views keeps the list equal to the cells on
		// screen, which updateCalendar and the map indexes rely on.
		m_days.clear();

		m_llCalendar.removeAllViews();

		View v1 = generateCalendarContral();
		m_llCalendar.addView(v1);

		m_llCalendar.addView(generateCalendarHeader());

		LinearLayout line = createLayout(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		line.setLayoutParams(params);
		line.setBackgroundColor(0xFFe5e5e5);
		m_llCalendar.addView(line);

		// m_llCalendarCur is re-added below, and a view that still has a parent cannot be added
		// again, so both containers are emptied first.
		m_rlCalendarView.removeAllViews();
		m_llCalendarCur.removeAllViews();

		for (int iRow = 0; iRow < 6; iRow++) {
			// Month mode adds all six rows. Week mode adds only the row whose index equals
			// calSelected's WEEK_OF_MONTH, at most the last row 5, so m_days ends with 7 cells.
			if(m_nMode == 0 || (MODE_WEEK == m_nMode && iRow == Math.min(calSelected.get(Calendar.WEEK_OF_MONTH), 5))) {
				m_llCalendarCur.addView(generateCalendarRow(0));
			}
		}
		
		m_rlCalendarView.addView(m_llCalendarCur);
		
		m_llCalendar.addView(m_rlCalendarView);

		// The first fill returns the cell matching calSelected so it can take focus; the second
		// call fills the cells again with the same state.
		DateWidgetDayCell daySelected = updateCalendar();
		if (daySelected != null)
		daySelected.requestFocus();
		updateCalendar();

		if(m_refreshDatalistener != null) {
			m_refreshDatalistener.onResult(iMonthViewCurrentMonth);
		}
		
		m_bHasMeasured = true;
	}

	/**
	 * Creates the empty containers and the initial dates. Cell sizing and the first
	 * installCalendar are deferred to a pre-draw listener, because Cell_Width and Cell_Height are
	 * still zero here.
	 */
	public View generateCalendarMain() {
		m_vMain = createLayout(LinearLayout.VERTICAL);

		m_llCalendar = createLayout(LinearLayout.VERTICAL);
		
		m_rlCalendarView = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		m_rlCalendarView.setLayoutParams(lpParams);

		m_llCalendarCur = createLayout(LinearLayout.VERTICAL);
		
		m_llCalendar.setBackgroundColor(0xFFFFFFFF);
		m_vMain.addView(m_llCalendar);
		
		// calSelected still holds its initializer's current time here, so the first range is
		// today's month. It is then set to a clone of calToday so the two never share one object.
		calStartDate = getStartDate();
        calEndDate = getEndDate(calStartDate);
        calToday = GetTodayDate();
        calSelected = (Calendar) calToday.clone();
        iMonthViewCurrentYear = calSelected.get(Calendar.YEAR);
        iMonthViewCurrentMonth = calSelected.get(Calendar.MONTH);

		ViewTreeObserver vto = m_vMain.getViewTreeObserver();
    	vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// onPreDraw runs before every draw; the flag limits this to the first. Example:
				// width 700 gives 700 / 7 + 1 = 101 per cell. Height loses the header height
				// before being split into six rows. Returning true lets drawing go ahead.
				if(!m_bHasMeasured && m_llCalendar != null) {
					Cell_Width = m_nWidth / 7  + 1; 
			        Cell_Height = (m_nHeight - MyUtil.dip2px(m_context, 24)) / 6;
			        
					installCalendar();
				}
				
				return true;
			}
		});

		return m_vMain;
	}

	/**
	 * Rows and containers fill the parent's width and wrap their content's height.
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(lp);
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * The row of previous and next arrows and the date text is created but set GONE. The arrows
	 * still call onPre and onNext, and m_tvTopDate still receives text from
	 * updateSelectedDateDisplay. Sizes 64 and 16 are raw pixels.
	 */
	private View generateCalendarContral() {
		RelativeLayout layRow = new RelativeLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 64);
		layRow.setLayoutParams(params);
		layRow.setBackgroundColor(0xFFFFFFFF);
		layRow.setVisibility(View.GONE);

		m_btn_pre_month = new TextView(getContext());
	    m_btn_pre_month.setBackgroundColor(Color.argb(0,255,255,255)); //背景透明  
		m_btn_pre_month.setText("<");
		m_btn_pre_month.setTextColor(0xFF1BA1E2);
		m_btn_pre_month.setTextSize(18);
		
		RelativeLayout.LayoutParams lpPre = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpPre.setMargins(16, 0, 0, 0);
		lpPre.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpPre.addRule(RelativeLayout.CENTER_VERTICAL);
		m_btn_pre_month.setLayoutParams(lpPre); 
		layRow.addView(m_btn_pre_month);

	    m_btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());

		m_tvTopDate = new TextView(getContext());
		m_tvTopDate.setText("2014年4月23日 星期三");
		m_tvTopDate.setTextColor(0xFF1BA1E2);
		m_tvTopDate.setTextSize(18);
		m_tvTopDate.getPaint().setFakeBoldText(true);
		
		RelativeLayout.LayoutParams lpDate = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpDate.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpDate.addRule(RelativeLayout.CENTER_VERTICAL);
		m_tvTopDate.setLayoutParams(lpDate);
		layRow.addView(m_tvTopDate);
		
		m_btn_next_month = new TextView(getContext());
		m_btn_next_month.setBackgroundColor(Color.argb(0,255,255,255)); //背景透明  
		m_btn_next_month.setText(">");
		m_btn_next_month.setTextColor(0xFF1BA1E2);
		m_btn_next_month.setTextSize(18);
		
		RelativeLayout.LayoutParams lpNext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpNext.setMargins(0, 0, 16, 0);
		lpNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNext.addRule(RelativeLayout.CENTER_VERTICAL);
		m_btn_next_month.setLayoutParams(lpNext); 
		layRow.addView(m_btn_next_month);
		
		m_btn_next_month.setOnClickListener(new Next_MonthOnClickListener());

		return layRow;
	}

	/**
	 * Header cells use the same dip2px(24) height that onPreDraw subtracts before dividing the
	 * rest among six rows.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setBackgroundColor(0xFFFFFFFF);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(getContext(), Cell_Width, MyUtil.dip2px(getContext(), 24));
			day.m_calendar = this;
			int iWeekDay = DayStyle.getWeekDay(iDay, nFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/**
	 * Adds seven cells to m_days in order. Callers must add rows in date order, because
	 * updateCalendar assigns dates by list position.
	 */
	private View generateCalendarRow(int nPos) {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(getContext(), Cell_Width, Cell_Height);
			dayCell.m_nPos = nPos;
			dayCell.m_calendar = this;
			dayCell.m_bSelectedEnable = m_bSelectedEnable;
			dayCell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DateWidgetDayCell item = (DateWidgetDayCell) v;
					
					// setTimeInMillis changes the existing calSelected in place, so every holder
					// of that Calendar sees the new day.
					calSelected.setTimeInMillis((item.getDate()).getTimeInMillis());
					
					updateSelectedDateDisplay();
					item.setSelected(true);
					// Re-running the fill clears the flag on the previously selected cell and
					// refreshes every cell's data.
					updateCalendar();
					if (m_CellOnClicklistener != null) {
						m_CellOnClicklistener.onResult(item);
					}
				}
			});
			// The long-click listener is attached only at build time; setting it later takes
			// effect after the next installCalendar.
			if (m_CellOnLongClickListener != null) {
				dayCell.setOnLongClickListener(m_CellOnLongClickListener);
			}
			m_days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * Fills each cell from calStartDate onward and returns the selected cell, or null if the
	 * selected day is outside the range.
	 */
	public DateWidgetDayCell updateCalendar() {
		DateWidgetDayCell daySelected = null;
		// A calSelected of zero milliseconds counts as no selection, so no cell is flagged.
		boolean bIsSelection = (calSelected.getTimeInMillis() == 0 ? false : true);
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < m_days.size(); i++) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell dayCell = m_days.get(i);
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear && calToday.get(Calendar.MONTH) == iMonth && calToday.get(Calendar.DAY_OF_MONTH) == iDay)
			bToday = true;
			// Saturdays, Sundays and the first of January are marked as holidays.
			boolean bHoliday = false;
			if (((iDayOfWeek == Calendar.SATURDAY) || (iDayOfWeek == Calendar.SUNDAY)))
			bHoliday = true;
			if((iMonth == 0) && (iDay == 1))
				bHoliday = true;
			boolean bSelected = false;
			if (bIsSelection && iSelectedDay == iDay && iSelectedMonth == iMonth && iSelectedYear == iYear) {
			bSelected = true;
			m_nSelectedDay = i;
			}
			dayCell.setSelected(bSelected);
			
			// Counts entries with status 0 or above, so negative statuses are skipped. Example:
			// "0", "2" and "-1" give 2. A missing or non-numeric status makes Integer.valueOf
			// throw.
			int nRecord = 0, nNew = 0;
			HashMap<String, HashMap<String, String>> daySchedule = m_mapSchedule.get(i);
			if(daySchedule != null) {
				Iterator<String> iterSchedule = daySchedule.keySet().iterator();
				while (iterSchedule.hasNext()) { 
					String key = iterSchedule.next();	
					HashMap<String, String> schedule = daySchedule.get(key);
					
					int nStatus = Integer.valueOf(schedule.get("status"));
					if(nStatus == 0)
						nRecord++;
					else if(1 <= nStatus)
						nRecord++;
					
					// Only a read value of "0" counts as new; a missing or empty value is ignored.
					String strRead = schedule.get("read");
					if(strRead != null && strRead.length() > 0 && Integer.valueOf(strRead) == 0) { 
						nNew++;
					}
				}
			}
			
			// Stays -1 with no typed entries. The first typed entry sets it to its type; once it
			// is above -1, any further typed entry sets it to 1. Example: one entry of type 2
			// gives 2, two entries give 1.
			int nAttendanceStatus = -1;
			int nVisit = 0;
			HashMap<String, HashMap<String, String>> mapAttendanceDay = m_mapAttendance.get(i);
			if(mapAttendanceDay != null) {
				Iterator<String> iterAttendance = mapAttendanceDay.keySet().iterator();
				while (iterAttendance.hasNext()) { 
					String key = iterAttendance.next();	
					HashMap<String, String> mapAttendanceItem = mapAttendanceDay.get(key);
					if(mapAttendanceItem != null) {
						String strType = mapAttendanceItem.get("type");
						if(strType != null && strType.length() > 0) {
							int nType = Integer.valueOf(strType);
							
							if(-1 >= nAttendanceStatus)
								nAttendanceStatus = nType;
							else
								nAttendanceStatus = 1;
						}
					}
				}
			}
			
			// Visits in state 3 are counted, and unread visits add to the same nNew as unread
			// schedules.
			HashMap<String, HashMap<String, String>> mapVisitDay = m_mapVisit.get(i);
			if(mapVisitDay != null) {
				Iterator<String> iterVisit = mapVisitDay.keySet().iterator();
				while (iterVisit.hasNext()) { 
					String key = iterVisit.next();	
					HashMap<String, String> mapVisitItem = mapVisitDay.get(key);
					if(mapVisitItem != null) {
						String strState = mapVisitItem.get("state");
						if(strState != null && strState.length() > 0) {
							int nStatus = Integer.valueOf(strState);
							if(3 == nStatus)
								nVisit++;
						}
						
						String strRead = mapVisitItem.get("read");
						if(strRead != null && strRead.length() > 0 && Integer.valueOf(strRead) == 0) { 
							nNew++;
						}
					}
				}
			}
			
			if(bSelected)
				daySelected = dayCell;
			
			// Month mode passes the displayed month; week mode passes -1 instead.
			if(m_nMode == MODE_MONTH) {
				dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, iMonthViewCurrentMonth, nRecord, nNew, nAttendanceStatus, nVisit);
			}
			else if(MODE_WEEK == m_nMode) {
				dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, -1, nRecord, nNew, nAttendanceStatus, nVisit);
			}
	
			// Adding one DATE rolls over month and year ends, so a grid crossing into the next
			// month stays continuous.
			calCalendar.add(Calendar.DATE, 1);
		}

		m_vMain.invalidate();
		
		return daySelected;
	}

	/**
	 * Moves calStartDate back to the leftmost weekday. Example with Monday first: a Wednesday (4)
	 * gives 4 - 2 = 2 days back, and a Sunday (1) gives -1, wrapped to 6 days back.
	 */
	private void updateStartDateForMonth() {
		if(m_nMode == MODE_MONTH)
			calStartDate.set(Calendar.DATE, 1); 
		calStartDate.set(Calendar.HOUR_OF_DAY, 0); 
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		
		int iDay = calStartDate.get(Calendar.DAY_OF_WEEK);
		iDay = iDay - nFirstDayOfWeek; 
		if (iDay < 0)
		iDay = 6; 
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * The seven labels are indexed by the day's offset from nFirstDayOfWeek, wrapped like the
	 * start-date arithmetic. One is added to the month because Calendar months are zero-based.
	 */
	private void updateSelectedDateDisplay() {
		String []strWeek = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
		
		int iDay = calSelected.get(Calendar.DAY_OF_WEEK);
		iDay = iDay - nFirstDayOfWeek; 
		if (iDay < 0)
		iDay = 6; 
		
		String date = String.valueOf(calSelected.get((Calendar.YEAR))) + "年" 
			+ String.valueOf(calSelected.get((Calendar.MONTH))+ 1) + "月" 
			+ String.valueOf(calSelected.get((Calendar.DATE))) + "日 "
			+ strWeek[iDay]
			;
		
		if(m_tvTopDate != null)
			m_tvTopDate.setText(date);
	}

	/**
	 * Returns a new Calendar. The caller's calSelected is cloned, not changed.
	 */
	public Calendar getStartDate() {
		Calendar cal_Now = (Calendar) calSelected.clone();
		if(m_nMode == MODE_MONTH) {
			// Month mode takes the 1st of the selected month and steps back to the leftmost
			// weekday, so the grid can show days of the previous month.
			cal_Now.set(Calendar.DATE, 1); 
			cal_Now.set(Calendar.HOUR_OF_DAY, 0); 
			cal_Now.set(Calendar.MINUTE, 0);
			cal_Now.set(Calendar.SECOND, 0);
			
			cal_Now.setFirstDayOfWeek(nFirstDayOfWeek);
			int iDay = cal_Now.get(Calendar.DAY_OF_WEEK);
			iDay = iDay - nFirstDayOfWeek; 
			if (iDay < 0)
				iDay = 6; 
			cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
		}
		else if(MODE_WEEK == m_nMode) {
			// Week mode sets DAY_OF_WEEK after setting the first day of week, which resolves to
			// the leftmost day of the week holding the selected date.
			cal_Now.setFirstDayOfWeek(nFirstDayOfWeek);
			cal_Now.set(Calendar.DAY_OF_WEEK, nFirstDayOfWeek); 
			cal_Now.set(Calendar.HOUR_OF_DAY, 0); 
			cal_Now.set(Calendar.MINUTE, 0);
			cal_Now.set(Calendar.SECOND, 0);
		}
		
		return cal_Now;
	}

	/**
	 * Example: a grid starting Monday 00:00:00 ends 42 days later minus one second, at 23:59:59 on
	 * the 42nd day, which fills six rows of seven. Week mode ends at 23:59:59 on the seventh day.
	 */
	public Calendar getEndDate(Calendar startDate) {
		Calendar.getInstance();
		Calendar cal_End = (Calendar) startDate.clone();
		if(m_nMode == MODE_MONTH) {
			cal_End.add(Calendar.DAY_OF_MONTH, 42); 
			cal_End.add(Calendar.SECOND, -1);
		}
		else if(MODE_WEEK == m_nMode) {
			cal_End.add(Calendar.DAY_OF_MONTH, 7); 
			cal_End.add(Calendar.SECOND, -1);
		}

		return cal_End;
	}

	/**
	 * Milliseconds are left as they are; updateCalendar compares only year, month and day with
	 * calToday.
	 */
	public Calendar GetTodayDate() {
		Calendar cal_Today = Calendar.getInstance();

		cal_Today.set(Calendar.HOUR_OF_DAY, 0); 
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);

		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);

		return cal_Today;
	}

	/**
	 * Takes a zero-based month and lowers the stored month by one so onNext raises it back.
	 * Example: 3 becomes 2, then onNext shows month 3 of iMonthViewCurrentYear. In week mode
	 * onNext instead moves seven days and leaves the stored month at nMonthOfYear - 1.
	 */
	public void onMonth(int nMonthOfYear) {
		if(nMonthOfYear < 0 || nMonthOfYear > 11)
		return;
		iMonthViewCurrentMonth = nMonthOfYear - 1;
		onNext();
	}
	
	/**
	 * The clone keeps the caller's Calendar unchanged. The time is zeroed, so the selection
	 * compares as a whole day.
	 */
	public void setDate(Calendar cal) {
		calSelected = (Calendar) cal.clone();
		calSelected.set(Calendar.HOUR_OF_DAY, 0); 
		calSelected.set(Calendar.MINUTE, 0);
		calSelected.set(Calendar.SECOND, 0);
		calSelected.set(Calendar.MILLISECOND, 0);
		
		iMonthViewCurrentYear = calSelected.get(Calendar.YEAR);
		iMonthViewCurrentMonth = calSelected.get(Calendar.MONTH);
		
		if(m_nMode == MODE_MONTH) {
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0); 
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
		}
		else if(MODE_WEEK == m_nMode) {
			calStartDate = getStartDate();
			
			m_nCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
		}
		
		calEndDate = getEndDate(calStartDate);
		// Moves the month's 1st back to the leftmost weekday; in week mode the start is already
		// there and only its time is zeroed.
		updateStartDateForMonth();
		updateSelectedDateDisplay();
		updateCalendar();

		if(m_refreshDatalistener != null) {
			m_refreshDatalistener.onResult(iMonthViewCurrentMonth);
		}
	}

	/**
	 * Steps back one month or one week, then selects the new range's first day and redraws.
	 */
	public void onPre() {
		if(m_nMode == MODE_MONTH) {
			iMonthViewCurrentMonth -= 1;

			// Month -1 wraps to 11 of the previous year.
			if(iMonthViewCurrentMonth == -1){
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear -= 1;
			}

			// DATE is forced to 1 so the old grid start's day, which may fall late in the previous
			// month, cannot carry into another month.
			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0); 
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
		}
		else if(MODE_WEEK == m_nMode) {
			// Week mode shifts by exactly seven days, so it crosses month and year ends without
			// wrap logic.
			calStartDate.add(Calendar.DAY_OF_YEAR, -7); 
			
			m_nCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
		}
		
		// The clone is taken before updateStartDateForMonth moves calStartDate, so in month mode
		// the selection is the 1st of the new month, not the grid's first cell.
		calSelected = (Calendar) calStartDate.clone();
		updateStartDateForMonth();
		calEndDate = getEndDate(calStartDate);
		updateSelectedDateDisplay();
		updateCalendar();

		if(m_refreshDatalistener != null) {
			m_refreshDatalistener.onResult(iMonthViewCurrentMonth);
		}
	}

	/**
	 * Mirrors onPre forward. Here the time fields are zeroed only by updateStartDateForMonth,
	 * which runs after the clone into calSelected.
	 */
	public void onNext() {
		if(m_nMode == MODE_MONTH) {
			iMonthViewCurrentMonth += 1;

			// Month 12 wraps to 0 of the next year.
			if(iMonthViewCurrentMonth == 12){
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear += 1;
			}

			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		}
		else if(MODE_WEEK == m_nMode) {
			calStartDate.add(Calendar.DAY_OF_YEAR, 7); 
			
			m_nCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
		}
		
		calSelected = (Calendar) calStartDate.clone();
		updateStartDateForMonth();
		calEndDate = getEndDate(calStartDate);
		updateSelectedDateDisplay();
		updateCalendar();

		if(m_refreshDatalistener != null) {
			m_refreshDatalistener.onResult(iMonthViewCurrentMonth);
		}
	}
	
	/**
	 * Connected to the arrows in the control row, which is GONE, so these fire only if that row is
	 * made visible.
	 */
	class Pre_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onPre();
		}
	}

	class Next_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onNext();
		}
	}

	/**
	 * Passes every event to the gesture detector, whose result says whether the touch was
	 * consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("MyCalendar", "onTouch");
		return m_gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning false from onDown makes the detector report an unconsumed down, so later events of
	 * the gesture are not sent to this listener.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		Log.e("MyCalendar", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.e("MyCalendar", "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.e("MyCalendar", "onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("MyCalendar", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("MyCalendar", "onSingleTapUp");
		return false;
	}
}
