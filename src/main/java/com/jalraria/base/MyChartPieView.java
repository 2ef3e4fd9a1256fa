/*
 * Draws a pie chart from a list of maps holding "degress" and "color". onDraw makes two passes
 * over the same list. The first draws slices clockwise from 0 degrees and trims them at 360. The
 * second writes each slice's whole-number percentage at a point on a circle whose radius is a
 * quarter of the width.
 */
package com.jalraria.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyChartPieView extends View{

	/**
	 * The default stroke only outlines each slice; set FILL before drawing for solid slices.
	 */
	public Paint.Style	m_style = Paint.Style.STROKE;
	private ArrayList<HashMap<String, Integer>> m_listData = null;
	private Context m_context;
	
	
	
	public MyChartPieView(Context context) {
		super(context);
		m_context = context;
	}

	public MyChartPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
	}

	public MyChartPieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
	}
	
	/**
	 * Keeps the caller's list and requests a redraw. A null list leaves the chart empty.
	 */
	public void setData(ArrayList<HashMap<String, Integer>> listData)
	{
		m_listData = listData;
		invalidate();
	}
	
	/**
	 * Multiplies by π/180, so 180 gives π.
	 */
	public double ConvertDegressToRalians(double degress)
	{
		return Math.PI / 180 * degress;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int nX = 0;
		int nY = 0;
		int nWidth = getWidth();
		int nHeight = getHeight();
		int nCenterX = nX + getWidth() / 2;
		int nCenterY = nY + getHeight() / 2;
		int nR = nWidth / 4;
		
		// Inset by 6 px, the stroke width, so the outlines are not cut off at the view edge.
		RectF mOvals = new RectF(nX + 6, nY + 6 , nX + nWidth -6 , nY + nHeight - 6);
		Paint paint = new Paint();
		paint.setStyle(m_style);
		paint.setStrokeWidth(6);
		int nCurDegress = 0;
		for(int i = 0; m_listData != null && i < m_listData.size(); i++)
		{
			
			HashMap<String, Integer> map = m_listData.get(i);
			if(map != null)
			{
				// Each map needs both keys, since the values are unboxed to int.
				int nDegress = map.get("degress");
				Integer integer = map.get("color");
			
				paint.setColor(integer);
			
				// Trims the slice that would pass 360: slices of 200 and 200 draw as 200 and 160,
				// and then the loop stops.
				if(nCurDegress + nDegress > 360)
				{
					nDegress = 360 - nCurDegress;
				}
			
				canvas.drawArc(mOvals, nCurDegress, nDegress, true, paint);
			
				nCurDegress = nCurDegress + nDegress;
				if(nCurDegress >= 360)
				{
					break;
				}
			}
		}
		
		paint.setTypeface(null);
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setFakeBoldText(false);
		paint.setTextSize(MyUtil.dip2px(m_context, 12));
		paint.setColor(Color.WHITE);
		paint.setUnderlineText(false);
		paint.setStyle(Paint.Style.FILL);
		
		nCurDegress = 0;
		for(int i = 0; m_listData != null && i < m_listData.size(); i++)
		{
			HashMap<String, Integer> map = m_listData.get(i);
			if(map != null)
			{
				int nDegress = map.get("degress");
				// Integer division floors the percentage: 90 gives 25%, and 100 gives 27%.
				String strDegress = nDegress * 100 / 360 + "%";
				// The label angle is the middle of the slice plus 5 degrees, so a 90-degree slice
				// starting at 0 is labelled at 50. This pass uses untrimmed sizes.
				int nTextDegress = nCurDegress + nDegress / 2 + 5;

				// With y growing downward, cos and sin move clockwise as drawArc does, so each
				// label sits over its own slice.
				float nTextX = (float)(nCenterX + nR * Math.cos(Math.toRadians(nTextDegress)));
				float nTextY = (float)(nCenterY + nR * Math.sin(Math.toRadians(nTextDegress)));
				
				canvas.drawText(strDegress, nTextX, nTextY, paint);
				nCurDegress = nCurDegress + nDegress;
				if(nCurDegress >= 360)
				{
					break;
				}
			}
		}
	}
}
