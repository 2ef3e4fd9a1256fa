/*
 * Shows a single week row that can be paged sideways, keeping one timestamp inside each of the
 * previous, current and next weeks. Each timestamp becomes year, 1-based month and
 * Calendar.WEEK_OF_MONTH, and calendarModel.getWeek turns that triple into the cells. onDraw draws
 * them at offsets screenWidth times pendingIndex - 1, pendingIndex and pendingIndex + 1. A week
 * step shifts all three timestamps and pendingIndex by one, reports a month change through
 * calendarListener before the shift and the new week through OnWeekListener after it. The
 * inherited calendar is reused as scratch by nearly every method, so each one sets it before
 * reading.
 */
package com.jalraria.doctor.app.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;

import java.util.Calendar;
import java.util.HashMap;

public class WeekCalendar extends CalendarBase {


    /**
     * month is 1-based and week is the WEEK_OF_MONTH of the new current week; onScrollStopped is
     * sent from stopScrolling.
     */
    public interface OnWeekListener{
        void onWeekChanged(int year, int month, int week);
        void onScrollStopped();
    }
    private OnWeekListener weekListener;
    /**
     * initWeeks stores the chosen date itself as current, the previous week's Sunday as prev and
     * the next week's Monday as next; any moment inside a week identifies it.
     */
    private long currentWeekMillis, prevWeekMillis, nextWeekMillis;


    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        initWeeks(year, month, date);
        initSelectedDate(year, month, date);
    }

    /**
     * Compares the target date with the span of the current week before initWeeks replaces that
     * week. When the date lies outside the span, pendingIndex moves one page toward it, even when
     * the date is several weeks away.
     */
    private void updateWeekOffset(int year, int month, int date){
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        calendar.clear();
        calendar.set(Calendar.YEAR, ymw[0]);
        calendar.set(Calendar.MONTH, ymw[1] - 1);
        calendar.set(Calendar.WEEK_OF_MONTH, ymw[2]);
        long start = calendar.getTimeInMillis(); //第一天
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        // end is six days after start at 23:59:59, so the span covers seven whole days.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long end = calendar.getTimeInMillis(); //最后一天
        calendar.set(year, month - 1, date, 0,0,0);
        long selected = calendar.getTimeInMillis(); //所选择的时间
        if(selected < start){
            scrollOffset = screenWidth * (--pendingIndex);
        }else if(selected > end){
            scrollOffset = screenWidth * (++pendingIndex);
        }
    }

    /**
     * 获取星期序号，周一为1，周日为7
     */
    private int getWeekdayIndex(Calendar calendar){
        int index = calendar.get(Calendar.DAY_OF_WEEK)-1;
        // After the subtraction Sunday is 0 and becomes 7; for example, Wednesday's DAY_OF_WEEK 4
        // becomes 3.
        if(index == 0){
            index = 7;
        }
        return index;
    }

    /**
     * Overwrites the shared calendar; the week number follows Calendar's WEEK_OF_MONTH rules.
     */
    private int[] toYearMonthWeek(long timeMillis){
        calendar.setTimeInMillis(timeMillis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.WEEK_OF_MONTH) };
    }

    private void initWeeks(int year, int month, int date){
        // current keeps the given date at 00:00:00.
        calendar.set(year, month - 1, date, 0, 0, 0);
        currentWeekMillis = calendar.getTimeInMillis();

        int index = getWeekdayIndex(calendar);
        // For a Wednesday (index 3): +4 days reaches the Sunday of its Monday-to-Sunday week, -1
        // week gives the previous Sunday (prev), -6 days gives the previous Monday, and +2 weeks
        // gives the next Monday (next).
        calendar.add(Calendar.DAY_OF_MONTH, 7 - index);
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        prevWeekMillis = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH,  - 6);
        calendar.add(Calendar.WEEK_OF_MONTH,  2);
        nextWeekMillis = calendar.getTimeInMillis();
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        // The first row of the current week grid goes to onWeekLoaded; nothing is sent when the
        // grid is null or empty.
        CalendarCell[][] weekDays = calendarModel.getWeek(ymw[0], ymw[1], ymw[2]);
        if(null != weekDays && weekDays.length > 0){
            CalendarCell[] today = weekDays[0];
            if(null != calendarListener){
                calendarListener.onWeekLoaded(today);
            }
        }
    }

    private void initSelectedDate(int year, int month, int date) {
        // The selection is replaced; it stays empty when no cell of the current week matches.
        selectedDays.clear();
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        cellDays = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        boolean find = false;
        for (int i = 0; i < cellDays.length; i++) {
            for (int j = 0; j < cellDays[i].length; j++) {
                if(isSameDay(cellDays[i][j], year, month, date)){
                    selectedDays.add(cellDays[i][j]);
                    find = true;
                    break;
                }
            }
            if(find){
                break;
            }
        }
    }

    /**
     * 当前周是否包含已选中的日期
     */
    public boolean isCurrentWeekMarked(){
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        return isMarkedInWeek(ymw[0], ymw[1], ymw[2]);
    }

    /**
     * 某周被标记了
     */
    public boolean isMarkedInWeek(int year, int month, int week){
        // Without a selection there is no mark. Otherwise each selected day is compared by year,
        // month and day with row 0 of that week, and the first match returns true. This overwrites
        // cellDays.
        if(selectedDays.isEmpty()){
            return false;
        }
        cellDays = calendarModel.getWeek(year, month, week);
        for (CalendarCell cc : selectedDays){
            for (CalendarCell dc: cellDays[0]){
                if(dc.getYear() == cc.getYear() && dc.getMonth() == cc.getMonth() && dc.getDay() == cc.getDay()){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 当前日期是否在某周（年、月、月内第几周，如 onWeekChanged 所报）
     */
    public boolean isSameWeek(int year, int month, int week){
        // The week is the half-open range [start, start + 7 days), so the next week's first day is
        // excluded; currentDate holds year, 1-based month and day.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.WEEK_OF_MONTH, week);
        long start = calendar.getTimeInMillis(); //该周周一
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        long end = calendar.getTimeInMillis();
        calendar.clear();
        calendar.set(currentDate[0], currentDate[1] - 1, currentDate[2], 0, 0, 0);
        long today = calendar.getTimeInMillis();
        return today >= start && today < end;
    }

    public void loadMarkers(HashMap<String, CalendarMarkers> dataes){
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        applyMarkers(ymw[0], ymw[1], dataes);
        // 相邻周与当前周不在同一月时才另外加载
        int[] prevYmw = toYearMonthWeek(prevWeekMillis);
        // For example, a current and previous week both in month 5 apply month 5 once, while a
        // next week in month 6 adds month 6.
        if(ymw[0] != prevYmw[0] || ymw[1] != prevYmw[1]){
            applyMarkers(prevYmw[0], prevYmw[1], dataes);
        }
        int[] nextYmw = toYearMonthWeek(nextWeekMillis);
        if(ymw[0] != nextYmw[0] || ymw[1] != nextYmw[1]){
            applyMarkers(nextYmw[0], nextYmw[1], dataes);
        }
    }

    @Override
    protected void stopScrolling() {
        // Passes the end of a scroll on to the week listener.
        if(null != weekListener){
            weekListener.onScrollStopped();
        }
    }

    public void setOnWeekListener(OnWeekListener listener){
        weekListener = listener;
    }

    @Override
    protected void setSelectedDate(int year, int month, int date) {
        // updateWeekOffset must run first because it reads the old currentWeekMillis to choose the
        // paging direction. initWeeks then replaces the three weeks, and initSelectedDate selects
        // within the new current week.
        updateWeekOffset(year, month, date);
        initWeeks(year, month, date);
        initSelectedDate(year, month, date);
    }
    /**
     * 前往下一周
     */
    public void goNextWeek() {
        // The month check uses the next week's timestamp before it moves, so onDateChanged reports
        // the month being entered and fires before onWeekChanged.
        calendar.setTimeInMillis(nextWeekMillis);
        int newYear = calendar.get(Calendar.YEAR);
        int newMonth = calendar.get(Calendar.MONTH) + 1;

        calendar.setTimeInMillis(currentWeekMillis);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        if(newYear != currentYear || newMonth != currentMonth){
            if (calendarListener != null) {
                calendarListener.onDateChanged(newYear, newMonth);
            }
        }
        
        // pendingIndex moves one page right, and the draw offsets follow it.
        scrollOffset = screenWidth * (++pendingIndex);
        calendar.setTimeInMillis(prevWeekMillis);
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        prevWeekMillis = calendar.getTimeInMillis();
        
        calendar.setTimeInMillis(currentWeekMillis);
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        // current first moves back to the Monday of its week and then forward one week, so it ends
        // on the next Monday.
        if(index != Calendar.MONDAY){
           index = getWeekdayIndex(calendar);
           calendar.add(Calendar.DAY_OF_MONTH, 1 - index); //到周一
        }
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        currentWeekMillis = calendar.getTimeInMillis();

        calendar.setTimeInMillis(nextWeekMillis);
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        nextWeekMillis = calendar.getTimeInMillis();
        if (weekListener != null) {
            int[] ymw = toYearMonthWeek(currentWeekMillis);
            // The reported week is computed from the updated current timestamp.
            weekListener.onWeekChanged(ymw[0], ymw[1], ymw[2]);
        }
    }

    /**
     * 前往上一周
     */
    public void goPrevWeek() {
        calendar.setTimeInMillis(prevWeekMillis);
        int newYear = calendar.get(Calendar.YEAR);
        int newMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.setTimeInMillis(currentWeekMillis);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        if(newYear != currentYear || newMonth != currentMonth){
            if (calendarListener != null) {
                calendarListener.onDateChanged(newYear, newMonth);
            }
        }
        // Mirror of goNextWeek: pendingIndex moves one page left, and next and prev each step back
        // one week.
        scrollOffset = screenWidth * (--pendingIndex);
        calendar.setTimeInMillis(nextWeekMillis);
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        nextWeekMillis = calendar.getTimeInMillis();

        calendar.setTimeInMillis(currentWeekMillis);
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        // Unless DAY_OF_WEEK equals rowSpan, current first moves forward to the Sunday of its
        // Monday-to-Sunday week and then back one week.
        if(index != rowSpan){
            index = getWeekdayIndex(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, 7 - index); //到周日
        }
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        currentWeekMillis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(prevWeekMillis);
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        prevWeekMillis = calendar.getTimeInMillis();
        if (weekListener != null) {
            int[] ymw = toYearMonthWeek(currentWeekMillis);
            weekListener.onWeekChanged(ymw[0], ymw[1], ymw[2]);
        }
    }

    /**
     * The base-class paging hooks map to one-week steps.
     */
    @Override
    protected void nextMonth() {
        goNextWeek();
    }

    @Override
    protected void previousMonth() {
        goPrevWeek();
    }


    @Override
    protected void selectRange(long start, long end) {
        // Adds the cells of the current week whose time lies in start..end inclusive, without
        // clearing the earlier selection.
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        cellDays = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        for (int i = 0; i < cellDays.length; i++) {
            for (int j = 0; j < cellDays[i].length; j++) {
                CalendarCell tempDay = cellDays[i][j];
                if (tempDay.getTimeInMillis() >= start && tempDay.getTimeInMillis() <= end) {
                    selectedDays.add(tempDay);
                }
            }
        }
    }


    @Override
    protected CalendarCell getDayAt(int x, int y) {
        CalendarCell selectedDay = null;
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        // Rows and columns of the week grid index cellRegions directly; returns null when no
        // region contains the point.
        cellDays = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        boolean done = false;
        for (int i = 0; i < cellDays.length; i++) {
            for (int j = 0; j < cellDays[i].length; j++) {
                if (cellRegions[i][j].contains(x, y)) {
                    selectedDay = cellDays[i][j];
                    done = true;
                    break;
                }
            }
            if (done) {
                break;
            }
        }
        return selectedDay;
    }

    /**
     * Returns row 0 of that week's grid, or null when the grid has no rows; the next and previous
     * variants work the same way.
     */
    public CalendarCell[] getCurrentWeekTime() {
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        CalendarCell[][] weeks = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        if(weeks.length == 0){
            return null;
        }
        return weeks[0];
    }

    public CalendarCell[] getNextWeekTime(){
        int[] ymw = toYearMonthWeek(nextWeekMillis);
        CalendarCell[][] weeks = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        if(weeks.length == 0){
            return null;
        }
        return weeks[0];
    }

    public CalendarCell[] getPreWeekTime() {
        int[] ymw = toYearMonthWeek(prevWeekMillis);
        CalendarCell[][] weeks = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        if(weeks.length == 0){
            return null;
        }
        return weeks[0];
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] ymw = toYearMonthWeek(currentWeekMillis);
        // cellDays is overwritten for each week and is left holding the next week's grid.
        cellDays = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        drawDays(canvas, screenWidth * pendingIndex, 0, cellDays);

        ymw = toYearMonthWeek(prevWeekMillis);
        cellDays = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        drawDays(canvas, screenWidth * (pendingIndex - 1), 0, cellDays);

        ymw = toYearMonthWeek(nextWeekMillis);
        cellDays = calendarModel.getWeek(ymw[0], ymw[1],ymw[2]);
        drawDays(canvas, screenWidth * (pendingIndex + 1), 0, cellDays);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Height ignores heightMeasureSpec: one row of cells, each one seventh of the content
        // width, scaled by cellScale, plus vertical padding. The division is integer, so content
        // widths of 700 and 703 both give 100 before scaling.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((width - paddingLeft - paddingRight) / 7 * cellScale
                + paddingBottom + paddingTop);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
