/*
 * Draws and drives a scrollable day or week agenda whose every day position comes from one anchor,
 * PageAdapter.firstDay, plus the shift in scrollPoint. Events are cached in the events field: the
 * next layoutEvents fetches them again from the MonthDataProvider whenever the cache is null, and
 * any change of page, date or data clears it. Each onDraw lays out shownEvents and shownRects, and
 * the tap and long-press handlers then hit-test those lists. Touches go through the gesture
 * detector unless an event has been lifted, in which case onDragTouch takes the raw events until
 * the finger is lifted or the gesture is cancelled.
 */
package com.jalraria.doctor.agenda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Agenda grid: a time column on the left and one column per visible day (1 or 7), with the
 * events of the clinic's opening hours drawn as boxes. A horizontal swipe pages by the visible
 * days, a vertical drag scrolls the hours. A tap on an event opens it; a long press on free time
 * asks for a new event there; a long press on an editable event lifts it, and dropping it moves
 * it to the time under the finger (dragging near a side edge scrolls the days, see ScrollTask).
 */
public class WeekView extends View {

    /**
     * Set on the first onScroll of a gesture and kept until the finger lifts, so a drag that later
     * bends stays horizontal or vertical.
     */
    public enum Direction {NONE, LEFT, RIGHT, VERTICAL}

    /**
     * One listener gets taps, edit permission, drops and new-event requests; both of its setters
     * store it in the same field.
     */
    public interface EventActionListener {
        boolean canEditEvent(WeekViewEvent event, RectF rect);

        void onEventClick(WeekViewEvent event, RectF rect);

        void onEventDropped(WeekViewEvent event);

        void onNewEventRequested(Calendar startTime, Calendar endTime);
    }

    /** Asked before the view moves to another day or week; false keeps the current one. */
    public interface RangeListener {
        /**
         * The tag names the caller, newDayOfMonth comes from getDayPosition, and navigate always
         * passes false for fastClick.
         */
        boolean canSelectDate(String tag, int newDayOfMonth, Calendar calendar, boolean fastClick);
    }

    public interface CalendarActionListener extends RangeListener {
        void onWeekChanged(Calendar weekStart, Calendar weekEnd);

        void onDaySelected(boolean isFastClick, boolean isLoadEvent, Calendar day);
    }

    public interface ViewTouchListener {
        void onViewTouched();
    }

    /** Horizontal paging: the first shown day and the visible days from it. */
    final class Pager {
        final PageAdapter adapter = new PageAdapter();
    }

    /**
     * Every shown day is an offset in whole days from firstDay, which is kept at midnight.
     */
    final class PageAdapter {
        /**
         * Changed in place with setTimeInMillis and never replaced, so any code holding this
         * reference sees each page change.
         */
        private final Calendar firstDay = startOfDay(Calendar.getInstance());

        /**
         * Works on a clone, so callers may change the result freely; negative indexes give days
         * before firstDay.
         */
        Calendar getDay(int index) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DATE, index);
            return day;
        }

        /**
         * With 7 days this is index 3, the Thursday of a Monday-based week; with 1 day it is
         * firstDay itself.
         */
        Calendar getCenterDay() {
            return getDay(numberOfVisibleDays / 2);
        }
    }

    /**
     * Static and bound to the main looper, so every WeekView instance shares it.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    final Pager pager = new Pager();
    /**
     * Set together with dateListener by setDateChangeListener, so both hold the same object.
     */
    RangeListener rangeListener;
    /**
     * True from startEdgeScroll until stopEdgeScroll.
     */
    boolean scrolling;
    float scrollOffset;
    /** x: horizontal shift of the days while swiping or edge-scrolling; y: hour scroll (<= 0). */
    final PointF scrollPoint = new PointF();
    Direction currentDirection = Direction.NONE;
    Direction lastDirection = Direction.NONE;
    /** 0 idle, 1 dragging an event, 2 changing page. */
    int scrollState;
    /**
     * Non-null only while an edge scroll runs; startEdgeScroll relies on this to avoid starting a
     * second timer.
     */
    Timer scrollTimer;

    private MonthDataProvider dataProvider;
    private EventActionListener eventListener;
    private CalendarActionListener dateListener;
    private ViewTouchListener viewTouchListener;
    /**
     * Cache of the loaded events; null means they are fetched again on the next layout.
     */
    private List<? extends WeekViewEvent> events;

    private int numberOfVisibleDays = 7;
    private int overlappingEventGap;
    private int headerColumnPadding;
    private int columnGap;
    private boolean showHeader = true;
    private int slotMinutes = 15;
    /**
     * Minutes from midnight that bound the grid, e.g. 480 and 1080 for 08:00 to 18:00.
     */
    private int startMinute = 0;
    private int endMinute = 24 * 60;
    /**
     * Scaled by screen density, e.g. 180 px per hour at density 3.
     */
    private final float hourHeight;
    private final float timeColumnWidth;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();

    private final GestureDetectorCompat gestureDetector;
    /**
     * Kept parallel: shownRects.get(i) is the box of shownEvents.get(i) as laid out by the last
     * onDraw.
     */
    private final List<WeekViewEvent> shownEvents = new ArrayList<WeekViewEvent>();
    private final List<RectF> shownRects = new ArrayList<RectF>();
    /**
     * Left out of layoutEvents and drawn on its own at dragRect, so it follows the finger instead
     * of its stored time.
     */
    private WeekViewEvent draggedEvent;
    private final RectF dragRect = new RectF();
    /**
     * The previous touch point, so each move shifts dragRect by only the change since the last
     * event.
     */
    private float lastX, lastY;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 60 * density;
        timeColumnWidth = 44 * density;
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        headerPaint.setColor(Color.DKGRAY);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(14 * density);
        eventTextPaint.setColor(Color.DKGRAY);
        eventTextPaint.setTextSize(11 * density);
        linePaint.setColor(0xFFE5E5E5);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        // With 7 visible days this moves the initial firstDay back to this week's Monday.
        goToDate(pager.adapter.firstDay);
    }

    /**
     * Changes the given calendar and returns that same instance.
     */
    private static Calendar startOfDay(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public void setMonthChangeListener(MonthDataProvider.EventSource source) {
        dataProvider = new MonthDataProvider(source);
    }

    /**
     * Writes the same field as setOnEventClickListener; whichever is called last wins.
     */
    public void setEventLongPressListener(EventActionListener listener) {
        eventListener = listener;
    }

    public void setOnEventClickListener(EventActionListener listener) {
        eventListener = listener;
    }

    public void setDateChangeListener(CalendarActionListener listener) {
        dateListener = listener;
        rangeListener = listener;
    }

    public void setViewTouchListener(ViewTouchListener listener) {
        viewTouchListener = listener;
    }

    /**
     * Aligns firstDay again: switching to 7 days moves it back to its Monday, and switching to 1
     * keeps it as it is.
     */
    public void setNumberOfVisibleDays(int days) {
        numberOfVisibleDays = days;
        goToDate(pager.adapter.firstDay);
    }

    public void setOverlappingEventGap(int gap) {
        overlappingEventGap = gap;
    }

    public void setHeaderColumnPadding(int padding) {
        headerColumnPadding = padding;
    }

    public void setColumnGap(int gap) {
        columnGap = gap;
    }

    /**
     * Sizes are raw pixels and replace the density-scaled defaults set in the constructor.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setHearderTextSize(int size) {
        headerPaint.setTextSize(size);
    }

    public void setEventTextSize(int size) {
        eventTextPaint.setTextSize(size);
    }

    /**
     * Also changes headerHeight, which moves the whole grid up or down.
     */
    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    /** Time slot in minutes: new events and dropped events start on a slot. */
    public void setmMixMinute(int minutes) {
        // A zero slot would make the minute % slotMinutes step in timeAt throw, so values below 1
        // are ignored.
        if (minutes > 0) {
            slotMinutes = minutes;
        }
    }

    public void setTimeRange(int startMinute, int endMinute) {
        // An empty or reversed range is ignored, keeping the content height positive for
        // clampVertical.
        if (endMinute > startMinute) {
            this.startMinute = startMinute;
            this.endMinute = endMinute;
        }
    }

    /** Scrolls so that the given minute after the opening minute is at the top. */
    public void scrollToMinute(int minute) {
        // Negative because the grid moves up: minute 120 gives y = -2 * hourHeight.
        scrollPoint.y = -minute * hourHeight / 60;
        clampVertical();
        invalidate();
    }

    private float headerHeight() {
        // Two text lines plus padding, e.g. 14 px text and 10 px padding give 38 px; with the
        // header hidden only the padding is left.
        return showHeader ? headerPaint.getTextSize() * 2 + headerColumnPadding : headerColumnPadding;
    }

    private float dayWidth() {
        // E.g. a width of 1080 px less a 132 px time column, split over 7 days, gives about 135 px
        // per day.
        return (getWidth() - timeColumnWidth) / numberOfVisibleDays;
    }

    private void clampVertical() {
        float content = (endMinute - startMinute) * hourHeight / 60;
        float visible = getHeight() - headerHeight();
        // Keeps y between the lowest scroll and 0: 540 minutes at 60 px per hour is 540 px of
        // content, so in a 400 px area y stays in [-140, 0], and content that fits is pinned at 0.
        scrollPoint.y = Math.max(Math.min(0, visible - content), Math.min(0, scrollPoint.y));
    }

    /** Shows the given day: itself in day mode, its Monday-based week in week mode. */
    public void goToDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // Calendar months count from 0, so month 1 here means January.
        date.set(year, month - 1, day);
        goToDate(date);
        // The private goToDate only moves the anchor; this public one also drops the cache and
        // redraws.
        notifyEventsChanged();
    }

    private void goToDate(Calendar date) {
        Calendar first = startOfDay((Calendar) date.clone());
        if (numberOfVisibleDays == 7) {
            // Steps back to Monday: DAY_OF_WEEK is 2 for Monday giving 0, 4 for Wednesday giving
            // 2, and 1 for Sunday giving 6.
            first.add(Calendar.DATE, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        }
        pager.adapter.firstDay.setTimeInMillis(first.getTimeInMillis());
    }

    public void refreshSelectedDay() {
        invalidate();
    }

    /** Monday and Sunday of the current week. */
    public Calendar[] getThisWeek() {
        Calendar start = startOfDay(Calendar.getInstance());
        // Same Monday formula, applied to today whatever the number of visible days.
        start.add(Calendar.DATE, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        return new Calendar[]{start, end};
    }

    int getDayPosition(String tag, Calendar day) {
        Log.d("WeekView", tag + " " + day.getTime());
        // Logs the date and returns only its day of month, e.g. 15.
        return day.get(Calendar.DAY_OF_MONTH);
    }

    public void clearEventCache() {
        // Unlike notifyEventsChanged, does not redraw; the fetch waits for the next draw.
        events = null;
    }

    public void notifyEventsChanged() {
        events = null;
        invalidate();
    }

    void postDraw(String tag, boolean reload) {
        Log.d("WeekView", "postDraw " + tag);
        if (reload) {
            events = null;
        }
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /** Moves one page forward or back, if the range listener allows the new first day. */
    void navigate(boolean forward) {
        // One page is the number of visible days, so a week moves by 7 days and a day by 1.
        int step = forward ? numberOfVisibleDays : -numberOfVisibleDays;
        Calendar newFirst = pager.adapter.getDay(step);
        // On refusal the shift springs back to 0 and the old page stays.
        if (rangeListener != null && !rangeListener.canSelectDate("navigate", getDayPosition("navigate", newFirst), newFirst, false)) {
            scrollPoint.x = 0;
            scrollState = 0;
            invalidate();
            return;
        }
        // The page is accepted: firstDay moves, the shift is cleared and the event cache dropped,
        // so the next draw loads the new range.
        pager.adapter.firstDay.setTimeInMillis(newFirst.getTimeInMillis());
        scrollPoint.x = 0;
        scrollOffset = 0;
        scrollState = 0;
        events = null;
        if (dateListener != null) {
            // Day mode reports the selected day; week mode reports the first and last shown days.
            if (numberOfVisibleDays == 1) {
                dateListener.onDaySelected(false, true, pager.adapter.getDay(0));
            } else {
                dateListener.onWeekChanged(pager.adapter.getDay(0), pager.adapter.getDay(numberOfVisibleDays - 1));
            }
        }
        invalidate();
    }

    public void release() {
        stopEdgeScroll();
        // Clears every callback and message on the shared static handler, not only this view's.
        handler.removeCallbacksAndMessages(null);
    }

    private void stopEdgeScroll() {
        scrolling = false;
        scrollOffset = 0;
        // Cancelling and dropping the timer lets the next startEdgeScroll create a new one.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer.purge();
            scrollTimer = null;
        }
    }

    private void startEdgeScroll(boolean forward) {
        // Each move inside the edge zone calls this again; the guard keeps a single timer.
        if (scrollTimer != null) {
            return;
        }
        scrolling = true;
        scrollTimer = new Timer();
        // ScrollTask first runs after 300 ms, then every 100 ms, and receives the width of a full
        // page.
        scrollTimer.schedule(new ScrollTask(this, forward, dayWidth() * numberOfVisibleDays), 300, 100);
    }

    private float dayLeft(int dayIndex) {
        // E.g. with a 132 px time column, 135 px days and no shift, day 2 starts at 402 px; a
        // swipe shifts every day by scrollPoint.x.
        return timeColumnWidth + dayIndex * dayWidth() + scrollPoint.x;
    }

    private float minuteTop(Calendar time) {
        int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        // E.g. startMinute 480 and a 9:30 start give 90 minutes, 1.5 hours below the header plus
        // the scroll.
        return headerHeight() + scrollPoint.y + (minute - startMinute) * hourHeight / 60;
    }

    /** Lays out the events of the shown days (one extra day each side while shifted). */
    private void layoutEvents() {
        shownEvents.clear();
        shownRects.clear();
        // Loads the month of the center day, so a week that spans two months is fetched by its
        // middle day.
        if (events == null && dataProvider != null) {
            events = dataProvider.getEvents(0, (int) dataProvider.getMonthPosition(pager.adapter.getCenterDay()));
        }
        if (events == null) {
            return;
        }
        float width = dayWidth() - columnGap;
        // Days -1 and numberOfVisibleDays lie just off screen, so they slide in during a swipe
        // before the page changes.
        for (int d = -1; d <= numberOfVisibleDays; d++) {
            Calendar day = pager.adapter.getDay(d);
            List<WeekViewEvent> dayEvents = new ArrayList<WeekViewEvent>();
            // Iterates over a copy of the list.
            for (WeekViewEvent event : new ArrayList<WeekViewEvent>(events)) {
                // Events without a start time, and the lifted event, are skipped.
                if (event != draggedEvent && event.getStartTime() != null && CalendarUtils.isSameDay(event.getStartTime(), day)) {
                    dayEvents.add(event);
                }
            }
            // Overlapping events share the day's width in columns, first free column first.
            List<Long> columnEnds = new ArrayList<Long>();
            int[] columns = new int[dayEvents.size()];
            for (int i = 0; i < dayEvents.size(); i++) {
                long start = dayEvents.get(i).getStartTime().getTimeInMillis();
                int c = 0;
                // Takes the first column whose last event ends by this start: A 9:00-10:00 goes to
                // column 0, B 9:30-10:30 to column 1, C 10:00-11:00 back to column 0.
                while (c < columnEnds.size() && columnEnds.get(c) > start) {
                    c++;
                }
                long end = dayEvents.get(i).getEndTime().getTimeInMillis();
                if (c == columnEnds.size()) {
                    columnEnds.add(end);
                } else {
                    columnEnds.set(c, end);
                }
                columns[i] = c;
            }
            // All of a day's events share the widest split of that day; in the example above each
            // box is half the day's width.
            float columnWidth = width / Math.max(1, columnEnds.size());
            for (int i = 0; i < dayEvents.size(); i++) {
                WeekViewEvent event = dayEvents.get(i);
                float left = dayLeft(d) + columns[i] * columnWidth;
                // Height runs from start to end time; the right side is pulled in by
                // overlappingEventGap to leave a gap between columns.
                RectF rect = new RectF(left, minuteTop(event.getStartTime()), left + columnWidth - overlappingEventGap,
                        minuteTop(event.getEndTime()));
                shownEvents.add(event);
                shownRects.add(rect);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamped on each draw, as the size or time range may have changed since the last scroll.
        clampVertical();
        float top = headerHeight();
        canvas.save();
        // Nothing in the grid may be drawn over the header.
        canvas.clipRect(0, top, getWidth(), getHeight());
        // Lines start on the full hour at or before startMinute: 510 (08:30) starts at 480 and
        // labels it 08.
        for (int minute = startMinute - startMinute % 60; minute <= endMinute; minute += 60) {
            float y = top + scrollPoint.y + (minute - startMinute) * hourHeight / 60;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            canvas.drawText(String.format("%02d:00", minute / 60), 4, y + textPaint.getTextSize(), textPaint);
        }
        // Intersects with the first clip, so day lines and events also stay off the time column.
        canvas.clipRect(timeColumnWidth, top, getWidth(), getHeight());
        for (int d = -1; d <= numberOfVisibleDays; d++) {
            canvas.drawLine(dayLeft(d), top, dayLeft(d), getHeight(), linePaint);
        }
        // Rebuilt on each draw, so taps and long presses hit-test against the boxes last drawn.
        layoutEvents();
        for (int i = 0; i < shownEvents.size(); i++) {
            drawEvent(canvas, shownEvents.get(i), shownRects.get(i));
        }
        if (draggedEvent != null) {
            drawEvent(canvas, draggedEvent, dragRect);
        }
        // Undoes both clips, so the header below can be drawn above the grid.
        canvas.restore();
        if (showHeader) {
            // Indexed by DAY_OF_WEEK - 1: Calendar.SUNDAY is 1, so index 0 is Sunday's label.
            String[] weekdays = {"日", "一", "二", "三", "四", "五", "六"};
            Calendar today = Calendar.getInstance();
            for (int d = -1; d <= numberOfVisibleDays; d++) {
                Calendar day = pager.adapter.getDay(d);
                float x = dayLeft(d) + dayWidth() / 2;
                // Skips a day whose center is off screen or behind the time column, as happens for
                // the extra days at either side.
                if (x < timeColumnWidth || x > getWidth()) {
                    continue;
                }
                headerPaint.setColor(CalendarUtils.isSameDay(day, today) ? 0xFF1E88E5 : Color.DKGRAY);
                // two lines, weekday over date: on one line "周一 15" is wider than a day's column
                canvas.drawText("周" + weekdays[day.get(Calendar.DAY_OF_WEEK) - 1], x, headerColumnPadding + headerPaint.getTextSize() * 0.9f, headerPaint);
                canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x, headerColumnPadding + headerPaint.getTextSize() * 1.85f, headerPaint);
            }
        }
    }

    private void drawEvent(Canvas canvas, WeekViewEvent event, RectF rect) {
        // A nonzero sort order value is used as the box's fill color, and the default fill
        // otherwise.
        fillPaint.setColor(event.getSortOrder() != 0 ? event.getSortOrder() : 0xFFE3F2FD);
        canvas.drawRect(rect, fillPaint);
        // A 4 px stripe on the left in the event's color, or the default when it is 0.
        fillPaint.setColor(event.getColor() != 0 ? event.getColor() : 0xFF1E88E5);
        canvas.drawRect(rect.left, rect.top, rect.left + 4, rect.bottom, fillPaint);
        if (event.getNames() == null) {
            return;
        }
        canvas.save();
        // Clipped so long names stay inside the box.
        canvas.clipRect(rect);
        // Each non-null name goes on its own line, 1.3 text heights below the one before it.
        float y = rect.top + eventTextPaint.getTextSize() * 1.2f;
        for (String name : event.getNames()) {
            if (name != null) {
                canvas.drawText(name, rect.left + 8, y, eventTextPaint);
                y += eventTextPaint.getTextSize() * 1.3f;
            }
        }
        canvas.restore();
    }

    private int eventIndexAt(float x, float y) {
        if (x < timeColumnWidth || y < headerHeight()) {
            return -1;
        }
        // Searched from the end, so where boxes overlap the one drawn last wins.
        for (int i = shownRects.size() - 1; i >= 0; i--) {
            if (shownRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** The slot-aligned time at a point of the grid, or null outside the day columns. */
    private Calendar timeAt(float x, float y) {
        if (x < timeColumnWidth || y < headerHeight()) {
            return null;
        }
        // floor keeps a point left of day 0 during a swipe at index -1 instead of rounding it to
        // 0.
        Calendar time = pager.adapter.getDay((int) Math.floor((x - timeColumnWidth - scrollPoint.x) / dayWidth()));
        int minute = startMinute + (int) ((y - headerHeight() - scrollPoint.y) * 60 / hourHeight);
        // Rounds down to a slot: with 15-minute slots, minute 547 becomes 540, which is 09:00.
        minute -= minute % slotMinutes;
        time.set(Calendar.HOUR_OF_DAY, minute / 60);
        time.set(Calendar.MINUTE, minute % 60);
        return time;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector receiving the rest of the gesture.
            currentDirection = Direction.NONE;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While an event is lifted, scrolls are ignored; onTouchEvent sends such touches to
            // onDragTouch.
            if (draggedEvent != null) {
                return true;
            }
            if (currentDirection == Direction.NONE) {
                // distanceX is positive when the finger moves left, which is marked LEFT and later
                // turns the page forward.
                currentDirection = Math.abs(distanceX) > Math.abs(distanceY)
                        ? (distanceX > 0 ? Direction.LEFT : Direction.RIGHT) : Direction.VERTICAL;
                lastDirection = currentDirection;
            }
            if (currentDirection == Direction.VERTICAL) {
                scrollPoint.y -= distanceY;
                clampVertical();
            } else {
                // Only shifts the days here; onTouchEvent decides on release whether the page
                // turns.
                scrollPoint.x -= distanceX;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int index = eventIndexAt(e.getX(), e.getY());
            if (index >= 0 && eventListener != null) {
                eventListener.onEventClick(shownEvents.get(index), shownRects.get(index));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Without a listener a long press does nothing, since both results need it.
            if (eventListener == null) {
                return;
            }
            int index = eventIndexAt(e.getX(), e.getY());
            if (index >= 0) {
                WeekViewEvent event = shownEvents.get(index);
                // Only events the listener allows are lifted; a long press on any other event does
                // nothing.
                if (eventListener.canEditEvent(event, shownRects.get(index))) {
                    draggedEvent = event;
                    dragRect.set(shownRects.get(index));
                    lastX = e.getX();
                    lastY = e.getY();
                    // Marks an event drag until onDragTouch sees the finger lift or the gesture
                    // cancelled.
                    scrollState = 1;
                    invalidate();
                }
                return;
            }
            // On free time, asks for a new event one slot long from the slot under the finger.
            Calendar start = timeAt(e.getX(), e.getY());
            if (start != null) {
                Calendar end = (Calendar) start.clone();
                end.add(Calendar.MINUTE, slotMinutes);
                eventListener.onNewEventRequested(start, end);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires on every touch down, whatever the touch then does.
        if (event.getAction() == MotionEvent.ACTION_DOWN && viewTouchListener != null) {
            viewTouchListener.onViewTouched();
        }
        // The detector is bypassed while an event is lifted.
        if (draggedEvent != null) {
            return onDragTouch(event);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A horizontal swipe past a third of the page turns it; a shorter one springs back.
            if (currentDirection == Direction.LEFT || currentDirection == Direction.RIGHT) {
                // E.g. on a 1080 px view a swipe beyond 360 px turns the page; a negative shift
                // means the days moved left, so the page goes forward.
                if (Math.abs(scrollPoint.x) > getWidth() / 3f) {
                    scrollState = 2;
                    navigate(scrollPoint.x < 0);
                } else {
                    scrollPoint.x = 0;
                    invalidate();
                }
            }
            // Cleared so the next gesture picks its direction anew.
            currentDirection = Direction.NONE;
        }
        return true;
    }

    private boolean onDragTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the box by the finger's change since the last event.
                dragRect.offset(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                // The edge zones are a third of a day wide, at the time column's side and at the
                // right side.
                float edge = dayWidth() / 3;
                if (lastX < timeColumnWidth + edge) {
                    startEdgeScroll(false);
                } else if (lastX > getWidth() - edge) {
                    startEdgeScroll(true);
                } else {
                    stopEdgeScroll();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopEdgeScroll();
                // A box dropped with its top above the grid is read at the header line: top 30 px
                // too high becomes headerHeight.
                Calendar start = timeAt(dragRect.centerX(), dragRect.top - Math.min(0, dragRect.top - headerHeight()));
                WeekViewEvent moved = draggedEvent;
                // Cleared before the callback, so the next draw puts the event back in the layout.
                draggedEvent = null;
                scrollState = 0;
                if (start != null && eventListener != null) {
                    // Keeps the event's length: a 45-minute event dropped at 10:00 ends at 10:45.
                    long duration = moved.getEndTime().getTimeInMillis() - moved.getStartTime().getTimeInMillis();
                    Calendar end = (Calendar) start.clone();
                    end.setTimeInMillis(start.getTimeInMillis() + duration);
                    WeekViewEvent dropped = new WeekViewEvent(moved);
                    dropped.setStartTime(start);
                    dropped.setEndTime(end);
                    eventListener.onEventDropped(dropped);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag drops the event without a callback, and it is drawn at its old
                // time again.
                stopEdgeScroll();
                draggedEvent = null;
                scrollState = 0;
                invalidate();
                break;
        }
        return true;
    }
}
