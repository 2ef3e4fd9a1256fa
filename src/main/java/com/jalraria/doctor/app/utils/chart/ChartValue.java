/*
 * Holds one chart data point: float X and Y coordinates plus a time text and a tip text, each set
 * and read through plain accessors with no checks.
 */
package com.jalraria.doctor.app.utils.chart;

/**
 * 图表数据点
 */

public class ChartValue 
{
	// X轴坐标值
    private float axisX;
    //Y轴数值
    private float axisY;
    //时间文字
    private String time;
    //提示信息
    private String tipInfo;
    
    public float getAxisX() 
    {
		return axisX;
	}

	public float getAxisY() 
	{
		return axisY;
	}

	public String getTime() 
	{
		return time;
	}

	public String getTipInfo() 
	{
		return tipInfo;
	}

	public void setAxisX(float axisX) 
	{
		this.axisX = axisX;
	}

	public void setAxisY(float axisY) 
	{
		this.axisY = axisY;
	}

	public void setTime(String time) 
	{
		this.time = time;
	}

	public void setTipInfo(String tipInfo) 
	{
		this.tipInfo = tipInfo;
	}

	@Override
	public String toString() 
	{
        // Builds a debug string in the form Value [axisX=..., axisY=..., time=..., tipInfo=...];
        // null strings appear as "null" through StringBuilder.append.
        StringBuilder sb = new StringBuilder();
        sb.append("Value [axisX=").append(axisX).append(", axisY=").append(axisY).append(", time=").append(time)
        .append(", tipInfo=").append(tipInfo).append("]");
        return sb.toString();
    }

}
