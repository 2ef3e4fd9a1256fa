/*
 * Lays out a horizontal strip of day cells that the user drags sideways, in two modes: showMonth
 * fills inflated date cells with weekday names and day numbers for one month, and initCells builds
 * image cells for one row (group) of a schedule grid, each tagged so a click reports its group and
 * position. onTouchEvent never calls scrollTo itself; it caps the drag offset at maxScroll,
 * reports it through MoveListener, and on release keeps the settled position in lastX. maxScroll
 * is recomputed from the children's measured widths whenever the cell count or the view size
 * changes. applySchedulings and setCellsBackground recolor image cells, so they expect cells that
 * initCells built.
 */
package com.jalraria.doctor.app.view.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.view.calendar.listener.MonthGridCache;

import java.util.Calendar;

public class ArrangeView extends LinearLayout {

    /**
     * Receives drag progress: onScrolling gets the capped horizontal offset (the second argument
     * is 0 in every call made here), and onScrollSettled gets the offset kept after release.
     */
    public interface MoveListener {
        void onScrolling(int width, int maxScroll);

        void onScrollSettled(int lastX);
    }

    /**
     * Called when a cell built by createCellView is clicked, with the group and child indices
     * parsed from the cell's tag.
     */
    public interface SchedulingListener {
        void onChildClick(View v, int groupIndex, int childIndex);
    }

    private Context context;

    private Scroller scroller;

    private LinearLayout.LayoutParams cellParams;
    private LayoutInflater inflater;

    /**
     * True once the current gesture has drifted more than 5 px on either axis;
     * onInterceptTouchEvent then takes the gesture away from the child cells.
     */
    private boolean moved;

    private int cellWidth;
    private int cellHeight;
    private float downX, downY;

    private float deltaX;
    private float deltaY;
    /**
     * Offset kept from the last settled drag; the next drag adds its finger travel to it.
     * showMonth resets it to 0.
     */
    private int lastX = 0;
    /**
     * Largest allowed drag offset: summed child widths minus this view's width. It uses measured
     * sizes, so it only means something after a layout pass.
     */
    private int maxScroll;

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so the first entry is for Sunday.
     */
    private final String[] weekDayNames = {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };
    private final int maxRows = 5;
    /**
     * Today's year, 1-based month and day, captured once at construction.
     */
    private int[] todayDate;
    private Calendar calendar = Calendar.getInstance();

    private int filledColor = 0xffaee9e4, emptyColor = 0xfff9f9f9;
    private boolean childClickable = true;

    private MoveListener moveListener;
    private SchedulingListener schedulingListener;
    /**
     * Set by initCells; it makes getScrollMax add each cell's side margins to its width.
     */
    private boolean paddedCells = false;
    private int cellPadding;
    private int lastScrollPos = 0;
    private int rowHeight;

    public ArrangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflater = LayoutInflater.from(context);
        scroller = new Scroller(context);
        Resources res = getResources();
        cellWidth = res.getDimensionPixelSize(R.dimen.arrange_view_cell_width);
        cellHeight = res.getDimensionPixelSize(R.dimen.arrange_view_text_height);

        cellPadding = 0;
        rowHeight = res.getDimensionPixelSize(R.dimen.arrange_view_row_height);

        // One LayoutParams object is shared by every cell, so the size and margins that initCells
        // writes into it apply to every cell that holds it.
        cellParams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
        this.setOrientation(LinearLayout.HORIZONTAL);

        todayDate = new int[3];
        todayDate[0] = calendar.get(Calendar.YEAR);
        todayDate[1] = calendar.get(Calendar.MONTH) + 1;
        todayDate[2] = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Grows or shrinks the strip by delta cells, removing from the end or appending inflated date
     * cells, so existing cells keep their positions. maxScroll is read right after requestLayout,
     * before the new layout pass runs, so it still reflects the earlier measurements.
     */
    private void adjustChildCount(int delta) {
        if (delta < 0) {
            // 移除视图
            for (int i = 0; i < -delta; i++) {
                removeViewAt(getChildCount() - 1);
            }
        } else if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                View cell = inflater.inflate(
                        R.layout.schedule_item_date_cell, null);
                cell.setLayoutParams(cellParams);
                this.addView(cell);
            }
        }
        requestLayout();
        maxScroll = getScrollMax();
    }

    /**
     * Builds one schedule cell with the empty background and image. Its click handler needs a
     * "group:child" tag, which initCells sets, and does nothing while no SchedulingListener is
     * registered.
     */
    private View createCellView() {
        ImageView cell = new ImageView(context);
        cell.setLayoutParams(cellParams);
        cell.setScaleType(ImageView.ScaleType.CENTER);
        cell.setBackgroundColor(emptyColor);
        cell.setImageResource(R.drawable.schedule_type_empty);
        cell.setImageLevel(0);
        cell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (schedulingListener != null) {
                    String coords = (String) v.getTag();
                    // Example: the tag "2:5" reports group 2 and child 5.
                    String[] strs = coords.split(":");
                    int group = Integer.valueOf(strs[0]);
                    int child = Integer.valueOf(strs[1]);
                    schedulingListener.onChildClick(v, group, child);
                }
            }
        });
        return cell;
    }

    /**
     * month is 1-based. Cells are numbered from 1, and each is named by the weekday that follows
     * from the weekday of the 1st.
     */
    public void showMonth(int year, int month) {
        calendar.set(year, month - 1, 1);

        // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so addr is 3, and cell i shows
        // weekDayNames[(3 + i) % 7].
        int addr = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int cells = MonthGridCache.daysInMonth(year, month);
        adjustChildCount(cells - getChildCount());
        int chl = getChildCount();
        for (int i = 0; i < chl; i++) {
            View sub = getChildAt(i);
            TextView dayName = (TextView) sub
                    .findViewById(R.id.date_cell_day_of_week);
            TextView dayNumber = (TextView) sub
                    .findViewById(R.id.date_cell_day_of_month);

            dayName.setText(weekDayNames[(addr + i) % weekDayNames.length]);
            dayNumber.setText(String.valueOf(i + 1));
        }

        // A new month starts unscrolled: lastX returns to 0 and the listener is told both the drag
        // and the settled offset are 0.
        lastX = 0;
        if (moveListener != null) {
            moveListener.onScrolling(0, 0);
            moveListener.onScrollSettled(lastX);
        }
    }

    /**
     * Switches to schedule-row mode. Each cell gets the row height and a cellPadding margin on
     * every side, and its width shrinks by twice that margin so each cell still spans cellWidth.
     * The child count is then matched to size.
     */
    public void initCells(int groupIndex, int size) {
        setPadding(0, 0, 0, cellPadding);
        cellParams.width = cellWidth - 2 * cellPadding;
        cellParams.height = rowHeight;
        cellParams.setMargins(cellPadding, cellPadding, cellPadding, cellPadding);
        paddedCells = true;
        int delta = size - getChildCount();
        if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                View child = createCellView();
                addView(child);
            }
        } else if (delta < 0) {
            for (int i = 0; i < -delta; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }

        int chl = getChildCount();
        for (int i = 0; i < chl; i++) {
            // Every cell is retagged, not only the new ones, because groupIndex may differ from
            // the previous call.
            getChildAt(i).setTag(groupIndex + ":" + i);
        }
        maxScroll = getScrollMax();
    }

    /**
     * Advances the Scroller animation started by smoothScrollTo one step per frame; invalidate()
     * asks for the next frame.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Animates to the absolute position (dx, dy) in 100 ms. It starts from the previous
     * animation's final position rather than the current one, so calls made mid-animation chain
     * onto its target. Example: final X 40 and target 100 give startScroll from 40 by 60.
     */
    public void smoothScrollTo(int dx, int dy) {
        int sx = dx - scroller.getFinalX();
        int sy = dy - scroller.getFinalY();

        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), sx, sy, 100);

        invalidate();
    }

    /**
     * Colors each cell's image by its index: a scheduling stored at key i sets the color of its
     * type, and a missing one sets color 0. Every child must be an ImageView whose drawable is a
     * GradientDrawable. mutate() keeps the color change from reaching other views that share the
     * same drawable resource.
     */
    public void applySchedulings(SparseArray<Scheduling> schedulings) {
        int chl = getChildCount();
        for (int i = 0; i < chl; i++) {
            ImageView child = (ImageView) this.getChildAt(i);
            GradientDrawable viewDrawable = (GradientDrawable) child
                    .getDrawable().mutate();
            viewDrawable.setAlpha(255);
            Scheduling sch = schedulings.get(i);
            if (sch != null) {
                viewDrawable.setColor(sch.getType().getColor());
            } else {
                viewDrawable.setColor(0);
            }
            child.setImageDrawable(viewDrawable);
        }
    }

    public int getLastX() {
        return lastX;
    }

    /**
     * Example: 10 cells of 120 px in a 600 px wide view give 1200 - 600 = 600.
     */
    public int getScrollMax() {
        int cells = getChildCount();
        int width = 0;
        if (paddedCells) {
            for (int i = 0; i < cells; i++) {
                View child = getChildAt(i);
                width += child.getMeasuredWidth() + cellPadding * 2;
            }
        } else {
            for (int i = 0; i < cells; i++) {
                View child = getChildAt(i);
                width += child.getMeasuredWidth();
            }
        }

        return width - this.getMeasuredWidth();
    }

    /**
     * With child clicks disabled, every event is intercepted, so only this view sees drags.
     * Otherwise events reach the cells until the finger moves more than 5 px from the down point
     * on either axis; from then on the gesture is taken for scrolling. Example: down at x=100 and
     * a move to x=93 give deltaX 7, which sets moved.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!childClickable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:

                deltaX = downX - event.getX();
                deltaY = downY - event.getY();
                moved = Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5;
                break;
            case MotionEvent.ACTION_UP:
                deltaX = downX - event.getX();
                deltaY = downY - event.getY();
                moved = Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5;
                break;
        }
        if (moved) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxScroll = getScrollMax();
    }

    /**
     * The drag offset is lastX plus the finger's travel since down (positive when moving left),
     * capped at maxScroll and otherwise raised to 0. It is reported only when it changes. Example:
     * lastX 200, down at x=300, move to x=250 gives 250.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = downX - event.getX();
                int scroll = (int) (lastX + moveX);
                maxScroll = getScrollMax();
                if (scroll > maxScroll) {
                    scroll = maxScroll;
                } else if (scroll < 0) {
                    scroll = 0;
                }
                if (moveListener != null && lastScrollPos != scroll) {
                    lastScrollPos = scroll;
                    moveListener.onScrolling(scroll, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, the settled offset is taken from this view's actual scrollX, not
                // from the last reported drag value, and clamped to 0..maxScroll. The listener
                // then gets onScrollSettled before onScrolling.
                lastX = this.getScrollX();
                if (lastX < 0) {
                    lastX = 0;
                } else if (lastX > maxScroll) {
                    lastX = maxScroll;
                }
                if (moveListener != null) {
                    moveListener.onScrollSettled(lastX);
                    moveListener.onScrolling(lastX, 0);
                }
                break;
        }
        // Always consumes the event, so the later MOVE and UP events of the gesture keep arriving
        // here.
        return true;
    }

    /**
     * Marks a cell as filled when weeks has an entry at its index, and as empty otherwise; a null
     * map empties every cell.
     */
    public void setCellsBackground(SparseArray<String> weeks) {
        int chl = getChildCount();
        for (int i = 0; i < chl; i++) {
            ImageView child = (ImageView) this.getChildAt(i);
            if (weeks != null) {
                String weekItem = weeks.get(i);
                if (weekItem == null) {
                    child.setBackgroundColor(emptyColor);
                } else {
                    child.setBackgroundColor(filledColor);
                }
            } else {
                child.setBackgroundColor(emptyColor);
            }
        }
    }

    public void setChildViewClickable(boolean clickable) {
        childClickable = clickable;
    }

    /**
     * Sets the base offset that the next drag adds its travel to.
     */
    public void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public void setOnMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnSchedulingListener(SchedulingListener listener) {
        this.schedulingListener = listener;
    }
}
