/*
 * Calendar widget that lays out a month as six rows of seven day cells, or a single week row,
 * inside a LinearLayout tree that callers get from getView. Date state lives in shared Calendar
 * fields: calSelected feeds getStartDate, calStartDate is the date of the first cell, and
 * updateCalendar walks forward one day per cell to mark today, weekends, the selection and counts
 * taken from three cell-indexed maps. The first pre-draw pass computes cell sizes and calls
 * installCalendar, which creates the cells. After that, onPre, onNext, setDate and cell clicks
 * refresh the existing cells through updateCalendar, while setMode rebuilds the rows. Vertical
 * flings in month mode page between months, and listeners hear about refreshes, clicks and mode
 * changes.
 */
package com.jalraria.base.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * The annotation silences the lint hint to replace the Integer-keyed HashMaps below with
 * SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class MyCalendar extends View implements View.OnTouchListener,GestureDetector.OnGestureListener{
	/**
	 * Some code compares against the literal 1 instead of MODE_WEEK, so these numeric values must
	 * not change.
	 */
	public final static int MODE_MONTH =0;
	public final static int MODE_WEEK =1;
	/**
	 * getStartDate and getEndDate branch on this field, so it must hold the new mode before they
	 * are called.
	 */
	public int m_nMode = MODE_MONTH;
	
	Context m_context;	
	/**
	 * m_vMain is the root returned by getView; m_llCalendar stacks a separator, the weekday
	 * header, a divider and m_rlCalendarView, which wraps m_llCalendarCur, the layout that holds
	 * the day rows and is the one animated.
	 */
	private LinearLayout m_vMain=null;
	private LinearLayout m_llCalendar=null;
	private RelativeLayout m_rlCalendarView = null;
	private LinearLayout m_llCalendarCur=null;
	/**
	 * Cells in row-major order, so index i shows calStartDate plus i days; the same index keys the
	 * schedule, attendance and visit maps.
	 */
	public ArrayList<DateWidgetDayCell> m_days = new ArrayList<DateWidgetDayCell>();
	/**
	 * Size passed to the constructor; the cell width and height are derived from it on the first
	 * pre-draw.
	 */
	public int m_nWidth,m_nHeight;
	
	//color
	public static int Calendar_WeekBgColor=0xFFFFFFFF;//日历周背景
	/**
	 * These colors are ARGB ints, and because they are public static, changing one affects every
	 * calendar instance in the process.
	 */
	public static int Calendar_DayBgColor=0xFFFFFFFF;//日历日背景
	public static int isHoliday_BgColor=0xFFFFFFFF;//周六/周天/国家规定节假日
	public static int isPresentMonth_FontColor=0xFF292D39;//主日历页的日期文字颜色
	public static int unPresentMonth_FontColor=0x8F838EA0;//主日历页非当月日期文字颜色
	public static int info_isPresentMonth_FontColor=0xFF838EA0;//带提醒的日期文字颜色
	public static int info_unPresentMonth_FontColor=0x8F838EA0;//带提醒的日期周背景
	public static int selected_FontColor=0xFF1D9EEA;//选中日期底色
	public static int holiday_FontColor=0xFFE51400;//周六/周天/国家规定节假日背景
	public static int isToday_BgColor=0xFFEBDCC1;//今天的日期文字
	public static int special_Reminder=0xFF1BA1E2;//特殊提醒日期
	public static int orange_Reminder=0xFFF09609;//橙色提醒日期
	public static int common_Reminder=0xFFBDBAB5;//一般提醒日期
	public static int Calendar_WeekFontColor=0xFF8C8A8C;//界面颜色
	public static int red_color=0xFFEC3B48;
	public static int color_transparency=0x00000000;//透明色
	public static int color_white=0xFFFFFFFF;//白色
	public static int RED=0xFFFF0000;
	
	//data
	public MyUtil.onListener m_refreshDatalistener = null;
	
	//点击日历
	public MyUtil.onListener m_CellOnClicklistener = null;
	/**
	 * Checked only when a row is generated, so setting it affects cells built by the next
	 * installCalendar.
	 */
	public View.OnLongClickListener m_CellOnLongClickListener = null;
	
	//mode改变
	public MyUtil.onListener m_onModeListener = null;
	
	/**
	 * Scratch cursor that updateCalendar resets to calStartDate and advances one day per cell.
	 */
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * Date of the first cell: a week-start day at or before the 1st of the shown month, or the
	 * first day of the shown week.
	 */
	public Calendar calStartDate = Calendar.getInstance();
	/**
	 * Last second of the grid: 42 days after the start in month mode, 7 in week mode, minus one
	 * second.
	 */
	public Calendar calEndDate = Calendar.getInstance();
	public Calendar calToday = Calendar.getInstance();
	/**
	 * An epoch value of zero means no selection, and updateCalendar then highlights no cell.
	 */
	public Calendar calSelected = Calendar.getInstance();
	/**
	 * Year and zero-based month (0 to 11) of the month being shown, kept in step by onPre, onNext,
	 * setDate and setMode.
	 */
	public int iMonthViewCurrentYear=0;
	public int iMonthViewCurrentMonth=0;
	/**
	 * WEEK_OF_YEAR of the week start, updated only on week-mode paging and in setDate.
	 */
	public int m_nCurrentWeek=0;
	/**
	 * updateSelectedDateDisplay's labels start on Monday, so they line up only with this value.
	 */
	public int nFirstDayOfWeek=Calendar.MONDAY; // ISO8601 默认为星期一
	
	/**
	 * Stay 0 until the first pre-draw, so cells created before then would have no size.
	 */
	private int Cell_Width = 0;
    private int Cell_Height = 0;

    /**
     * Index in m_days of the last cell that matched calSelected in updateCalendar.
     */
    public int m_nSelectedDay = 0;
	
	/**
	 * When non-null, m_tvTopDate receives the text built by updateSelectedDateDisplay.
	 */
	TextView m_tvTopDate=null;
	TextView m_btn_pre_month=null;
	TextView m_btn_next_month=null;
	TextView arrange_text=null;
	
	LinearLayout mainLayout=null;
	LinearLayout arrange_layout=null;

	/**
	 * Set by installCalendar so the pre-draw hook builds the grid only once.
	 */
	boolean m_bHasMeasured = false;
	int dayvalue=-1;
	
	/**
	 * generateCalendarMain only builds the layouts and registers the pre-draw hook; the day cells
	 * appear on the first pre-draw.
	 */
	public MyCalendar(Context context,int nWidth, int nHeight) {
		super(context);
		setFocusable(true); 
		setFocusableInTouchMode(true); 
		m_context= getContext();
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		setLayoutParams(new LinearLayout.LayoutParams(m_nWidth, m_nHeight));
		generateCalendarMain();
		
		// This object is the gesture listener; onTouch feeds events into the detector so that
		// onFling can page months.
		m_gestureDetector = new GestureDetector(this);
	}
	/**
	 * The calendar is shown through this layout tree, so callers add getView() to their hierarchy.
	 */
	public View getView( ) {
	    return m_vMain;
	}
	/**
	 * Month mode rebuilds first and then slides the new grid in; week mode slides the current grid
	 * out first and rebuilds only when that animation ends. nStyle 0 gives a vertical slide, and
	 * any other value gives a horizontal slide scaled by m_nDirection.
	 */
	public void setMode(int nMode,int nStyle) {
       m_nMode = nMode;
       if(m_nMode == MODE_MONTH) {
    	   // Uses the month branch of getStartDate, because m_nMode was already assigned above.
    	   calStartDate = getStartDate();
           calEndDate = getEndDate(calStartDate);
           calToday = GetTodayDate();
           iMonthViewCurrentYear = calSelected.get(Calendar.YEAR);
           iMonthViewCurrentMonth = calSelected.get(Calendar.MONTH);
    	   installCalendar();
    	   if (m_onModeListener != null) {
    		   m_onModeListener.onResult(m_nMode);
    	   }
    	   
    	   TranslateAnimation animation;
    	   // The vertical slide starts one full height above the layout's top and moves down into
    	   // place.
    	   if(nStyle == 0) {
        	   animation = new TranslateAnimation( m_llCalendarCur.getLeft(), m_llCalendarCur.getLeft(), m_llCalendarCur.getTop()-m_llCalendarCur.getHeight(), m_llCalendarCur.getTop());
           } else {
        	   animation = new TranslateAnimation( m_llCalendarCur.getLeft()+m_nDirection*m_llCalendarCur.getWidth(), m_llCalendarCur.getLeft(), m_llCalendarCur.getTop(), m_llCalendarCur.getTop());
           } 
           animation.setDuration(600);//设置动画持续时间
           animation.setAnimationListener(new Animation.AnimationListener() {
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
           // Plays on the freshly built rows, so the new content is what moves.
           m_llCalendarCur.startAnimation(animation);
       } else  if ( MODE_WEEK == m_nMode ) {
    	   TranslateAnimation animation;
    	   if(nStyle == 0) {
	           // Slides up by five sixths of the height, about five of the six month rows, before
	           // the single week row replaces them.
	           animation = new TranslateAnimation( m_llCalendarCur.getLeft(), m_llCalendarCur.getLeft(),  m_llCalendarCur.getTop(), m_llCalendarCur.getTop()-m_llCalendarCur.getHeight()*5/6);
    	   } else {
    		   animation = new TranslateAnimation( m_llCalendarCur.getLeft(), m_llCalendarCur.getLeft()+m_nDirection*m_llCalendarCur.getWidth(), m_llCalendarCur.getTop(), m_llCalendarCur.getTop());
           } 
           animation.setDuration(600);//设置动画持续时间
           animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs after the 600 ms slide, so during the animation the old rows and dates
					// are still in place.
					calStartDate = getStartDate();
		            calEndDate = getEndDate(calStartDate);
		            calToday = GetTodayDate();
		            installCalendar();
		            if ( m_onModeListener != null ) {
		            	m_onModeListener.onResult( m_nMode );
		            }
				}
           });
           m_llCalendarCur.startAnimation(animation);
       }
	}
	/**
	 * Rebuilds every row from scratch for the current mode and then fills the cells. It relies on
	 * Cell_Width and Cell_Height already being computed, so the first call comes from the pre-draw
	 * hook.
	 */
	public void installCalendar( ) {
    	m_days.clear();
    	m_llCalendar.removeAllViews();
    	
    	TextView tvHead = new TextView(getContext());
    	// A thin white separator, followed by the header row and a 1 px gray divider.
    	tvHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
    	tvHead.setHeight(1);
    	tvHead.setBackgroundColor(0xFFFFFFFF);
    	m_llCalendar.addView(tvHead);
    	
    	m_llCalendar.addView(generateCalendarHeader());
    	
    	LinearLayout ly = createLayout(LinearLayout.HORIZONTAL);
    	ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    	ly.setBackgroundColor(0xFFE5E5E5);
    	m_llCalendar.addView(ly);
    	
    	m_rlCalendarView.removeAllViews();
    	m_llCalendarCur.removeAllViews();
    	// Month mode adds all six rows. Week mode adds exactly one, because WEEK_OF_MONTH capped
    	// at 5 always matches one iRow between 0 and 5.
    	for (int iRow = 0; iRow < 6; iRow++) {
    		if ( m_nMode == MODE_MONTH ) {
    			m_llCalendarCur.addView(generateCalendarRow(0));
    		} else if ( 1 == m_nMode ) {
    			if ( iRow == Math.min(calSelected.get(Calendar.WEEK_OF_MONTH ), 5)) {
    				m_llCalendarCur.addView(generateCalendarRow(0));
    			}
    		}
    	}
    	m_rlCalendarView.addView(m_llCalendarCur);
    	m_llCalendar.addView(m_rlCalendarView);
    	
    	// The first pass finds the selected cell for focus. The second pass refills the cells
    	// after requestFocus.
    	DateWidgetDayCell daySelected = updateCalendar();
    	//显示选择日期
    	if (daySelected != null){
    		daySelected.requestFocus(); // 让选择的日期获取焦点
    	}
    	
    	updateCalendar();
    	
    	if( m_refreshDatalistener != null ) {
	    	m_refreshDatalistener.onResult( iMonthViewCurrentMonth );
	    }
    	// Marks the grid as built, which stops the pre-draw hook from rebuilding it on every
    	// frame.
    	m_bHasMeasured = true;
    }
    //------------------- 绘制日历主体部分 ---------------------------
	public View generateCalendarMain() {
		// Builds the container layouts and the initial dates, then defers the cell layout to the
		// first pre-draw, when the sizes are used.
		m_vMain = createLayout(LinearLayout.VERTICAL);
		m_llCalendar = createLayout(LinearLayout.VERTICAL);
		m_rlCalendarView = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_rlCalendarView.setLayoutParams(ly);
		m_llCalendarCur = createLayout(LinearLayout.VERTICAL);
		
		m_llCalendar.setBackgroundColor(color_transparency);
		m_vMain.addView(m_llCalendar);
		
		//初始化当前日期
        calStartDate = getStartDate();
        calEndDate = getEndDate(calStartDate);
        calToday = GetTodayDate();
        // getStartDate above read calSelected while it still held its field default, the current
        // moment, so the grid already matches today's month when the selection is set to today at
        // midnight.
        calSelected = (Calendar)calToday.clone();
        iMonthViewCurrentYear = calSelected.get(Calendar.YEAR);
        iMonthViewCurrentMonth = calSelected.get(Calendar.MONTH);
		ViewTreeObserver vto = m_vMain.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Runs until installCalendar sets m_bHasMeasured; later frames skip the rebuild.
				if (!m_bHasMeasured) {
					if( m_llCalendar != null ) {
						// The extra pixel rounds the width up, so seven cells cover the width; for
						// example a width of 700 gives cells 101 px wide.
						Cell_Width = m_nWidth / 7 + 1;
						// Takes away the 24 dp weekday header and splits the rest over six rows,
						// the month-mode row count, which is also used in week mode.
						Cell_Height = (m_nHeight-MyUtil.dip2px(m_context, 24)) / 6;
						installCalendar();
					}
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
		return m_vMain;
	}

	// 创建Layout
	private LinearLayout createLayout(int iOrientation) {
        // Full-width, wrap-content LinearLayout used for every row and container.
        LinearLayout lay = new LinearLayout(getContext());
        lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        lay.setOrientation(iOrientation);
        return lay;
    }

    // 绘制日历主体-星期头
    private View generateCalendarHeader() {
        // Seven weekday labels, each 24 dp high, matching the 24 dp that onPreDraw takes off
        // before sizing the rows.
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
        layRow.setBackgroundColor(0x60FFFFFF);
        for (int iDay = 0; iDay < 7; iDay++) {
        	DateWidgetDayHeader day = new DateWidgetDayHeader(getContext(), Cell_Width, MyUtil.dip2px(getContext(), 24));
        	day.m_calendar = this;
            int iWeekDay = DayStyle.getWeekDay(iDay, nFirstDayOfWeek);
            day.setData(iWeekDay);
            layRow.addView(day);
        }
        return layRow;
    }
    
    // 绘制日历主体-一行（一周）
    private View generateCalendarRow(int nPos) {
        // One row of seven day cells. Each cell is appended to m_days, so the creation order sets
        // the cell index used by updateCalendar and the data maps.
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
        
        for (int iDay = 0; iDay < 7; iDay++) {
            DateWidgetDayCell dayCell = new DateWidgetDayCell(getContext(), Cell_Width, Cell_Height);
            dayCell.m_nPos = nPos;
            dayCell.m_calendar = this;
            // Copied when the cell is made, so later changes to m_bSelectedEnable apply only after
            // the next rebuild.
            dayCell.m_bSelectedEnable = m_bSelectedEnable;
            // 点击日历日期
            dayCell.setOnClickListener(new OnClickListener() {
            	@Override
			    public void onClick(View v) {
            		DateWidgetDayCell item = (DateWidgetDayCell) v;
            		// 点击时更新安排详情
            		calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
            		updateSelectedDateDisplay();
            		item.setSelected(true);

				    updateCalendar();
				    if( m_CellOnClicklistener != null ) {
				    	m_CellOnClicklistener.onResult(item);
				    }
				}
			});
            // Applied only when a listener exists at row-creation time.
            if(null != m_CellOnLongClickListener){
            	dayCell.setOnLongClickListener(m_CellOnLongClickListener);
            }
            // Appending here keeps m_days in the same order as the on-screen cells.
            m_days.add(dayCell);
            layRow.addView(dayCell);
        }
        return layRow;
    }
    
 // 更新日历上每一天的数字及日程、考勤、回访提醒
    public DateWidgetDayCell updateCalendar() {
        // Walks every cell from calStartDate, one day per cell, and computes the flags and counts
        // passed to each cell's setData. It returns the selected cell, or null when the selection
        // is outside the grid.
        DateWidgetDayCell daySelected = null;
        boolean bIsSelection;
        // Treats an epoch value of zero in calSelected as no selection.
        bIsSelection = (calSelected.getTimeInMillis() != 0);
        int iSelectedYear = calSelected.get(Calendar.YEAR);
        int iSelectedMonth = calSelected.get(Calendar.MONTH);
        int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
        // Copies the start instant into the scratch cursor, so calStartDate itself is not
        // advanced.
        calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
        for (int i = 0; i < m_days.size(); i++) {
            final int iYear = calCalendar.get(Calendar.YEAR);
            final int iMonth = calCalendar.get(Calendar.MONTH);
            final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
            final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
            DateWidgetDayCell dayCell = m_days.get(i);
            // 今日的日期
            boolean bToday = false;
            if (calToday.get(Calendar.YEAR) == iYear)
                if (calToday.get(Calendar.MONTH) == iMonth)
                    if (calToday.get(Calendar.DAY_OF_MONTH) == iDay)
                        bToday = true;
            // 周六，周天 颜色区分
            boolean bHoliday = false;
            if (iDayOfWeek == Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY)
                bHoliday = true;
            // January 1st is also drawn as a holiday, whatever its weekday.
            if ((iMonth + 1) == 1 && (iDay) == 1)
                bHoliday = true;  
            // 选择的日期
            boolean bSelected = false;
            if (bIsSelection){
                if (iSelectedDay == iDay) {
                    if (iSelectedMonth == iMonth) {
                        if (iSelectedYear == iYear) {
                            bSelected = true;
                            // Records the cell index of the selection, for example 9 when the
                            // selected day is the tenth cell of the grid.
                            m_nSelectedDay = i;
                        }
                    }
                }
            }
            dayCell.setSelected(bSelected);
            
            //日程提醒点
            int nRecord = 0;
            int nNew = 0;
            // Looked up by cell index i, not by date, so the maps must be filled for the grid
            // currently shown.
            HashMap<String,HashMap<String, String>> daySchedule = m_mapSchedule.get(i);
            if (null != daySchedule) {
            	Iterator<String> iterSchedule = daySchedule.keySet().iterator();
            	while (iterSchedule.hasNext()) {
            		String key = iterSchedule.next();
            		HashMap<String, String> schedule = daySchedule.get(key);
            		// Each schedule entry must be non-null and carry a numeric "status";
            		// Integer.valueOf throws NumberFormatException otherwise.
            		int nStatus = Integer.valueOf(schedule.get("status"));
            		// Any status of zero or more counts as a record, and a negative status is not
            		// counted.
            		if ( 0 == nStatus ) {
            			nRecord += 1;
            		} else if ( 1 <= nStatus ) {
            			nRecord += 1;
            		}
            		String strRead = schedule.get("read");
            		if (null != strRead && strRead.length() > 0) {
            			int nRead = Integer.valueOf(strRead);
            			// A "read" of "0" counts as unread, and nNew adds up unread schedule and
            			// visit entries together.
            			if (0 == nRead)// 未读
            				nNew += 1;
            		}
            	}
            }
            
            //考勤提醒点，出勤：0，迟到：1，缺勤：-1
        	int nAttendanceStatus = -1;
        	HashMap<String,HashMap<String, String>> mapAttendanceDay = m_mapAttendance.get(i);
        	if (null != mapAttendanceDay) {
        		Iterator<String> iterAttendance = mapAttendanceDay.keySet().iterator();
	        	while (iterAttendance.hasNext()) {
	        		String key = iterAttendance.next();
	        		HashMap<String, String> mapAttendanceItem = mapAttendanceDay.get(key);
	        		String strType = null;
	        		if(null != mapAttendanceItem){
	        			strType = mapAttendanceItem.get("type");
	        		}
	        		if (null != strType && strType.length() > 0) {
	        			int nType = Integer.valueOf(strType);
	        			if(-1 >= nAttendanceStatus) {
	        				nAttendanceStatus = nType;
	        			} else {
	        				nAttendanceStatus = 1;
	        			}
	        		}
	        	}
        	}
            //回访提醒点
            int nVisit = 0;
        	// Counts visit entries whose "state" is 3 and adds unread visits to nNew; entries
        	// without a state are skipped.
        	HashMap<String,HashMap<String, String>> mapVisitDay = m_mapVisit.get(i);
        	if (null != mapVisitDay) {
        		Iterator<String> iterVisit = mapVisitDay.keySet().iterator();
	        	while (iterVisit.hasNext()) {
	        		String key = iterVisit.next();
	        		HashMap<String, String> mapVisitItem = mapVisitDay.get(key);
	        		if(null != mapVisitItem){
	        			String strState = mapVisitItem.get("state");
	        			if (null != strState && strState.length() > 0) {
	        				int nState = Integer.valueOf(strState);
	        				if ( nState == 3 ) { //未回访
	        					nVisit +=1;
	        				}
	        			}
	        			String strRead = mapVisitItem.get("read");
	        			if (null != strRead && strRead.length() > 0) {
	        				int nRead = Integer.valueOf(strRead);
	        				if (0 == nRead)
	        					nNew += 1;
	        			}
	        		}
	        	}
        	}
            // Keeps the last matching cell; at most one cell can match the selected year, month
            // and day.
            daySelected = bSelected ? dayCell : daySelected;
            if(m_nMode == MODE_MONTH) {
            	// Month mode passes the shown month so the cell can tell days outside that month
            	// apart; week mode passes -1.
            	dayCell.setData(iYear, iMonth, iDay, bToday,bHoliday,iMonthViewCurrentMonth,nRecord,nNew,nAttendanceStatus,nVisit);
            } else if ( 1 == m_nMode ) {
            	dayCell.setData(iYear, iMonth, iDay, bToday,bHoliday,-1,nRecord,nNew,nAttendanceStatus,nVisit);
            }
            
            // Moves the cursor to the next cell's date; Calendar rolls over month and year ends.
            calCalendar.add(Calendar.DATE, 1);
        }
        m_vMain.invalidate();
        return daySelected;
    }
    /**
     * In month mode snaps calStartDate to the 1st; in either mode it clears hours, minutes and
     * seconds and then steps back to the week start. With Monday first, a Sunday gives 1 - 2 = -1,
     * which becomes 6, so it steps back six days.
     */
    private void updateStartDateForMonth() {
    	if( m_nMode == MODE_MONTH ) {
    		calStartDate.set(Calendar.DATE, 1); // 设为当月1日
    	}
        calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);

        int iDay = 0;

        iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - nFirstDayOfWeek;
        if (iDay < 0)
            iDay = 6;
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }
    
    /**
     * Formats the selection as year, month, day and weekday into m_tvTopDate. The labels start on
     * Monday, so a Sunday (1 - 2 = -1, which becomes 6) picks the seventh label.
     */
    private void updateSelectedDateDisplay() {
    	String date;
		String[] strWeek = new String[] { 
			"星期一", 
			"星期二", 
			"星期三", 
			"星期四", 
			"星期五", 
			"星期六", 
			"星期日" };
		int nWeek = 0;
		int iDay = 0;
		nWeek = calSelected.get(Calendar.DAY_OF_WEEK);
		iDay = nWeek - nFirstDayOfWeek;
		if (iDay < 0)
			iDay = 6;
		date = calSelected.get(Calendar.YEAR) 
			+ "年" 
			+ (calSelected.get(Calendar.MONTH) + 1)
			+ "月" 
			+ calSelected.get(Calendar.DAY_OF_MONTH)
			+ "日 " 
			+ strWeek[iDay];

		if( m_tvTopDate != null ) {
			m_tvTopDate.setText( date );
		}
	}
    
    /**
     * Derives the grid start from calSelected without changing it, because it works on a clone.
     * Example in month mode: if the 1st falls on a Thursday, 5 - 2 = 3, so the start moves back
     * three days to the preceding Monday.
     */
    public Calendar getStartDate() {
		Calendar	cal_Now = (Calendar)calSelected.clone();
		if( m_nMode == MODE_MONTH ) {
			cal_Now.set(Calendar.DATE, 1); // 设为当月1日
	        cal_Now.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
	        cal_Now.set(Calendar.MINUTE, 0);
	        cal_Now.set(Calendar.SECOND, 0);
			cal_Now.setFirstDayOfWeek(nFirstDayOfWeek);
			int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - nFirstDayOfWeek;
			if (iDay < 0)
				iDay = 6;
			cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
		} else if ( 1 == m_nMode ) {
			cal_Now.setFirstDayOfWeek(nFirstDayOfWeek);
			// With the first day of week set, assigning DAY_OF_WEEK moves to that day within the
			// selected date's own week.
			cal_Now.set(Calendar.DAY_OF_WEEK, nFirstDayOfWeek); // 开始为周一
	        cal_Now.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
	        cal_Now.set(Calendar.MINUTE, 0);
	        cal_Now.set(Calendar.SECOND, 0);
		}
		return cal_Now;
	}
	/**
	 * Example: in month mode, a start at Monday 00:00:00 plus 42 days (6 rows × 7) minus one
	 * second ends at 23:59:59 on the 42nd cell's day.
	 */
	public Calendar getEndDate(Calendar startDate) {
		Calendar calToday = Calendar.getInstance();
		Calendar calEndDate = (Calendar)startDate.clone();
		if( m_nMode == MODE_MONTH) {
			calEndDate.add(Calendar.DATE, 42);
			calEndDate.add(Calendar.SECOND, -1);
		} else if ( MODE_WEEK == m_nMode) {
			calEndDate.add(Calendar.DATE, 7);
			calEndDate.add(Calendar.SECOND, -1);
		}
		return calEndDate;
	}
	// 获取本地日期
	public Calendar GetTodayDate() {
		// Midnight of the current day. Milliseconds keep their current value, which is why
		// updateCalendar compares today by year, month and day.
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	}
	
	/**
	 * Thin click adapters for the previous and next buttons, delegating to onPre and onNext.
	 */
	class Pre_MonthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onPre();
		}
    }
    
	class Next_MonthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onNext();
		}
    }
	/**
	 * Takes a zero-based month. It stores one less and lets onNext add it back, so onMonth(0)
	 * stores -1 and onNext lands on January of the same year in month mode.
	 */
	public void onMonth(int nMonthOfYear) {
		if ( nMonthOfYear < 0 || nMonthOfYear > 11 )
			return;
		iMonthViewCurrentMonth = nMonthOfYear-1;
		onNext();
	}
	

	
	/**
	 * Moves the selection to the given day at midnight, realigns the grid to it and refreshes the
	 * cells without rebuilding the rows.
	 */
	public void setDate(Calendar cal) {
		calSelected =(Calendar)cal.clone();
		calSelected.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
	    calSelected.set(Calendar.MINUTE, 0);
	    calSelected.set(Calendar.SECOND, 0);
	    calSelected.set(Calendar.MILLISECOND, 0);
		iMonthViewCurrentYear = calSelected.get(Calendar.YEAR);
		iMonthViewCurrentMonth = calSelected.get(Calendar.MONTH);
		if( m_nMode == MODE_MONTH ) {
			// Pins the start to the 1st of the selected month; updateStartDateForMonth below then
			// steps it back to the week start.
			calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);
		} else if ( 1 == m_nMode ) {
			// Week mode takes the week start from the new selection and records its week of year.
			calStartDate = getStartDate();
			m_nCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
		}
		calEndDate = getEndDate(calStartDate);
		updateStartDateForMonth();
		updateSelectedDateDisplay();
		updateCalendar();
	    if( m_refreshDatalistener != null ) {
	    	m_refreshDatalistener.onResult( iMonthViewCurrentMonth );
	    }
	}
	// 上一个月
    public void onPre() {
    	// Steps back one month or one week and moves the selection to the new period's start.
    	// Example: from month 0 the month becomes -1, which wraps to 11 in the previous year.
    	if( m_nMode == MODE_MONTH ) {
	        iMonthViewCurrentMonth--;
	        // 跳至上一年的12月
	        if (iMonthViewCurrentMonth == -1) {
	        	iMonthViewCurrentMonth = 11;
	        	iMonthViewCurrentYear--;
	        }
	        calStartDate.set(Calendar.DATE, 1);
	        calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
	        calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear );
	        calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 设置时间为0时
	        calStartDate.set(Calendar.MINUTE, 0);
	        calStartDate.set(Calendar.SECOND, 0);
	        calStartDate.set(Calendar.MILLISECOND, 0);
    	} else if ( 1 == m_nMode ) {
    		calStartDate.add(Calendar.DAY_OF_YEAR, -7);
    		m_nCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
    	}
    	// The selection is cloned before updateStartDateForMonth moves calStartDate back to the
    	// week start, so in month mode the 1st stays selected.
    	calSelected=(Calendar)calStartDate.clone();
        updateStartDateForMonth();
        calEndDate = getEndDate(calStartDate);
		updateSelectedDateDisplay();
    	updateCalendar();
    	if( m_refreshDatalistener != null ) {
	    	m_refreshDatalistener.onResult( iMonthViewCurrentMonth );
	    }
    }
    // 下一个月
    public void onNext() {
    	// Mirror of onPre: month 11 wraps to 0 of the next year, and week mode adds seven days.
    	// Hours and seconds are cleared afterwards by updateStartDateForMonth.
    	if( m_nMode == MODE_MONTH  ) {
	        iMonthViewCurrentMonth++;
	        // 把日历控件初始为下一年的1月
	        if ( iMonthViewCurrentMonth == 12) {
	        	iMonthViewCurrentMonth = 0;
	        	iMonthViewCurrentYear++;
	        }
	        calStartDate.set(Calendar.DATE, 1);
	        calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
	        calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear );
    	} else if ( 1 == m_nMode ) {
    		calStartDate.add(Calendar.DAY_OF_YEAR, 7);
    		m_nCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
    	}
    	calSelected=(Calendar)calStartDate.clone();
        updateStartDateForMonth();
        calEndDate = getEndDate(calStartDate);
		updateSelectedDateDisplay();
    	updateCalendar();
    	if( m_refreshDatalistener != null ) {
	    	m_refreshDatalistener.onResult( iMonthViewCurrentMonth );
	    }
    }
    //--------------- 中间主要内容部分 ---------------------------
    
    //点击日历时，取得的数据显示
    public HashMap<Integer,HashMap<String,HashMap<String,String>>> m_mapSchedule = new HashMap<Integer,HashMap<String,HashMap<String,String>>>();
    /**
     * Each of the three maps (schedule, attendance here, visits next) is keyed by cell index in
     * m_days, and each inner map is keyed by an entry id and maps to that entry's string fields,
     * which updateCalendar reads.
     */
    public HashMap<Integer,HashMap<String,HashMap<String,String>>> m_mapAttendance = new HashMap<Integer,HashMap<String,HashMap<String,String>>>();
    public HashMap<Integer,HashMap<String,HashMap<String,String>>> m_mapVisit = new HashMap<Integer,HashMap<String,HashMap<String,String>>>();
    
    // control
    public boolean m_bSelectedEnable=true;
    /**
     * Created in the constructor and fed by onTouch.
     */
    public GestureDetector m_gestureDetector;
    
    /**
     * Returning false here reports ACTION_DOWN as unhandled through onTouch.
     */
    @Override
	public boolean onDown(MotionEvent event) {
    	Log.e("MyCalendar","onDown");
		return false;
	}
	/**
	 * Thresholds are a sixth of the width and a seventh of the height. A mostly horizontal move
	 * has its y zeroed, so only vertical flings page. Example: height 700 gives a threshold of
	 * 100, so a 150 px downward fling calls onPre, shows the previous month and slides it in from
	 * above. Week mode returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
    	int nXDistance = m_vMain.getMeasuredWidth()/6;
		int nYDistance = m_vMain.getMeasuredHeight() /7;
		
		 float x = e2.getX() - e1.getX();  
		    float y = e2.getY() - e1.getY(); 
		    
		    if( Math.abs(x) > Math.abs(y) ) 
		    	y = 0;
		if( y > nYDistance ) {
			if(m_nMode == MODE_MONTH) {
				TranslateAnimation animation; 
				animation = new TranslateAnimation( getView().getLeft(), getView().getLeft(), getView().getTop()-getView().getHeight(), getView().getTop());
				animation.setDuration(600);//设置动画持续时间
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Paging at animation start makes the moving layout already show the new
						// month.
						onPre();
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
				   	}
				});
				m_llCalendarCur.startAnimation(animation);
				return true;
			}
		} else if( y < -nYDistance ){
			if(m_nMode == MODE_MONTH) {
				TranslateAnimation animation; 
				animation = new TranslateAnimation( getView().getLeft(), getView().getLeft(), getView().getTop()+getView().getHeight(), getView().getTop());
				animation.setDuration(600);//设置动画持续时间
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// An upward fling shows the next month, sliding it in from below.
						onNext();
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
				   	}
				});
				m_llCalendarCur.startAnimation(animation);
				return true;
			}
		}  
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		Log.e("MyCalendar","onLongPress");
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.e("MyCalendar","onScroll");
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("MyCalendar","onShowPress");
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("MyCalendar","onSingleTapUp");
		return false;
	}
	/**
	 * Returns the detector's result, so the event counts as consumed only when a gesture callback
	 * returns true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("MyCalendar","onTouch");
		return m_gestureDetector.onTouchEvent(event);
	}
	/**
	 * Sign of the horizontal slide in setMode: -1 offsets by one width to the left, and 1 to the
	 * right.
	 */
	public int m_nDirection = -1;
}
