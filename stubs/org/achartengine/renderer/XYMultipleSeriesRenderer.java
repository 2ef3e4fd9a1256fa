/* Stand-in for achartengine (a chart library that no registry serves): only the members the app calls. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Keeps what the stand-in chart view draws with; the other settings are accepted and not drawn. */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int[] margins = {0, 0, 0, 0};
    /**
     * Bounds that are never set stay 0 here, while achartengine works out unset bounds from the
     * series data.
     */
    private double xMin, xMax, yMin, yMax;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setXAxisMin(double v) {
        xMin = v;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMax(double v) {
        xMax = v;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setYAxisMin(double v) {
        yMin = v;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMax(double v) {
        yMax = v;
    }

    public double getYAxisMax() {
        return yMax;
    }

    /**
     * These setters keep nothing, while achartengine applies such settings to the axes, titles,
     * labels, margins, grid, legend, panning and zooming.
     */
    public void setAxesColor(int color) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitle(String title) {
    }

    public void setInScroll(boolean inScroll) {
    }

    public void setLabelsColor(int color) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setMarginsColor(int color) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setShowAxes(boolean show) {
    }

    public void setShowGridY(boolean show) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setXLabels(int count) {
    }

    public void setXTitle(String title) {
    }

    public void setYLabels(int count) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYTitle(String title) {
    }

    public void setZoomEnabled(boolean enabled) {
    }
}
