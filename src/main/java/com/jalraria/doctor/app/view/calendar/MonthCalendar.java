/*
 * Shows a month grid that can be paged sideways, keeping the first day of the previous, current
 * and next month as three timestamps. onDraw draws those three months at horizontal offsets
 * screenWidth times pendingIndex - 1, pendingIndex and pendingIndex + 1, so a scrollOffset of
 * screenWidth * pendingIndex brings the current month into view. Paging moves all three timestamps
 * together and shifts pendingIndex by one, while the jump methods rebuild them from a year and
 * month and set pendingIndex to the month distance. The inherited calendar is shared scratch state
 * that many methods overwrite, and public month numbers are 1-based while Calendar's are 0-based.
 */
package com.jalraria.doctor.app.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;

import java.util.Calendar;
import java.util.HashMap;

public class MonthCalendar extends CalendarBase {


    /**
     * Each holds the start of day 1 of a month, and the three always stay one month apart.
     */
    private long currentMonthMillis, prevMonthMillis, nextMonthMillis;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        // Starts on today's month and selects today's cell.
        initMonths(year, month);
        initSelectedDate(year, month, date);
    }

    /**
     * Reuses the shared calendar, so any earlier value in it is lost; returns {year, 1-based
     * month}.
     */
    private int[] toYearMonth(long timeMillis){
        int[] ret = new int[2];
        calendar.setTimeInMillis(timeMillis);
        ret[0] = calendar.get(Calendar.YEAR);
        ret[1] = calendar.get(Calendar.MONTH) + 1;
        return ret;
    }

    private void initMonths(int year, int month){
        // Anchoring to day 1 makes every shifted timestamp land on day 1 too. add rolls the year,
        // so the previous month of month 1 is month 12 of the year before.
        calendar.set(year, month - 1, 1, 0, 0, 0);
        calendar.add(Calendar.MONTH, -1);
        prevMonthMillis = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        currentMonthMillis = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        nextMonthMillis = calendar.getTimeInMillis();
    }

    private void initSelectedDate(int year, int month, int date) {
        // The selection is replaced, not extended; it stays empty when no cell of the current
        // month grid matches the date.
        selectedDays.clear();
        int[] yearMonth = toYearMonth(currentMonthMillis);
        cellDays = calendarModel.getMonth(yearMonth[0], yearMonth[1]);
        boolean find = false;
        for (int i = 0; i < cellDays.length; i++) {
            for (int j = 0; j < cellDays[i].length; j++) {
                if(isSameDay(cellDays[i][j], year, month, date)){
                    selectedDays.add(cellDays[i][j]);
                    find = true;
                    // Only the first matching cell is selected; the inner break plus the find
                    // check stop both loops.
                    break;
                }
            }
            if(find){
                break;
            }
        }
    }

    /**
     * 前往下一月
     */
    private void goNextMonth() {
        // pendingIndex moves one page right and scrollOffset becomes the x where that page starts;
        // the caller decides whether to scroll there.
        scrollOffset = screenWidth * (++pendingIndex);
        calendar.setTimeInMillis(nextMonthMillis);
        calendar.add(Calendar.MONTH, 1);
        nextMonthMillis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(currentMonthMillis);
        calendar.add(Calendar.MONTH, 1);
        currentMonthMillis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(prevMonthMillis);
        calendar.add(Calendar.MONTH, 1);
        prevMonthMillis = calendar.getTimeInMillis();
        // The listener receives the new current month, 1-based.
        if (calendarListener != null) {
            int[] yearMonth = toYearMonth(currentMonthMillis);
            calendarListener.onDateChanged(yearMonth[0], yearMonth[1]);
        }
    }

    /**
     * 前往上一月
     */
    private void goPrevMonth() {
        scrollOffset = screenWidth * (--pendingIndex);
        calendar.setTimeInMillis(nextMonthMillis);
        calendar.add(Calendar.MONTH, -1);
        nextMonthMillis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(currentMonthMillis);
        calendar.add(Calendar.MONTH, -1);
        currentMonthMillis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(prevMonthMillis);
        calendar.add(Calendar.MONTH, -1);
        prevMonthMillis = calendar.getTimeInMillis();
        if (calendarListener != null) {
            int[] yearMonth = toYearMonth(currentMonthMillis);
            calendarListener.onDateChanged(yearMonth[0], yearMonth[1]);
        }
    }

    public void nextPage() {
        goNextMonth();
        // nextPage scrolls by itself, while nextMonth, the base-class hook, only shifts the
        // months.
        smoothScrollTo(scrollOffset, 0);
    }

    public void prevPage() {
        goPrevMonth();
        smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Month paging needs no action when scrolling stops.
     */
    @Override
    protected void stopScrolling() {
    }

    public void setYearMonth(int y, int m) {
        int[] yearMonth = toYearMonth(currentMonthMillis);
        // Nothing changes when that month is already shown, or before layout has set screenWidth.
        if ((m == yearMonth[1]) && (y == yearMonth[0])) {
            return;
        }
        if (screenWidth == 0) {
            return;
        }
        // pendingIndex becomes the signed month distance from the shown month; for example, month
        // 11 to month 2 of the next year gives (2 - 11) + 12 * 1 = 3.
        pendingIndex = (m - yearMonth[1]) + 12 * (y - yearMonth[0]);
        if (yearMonth[1] != m || yearMonth[0] != y) {
            if(null != calendarListener){
                calendarListener.onDateChanged(y, m);
            }
        }
        // The current month is set first, then the previous month by -1 and the next month by +2
        // from there.
        calendar.set(y, m - 1, 1, 0, 0, 0);
        currentMonthMillis = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        prevMonthMillis = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 2);
        nextMonthMillis = calendar.getTimeInMillis();
        scrollOffset = screenWidth * pendingIndex;
        smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Goes through setYearMonth, so it has no effect before layout.
     */
    public void previousYear() {
        int[] yearMonth = toYearMonth(currentMonthMillis);
        setYearMonth(yearMonth[0] - 1, yearMonth[1]);
    }

    public void nextYear() {
        int[] yearMonth = toYearMonth(currentMonthMillis);
        setYearMonth(yearMonth[0] + 1, yearMonth[1]);
    }

    public void goToToday() {
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH) + 1;
        setYearMonth(y, m);
    }

    /**
     * Replaces the months in place without touching pendingIndex or scrolling, so the new months
     * are drawn at the existing offsets.
     */
    public void showYearMonth(int year, int month){
        initMonths(year, month);
        if (calendarListener != null) {
            int[] yearMonth = toYearMonth(currentMonthMillis);
            calendarListener.onDateChanged(yearMonth[0], yearMonth[1]);
        }
        invalidate();
    }

    /**
     * Returns to the month in currentDate ([0] year, [1] 1-based month) with the same distance
     * rule as setYearMonth. It does nothing if that month is already shown or the view is not laid
     * out.
     */
    public void restoreSelection(){
        int[] yearMonth = toYearMonth(currentMonthMillis);
        if(currentDate[0] == yearMonth[0] && currentDate[1] == yearMonth[1]){
            return;
        }
        if(screenWidth == 0){
            return;
        }
        pendingIndex = (currentDate[1] - yearMonth[1]) + 12 * (currentDate[0] - yearMonth[0]);
        scrollOffset = screenWidth * pendingIndex;
        initMonths(currentDate[0], currentDate[1]);
        if(null != calendarListener){
            calendarListener.onDateChanged(currentDate[0], currentDate[1]);
        }
        smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Markers go to all three loaded months so neighbouring pages already show them when scrolled
     * into view.
     */
    public void loadMarkers(HashMap<String, CalendarMarkers> dataes){
        int[] ymdj = toYearMonth(currentMonthMillis);
        applyMarkers(ymdj[0], ymdj[1], dataes);
        ymdj = toYearMonth(prevMonthMillis);
        applyMarkers(ymdj[0], ymdj[1], dataes);
        ymdj = toYearMonth(nextMonthMillis);
        applyMarkers(ymdj[0], ymdj[1], dataes);
    }

    /**
     * The base-class paging hooks map to one-month steps.
     */
    @Override
    protected void nextMonth() {
        goNextMonth();
    }

    @Override
    protected void previousMonth() {
        goPrevMonth();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected void selectRange(long start, long end) {
        // Cells of the current month grid whose time lies in start..end inclusive are added. The
        // existing selection is kept, so repeated calls accumulate.
        int[] yearMonth = toYearMonth(currentMonthMillis);
        cellDays = calendarModel.getMonth(yearMonth[0], yearMonth[1]);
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
    protected void setSelectedDate(int year, int month, int day) {
        // Re-centres the three months on the date first, because initSelectedDate searches only
        // the current month grid.
        initMonths(year, month);
        initSelectedDate(year, month, day);
    }

    @Override
    protected CalendarCell getDayAt(int x, int y) {
        // cellRegions and the month grid share row and column indices; returns null when no region
        // contains the point.
        int[] yearMonth = toYearMonth(currentMonthMillis);
        cellDays = calendarModel.getMonth(yearMonth[0], yearMonth[1]);
        CalendarCell selectedDay = null;
        boolean done = false;
        for (int i = 0; i < cellRegions.length; i++) {
            for (int j = 0; j < cellRegions[i].length; j++) {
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // cellDays is overwritten for each month and is left holding the next month's grid, so
        // other methods reload it before use.
        int[] yearMonth = toYearMonth(prevMonthMillis);
        cellDays = calendarModel.getMonth(yearMonth[0], yearMonth[1]);
        drawDays(canvas, screenWidth * (pendingIndex - 1), 0, cellDays);

        yearMonth = toYearMonth(currentMonthMillis);
        cellDays = calendarModel.getMonth(yearMonth[0], yearMonth[1]);
        drawDays(canvas, screenWidth * pendingIndex, 0, cellDays);

        yearMonth = toYearMonth(nextMonthMillis);
        cellDays = calendarModel.getMonth(yearMonth[0], yearMonth[1]);
        drawDays(canvas, screenWidth * (pendingIndex + 1), 0, cellDays);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Height ignores heightMeasureSpec: six rows of cells, each one seventh of the content
        // width, scaled by cellScale. A content width of 700 gives 700 * 6 / 7 = 600 before
        // scaling, plus vertical padding; the integer division happens before the scaling.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) ((w - paddingLeft - paddingRight) * 6 / 7 * cellScale
                + paddingBottom + paddingTop);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
