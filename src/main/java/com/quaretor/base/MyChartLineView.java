/*
 * Draws a line or curve chart. The background has a horizontal grid with y labels every pjvalue up
 * to m_totalvalue, plus one column and x label for each entry of m_dlk. On top, each key of
 * m_mapLists gets a polyline or cubic curve through its values, with dot markers in that key's
 * color. Data arrives through SetTuView or the setters, and onDraw reads these shared fields again
 * on each pass, rebuilding mPoints per series. Touches go to a GestureDetector whose fling
 * callback picks a left or right listener by horizontal distance, while a press on a marker of the
 * last drawn series selects it and dragging moves its y.
 */
package com.quaretor.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyChartLineView extends View implements GestureDetector.OnGestureListener {
	

	/**
	 * X-axis labels; their count sets the number of columns, and getPoints looks up x positions by
	 * value index, so no series may hold more values than there are labels.
	 */
	ArrayList<String> m_dlk;
	/**
	 * Index of the x label drawn in m_nXMidColor; every other label is gray.
	 */
	public int m_nXMidPos = 0;
	public int m_nXMidColor = 0;
	/**
	 * Series name to values; m_mapColors needs an entry for every key here, since paint.setColor
	 * unboxes it.
	 */
	HashMap<String, List<Double>> m_mapLists;
	HashMap<String, Integer> m_mapColors;
	
	private Mstyle mstyle=Mstyle.Line;
	
	public static enum Mstyle{Line,Curve};
	
	/**
	 * Side in pixels of the square hit box around a marker, so a touch must land within 5 px of it
	 * on each axis.
	 */
	public final static int RECT_SIZE = 10;  
    private Point[] mPoints = new Point[100];  //测试默认100个点
    /**
     * Held from ACTION_DOWN until ACTION_UP; it is the same Point object as in mPoints, so moving
     * it changes the array element.
     */
    private Point mSelectedPoint;
	/**
	 * Plot height in pixels; 0 means onDraw computes it once as view height minus 2*marginb and
	 * then keeps it.
	 */
	int m_bheight=0;
	/**
	 * Top of the y axis, divided into steps of pjvalue: with 30 and 5 there are six intervals
	 * labelled 0, 5, ..., 30.
	 */
	int m_totalvalue=30;
	int pjvalue=5;
	String xstr;
	String ystr="";
	int m_margint=15;
	int marginb=20;
	/**
	 * When nonzero, bgColor and resid are reapplied as background on every draw.
	 */
	int bgColor=0;
	int resid=0;
	
	Boolean isylineshow;

	
	public MyChartLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		// The view is its own gesture listener; onTouchEvent forwards every event to this
		// detector.
		m_gestureDetector = new GestureDetector(this);
	}
	Context context;
	public MyChartLineView(Context context, AttributeSet attrs ) {
		super(context, attrs );
		this.context=context;
		m_gestureDetector = new GestureDetector(this);
	}
	
	public MyChartLineView(Context context ) {
		super(context);
		this.context=context;
		m_gestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.e("MyCalendar", "onDown");		
		return true;
	}
	
	/**
	 * Stores the given collections by reference, so later changes by the caller show through; it
	 * does not call invalidate, so the new data appears on the next draw.
	 */
	public void SetTuView(ArrayList<String> dlk,HashMap<String, List<Double>> maplines,int totalvalue,int pjvalue,String xstr ,String ystr ,HashMap<String, Integer> mapcolors,Boolean isylineshow){
		m_dlk=dlk;
		m_mapLists=maplines;
		this.m_totalvalue=totalvalue;
		this.pjvalue=pjvalue;
		this.xstr=xstr;
		this.ystr=ystr;
		m_mapColors=mapcolors;
		this.isylineshow=isylineshow;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bgColor!=0){
			this.setbg(bgColor);
		}
		
		if (resid!=0) this.setBackgroundResource(resid);

		// getintfrommap returns the current m_dlk, so the labels stay those set earlier.
		m_dlk = getintfrommap(m_mapLists);

		
		int height= this.getHeight();		
		// Computed only while zero, so later size changes keep the old height until setBheight(0)
		// is called.
		if (m_bheight==0)
			m_bheight= height-2*marginb;

		int width= this.getWidth();		
		// Left gutter of 30dp holds the y labels; right gutter of 8dp keeps the last column off
		// the edge.
		int blwidh=MyUtil.dip2px(context, 30);
		int brwidh= MyUtil.dip2px(context, 8);
		int pjsize=m_totalvalue/pjvalue;
		
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE); 
		int nMagrinTop=4;
		// Top of the plot area: 4 + marginb, which is 24 px with the default marginb of 20.
		int nYPos=nMagrinTop+marginb;

		// Row i sits at m_bheight - (m_bheight/pjsize)*i + nYPos with integer division. For
		// example, m_bheight=400 and pjsize=6 give a step of 66, so rows fall at 424, 358, and so
		// on, with the top row at 28. Row 0 is the solid 4 px baseline and the others are 1 px
		// dotted.
		for (int i=0;i<=pjsize;i++){
			if (i==0){
				paint.setStrokeWidth(4);
				PathEffect effects = null;
				paint.setPathEffect(effects);
			}
			else{
				paint.setStrokeWidth(1);
				PathEffect effects = new DashPathEffect(new float[]{1,2}, 1);
				paint.setPathEffect(effects); 
			}
			// Label is centered in the left gutter and lowered 6dp so it lines up with its row.
			drawText(String.valueOf(i*pjvalue),  blwidh/2, m_bheight-m_bheight/pjsize*i+nYPos+ MyUtil.dip2px(context, 6),canvas,Color.GRAY);
			
			canvas.drawLine( blwidh,  m_bheight-m_bheight/pjsize*i+nYPos, width,m_bheight-m_bheight/pjsize*i+nYPos, paint);
		}
		ArrayList<Integer> xlist=new ArrayList<Integer>();
		paint.setColor(Color.GRAY);
		if (m_dlk!=null){
			PathEffect effects = null;
			paint.setPathEffect(effects);

			for (int i=0;i<m_dlk.size();i++){
				// Column x = blwidh + ((width-blwidh-brwidh)/(n-1))*i. For example, width 500 with
				// gutters 90 and 24 leaves 386, and n=5 gives a step of 96, so columns fall at 90,
				// 186, 282, 378 and 474. These positions are kept for getPoints.
				xlist.add((width-blwidh-brwidh)/(m_dlk.size()-1)*i+blwidh);	
				// Column 0 is always drawn as the 4 px y axis; the other columns are drawn only
				// when isylineshow is true, so isylineshow must be set whenever m_dlk is.
				if (i==0){
					paint.setStrokeWidth(4);
					canvas.drawLine((width-blwidh-brwidh)/(m_dlk.size()-1)*i+blwidh,  nYPos, (width-blwidh-brwidh)/(m_dlk.size()-1)*i+blwidh,m_bheight+nYPos, paint);							  
				}
				else if(isylineshow){
					paint.setStrokeWidth(1);
					canvas.drawLine((width-blwidh-brwidh)/(m_dlk.size()-1)*i+blwidh,  nYPos, (width-blwidh-brwidh)/(m_dlk.size()-1)*i+blwidh,m_bheight+nYPos, paint);							  
				}
				
				if (i==m_nXMidPos){
					drawText(m_dlk.get(i)+xstr,  blwidh+(width-blwidh-brwidh)/(m_dlk.size()-1)*i, m_bheight+nYPos+ MyUtil.dip2px(context,14),canvas,m_nXMidColor);
				}
				else
					drawText(m_dlk.get(i)+xstr,  blwidh+(width-blwidh-brwidh)/(m_dlk.size()-1)*i, m_bheight+nYPos+ MyUtil.dip2px(context,14),canvas,Color.GRAY);
			}
			
			// mPoints is overwritten per series, so after a draw it holds the last series' points,
			// which the touch hit test uses.
			Iterator<String> iter = m_mapLists.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				List<Double> list = m_mapLists.get(key);
			
				mPoints=getPoints(list,xlist,m_totalvalue,m_bheight,nYPos);//赋值
				paint.setColor(m_mapColors.get(key));
				paint.setStyle(Paint.Style.STROKE); 
				paint.setStrokeWidth(6);
				if(mstyle.Curve==mstyle)				
					drawscrollline(mPoints,canvas,paint); 
				else
					drawline(mPoints,canvas,paint);
					
				// Each marker is a 6 px disk in the series color with a 2 px white dot on top.
				paint.setStyle(Paint.Style.FILL);
				//画点
				for(int i=0;i<mPoints.length;i++){
					Point p = mPoints[i];
					paint.setColor(m_mapColors.get(key));
					paint.setStrokeWidth(2);
					canvas.drawCircle(p.x, p.y, 6, paint);//画圆圈
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(2);
					canvas.drawCircle(p.x, p.y, 2, paint);//画圆圈
				}
				
		}
				
		}

	}
	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("MyCalendar", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("MyCalendar", "onSingleTapUp");
		return false;
	}

	
	 @Override  
     public boolean onTouchEvent(MotionEvent event) {  

		 switch(event.getAction()){  
         case MotionEvent.ACTION_DOWN:  
             // The loop does not stop at a hit, so when markers overlap the last matching index is
             // selected.
             for(int i=0;i<mPoints.length;i++){  
                 if(mPoints[i] != null && pointToRect(mPoints[i]).contains(event.getX(),event.getY())){  
                     System.out.println("-yes-"+i);  
                     mSelectedPoint = mPoints[i];  
                 }  
             }  
             break;  
         case MotionEvent.ACTION_UP:  
             mSelectedPoint = null;  
             break;  
         // Only the y of the held point follows the finger; x stays on its column, and no
         // invalidate is called here.
         case MotionEvent.ACTION_MOVE:  
             if(mSelectedPoint != null){  
                 mSelectedPoint.y = (int) event.getY();  
             }  
             break;  
         }  

		// Every event also goes to the gesture detector, and its answer is returned.
		return m_gestureDetector.onTouchEvent(event);
     }
	 
	    /**
	     * Square of RECT_SIZE centered on the point, reaching 5 px to each side.
	     */
	    private RectF pointToRect(Point p) {  
	        RectF r = new RectF(p.x - RECT_SIZE / 2, p.y - RECT_SIZE / 2,  
	        		p.x + RECT_SIZE / 2, p.y + RECT_SIZE / 2);  
	        return r;  
	    }  
	
	// Control points share the x midpoint and keep each endpoint's y, giving a smooth S-curve
	private void drawscrollline(Point[] ps,Canvas canvas,Paint paint){
		Point cmzj1=new Point();
		Point cmzj2=new Point();
		// Fewer than two points draw nothing; each segment is its own path, so neighboring
		// segments meet with a flat tangent at every point.
		for (int i=0;i<ps.length-1;i++){
			Point startp=ps[i];
			Point endp=ps[i+1];
			
			// The sum is halved in integer math before widening, so x values 90 and 186 give
			// control x 138.
			float wt=(startp.x+endp.x)/2;
			cmzj1=new Point();
			cmzj2=new Point();
			cmzj1.y=startp.y;
			cmzj1.x=(int) wt;
			cmzj2.y=endp.y;
			cmzj2.x=(int) wt;
			
			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			path.cubicTo (cmzj1.x, cmzj1.y, cmzj2.x, cmzj2.y, endp.x,endp.y);
			
			canvas.drawPath(path , paint);	
		}
	}


	
	/**
	 * Each neighboring pair becomes a separate straight line; fewer than two points draw nothing.
	 */
	private void drawline(Point[] ps,Canvas canvas,Paint paint){
		Point cmzj1=new Point();
		Point cmzj2=new Point();
		for (int i=0;i<ps.length-1;i++){
			Point startp=ps[i];
			Point endp=ps[i+1];
			
			canvas.drawLine(startp.x,startp.y, endp.x, endp.y, paint);
		}
	}
	
	
	 /**
	  * y = h - (int)(h*value/max) + nMargint. For example, h=400, max=30 and value 15 give 200 +
	  * 24 = 224. Values above max land above the top and negative values land below the baseline,
	  * with no clipping.
	  */
	 private Point[] getPoints(List<Double> list,ArrayList<Integer> xlist,int max,int h,int nMargint) {  
	        Point[] points = new Point[list.size()];  
	        for(int i = 0; i < list.size(); i++){  
	        	
	        		int ph = h - (int)(h*(list.get(i).doubleValue()/max));  
	                points[i] = new Point(xlist.get(i), ph + nMargint);  
         
	        }  
	        return points;  
	    }  
	 
	 /**
	  * Uses a new 13dp italic Paint centered on x, with y as the text baseline, and returns the
	  * drawn width.
	  */
	 private float drawText( String text,int x,int y,Canvas canvas,int nColor) {  
		 	Paint p=new Paint();
		 	p.setColor(nColor);
		 	p.setAlpha(255);
		 	p.setTextSize(MyUtil.dip2px(context, 13));
		 	
		 	Typeface font = Typeface.create("\u7039\u5b29\u7d8b", Typeface.ITALIC);  
		 	p.setTypeface(font);
		 	p.setTextAlign(Paint.Align.CENTER);
		 	canvas.drawText(text, x, y, p);
		 	return p.measureText(text);
	    }  

	    
	    public ArrayList<String> getintfrommap( HashMap<String, List<Double>> maplist){
    	return m_dlk;
    } 
		    
		public void setbg(int c) {
			setBackgroundColor(c);
		}
	
		public HashMap<String, List<Double>> getData() {
			return m_mapLists;
		}
		
		/**
		 * Unlike the other setters, this one calls invalidate so the chart redraws with the new
		 * series.
		 */
		public void setMap(HashMap<String, List<Double>> list) {
			m_mapLists = list;
		    invalidate();
		}

		public int getTotalvalue() {
			return m_totalvalue;
		}

		public void setTotalvalue(int totalvalue) {
			m_totalvalue = totalvalue;
		}

		public int getPjvalue() {
			return pjvalue;
		}

		public void setPjvalue(int pjvalue) {
			this.pjvalue = pjvalue;
		}

		public String getXstr() {
			return xstr;
		}

		public void setXstr(String xstr) {
			this.xstr = xstr;
		}

		public String getYstr() {
			return ystr;
		}

		public void setYstr(String ystr) {
			this.ystr = ystr;
		}

		public int getMargint() {
			return m_margint;
		}

		public void setMargint(int margint) {
			this.m_margint = margint;
		}

		public Boolean getIsylineshow() {
			return isylineshow;
		}

		public void setIsylineshow(Boolean isylineshow) {
			this.isylineshow = isylineshow;
		}

		public int getMarginb() {
			return marginb;
		}

		public void setMarginb(int marginb) {
			this.marginb = marginb;
		}

		public Mstyle getMstyle() {
			return mstyle;
		}

		public void setMstyle(Mstyle mstyle) {
			this.mstyle = mstyle;
		}

		public int getBheight() {
			return m_bheight;
		}

		/**
		 * Passing 0 makes the next onDraw recompute the plot height from the view height.
		 */
		public void setBheight(int bheight) {
			this.m_bheight = bheight;
		}

		public int getC() {
			return bgColor;
		}

		public void setC(int c) {
			this.bgColor = c;
		}

		public int getResid() {
			return resid;
		}

		/**
		 * Applied in onDraw after bgColor, so a nonzero resource replaces the color each time.
		 */
		public void setResid(int resid) {
			this.resid = resid;
		}

		public GestureDetector m_gestureDetector;
	      
	    public MyUtil.onListener m_onFlingLeftlistener=null;
		public MyUtil.onListener m_onFlingRightlistener = null;

	    	
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e("MyCalendar", "onFling");
			// Positive when the finger moved right. More than 50 px calls the left listener and
			// less than -50 calls the right one; for example, 100 to 30 gives -70 and calls the
			// right listener. Anything in between calls neither, and velocity is not used.
			float offsetx=e2.getX()-e1.getX();
			if (offsetx > 50){
	            if (m_onFlingLeftlistener != null)
	            	m_onFlingLeftlistener.onResult(null);
			}
	        else if (offsetx < -50)
	        {
	            if (m_onFlingRightlistener != null)
	            	m_onFlingRightlistener.onResult(null);
	        }
				
		    return false;

		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.e("MyCalendar", "onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.e("MyCalendar", "onScroll");
			return false;
		}

}
