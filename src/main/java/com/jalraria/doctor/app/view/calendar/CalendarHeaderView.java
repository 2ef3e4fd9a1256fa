/*
 * Draws one row of seven weekday labels and colours the label whose weekday matches a chosen date.
 * onSizeChanged splits the padded width into seven equal columns. onDraw needs those columns to
 * exist; it picks each column's label according to sundayFirst, colours it, and places it either
 * vertically centred or near the column bottom. setDate and the setters change the shared state
 * and call invalidate so the next onDraw uses it.
 */
package com.jalraria.doctor.app.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.view.calendar.listener.TextMetrics;

import java.util.Calendar;

/**
 * 日历头部，星期标题
 */
public class CalendarHeaderView extends View {

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday. The eighth entry repeats the
     * first so the Monday-first layout can read index i + 1 for every column i from 0 to 6.
     */
    private final String[] weekNames = new String[] {
    	"周日",
    	"周一",
    	"周二",
    	"周三",
    	"周四",
    	"周五",
    	"周六",
    	"周日"
    };

    /**
     * Read from the sunday_first attribute; false lays the columns out Monday to Sunday.
     */
    private boolean sundayFirst = false;

    private Region[] dayRegions = null;

    protected Paint paint;

    private int halfTextHeight = 0;

    private int textSize = -1;

    private int textColor;

    private int selectedColor = Color.rgb(1, 199, 181);
    /**
     * Label text of the weekday to highlight. onDraw compares it by text, so a Sunday matches
     * whether it came from index 0 or index 7.
     */
    private String selectedDay = null;

    private boolean selectedDayDisplay = true;

    private Calendar calendar = Calendar.getInstance();

    private int backgroundColor = Color.WHITE;
    /**
     * Chooses between the two baseline rules in onDraw.
     */
    private boolean textCenterVertical = false;

    public CalendarHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CalendarHeaderView);
        sundayFirst = ta.getBoolean(R.styleable.CalendarHeaderView_sunday_first, false);
        textColor = ta.getColor(R.styleable.CalendarHeaderView_headerTextColor, 0xFF9B9B9B);
        ta.recycle();

        textSize = context.getResources().getDimensionPixelSize(R.dimen.calendar_header_textsize);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setDither(true);
        paint.setLinearText(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Highlights today's weekday until setDate is called.
        selectedDay = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public void setDate(int y, int m, int d) {
        // clear() drops the time of day and other leftover fields, so only the given date decides
        // the weekday; m is 1-based, hence m - 1.
        calendar.clear();
        calendar.set(y, m - 1, d);
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        selectedDay = weekNames[index-1];
        invalidate();
    }

    public boolean getSelectedDayDisplay(){
        return selectedDayDisplay;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(backgroundColor);
        // dayRegions is created in onSizeChanged, so drawing depends on a size change having
        // happened first.
        for (int i = 0; i < dayRegions.length; i++) {
            String day = null;
            if (sundayFirst) {
                day = weekNames[i];
            } else {
                // With sundayFirst false, column i shows weekNames[i + 1]: column 0 is Monday and
                // column 6 reads index 7, the second Sunday entry.
                day = (i+1) >= weekNames.length ? weekNames[0] : weekNames[(i + 1)];
            }

            // The colour is set for every label, because paint otherwise keeps whatever colour the
            // previous label used.
            if(selectedDayDisplay && !TextUtils.isEmpty(selectedDay) && selectedDay.equals(day)){
                paint.setColor(selectedColor);
            }else{
                paint.setColor(textColor);
            }
            Rect dayRect = dayRegions[i].getBounds();
            // 绘制星期
            halfTextHeight = TextMetrics.getTextHeight(paint, day) >> 1;
            // Centred mode puts the baseline a quarter of the text height below the column centre
            // (20 px text gives centerY + 5). The other mode puts it half the text height above
            // the column's bottom edge.
            if (textCenterVertical) {
                canvas.drawText(day, dayRect.centerX(), dayRect.centerY() + halfTextHeight / 2, paint);
            } else {
                canvas.drawText(day, dayRect.centerX(), dayRect.bottom - halfTextHeight, paint);
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        // Each column gets an equal share of the padded width, truncated; for example, w 720 with
        // 10 px padding on both sides gives 700 / 7 = 100 px.
        int dayWidth = (int) ((w - paddingLeft - paddingRight) / 7f);

        // Regions are built only on the first size change; later size changes keep this first
        // layout.
        if (dayRegions == null) {
            dayRegions = new Region[7];
            for (int i = 0; i < dayRegions.length; i++) {
                dayRegions[i] = new Region();
                dayRegions[i].set(paddingLeft + i * dayWidth, paddingTop,
                        paddingLeft + i * dayWidth + dayWidth, h - paddingBottom);
            }
        }
    }

    public void setBackgroudColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setSelectedDayDisplay(boolean selectedDayDisplay) {
        this.selectedDayDisplay = selectedDayDisplay;
        invalidate();
    }

    public void setTextCenterVertical(boolean textCenterVertical) {
        this.textCenterVertical = textCenterVertical;
        invalidate();
    }

    /**
     * onDraw resets the paint colour for every label, so the lasting effect comes from textColor.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size) {
        this.textSize = size;
        paint.setTextSize(size);
        invalidate();
    }
}
