/*
 * Base for AChartEngine charts, giving subclasses a renderer set that holds one series renderer
 * styled from the arguments.
 */
package com.jalraria.doctor.app.utils.chart;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;

public abstract class BaseChart {

    /**
     * Colour, point style, filled points and line width go to the single series renderer. When
     * bgTransparent is true, a BOUNDS_ALL fill-outside-line in highlightFillColor is added;
     * otherwise the series has no fill.
     */
    protected XYMultipleSeriesRenderer createRenderer(int highlightColor, int highlightFillColor, PointStyle pointStyle,
                                                      int width, boolean fillPoint, boolean bgTransparent,
                                                      boolean showGrid) {
        XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(highlightColor);
        seriesRenderer.setPointStyle(pointStyle);
        seriesRenderer.setFillPoints(fillPoint);
        if (bgTransparent) {
            FillOutsideLine fillOutsideLine = new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ALL);
            fillOutsideLine.setColor(highlightFillColor);
            seriesRenderer.addFillOutsideLine(fillOutsideLine);
        }
        seriesRenderer.setLineWidth(width);

        multipleSeriesRenderer.addSeriesRenderer(seriesRenderer);
        return multipleSeriesRenderer;
    }
}
