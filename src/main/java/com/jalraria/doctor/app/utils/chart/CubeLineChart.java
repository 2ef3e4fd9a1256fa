/*
 * Builds an AChartEngine smoothed line chart view from a map of integer X keys to double Y values.
 * Callers set the values, colours, label counts, display flags and curve depth, then call
 * createChartView. It gets a renderer from the base class, computes the X range from the data,
 * styles the renderer, wraps the map in a single-series dataset and asks ChartFactory for the cube
 * line view. setValues must come before createChartView, since both the range and the dataset read
 * the map.
 */
package com.jalraria.doctor.app.utils.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 平滑曲线折线图
 */
public class CubeLineChart extends BaseChart 
{
	private Context context;
	private HashMap<Integer, Double> values;
	private String title;
	private String xTitle;
	private String yTitle;
	private int yLabelCount;
	private int xLabelCount;
	
	/**
	 * Display flags default to hidden and non-interactive, with points and lines drawn;
	 * setDisplayFlags overwrites all seven at once.
	 */
	private boolean showLabels = false;
	private boolean showLegend = false;
	private boolean showAxes = false;
	private boolean panEnabled = false;
	private boolean zoomEnabled = false;
	private boolean pointsVisible = true;
	private boolean linesVisible = true;
	private int marginTop;
	private int marginLeft;
	private int marginBottom;
	private int marginRight;
	private int lineColor = 0xff01a294;
	private int fillColor = 0xff00ad9f;
	private boolean showGridY = false;
	private boolean antiAlias = false;
	
	/**
	 * 曲线的平滑度
	 */
	private float cubeDepth = 0.0f;
    
    public CubeLineChart(Context context) 
    {
    	this.context = context;
	}
    
    public void setLabelCounts(int yLabelCount, int xLabelCount)
    {
    	this.yLabelCount = yLabelCount;
    	this.xLabelCount = xLabelCount;
    }
    
    public void setLineColor(int lineColor)
    {
    	this.lineColor = lineColor;
    }
    
    /**
     * Passed unchanged to ChartFactory.getCubeLineChartView as its smoothness argument; the
     * default 0.0f is used when this is never called.
     */
    public void setCubeDepth(float cubeDepth)
    {
    	this.cubeDepth = cubeDepth;
    }
    
    public void setDisplayFlags(boolean showLabels, boolean showLegend, boolean showAxes, boolean panEnabled, boolean zoomEnabled,
    		boolean pointsVisible, boolean linesVisible)
    {
    	this.showLabels = showLabels;
    	this.showLegend = showLegend;
    	this.showAxes = showAxes;
    	this.panEnabled = panEnabled;
    	this.zoomEnabled = zoomEnabled;
    	this.pointsVisible = pointsVisible;
    	this.linesVisible = linesVisible;
    }
    
    public void setFillColor(int fillColor)
    {
    	this.fillColor = fillColor;
    }
    
    public void setValues(HashMap<Integer, Double> values)
    {
    	this.values = values;
    }
    
    /**
     * 创建曲线（折线）数据集——由一组X 轴和Y 轴坐标点组成
     * @param title
     * @param values
     * @return
     */
    private XYMultipleSeriesDataset buildDataset(String title, HashMap<Integer, Double> values) 
    {
    	// Each map entry becomes one point, added in the HashMap's iteration order, which is not
    	// guaranteed to follow the keys; a null Y value fails when unboxed.
    	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    	XYSeries series = new XYSeries(title);
    	for(Integer key : values.keySet())
    		series.add(key, values.get(key));
      
    	dataset.addSeries(series);
      return dataset;
    }
    
    private double[] computeRange(HashMap<Integer, Double> values)
    {
    	// Slots are [xMin, xMax, yMin, yMax]. The first entry seeds all four and later ones widen
    	// them; for {1=3.0, 4=7.5, 2=-1.0} the result is [1, 4, -1, 7.5]. An empty map leaves all
    	// four at 0.
    	double[] range = new double[4];
    	boolean isFirst = true;
    	for(Integer key : values.keySet())
    	{
    		double value = values.get(key);
    		if(isFirst)
    		{
    			range[0] = (int)key;
    			range[1] = (int)key;
    			range[2] = value;
    			range[3] = value;
    			
    			isFirst = false;
    		}
    		else
    		{
    			if(range[0] > (int)key)
    				range[0] = (int)key;
    			if(range[1] < (int)key)
    				range[1] = (int)key;
    			if(range[2] > value)
    				range[2] = value;
    			if(range[3] < value)
    				range[3] = value;
    		}
    	}
    	
    	return range;
    }
    
	/**
	 * 设置Renderer的样式
	 * @param renderer 渲染器
	 * @param xMin X轴最小值
	 * @param xMax X轴最大值
	 * @param yMin Y轴最小值
	 * @param yMax Y轴最大值
	 * @param axesColor 坐标轴颜色
	 * @param labelsColor 标签颜色
	 */
	private void styleRenderer(XYMultipleSeriesRenderer renderer, double xMin, double xMax,
	    double yMin, double yMax, int axesColor, int labelsColor) 
	{
	    // Margins are painted with an alpha-0 colour so the chart blends into its parent, and
	    // setApplyBackgroundColor(true) makes the transparent background colour take effect.
	    renderer.setApplyBackgroundColor(true);
	    renderer.setMarginsColor(0x00FFFFFF);
	    // 设置背景颜色
	    renderer.setBackgroundColor(Color.TRANSPARENT);
	    // 显示标签
	    renderer.setShowLabels(showLabels);
	    if(showLabels)
	    	renderer.setChartTitle(title);
	    // 设置滚动
	    renderer.setInScroll(true);
	    renderer.setXTitle(xTitle);
	    renderer.setYTitle(yTitle);
	    
	    renderer.setXAxisMin(xMin);
	    renderer.setXAxisMax(xMax);
	    renderer.setYAxisMin(yMin);
	    renderer.setYAxisMax(yMax);
	    renderer.setYLabels(yLabelCount);
	    renderer.setXLabels(xLabelCount);
		// 坐标轴标题文字大小
		renderer.setAxisTitleTextSize(20);
		// 坐标轴颜色
		renderer.setAxesColor(axesColor);
		// 标签颜色
		renderer.setLabelsColor(labelsColor);
		// 标签文字大小
		renderer.setLabelsTextSize(25);
		renderer.setYLabelsAlign(Paint.Align.LEFT);

		renderer.setShowAxes(showAxes);
		renderer.setShowLegend(showLegend);
		renderer.setPanEnabled(panEnabled);
		renderer.setZoomEnabled(zoomEnabled);
	    renderer.setShowGridY(showGridY);
	    // The margin array order is top, left, bottom, right.
	    renderer.setMargins(new int[]{ marginTop, marginLeft, marginBottom, marginRight });
	    
	}
	
	public View createChartView() 
	{
	    int color = lineColor;
	    // Point style POINT with size 5 and the point, line and anti-alias flags go to the base
	    // class's createRenderer.
	    XYMultipleSeriesRenderer renderer = createRenderer(color, fillColor, PointStyle.POINT, 5, pointsVisible, linesVisible, antiAlias);
	    double[] range = computeRange(values);
	    double xMin = range[0];
	    double xMax = range[1];
	    // The Y axis always starts at 0 and runs to twice the largest value, ignoring range[2]; a
	    // peak of 40 gives an axis of 0 to 80. X spans exactly the smallest to the largest key.
	    double yMin = 0;
	    double yMax = range[3] * 2;
	    styleRenderer(renderer, xMin, xMax, yMin, yMax, Color.LTGRAY, Color.LTGRAY);
	    XYMultipleSeriesDataset dataset = buildDataset(title, values);
	    View chartView = ChartFactory.getCubeLineChartView(context, dataset, renderer, cubeDepth);
	    // Returning false leaves the touch event unconsumed, so the chart view's own touch
	    // handling still runs.
	    chartView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		return chartView;	
	}
}
