/*
 * Custom View that draws a polyline over equal-width vertical bands, one per value, and highlights
 * one band with a tooltip showing its time label, tip text and value. A data setter raises
 * maxValue, builds one ChartValue per value with a period label, lays out bands when their count
 * changes and maps values to pixel points. onSizeChanged repeats the layout and mapping for the
 * new size. onDraw paints the grid, x labels, line and tooltip, and touches pick the band, so
 * barRects, points, values and selectedIndex must stay aligned by index.
 */
package com.jalraria.doctor.app.utils.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalraria.doctor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自定义折线坐标图
 *
 */
public class PolylineChartView extends View {

    private Paint paint;
    /**
     * Space reserved above the plot; the baseline sits at viewHeight - bottomMargin, leaving
     * bottomMargin below it for the x labels.
     */
    private int topMargin = 0;
    private int bottomMargin = 50;

    /**
     * Highlighted band, an index into barRects, points and values that drawGrid and drawTooltip
     * use; onTouchEvent updates it together with selectedRect.
     */
    private int selectedIndex = 0;

    private int viewWidth;
    private int viewHeight;

    private int xLabelLeft = 10;
    private int xLabelRight = 10;
    /**
     * Reassigned from tooltip_line_gap in initAttributes; positionPoints uses it as the short
     * scale for points that would fall below the baseline.
     */
    private int tooltipClampOffset = 20;
    private int barWidth;

    /**
     * One rect per value, each barWidth wide; their centres give the x of the points and grid
     * lines, and touches are matched against them.
     */
    private Rect[] barRects;
    private Rect selectedRect;

    private String[] xLabels;
    /**
     * Always two decimals and at least one integer digit, so 3.5 becomes "3.50" and 0 becomes
     * "0.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#####0.00");

    private int selectedColor = 0xffffffff;
    private int gridColor = 0x90ffffff;
    private int gridWidth = 1;

    // 折线
    private int lineColor = 0xffffffff;
    private int lineWidth = 2;

    /**
     * Top of the value scale: it starts at 1000 and each setter only raises it to a larger value
     * from its list, so it holds the largest value shown so far.
     */
    private double maxValue = 1000.0f;

    private int xLabelSize = 30;
    private int xLabelColor = 0xffffffff;
    private int xLabelTopGap = 8;

    private int pointColor = 0xffffffff;
    private int pointRadius = 5;
    private int pointInnerColor = 0xff00c6b4;

    private int tooltipTextColor = 0xffffffff;
    private int tooltipTextSize = 40;
    private int tooltipBgColor = 0x30000000;
    private int tooltipPadV = 20;
    private int tooltipPadH = 30;
    private int tooltipLineGap = 30;
    // tooltip与data的间隙
    private int tooltipOffset = 20;

    private List<Double> values;
    /**
     * Pixel positions and tooltip texts, index-aligned with values; the list may be shorter after
     * positionPoints trims trailing baseline points.
     */
    private ArrayList<ChartValue> points;

    public PolylineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
    }

    private void initAttributes(Context context) {
        final Resources res = context.getResources();
        topMargin = res.getDimensionPixelSize(R.dimen.top_margin);
        bottomMargin = res.getDimensionPixelSize(R.dimen.bottom_margin);
        xLabelSize = res.getDimensionPixelSize(R.dimen.x_label_size);
        xLabelTopGap = res.getDimensionPixelSize(R.dimen.x_label_top_gap);
        pointRadius = res.getDimensionPixelSize(R.dimen.point_radius);
        tooltipTextSize = res.getDimensionPixelSize(R.dimen.tooltip_text_size);
        tooltipPadV = res.getDimensionPixelSize(R.dimen.tooltip_pad_v);
        tooltipPadH = res.getDimensionPixelSize(R.dimen.tooltip_pad_h);
        tooltipLineGap = res.getDimensionPixelSize(R.dimen.tooltip_line_gap);
        tooltipOffset = res.getDimensionPixelSize(R.dimen.tooltip_offset);
        xLabelLeft = res.getDimensionPixelSize(R.dimen.x_label_left);
        // The right label inset mirrors the left one.
        xLabelRight = xLabelLeft;
        tooltipClampOffset =  res.getDimensionPixelSize(R.dimen.tooltip_line_gap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Placeholder size; drawXLabels and drawTooltip set their own text size before drawing
        // text.
        paint.setTextSize(20);
    }

    private void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(gridWidth);
        paint.setColor(gridColor);
        // 坐标底部横线
        int bottomY = viewHeight - bottomMargin;
        canvas.drawLine(0, bottomY, viewWidth, bottomY, paint);
        // Before any data is set there are no bands, so only the baseline is drawn.
        if (barRects == null) {
            return;
        }
        //画竖线
        for (int i = 0; i < barRects.length; i++) {
            Rect rect = barRects[i];
            int toY;
            if (selectedIndex == i) {
                paint.setStrokeWidth(gridWidth + 1);
                paint.setColor(selectedColor);
                // 顶部到数据点
                if (points != null && points.size() > selectedIndex) {
                    // The selected line reaches down to the point only when that point lies below
                    // the baseline, which positionPoints produces only for negative values;
                    // otherwise it stops at the baseline like the rest.
                    if (points.get(selectedIndex).getAxisY() > (viewHeight - bottomMargin)) {
                        toY = (int) points.get(selectedIndex).getAxisY();
                    } else {
                        toY = viewHeight - bottomMargin;
                    }
                } else {
                    toY = viewHeight - bottomMargin;
                }
            } else {
                toY = viewHeight - bottomMargin;
                paint.setStrokeWidth(gridWidth);
                paint.setColor(gridColor);
            }
            // Lines run at each band's centre from topMargin, matching the x of the data points.
            canvas.drawLine(rect.centerX(), topMargin, rect.centerX(), toY, paint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        // Needs two labels and draws only the first two: the first at the left inset and the
        // second right-aligned at the right inset.
        if (xLabels == null || xLabels.length < 2) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xLabelColor);
        paint.setTextSize(xLabelSize);
        float xAxis;
        int baseLineY;
        Rect bound = new Rect();
        int labelLength = xLabels[0].length();
        // The first label's height sets a shared baseline for both labels: with viewHeight 400,
        // bottomMargin 50, gap 8 and text height 22, the text sits at y 380.
        paint.getTextBounds(xLabels[0], 0, labelLength, bound);
        if (barRects == null) {
            return;
        }
        baseLineY = viewHeight - bottomMargin + xLabelTopGap + bound.height();

        xAxis = xLabelLeft;
        canvas.drawText(xLabels[0], xAxis, baseLineY, paint);

        labelLength = xLabels[1].length();
        paint.getTextBounds(xLabels[1], 0, labelLength, bound);
        xAxis = viewWidth - bound.width() - xLabelRight;
        canvas.drawText(xLabels[1], xAxis, baseLineY, paint);
    }


    private void drawLines(Canvas canvas) {
        if (points != null && !points.isEmpty()) {
            Path path = new Path();
            Path shadowPath = new Path();
            ChartValue first_point = points.get(0);
            path.moveTo(first_point.getAxisX(), first_point.getAxisY());
            shadowPath.moveTo(first_point.getAxisX(), first_point.getAxisY() + lineWidth * 2);

            int length = points.size();
            for (int i = 0; i < length; i++) {
                ChartValue point = points.get(i);
                path.lineTo(point.getAxisX(), point.getAxisY());
                shadowPath.lineTo(point.getAxisX(), point.getAxisY() + lineWidth * 2);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineColor);
            paint.setStrokeWidth(lineWidth);
            // A black shadow offset by lineWidth is drawn under the line only; clearing it right
            // after keeps the circles and later text free of shadow.
            paint.setShadowLayer(lineWidth, lineWidth, lineWidth, Color.BLACK);
            canvas.drawPath(path, paint);
            paint.setShadowLayer(0,0,0,0);

            // 折线的点
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(pointColor);
            for (int i = 0; i < length; i++) {
                ChartValue point = points.get(i);
                // Outer rings are stroked with the lineWidth still set on the paint.
                canvas.drawCircle(point.getAxisX(), point.getAxisY(), pointRadius, paint);
            }
            // 折线点的内圆
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pointInnerColor);
            for (int i = 0; i < length; i++) {
                ChartValue point = points.get(i);
                // The filled centre has radius pointRadius - lineWidth + 1, e.g. 5 - 2 + 1 = 4, so
                // the ring shows as an outline in pointColor around it.
                canvas.drawCircle(point.getAxisX(), point.getAxisY(), pointRadius - lineWidth + 1, paint);
            }
        }
    }

    private void drawTooltip(Canvas canvas) {
        // values is at least as long as points, so an index valid for points is valid for values
        // too.
        if (points == null || selectedIndex >= points.size()) {
            return;
        }
        paint.setTextSize(tooltipTextSize);
        Rect box = new Rect();
        ChartValue tempTooltip = points.get(selectedIndex);
        String time = tempTooltip.getTime();
        String name = tempTooltip.getTipInfo();
        // 保留两位小数
        String price = "¥ " + priceFormat.format(values.get(selectedIndex));
        paint.getTextBounds(time, 0, time.length(), box);
        int tWidth = box.width();
        int tHeight = box.height();
        paint.getTextBounds(name, 0, name.length(), box);
        int nWidth = box.width();
        int nHeight = box.height();
        paint.getTextBounds(price, 0, price.length(), box);
        int pWidth = box.width();
        int pHeight = box.height();
        //弹窗宽度取三者最大值
        int maxWidth = tWidth < nWidth ? nWidth : tWidth;
        maxWidth = maxWidth < pWidth ? pWidth : maxWidth;
        int width = maxWidth + tooltipPadH * 2;
        // Box width is the widest text plus horizontal padding on each side; box height adds the
        // three text heights plus two vertical paddings and two line gaps.
        int height = tHeight + nHeight + pHeight + (tooltipPadV + tooltipLineGap) * 2;
        if(selectedRect==null) return;
        // The box goes right of the selected band's centre and flips to the left when it would
        // overflow. For example, viewWidth 1000, centre 900, offset 20 and width 200 give right
        // 1120, so right becomes 880 and left 680.
        int left = selectedRect.centerX() + tooltipOffset;
        int right = left + width;
        if (right > viewWidth) { //如果有边界溢出
            right = selectedRect.centerX() - tooltipOffset;
            left = right - width;
        }
        int top = topMargin;
        //画底边
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(tooltipBgColor);
        canvas.drawRect(left, top, right, top + height, paint);
        //画数据
        paint.setColor(tooltipTextColor);
        int centerX = (left + right) / 2;
        // Each line is centred on the box. Baselines stack downward, the first at tHeight +
        // tooltipLineGap below top and each next one tooltipPadV plus its own height further down.
        canvas.drawText(time, centerX - tWidth / 2, top + tHeight + tooltipLineGap, paint);
        canvas.drawText(name, centerX - nWidth / 2, top + tHeight + tooltipLineGap + tooltipPadV + nHeight, paint);
        canvas.drawText(price, centerX - pWidth / 2, top + tHeight + tooltipLineGap + tooltipPadV + nHeight + tooltipPadV + pHeight, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order sets the layering: grid first and tooltip last, on top; each step sets the paint
        // colour it needs.
        drawGrid(canvas);
        drawXLabels(canvas);
        drawLines(canvas);
        drawTooltip(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Redoes the bars and points for the new size. The setters lay out bars only when none
        // exist or their count differs, so before the first measure they are built with a width of 0.
        if (values != null && values.size() != 0) {
            layoutBars(values.size());
            positionPoints();
        }
    }

    //根据item数量初始化
    private void layoutBars(int itemCount) {
        // Integer division: 1000 px over 6 values gives 166 px bands ending at 996, leaving 4 px
        // unused. Callers pass only non-zero counts, since zero would divide by zero.
        barWidth = viewWidth / itemCount;
        barRects = new Rect[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // Bands reach down to viewHeight - topMargin, past the baseline, so touches on the
            // label area still select them.
            Rect rect = new Rect(i * barWidth, topMargin, barWidth * (i + 1), viewHeight - topMargin);
            barRects[i] = rect;
        }
        // A new layout resets the highlighted rect to the first band.
        selectedRect = barRects[0];
    }

    private void positionPoints() {
        if (values == null) {
            return;
        }
        int length = values.size();
        // Plot height between the margins, the span that maxValue maps onto.
        int canvasHeight = viewHeight - bottomMargin - topMargin;
        // Bounded by both lists because points may have been trimmed by an earlier pass.
        for (int i = 0; i < length && points.size() > i; i++) {
            double value = values.get(i);
            float x = barRects[i].centerX();
            // canvas 坐标向下增大，数值越大 y 越小
            float y = ((float) (viewHeight - bottomMargin)) - (float) (value / maxValue * canvasHeight);
            // Only a negative value lands below the baseline, and it is then re-mapped on the
            // tooltipClampOffset scale: -100 with maxValue 1000 and an offset of 30 gives y = 350
            // + 3 = 353.
            if (y > (viewHeight - bottomMargin)) {
                y = (float) (viewHeight - bottomMargin) - (float) ((value / maxValue) * tooltipClampOffset);
            }

            ChartValue tempPoint = points.get(i);
            tempPoint.setAxisX(x);
            tempPoint.setAxisY(y);
        }
        // 去掉末尾落在底线上的点
        for (int i = points.size() - 1; i > 0; i--) {
            // Zero values land exactly on the baseline. Trailing ones are dropped until a non-zero
            // value is reached, and index 0 is always kept, so values 3, 0, 0 leave one point.
            if (points.get(i).getAxisY() == viewHeight - bottomMargin) {
                points.remove(i);
            } else {
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Touches inside the current band, or before data exists, change nothing but are still
            // consumed.
            if (selectedRect == null || points == null || selectedRect.contains(x, y)) {
                return true;
            }
            //点到点上自动成为此项
            int maxPointIndex = points.size() - 1;
            for (int i = 0; i < barRects.length; i++) {
                if (barRects[i].contains(x, y) && i <= maxPointIndex) {
                    selectedRect = barRects[i];
                    selectedIndex = i;
                    invalidate();
                    return true;
                }
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    // 显示一天中的数据
    public void setDayValues(List<Double> values) {
        // Empty or null input leaves the chart as it was.
        if (values == null || values.isEmpty()) {
            return;
        }
        for (double value : values) {
            if (maxValue < value) {
                maxValue = value;
            }
        }
        this.values = values;
        int length = values.size();
        points = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            ChartValue tempPoint = new ChartValue();
            String timeLabel = "";
            // Indices 0 to 7 get fixed day periods; any further value gets an empty time label.
            switch (i) {
                case 0:
                    timeLabel = "00:00-07:59";
                    break;
                case 1:
                    timeLabel = "08:00-09:59";
                    break;
                case 2:
                    timeLabel = "10:00-11:59";
                    break;
                case 3:
                    timeLabel = "12:00-13:59";
                    break;
                case 4:
                    timeLabel = "14:00-15:59";
                    break;
                case 5:
                    timeLabel = "16:00-17:59";
                    break;
                case 6:
                    timeLabel = "18:00-19:59";
                    break;
                case 7:
                    timeLabel = "20:00-23:59";
                    break;
            }
            tempPoint.setTime(timeLabel);
            tempPoint.setTipInfo("时段总实收业绩");
            points.add(tempPoint);
        }
        // Bands are rebuilt only when the count changes; with the same count, the old bands and
        // selection stay.
        if (barRects == null || barRects.length != length) {
            layoutBars(length);
        }
        if (barRects != null && barRects.length > 0) {
            positionPoints();
        }
        // Requests a new layout pass and a redraw for the new data.
        forceLayout();
        invalidate();
    }

    public int daysInMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the + 1 to match monthLength.
        int month = calendar.get(Calendar.MONTH) + 1;
        return monthLength(year, month);
    }

    /**
     * The month is 1-based; anything outside 1 to 12 returns 0.
     */
    public int monthLength(int year, int month) {
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 ||
                month == 10 || month == 12) {
            return 31;
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }
        if (month == 2) {
            return isLeapYear(year) ? 29 : 28;
        }
        return 0; //wrong month number
    }

    public boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is not a leap year, 2000 is.
        return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));
    }

    // 显示一个月中各个时段的总业绩
    public void setMonthValues(List<Double> values, Date date) {
        if (values == null || values.isEmpty()) {
            return;
        }
        for (double value : values) {
            if (maxValue < value) {
                maxValue = value;
            }
        }
        this.values = values;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH)+1;
        int maxDays = daysInMonth(date);
        // Date.getYear counts from 1900; both sides of the comparison share that offset, and 1900
        // is added back only for display.
        int year = date.getYear();
        String strYear = "";
        String strMonth = "";
        StringBuffer strBuffer = new StringBuffer();
        // 不是当年的就把年加上
        if(year != (new Date()).getYear()){
            year += 1900;
            strYear = year+"";
            strBuffer.append(strYear+"/");
        }
        // The prefix is the two-digit month, with "year/" before it for another year, so a March
        // date in the current year gives "03".
        if(month < 10){
            strMonth = "0"+month;
            strBuffer.append(strMonth);
        }else {
            strMonth = month+"";
            strBuffer.append(strMonth);
        }
        int length = values.size();
        points = new ArrayList<>(length);
        // Only indices 0 to 5 get labels; the last range ends at the month's length, e.g. 28 for
        // February outside a leap year.
        for (int i = 0; i < length; i++) {
            ChartValue tempPoint = new ChartValue();
            String timeLabel = "";
            switch (i) {
                case 0:
                    // Labels cover fixed day ranges within the month, e.g. "03/01-03/04" for the
                    // first.
                    timeLabel = strBuffer + "/"+"01-"+ strBuffer +"/"+"04";
                    break;
                case 1:
                    timeLabel = strBuffer + "/"+"05-"+ strBuffer +"/" + "09";
                    break;
                case 2:
                    timeLabel = strBuffer + "/"+"10-"+ strBuffer +"/"+"14";
                    break;
                case 3:
                    timeLabel = strBuffer + "/"+"15-"+ strBuffer +"/"+"19";
                    break;
                case 4:
                    timeLabel = strBuffer + "/"+"20-"+ strBuffer +"/"+"24";
                    break;
                case 5:
                    // 所选月份的天数
                    timeLabel = strBuffer + "/"+"25-"+ strBuffer +"/" + maxDays;
                    break;
            }
            tempPoint.setTime(timeLabel);
            tempPoint.setTipInfo("时段总实收业绩");
            points.add(tempPoint);
        }
        if (barRects == null || barRects.length != length) {
            layoutBars(length);
        }
        if (barRects != null && barRects.length > 0) {
            positionPoints();
        }
        forceLayout();
        invalidate();
    }

    // 显示一年中各个时段的总业绩
    public void setYearValues(List<Double> values, Date date) {
        if (values == null || values.isEmpty()) {
            return;
        }
        for (double value : values) {
            if (maxValue < value) {
                maxValue = value;
            }
        }
        this.values = values;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);

        int length = values.size();
        points = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            ChartValue tempPoint = new ChartValue();
            String timeLabel = "";
            // Each of indices 0 to 5 pairs two months with the date's year, e.g. index 2 gives
            // "<year>/05-06"; later indices get an empty label.
            switch (i) {
                case 0:
                    timeLabel = year+"/"+"01"+"-"+"02";
                    break;
                case 1:
                    timeLabel = year+"/"+"03"+"-"+"04";
                    break;
                case 2:
                    timeLabel = year+"/"+"05"+"-"+"06";
                    break;
                case 3:
                    timeLabel = year+"/"+"07"+"-"+"08";
                    break;
                case 4:
                    timeLabel = year+"/"+"09"+"-"+"10";
                    break;
                case 5:
                    timeLabel = year+"/"+"11"+"-"+"12";
                    break;
            }
            tempPoint.setTime(timeLabel);
            tempPoint.setTipInfo("时段总实收业绩");
            points.add(tempPoint);
        }
        if (barRects == null || barRects.length != length) {
            layoutBars(length);
        }
        if (barRects != null && barRects.length > 0) {
            positionPoints();
        }
        forceLayout();
        invalidate();
    }

    /**
     * Only the first two entries are drawn; no redraw is requested here, so they appear on the
     * next draw.
     */
    public void setXLabels(String[] labels) {
        xLabels = labels;
    }
}
