/*
 * A SurfaceView that shows a bitmap behind a square crop window and lets the user pan it with one
 * finger and pinch-zoom it with two. Touch events split the transform into committed values
 * (preRate, transX/transY) and in-progress ones (curRate, tmpTransX/tmpTransY), and commit them
 * when the finger lifts. A background thread started in surfaceCreated redraws the frame and
 * rebuilds the matrix from those fields, sleeping 100 ms between frames. The crop window is sized
 * in surfaceCreated, and clipPicture renders the current matrix into a bitmap the window's size.
 */
package com.jalraria.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.quaretor.base.MyApplication;
import com.quaretor.base.MyCache;
import com.quaretor.base.MyUtil;

public class EditPictureView extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
	private static final String TAG = "MySurfaceView";
	
	private SurfaceHolder mHolder;
	private Canvas canvas;
	private Bitmap mBitmap;
	private Paint mPaint;
	private Matrix matrix;
	private int mBitWidth,mBitHeight,mScreenWidth,mScreenHeight;
	private MyCache m_cache;
	
	private Context mContext;
	private PointF firstPoint = new PointF();
	private PointF secondPoint = new PointF();
	/**
	 * True until the first two-pointer event of a pinch, so orgDistance is captured once per
	 * pinch; ACTION_UP after a scale resets it.
	 */
	private boolean isFirst = true;
	private double orgDistance = 0;
	private double curDistance = 0;
	private float preRate = 1;
	private float curRate = 1;
	/**
	 * trans* hold the committed pan, tmpTrans* the pan of the current drag, and beforeTrans* the
	 * point where that drag started.
	 */
	private int transX,transY,tmpTransX,tmpTransY,beforeTransX,beforeTransY;
	
	private boolean mLoop;
	
	private Rect clipRect;
	private Rect tClipRect,lClipRect,rClipRect,bClipRect;
	private int clipHeight,clipWidth,leftClip,topClip,rightClip,bottomClip;
	
	private static final int NONE = 4097;
	private static final int TRANSLATE = 4098;
	private static final int SCALE = 4099;
	private int curMode;
	
	public EditPictureView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		mContext = context;
		init();
	}
	
	public EditPictureView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	
	private void init()
	{
		curMode = NONE;
		MyApplication app = (MyApplication)getContext().getApplicationContext();
		m_cache = app.g_cache;
		
		mHolder = getHolder();
		mHolder.addCallback(this);
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(5);
		matrix = new Matrix();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int count = event.getPointerCount();
		// Both finger positions are sampled on every two-pointer event, so ACTION_MOVE reads fresh
		// values from them.
		if(2 == count){
			firstPoint.x = (int)event.getX(0);
			firstPoint.y = (int)event.getY(0);
			secondPoint.x = (int)event.getX(1);
			secondPoint.y = (int)event.getY(1);
			if(isFirst){
				orgDistance = getDistance(firstPoint, secondPoint);
				curDistance = orgDistance;
				isFirst = false;
			}
		}
		// Without an index, getX and getY return the first pointer's position.
		int tmpX = (int) event.getX();
		int tmpY = (int)event.getY();
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			curMode = TRANSLATE;
			beforeTransX = tmpX;
			beforeTransY = tmpY;
			break;
		case MotionEvent.ACTION_UP:
			if(curMode == SCALE){
				// Commits the pinch: a preRate of 1.5 and a pinch ratio of 2 give 3.
				preRate *= curRate;
				curRate = 1;
				isFirst = true;
			}
			else if(curMode == TRANSLATE){
				transX += tmpTransX;
				transY += tmpTransY;
				tmpTransX = 0;
				tmpTransY = 0;
				dealWithBounds();
			}
			curMode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			curMode = SCALE;
			break;
		// getAction includes the pointer index, so a second finger going down arrives under this
		// constant rather than ACTION_POINTER_DOWN.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			curMode = SCALE;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("MySurfaceView", "curMode="+curMode);
			if(curMode == SCALE){
				curDistance = getDistance(firstPoint, secondPoint);
				// Gives the ratio of the current finger spacing to the starting one: fingers
				// moving from 100 px to 150 px apart give 1.5.
				curRate = (float)(curDistance/orgDistance);
				Log.i("MySurfaceView", "curRate="+curRate);
			}
			else if(curMode == TRANSLATE){
				// Measures the offset from the down point, not from the previous move, so it
				// replaces the earlier value instead of adding to it.
				tmpTransX = tmpX - beforeTransX;
				tmpTransY = tmpY - beforeTransY;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	private void dealWithBounds(){
		// If the scaled image fits inside the window, it is recentred.
		if(mBitWidth*preRate<=clipWidth && mBitHeight*preRate<=clipHeight){
			transX = 0;
			transY = 0;
		}
		if(mBitWidth*preRate>clipWidth){
			// Allows at most half the overflow each way. An 800 px bitmap at rate 1 with a 630 px
			// window gives 400 - 315 = 85, so transX is clamped to ±85.
			int movedX = (int)(mBitWidth*preRate/2 - clipWidth/2);
			if(Math.abs(transX) > movedX){
				if(transX > 0)
					transX = movedX;
				else
					transX = -movedX;
			}
		}
		if(mBitHeight*preRate>clipHeight){
			int movedY = (int)(mBitHeight*preRate/2 - clipHeight/2);
			if(Math.abs(transY) > movedY){
				if(transY > 0)
					transY = movedY;
				else
					transY = -movedY;
			}
		}		
	}
	
	private double getDistance(PointF firstPoint,PointF secondPoint){
		return Math.sqrt(Math.pow((double)(firstPoint.x-secondPoint.x), 2) + Math.pow((double)(firstPoint.y-secondPoint.y), 2));
	}

	@Override
	public void run() {
		// Runs until surfaceDestroyed clears mLoop. drawBitmap runs before logical, so each frame
		// uses the matrix from the previous pass, and the first frame uses an identity matrix.
		while (mLoop) 
		{
			drawBitmap();
			logical();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void logical(){
		matrix.reset();
		// The order matters: centre the bitmap on screen, scale it about the screen centre, then
		// pan. Because the pan comes after the scale, it is in screen pixels. Live drag and pinch
		// values are included for immediate feedback.
		matrix.postTranslate((mScreenWidth-mBitWidth)>>1, (mScreenHeight-mBitHeight)>>1);
		matrix.postScale(preRate*curRate, preRate*curRate, mScreenWidth>>1, mScreenHeight>>1);
		matrix.postTranslate(transX+tmpTransX, transY+tmpTransY);
	}
	
	private void drawBitmap()
	{
		try{
			// lockCanvas can return null while the surface is unavailable, and the canvas is
			// posted only if it was locked.
			canvas = mHolder.lockCanvas();
			if(null != canvas)
			{
				canvas.drawColor(Color.BLACK);
				if(mBitmap != null)
					canvas.drawBitmap(mBitmap, matrix, mPaint);
				drawClipWin();
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	private void drawClipWin(){
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(clipRect, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.argb(144, 0, 0, 0));
		canvas.drawRect(tClipRect, mPaint);
		canvas.drawRect(lClipRect, mPaint);
		canvas.drawRect(rClipRect, mPaint);
		canvas.drawRect(bClipRect, mPaint);
		// The paint is left white, so after the first frame the outline is drawn white instead of
		// the red set in init.
		mPaint.setColor(Color.WHITE);
		
	}
	
	private void calculateOrgScale(){
		// Does nothing until both the window and the bitmap sizes are known. It only enlarges, so
		// that the shorter side fills the window: a 400x600 bitmap with a 630 px window gets
		// 630/400 = 1.575.
		if(clipWidth!=0 && clipHeight!=0 && mBitWidth!=0 && mBitHeight!=0){
			if(mBitWidth <= mBitHeight){
				if(mBitWidth < clipWidth)
					preRate = (float)clipWidth / mBitWidth;
			}
			else{
				if(mBitHeight < clipHeight)
					preRate = (float)clipHeight / mBitHeight;
			}			
		}	
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		calculateOrgScale();
	}

	int showWidth;//mBitmap is the origin size

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mScreenWidth = getWidth();
		mScreenHeight = getHeight();
		// The window is a square about 7/8 of the screen width. For a width of 1080, the half-side
		// is (1080>>4)*7 = 469, so the window spans 71 to 1009, slightly under clipWidth's 945
		// because of shift rounding.
		clipWidth = (mScreenWidth*7)>>3;
		clipHeight = clipWidth;
		leftClip = (mScreenWidth>>1)-(mScreenWidth>>4)*7;
		topClip = (mScreenHeight>>1)-(mScreenWidth>>4)*7;
		rightClip = (mScreenWidth>>1)+(mScreenWidth>>4)*7;
		bottomClip = (mScreenHeight>>1)+(mScreenWidth>>4)*7;
		clipRect = new Rect(leftClip, topClip, rightClip, bottomClip);
		// These four rectangles tile the screen outside the window and get a translucent fill.
		tClipRect = new Rect(0, 0, mScreenWidth, topClip);
		lClipRect = new Rect(0, topClip, leftClip, bottomClip);
		rClipRect = new Rect(rightClip, topClip, mScreenWidth, bottomClip);
		bClipRect = new Rect(0, bottomClip, mScreenWidth, mScreenHeight);
		mLoop = true;
		Thread mThread = new Thread(this);
		mThread.start();		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The loop exits at its next check and does not wait for the current frame.
		mLoop = false;
	}
	
	public void setmBitmap(Bitmap mBitmap) 
	{
		// A null bitmap keeps the previous dimensions and scale, and just stops drawing.
		this.mBitmap = mBitmap;
		if(this.mBitmap != null)
		{
			//analyze image's width before calculate
			mBitWidth = this.mBitmap.getWidth();
			mBitHeight = this.mBitmap.getHeight();
			//set showWidth as mBitmap.getWidth before calculateOrgScale
			showWidth = mBitWidth;
			calculateOrgScale();
		}
	}
	
	public Bitmap clipPicture(){
		int w = rightClip - leftClip;
		int h = bottomClip - topClip;
		// The edges are zero before surfaceCreated, so a 300x300 bitmap is used instead.
		if(w<=0)
			w = 300;
		if(h<=0)
			h = 300;
		Bitmap clipBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clipBit);
		// Shifts the shared matrix in place so the window's top-left maps to 0,0. The render
		// loop's next logical call rebuilds it.
		matrix.postTranslate(-leftClip, -topClip);
		if(mBitmap != null)
			canvas.drawBitmap(mBitmap, matrix, mPaint);
		return clipBit;
	}
	
	public void setWebPicture(String strURL, int nScale,int nWidth,int nHeight){
		if(strURL != null) {
			// Loading is asynchronous. A non-null bitmap result is applied like in setmBitmap, a
			// null result shows a toast, and a null URL does nothing.
			m_cache.getData(strURL, nWidth, nHeight, nScale, new MyUtil.onListener() {
	
				public void onResult(Object result) {
					try {
						if (result != null) {
							Bitmap bitmap = (Bitmap)result;
							if (bitmap != null){
								mBitmap = bitmap;
								mBitWidth = mBitmap.getWidth();
								mBitHeight = mBitmap.getHeight();
								showWidth = mBitWidth;
								calculateOrgScale();
							}
						} else {
							Toast.makeText(mContext, "result is null from net!",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
