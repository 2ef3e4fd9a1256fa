/*
 * Base for a month calendar view drawn on a grid of 7 columns and 6 rows. onSizeChanged builds one
 * Region per cell, and drawDays paints CalendarCell items into those regions, with distinct colors
 * for other-month days, today, the selection and markers. onTouchEvent classifies each gesture as
 * a horizontal swipe, a vertical move or a tap. Swipes longer than one cell width call the
 * subclass's previousMonth or nextMonth; taps resolve a cell through getDayAt and update
 * selectedDays, either as one day or as a range through selectRange. Scroll animation runs through
 * one Scroller and computeScroll. applyMarkers flags days that have entries in a date-keyed marker
 * map, and the selection is reported to a MonthDataListener after each tap and on setDate.
 */
package com.jalraria.doctor.app.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;
import com.jalraria.doctor.app.view.calendar.listener.MonthDataListener;
import com.jalraria.doctor.app.view.calendar.listener.MonthGridCache;
import com.jalraria.doctor.app.view.calendar.listener.TextMetrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class CalendarBase extends View {
    protected final int dayCount = 30;
    protected int cellWidth = 100;
    protected final int rowSpan;
    /**
     * Month grids come from this cache; clearCalendarCache empties it.
     */
    protected MonthGridCache calendarModel = MonthGridCache.getInstance();

    /**
     * Scratch Calendar used by isPastDay, isCurrentDateMillis and applyMarkers, each of which
     * overwrites its date, so its value between calls carries no meaning.
     */
    protected Calendar calendar = Calendar.getInstance();

    protected CalendarCell[][] cellDays = null;
    private enum Diretion {
        HORIZONTAL, VERTICAL, NONE
    }

    /**
     * Axis chosen for the current gesture; it stays NONE until a move decides it and is reset on
     * release.
     */
    private Diretion direction = Diretion.NONE;
    // cell text 大小
    private int selectedTextSize = 32;
    private int textSize = 32;
    // 普通文本颜色
    private int normalTextColor = 0xff696969;
    // 超出本月的文本颜色
    private int otherMonthColor = 0xffbebebe;
    // 今天文本颜色
    private int todayColor = 0xffff533c;
    // 圆颜色
    private int selectedCircleColor = 0xff01c7b5;
    // 日期选中文本颜色
    private int selectedTextColor = 0xffffffff;
    // 将来红点的颜色
    private int futureMarkColor = 0xff01c7b5;
    // 过去红点颜色
    private int pastMarkColor = 0xffcccccc;
    // 红点半径(像素)
    private int markRadius = 10;
    // 红点上下偏移量
    private int markOffset = 30;
    protected int screenWidth;
    /**
     * Ratio of cell height to cell width; onSizeChanged applies it a second time to size the
     * selection circle.
     */
    protected float cellScale = 0.9f;
    /**
     * Recomputed from the cell height in onSizeChanged.
     */
    private int selectCircleRadius = 30;

    /**
     * Bounds of each grid cell, indexed [row][column], 6 by 7. They are built in onSizeChanged, so
     * drawDays needs a layout pass first.
     */
    protected Region[][] cellRegions;
    /**
     * Resting horizontal scroll position: swipes move relative to it, and releases animate back to
     * it.
     */
    protected int scrollOffset = 0;

    private Scroller scroller;
    // 滚动时的时间
    private static final int SCROLL_DURATION = 500;

    private Paint paint;
    private int downX, downY;
    private int moveDx = 0;
    private int moveDy = 0;

    /**
     * True until a move in the current gesture settles its direction, so later moves cannot switch
     * axes.
     */
    private boolean directionUndecided = true;
    /**
     * Cleared when a move settles a direction. It and cellClickEnabled must both be true for a
     * release to count as a tap.
     */
    private boolean cellClickable = true;
    private boolean cellClickEnabled = true;
    /**
     * True: each tap replaces the selection with one day. False: taps build a range through
     * updateRangeSelection.
     */
    private boolean singleClick = true;
    /**
     * When true, a tap that resolves to a single day leaves the selection empty instead of
     * selecting that day.
     */
    private boolean cellClickDisabled;

    /**
     * Days currently selected. updateRangeSelection reads the first and last entries as the ends
     * of a range.
     */
    protected List<CalendarCell> selectedDays;

    protected MonthDataListener calendarListener;

    /**
     * Today's year, 1-based month and day, captured once at construction.
     */
    protected int[] currentDate;

    protected int pendingIndex = 0;
    private boolean drawMarks = true;

    public CalendarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

        // The context is cast to Activity to read the display width; onSizeChanged later replaces
        // screenWidth with the view's own width.
        screenWidth = CommonUtils.getDisplayMetricsOfActivity((Activity) (context)).widthPixels;
        rowSpan = 1;
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        scroller = new Scroller(context);

        // 绘制文字
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
        paint.setLinearText(true);
        paint.setColor(normalTextColor);
        paint.setTextSize(textSize);

        currentDate = new int[3];
        currentDate[0] = calendar.get(Calendar.YEAR);
        currentDate[1] = calendar.get(Calendar.MONTH) + 1;
        currentDate[2] = calendar.get(Calendar.DAY_OF_MONTH);

        selectedDays = new ArrayList<>(10);
    }

    /**
     * attrs is not read; the sizes come from dimension resources and replace the field defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        textSize = context.getResources().getDimensionPixelSize(R.dimen.mday_text_size);
        selectedTextSize = context.getResources().getDimensionPixelSize(R.dimen.mday_selected_text_size);
        markRadius = context.getResources().getDimensionPixelSize(R.dimen.mday_mark_radius_size);
        markOffset = context.getResources().getDimensionPixelSize(R.dimen.mday_mark_offset_size);
    }

    /**
     * Matches by year, month and day rather than by object identity, so a cell from another grid
     * still counts as selected.
     */
    private boolean isSelected(CalendarCell dayStruct) {
        if (null == dayStruct) {
            return false;
        }

        for (CalendarCell selectedDayStruct : selectedDays) {
            if (dayStruct.getYear() == selectedDayStruct.getYear()
                    && dayStruct.getMonth() == selectedDayStruct.getMonth()
                    && dayStruct.getDay() == selectedDayStruct.getDay()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares midnight of the cell's day with midnight of currentDate, so today itself does not
     * count as past.
     */
    private boolean isPastDay(CalendarCell dayStruct) {

        // clear() also zeroes the milliseconds, so both values are exact midnights and compare by
        // day.
        calendar.clear();
        calendar.set(dayStruct.getYear(), dayStruct.getMonth() - 1, dayStruct.getDay(), 0, 0, 0);
        long mills = calendar.getTimeInMillis();

        calendar.clear();
        calendar.set(currentDate[0], currentDate[1] - 1, currentDate[2], 0, 0, 0);
        long todayMills = calendar.getTimeInMillis();

        Calendar.getInstance().set(dayStruct.getYear(), dayStruct.getMonth() - 1, dayStruct.getDay(), 23, 59, 59);

        if (mills < todayMills) {
            return true;
        }
        return false;
    }

    /**
     * 更新选择的日期(连续选择)
     */
    private void updateRangeSelection(CalendarCell daySelect) {

        // Works on the cells' times in milliseconds and ignores a negative time. With nothing
        // selected, the tap becomes a single day. With one day selected, the two days become the
        // range ends in time order, and tapping that same day keeps it single.
        long timeSelect = daySelect.getTimeInMillis();
        if (timeSelect < 0) {
            return;
        }
        long timeStart = timeSelect;
        long timeEnd = -1;

        if (selectedDays.size() == 0) {    // 没有选择
            timeEnd = timeSelect;
        } else if (selectedDays.size() == 1) { // 已经选择了一个
            timeEnd = selectedDays.get(0).getTimeInMillis();
            if (timeEnd <= timeSelect) {
                timeStart = timeEnd;
                timeEnd = timeSelect;
            }
        } else {                            // 其他
            // With a range selected, the tap replaces the end when it is after the start, is not
            // the current end, and is past the end, on the start, or at least as close to the end
            // as to the start. Otherwise the tap becomes the new start and the old end stays.
            // Example for a 1st–10th range: the 8th gives 1st–8th, the 3rd gives 3rd–10th, the
            // 15th gives 1st–15th, and the 1st or the 10th leaves that one day.
            long firstTime = selectedDays.get(0).getTimeInMillis();
            if (selectedDays.size() >= 1) {
                timeEnd = selectedDays.get(selectedDays.size() - 1).getTimeInMillis();
            }
            if (timeSelect >= firstTime && timeSelect != timeEnd
                    && (timeSelect > timeEnd || timeSelect == firstTime
                    || Math.abs(firstTime - timeSelect) >= Math.abs(timeEnd - timeSelect))) {
                timeStart = firstTime;
                timeEnd = timeSelect;
            }
        }
        // Equal ends mean a single day; otherwise the subclass fills selectedDays for the whole
        // span.
        selectedDays.clear();
        if (timeStart == timeEnd) {
            // 单选
            if (!cellClickDisabled) {
                selectedDays.add(daySelect);
            }
        } else {
            // 连续选择
            selectRange(timeStart, timeEnd);
        }
    }


    /**
     * 点击事件处理
     *
     * @param clickX X轴坐标
     * @param clickY Y轴坐标
     */
    private void handleClick(int clickX, int clickY) {
        // When getDayAt returns null, the selection stays unchanged and the listener is not
        // called.
        CalendarCell dayStruct = getDayAt(clickX, clickY);

        if (null == dayStruct) {
            // 点击无效
            return;
        }

        if (singleClick) {
            selectedDays.clear();
            if (!cellClickDisabled) {
                selectedDays.add(dayStruct);
            }
        } else {
            // 连续选择
            updateRangeSelection(dayStruct);
        }

        // The listener receives the live selectedDays list itself after every resolved tap.
        if (null != calendarListener) {
            calendarListener.onCellListLoaded(selectedDays);
        }

        invalidate();
    }


    public void clearCalendarCache() {
        calendarModel.clear();
    }


    /**
     * Advances the Scroller animation one step per frame; invalidate() asks for the next frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();

            if (scroller.isFinished()) {
                requestLayout();
                invalidate();
            }
        }
    }


    /**
     * Paints a grid of cells shifted by (offsetx, offsety) into cellRegions, so items may have at
     * most 6 rows and 7 columns. Other-month days take priority over today, and today over the
     * normal color. A day in selectedDays overrides them all with a filled circle and
     * selectedTextColor at selectedTextSize.
     */
    protected void drawDays(Canvas canvas, int offsetx, int offsety, CalendarCell[][] items) {
        canvas.save();
        canvas.translate(offsetx, offsety);

        // 依次绘制日期
        Rect rect = null;
        for (int row = 0; row < items.length; row++) {
            for (int column = 0; column < items[row].length; column++) {
                rect = cellRegions[row][column].getBounds();

                // 绘制一天
                CalendarCell dayItem = items[row][column];

                String dayString = dayItem.getLabel();

                // 绘制文字
                if (dayItem.getMonthPosition() == -1 || dayItem.getMonthPosition() == 1) {
                    paint.setColor(otherMonthColor);
                } else if (isToday(dayItem)) {
                    paint.setColor(todayColor);
                } else {
                    paint.setColor(normalTextColor);
                }

                if (isSelected(dayItem)) {
                    // 绘制选中的圆圈
                    paint.setColor(selectedCircleColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(rect.centerX(), rect.centerY(), selectCircleRadius, paint);
                    paint.setColor(selectedTextColor);
                    paint.setTextSize(selectedTextSize);
                } else {
                    paint.setTextSize(textSize);
                }

                int strSize = TextMetrics.measureHeight(paint, dayString);
                // Centers the text vertically by placing the baseline half the measured text
                // height below the cell center.
                canvas.drawText(dayString, rect.centerX(), rect.centerY() + (strSize >> 1), paint);

                // 红点
                if (dayItem.isSelected() && !isSelected(dayItem) && drawMarks) {
                    if (isPastDay(dayItem)) {// 过去时间用另外一中颜色
                        paint.setColor(pastMarkColor);
                    } else {
                        paint.setColor(futureMarkColor);
                    }

                    // The marker's center lies markOffset plus markRadius below the text baseline.
                    int offsetTxt = rect.centerY() + (strSize >> 1) + markOffset
                            + markRadius;
                    canvas.drawCircle(rect.centerX(), offsetTxt, markRadius, paint);
                }
            }
        }

        canvas.restore();
    }


    /**
     * Called on release after a leftward swipe longer than one cell width; previousMonth is called
     * for the same swipe to the right.
     */
    protected abstract void nextMonth();
    protected abstract void previousMonth();
    protected abstract void selectRange(long start, long end);

    /**
     * 获取选中的CalendarCell
     *
     * @param x 表示点击位置的x
     * @param y 表示点击位置的y
     */
    protected abstract CalendarCell getDayAt(int x, int y);
    protected abstract void setSelectedDate(int year, int month, int day);
    /**
     * Called at the start of every touch event, before the action is examined.
     */
    protected abstract void stopScrolling();


    /**
     * 判断CalendarCell结构是否表示同一天
     *
     * @param year  年
     * @param month 月(1~12)
     * @param day   日
     */
    public boolean isSameDay(CalendarCell dayStruct, int year, int month, int day) {
        if (null == dayStruct) {
            return false;
        }
        return (dayStruct.getYear() == year && dayStruct.getMonth() == month && dayStruct.getDay() == day);
    }

    /**
     * 判断某个日期是否在选中日期的月份中
     *
     * @param year  年
     * @param month 月(1~12)
     */
    public boolean containsYearMonth(int year, int month) {
        if (selectedDays.isEmpty()) {
            return false;
        }
        for (CalendarCell sd : selectedDays) {
            if (sd.getYear() == year && sd.getMonth() == month) {
                return true;
            }
        }
        return false;
    }


    public boolean isCurrentYear(int year) {
        return (year == currentDate[0]);
    }

    public boolean isCurrentDate(int year, int monthOfYear, int dayOfMonth) {
        return (currentDate[0] == year && currentDate[1] == monthOfYear && currentDate[2] == dayOfMonth);
    }

    public boolean isCurrentMonth(int year, int month) {
        return (currentDate[0] == year && currentDate[1] == month);
    }

    /**
     * Reads the date in the Calendar's default time zone and overwrites the scratch calendar.
     */
    public boolean isCurrentDateMillis(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return (currentDate[0] == year && (currentDate[1]) == (calendar.get(Calendar.MONTH) + 1) && currentDate[2] == day);
    }

    public boolean isToday(CalendarCell dayStruct) {
        if (null == dayStruct) {
            return false;
        }
        return isCurrentDate(dayStruct.getYear(), dayStruct.getMonth(), dayStruct.getDay());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Only fills the background; no days are drawn here.
        canvas.drawColor(0xffffffff);
    }


    /**
     * Cells are one seventh of the width inside the padding and cellScale times as tall, and
     * regions are rebuilt for all six rows from the top-left padding. Example: 720 px with no
     * padding gives 102 px cells (integer division), 91 px tall, and a selection radius of 40.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        screenWidth = w;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        int width = (w - paddingLeft - paddingRight);
        int cellWidth = width / 7;
        int cellHeight = (int) (cellWidth * cellScale);

        selectCircleRadius = (int) (cellHeight * cellScale / 2);

        this.cellWidth = cellWidth;
        // 初始化区域
        if (null == cellRegions) {
            cellRegions = new Region[6][7];
        }
        for (int row = 0; row < cellRegions.length; row++) {
            for (int column = 0; column < cellRegions[row].length; column++) {
                cellRegions[row][column] = new Region();
                cellRegions[row][column].set(column * cellWidth + paddingLeft, row
                                * cellHeight + paddingTop, (column + 1) * cellWidth + paddingLeft,
                        (row + 1) * cellHeight + paddingTop);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every event, so any animation in progress stops as soon as the finger touches or
        // moves.
        stopScrolling();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                directionUndecided = true;
                break;

            case MotionEvent.ACTION_MOVE:
                moveDx = (int) (event.getX() - downX);
                moveDy = (int) (event.getY() - downY);

                // A move becomes horizontal only past 30 px and only if it is more sideways than
                // vertical; any move that is more vertical settles the vertical axis at once, with
                // no threshold. Every move that does not decide an axis, including every move
                // after one is decided, sets cellClickable back to true, so on release it is the
                // direction that rules out a tap.
                if (directionUndecided && Math.abs(moveDx) > Math.abs(moveDy)
                        && Math.abs(moveDx) > 30) {
                    this.direction = Diretion.HORIZONTAL;
                    directionUndecided = false;
                    cellClickable = false;

                } else if (directionUndecided && Math.abs(moveDy) > Math.abs(moveDx)) {
                    this.direction = Diretion.VERTICAL;
                    directionUndecided = false;
                    cellClickable = false;

                } else {
                    cellClickable = true;
                }

                // While swiping, the view follows the finger, measured from the resting
                // scrollOffset.
                if (Diretion.HORIZONTAL == this.direction) {
                    int moveTo = -moveDx + scrollOffset;
                    smoothScrollTo(moveTo, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 停止滑动
                if (Diretion.HORIZONTAL == this.direction) {
                    // More than one cell width of travel switches the month: rightward goes to the
                    // previous month, leftward to the next. Example: cellWidth 102 and moveDx 150
                    // call previousMonth.
                    if (moveDx > cellWidth) {
                        previousMonth();
                    } else if (moveDx < -cellWidth) {
                        nextMonth();
                    }
                    smoothScrollTo(scrollOffset, 0);
                } else if (Diretion.VERTICAL != this.direction) {
                    // 横向和上下滑动都不是，那就认为是点击
                    if (cellClickable && cellClickEnabled) {
                        // A release with no settled direction counts as a tap. A vertical gesture
                        // neither taps nor animates back.
                        handleClick((int) event.getX(), (int) event.getY());
                    }

                    smoothScrollTo(scrollOffset, 0);
                }

                // 重置参数
                this.moveDx = 0;
                this.direction = Diretion.NONE;
                break;

            // Any other action, such as a cancel, resets the gesture without a tap or a month
            // change.
            default:
                moveDx = 0;
                this.direction = Diretion.NONE;
                break;
        }

        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setCanCellClick(boolean canCellClick) {
        this.cellClickable = canCellClick;
        // Later moves set cellClickable back to true but never change cellClickEnabled, so false
        // here keeps blocking taps.
        this.cellClickEnabled = canCellClick;
    }

    /**
     * 是否绘制日期标记
     */
    public void setDrawMark(boolean drawMark) {
        this.drawMarks = drawMark;
    }

    public void setOnCalendarListener(MonthDataListener onMonthListener) {
        calendarListener = onMonthListener;
    }

    public void setSingleClick(boolean singleClick) {
        // Switching modes keeps the current selection until the next tap.
        this.singleClick = singleClick;
    }


    public void setDate(int year, int month, final int day) {
        // Same as setDateAndNotify with notification on.
        setDateAndNotify(year, month, day, true);
    }


    /**
     * meetingToggle decides whether the listener is told. The view animates back to scrollOffset
     * either way.
     */
    public void setDateAndNotify(int year, int month, final int day, boolean meetingToggle) {
        setSelectedDate(year, month, day);
        if (meetingToggle && null != calendarListener) {
            calendarListener.onCellListLoaded(selectedDays);
        }
        smoothScrollTo(scrollOffset, 0);
    }

    /**
     * Animates to the absolute position (fx, fy) in SCROLL_DURATION ms, starting from the previous
     * animation's final position, so calls made mid-animation chain onto its target.
     */
    protected void smoothScrollTo(int fx, int fy) {
        int dx = fx - scroller.getFinalX();
        int dy = fy - scroller.getFinalY();
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Rebuilds the marker flags for the grid at (viewIndex, month): each cell's flag is cleared,
     * then set again when markers has an entry under that day's formatted date with a total count
     * above 0. A null or empty map returns early and leaves the earlier flags as they were.
     */
    protected void applyMarkers(int viewIndex, int month, HashMap<String, CalendarMarkers> markers) {

        if (markers == null || markers.isEmpty()) {
            return;
        }


        CalendarCell[][] days = calendarModel.getMonth(viewIndex, month);

        for (int row = 0; row < days.length; row++) {
            for (int column = 0; column < days[row].length; column++) {
                CalendarCell dayItem = days[row][column];
                dayItem.setSelected(false);
                calendar.set(dayItem.getYear(), dayItem.getMonth() - 1, dayItem.getDay(), 0, 0, 0);
                // Map keys must match this formatter's output for the day at midnight.
                String dateString = AppConstants.dateTimeFormat.format(calendar.getTime());
                CalendarMarkers dayMarkers = markers.get(dateString);
                if (dayMarkers == null || dayMarkers.getTotalcount() <= 0) {
                    continue;
                }

                dayItem.setSelected(true);
            }
        }
        invalidate();
    }
}
