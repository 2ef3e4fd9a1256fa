/* Stand-in for achartengine (a chart library that no registry serves): only the members the app calls. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class ChartFactory {
    /** A view that draws each series as a line over the renderer's axis ranges, in the series renderer's colour. */
    public static View getCubeLineChartView(Context context, final XYMultipleSeriesDataset dataset,
                                            final XYMultipleSeriesRenderer renderer, float smoothness) {
        return new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                if (renderer.isApplyBackgroundColor()) {
                    canvas.drawColor(renderer.getBackgroundColor());
                }
                int[] m = renderer.getMargins();
                float left = m[1], top = m[0], width = getWidth() - m[1] - m[3], height = getHeight() - m[0] - m[2];
                double xSpan = Math.max(renderer.getXAxisMax() - renderer.getXAxisMin(), 1);
                double ySpan = Math.max(renderer.getYAxisMax() - renderer.getYAxisMin(), 1);
                for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
                    XYSeries series = dataset.getSeriesAt(i);
                    XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
                    Path line = new Path();
                    boolean first = true;
                    float firstX = 0, lastX = 0;
                    for (Map.Entry<Double, Double> point : series.getPoints().entrySet()) {
                        // The smoothness argument is ignored and points are joined by straight
                        // segments, unlike achartengine's cubic line chart, which curves the line
                        // by that factor; axes, labels and legend are not drawn here either.
                        float x = (float) (left + (point.getKey() - renderer.getXAxisMin()) / xSpan * width);
                        float y = (float) (top + height - (point.getValue() - renderer.getYAxisMin()) / ySpan * height);
                        if (first) {
                            firstX = x;
                            line.moveTo(x, y);
                        } else {
                            line.lineTo(x, y);
                        }
                        first = false;
                        lastX = x;
                    }
                    for (XYSeriesRenderer.FillOutsideLine fill : seriesRenderer.getFillOutsideLine()) {
                        Path area = new Path(line);
                        area.lineTo(lastX, top + height);
                        area.lineTo(firstX, top + height);
                        area.close();
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(fill.getColor());
                        canvas.drawPath(area, paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(seriesRenderer.getLineWidth());
                    paint.setColor(seriesRenderer.getColor());
                    canvas.drawPath(line, paint);
                }
            }
        };
    }
}
