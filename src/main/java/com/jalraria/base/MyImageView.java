/*
 * An ImageView that takes bitmaps from the application's shared MyCache, by URL or local path, or
 * from a pool thread through m_handler, and reshapes each one in setImageBitmap (round corners,
 * MyUtil.Bitmap2Black, circle crop). When scaling is enabled, each bitmap is fitted and centred in
 * the content area given to setScale, so setScale has to come before the bitmap arrives. The owner
 * must feed touches to mouseDown, mousePointDown, mouseMove and mouseUp. These switch between the
 * fitted view and an enlarged one on a double tap or a pinch, and let the user drag within limits
 * while enlarged. Gesture state lives in the static m_mode, so every instance shares it.
 */
package com.jalraria.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quaretor.base.MyApplication;
import com.quaretor.base.MyCache;
import com.quaretor.base.MyThreadPoolUtils;
import com.quaretor.base.MyUtil;

@SuppressLint("HandlerLeak")
public class MyImageView extends ImageView 
{
	static final int DOUBLE_CLICK_TIME_SPACE = 300;
	/**
	 * 点击的边距范围
	 */
	static final int DOUBLE_POINT_DISTANCE = 10;
	/**
	 * Gesture state, one of NONE, DRAG or ZOOM; being static, a gesture on one instance is seen by
	 * all of them.
	 */
	static int m_mode = 0;
	static final int NONE = 0;				// 初始状态
	static final int DRAG = 1;				// 拖动状态
	static final int ZOOM = 2;				// 缩放状态
	/**
	 * Offsets that centre the fitted bitmap in the content area; setImageBitmap sets them, and
	 * resetSize and changeSize reuse them.
	 */
	float subX, subY;
	Matrix imgMatrix = new Matrix();
	/**
	 * Extra factor applied on top of the fitted scale when enlarging; setImageBitmap raises it
	 * when the fit shrinks the image more than this, e.g. a fit of 0.25 gives 1/0.25 = 4 > 2, so
	 * bigScale becomes 4.5.
	 */
	float bigScale = 2.0f;
	Boolean isBig = false;
	/**
	 * Content area size stored by setScale; it drives the fit, the click clamping and the drag
	 * limits.
	 */
	float contentW, contentH;
	float topHeight;
	/**
	 * Finger spacing when the second pointer went down; mouseMove compares the current spacing
	 * against it.
	 */
	float startDistance;
	float endDistance;
	float endX;	//移动到结束位置的点x坐标
	float startX;	//移动初始点x坐标
	float startY;	//移动初始点y坐标
	float endY;	//移动到结束位置的点y坐标
	/**
	 * Allowed range for the matrix translation while dragging, set by changeSize; e.g. an enlarged
	 * width of 1200 in a 600 wide area gives limitX1 = -600 and limitX2 = 0.
	 */
	float limitX1, limitX2;	//移动边界
	float limitY1, limitY2;	//移动边界
	/**
	 * Set false by changeSize when the enlarged image fits on that axis, so dragging leaves that
	 * axis alone.
	 */
	Boolean isMoveX = true;	//是否可以沿x轴移动
	Boolean isMoveY = true;	//是否可以沿y轴移动
	
	private MyCache m_cache = null;
	
	
	public MyImageView(Context context) 
	{
		super(context);

		init();
	}
	
	public MyImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		init();
	}
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);

		init();
	}
	
	public void init()
	{
		// The cast needs the application class to be MyApplication, or construction throws
		// ClassCastException.
		MyApplication app = (MyApplication)getContext().getApplicationContext();
		m_cache = app.g_cache;

		//将位图快速滤波
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(0xffffffff);
	}
	
	/**
	 * 从URL加载图片
	 * @param strURL 图片的网络路径
	 */
	public boolean showPictureFromUrl(String strURL)
	{		
		// A null URL returns false; any other string returns true at once, and the bitmap is
		// applied later through m_handler.
		if (strURL == null)
		{
			return false;
		}

		//开启子线程获取图片
		GetBitmapFromUrlRunnable runnableGetBitmapFromURL = new GetBitmapFromUrlRunnable();
		runnableGetBitmapFromURL.imageUrl = strURL;
		MyThreadPoolUtils.execute(runnableGetBitmapFromURL);
		
		return true;
	}
	
	@Override
	public void setImageResource(int resId) 
	{
		super.setImageResource(resId);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		// Transforms run in a fixed order, round corners, then gray, then circle, each taking the
		// previous output.
		if (m_corner > 0)
		{
			bitmap = bitmapRoundCorner(bitmap, m_corner);
		}
		if (m_bBlack)
		{
			bitmap = MyUtil.Bitmap2Black(bitmap);
		}
		if (m_bCircle)
		{
			bitmap = bitmapCircle(bitmap);
		}
		super.setImageBitmap(bitmap);

		// Fit example: content 600x800 and bitmap 1200x800 give scaleX 0.5 and scaleY 1.0, so
		// m_fScale = 0.5, subX = (600-600)/2 = 0 and subY = (800-400)/2 = 200.
		if (m_bScale && bitmap != null)
		{
			//以控件大小对内容进行缩放并在控件中居中
			primaryBitmap = bitmap;
			primaryW = primaryBitmap.getWidth();
			primaryH = primaryBitmap.getHeight();
			float scaleX = contentW / primaryW;
			float scaleY = contentH / primaryH;
			//获取缩放比例
			m_fScale = Math.min(scaleX, scaleY);
			if (m_fScale < 1 && 1 / m_fScale > bigScale)
			{
				bigScale = (float)(1 / m_fScale + 0.5);
			}
			//获取居中所需X、Y轴偏移量
			subX = (contentW - primaryW * m_fScale) / 2;
			subY = (contentH - primaryH * m_fScale) / 2;
			
			setScaleType(ScaleType.MATRIX);
			imgMatrix.postScale(m_fScale, m_fScale);
			imgMatrix.postTranslate(subX, subY);
			setImageMatrix(imgMatrix);
		}
		// Resets the matrix and reapplies m_fScale and subX/subY, and clears isBig, so any earlier
		// enlargement or drag is dropped; unless the scale type is MATRIX, the view ignores this
		// matrix.
		resetSize();

		// The progress bar is hidden whenever any bitmap is set, whatever path delivered it.
		if (m_progressBar != null)
		{
			m_progressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * 自动缩放
	 * @param bScale	是否缩放
	 * @param nContentW	内容区域宽度
	 * @param nContentH	内容区域高度
	 * @return 总是返回true
	 */
	public boolean setScale(boolean bScale, int nContentW, int nContentH)
	{
		// Only stores the values; they take effect on the next setImageBitmap.
		m_bScale = bScale;
		contentW = nContentW;
		contentH = nContentH;
		
		return true;
	}
	/**
	 * 转黑白
	 * @param bBlack
	 */
	public void setBlack(boolean bBlack)
	{
		m_bBlack = bBlack;
		
		if (m_bBlack)
		{
			//将显示的位图缓存
			Bitmap bitmap = getDrawingCache();
			if (bitmap != null)
			{
				// setImageBitmap sees m_bBlack set and converts the bitmap again, so it passes
				// through Bitmap2Black twice; a null drawing cache leaves the image unchanged.
				setImageBitmap(MyUtil.Bitmap2Black(bitmap));
			}
		}
	}
	@Override
	protected void onDraw(Canvas cns)
	{
		super.onDraw(cns);
	}
	public Bitmap bitmapRoundCorner(Bitmap bitmap, int corner)
	{
		//位图为空或圆角为0，不进行处理
		if (bitmap == null || corner == 0)
		{
			return bitmap; 
		}
		
		// ARGB_8888 is used so the corners outside the rounded rectangle can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);
        
        final int color = 0xff424242;// 用于填充的颜色
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = corner;
 
        paint.setAntiAlias(true);// 设置画笔无锯齿
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
 
        // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
 
        // With SRC_IN, the bitmap's pixels are kept only where the rounded rectangle is opaque, so
        // the fill colour matters only for its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, rect, rect, paint); //canvas将bitmap画在backgroud上（使用图形交集处理）
        return output;
	}
	public Bitmap bitmapCircle(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			int nWidth = 0;
			int nHeight = 0;
			
			// Uses the view's size, or the size given to setCircle before layout when that size is
			// 0; if both are 0, the input is returned unchanged.
			nWidth = getWidth();
			nHeight = getHeight();
			if (nWidth <= 0 || nHeight <= 0)
			{
				nWidth = m_nCircleWidth;
				nHeight = m_nCircleHeight;
			}
			if (nWidth > 0 && nHeight > 0)
			{
				Bitmap output = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);  
				Canvas canvas = new Canvas(output);
				Rect bitmapRect = new Rect();
				PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setAntiAlias(true);//抗锯齿
				Path mPath = new Path();

				bitmapRect.set(0, 0, nWidth, nHeight);
			    canvas.save();
			    canvas.setDrawFilter(pdf);  
			    mPath.reset();  
			    canvas.clipPath(mPath);
			    // The bitmap is stretched over the whole rect and clipped to a circle of radius
			    // half the height; e.g. 200x100 gives centre (100,50) and radius 50.
			    mPath.addCircle(nWidth / 2, nHeight / 2, nHeight / 2, Path.Direction.CCW);
			    canvas.clipPath(mPath, Region.Op.REPLACE);
			    canvas.drawBitmap(bitmap, null, bitmapRect, paint);
			    canvas.restore();
			    bitmap = output;
			}
		}

		return bitmap;
	}
	
	public void setRoundCorner(int corner)
	{
		m_corner = corner;
		
		if (m_corner > 0)
		{
			//将显示的位图缓存
			Bitmap bitmap = getDrawingCache();
			if (bitmap != null)
			{
				// setImageBitmap rounds the already rounded bitmap again, since m_corner is now
				// above 0.
				setImageBitmap(bitmapRoundCorner(bitmap, corner));
			}
		}
	}
	
	public void setCircle(boolean bCircle, int nWidth, int nHeight)
	{
		m_bCircle = bCircle;
		m_nCircleWidth = nWidth;
		m_nCircleHeight = nHeight;
		
		if (m_bCircle)
		{
			//将显示的位图缓存
			Bitmap bitmap = getDrawingCache();
			if (bitmap != null)
			{
				// setImageBitmap crops to a circle again, since m_bCircle is now set.
				setImageBitmap(bitmapCircle(bitmap));
			}
		}
	}
	
	public void setWebPicture(String strURL)
	{
		if (strURL != null)
		{
			// Reuses the cache size from the last four-argument call (0 until then) with scale 1,
			// and does not touch the progress bar.
			m_cache.getData(strURL, m_nCacheWidth, m_nCacheHeight, 1, new MyUtil.onListener() {
				@Override
				public void onResult(Object result) 
				{
					if (result != null)
					{
						try
						{
							Bitmap bitmap = (Bitmap)result;
							if (bitmap != null)
							{
								setImageBitmap(bitmap);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/*
	 * 设置网络图片
	 */
	public void setWebPicture(String strURL, int nScale, int nWidth, int nHeight)
	{
		if (strURL != null)
		{
			if (m_progressBar != null)
			{
				m_progressBar.setVisibility(View.VISIBLE);
			}
			// Storing the size lets later calls to setWebPicture(String) ask for the same size.
			m_nCacheWidth = nWidth;
			m_nCacheHeight = nHeight;
			m_cache.getData(strURL, m_nCacheWidth, m_nCacheHeight, nScale, new MyUtil.onListener() {
				@Override
				public void onResult(Object result) 
				{
					if (result != null)
					{
						try
						{
							// A result that is not a Bitmap throws ClassCastException, which is
							// caught and printed.
							Bitmap bitmap = (Bitmap)result;
							if (bitmap != null)
							{
								setImageBitmap(bitmap);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					// The progress bar is hidden even when the result is null or fails.
					if (m_progressBar != null)
					{
						m_progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	public void setLocalPicture(String strPath, int nScale, int nWidth, int nHeight)
	{
		if (strPath != null)
		{
			if (m_progressBar != null)
			{
				m_progressBar.setVisibility(View.VISIBLE);
			}
			m_nCacheWidth = nWidth;
			m_nCacheHeight = nHeight;
			// Same flow as setWebPicture, but reads the file path through getLocalData.
			m_cache.getLocalData(strPath, m_nCacheWidth, m_nCacheHeight, nScale, new MyUtil.onListener() {
				@Override
				public void onResult(Object result) 
				{
					if (result != null)
					{
						try
						{
							Bitmap bitmap = (Bitmap)result;
							if (bitmap != null)
							{
								setImageBitmap(bitmap);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					if (m_progressBar != null)
					{
						m_progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Start points are raw screen coordinates for dragging, while changeSize gets coordinates in
	 * the view. A double tap returns before m_lastClickTime is updated, so taps at 0, 200 and 250
	 * ms toggle the size at both 200 and 250.
	 */
	public Boolean mouseDown(MotionEvent event)
	{
		if (m_bScale)
		{
			int nCount;
			// 手指压下屏幕
			startX = event.getRawX();
			startY = event.getRawY();
	
			nCount = event.getPointerCount();
			// A single tap that is not a double tap enters DRAG only when the image is enlarged.
			if (nCount == 1)
			{
				long lClickTime = event.getEventTime();
	
				if (lClickTime - m_lastClickTime < 300)
				{
					changeSize(event.getX(), event.getY());
					return true;
				} else
				{
					if (isBig)
					{
						m_mode = DRAG;
					}
				}
			}
			m_lastClickTime = event.getEventTime();
		}

		return false;
	}

	/**
	 * getDistance reads pointer 1, so this needs at least two pointers; a spacing above 10 px
	 * starts ZOOM.
	 */
	public boolean mousePointDown(MotionEvent event)
	{
		startDistance = getDistance(event);
		if (startDistance > DOUBLE_POINT_DISTANCE)	// 如果连续两点距离大于10，则判定为多点模式
		{
			m_mode = ZOOM;
			return true;
		}
		else
		{
			m_mode = NONE;
			return false;
		}
	}

	public boolean mouseMove(MotionEvent event)
	{
		if ((m_mode == DRAG) && (isMoveX || isMoveY))
		{// 拖动状态
			float[] XY = getTranslateXY(imgMatrix);
			float transX = 0, transY = 0;
			if (isMoveX)
			{
				endX = event.getRawX();	//得到x轴的坐标
				transX = endX - startX;	//x轴移动距离
				// Drag clamp example: translation -100, limitX1 = -600 and a move of -600 give
				// -700 <= -600, so transX = -500 and the image stops at -600.
				if (XY[0] + transX <= limitX1)
				{
					transX = limitX1 - XY[0];
				}
				if (XY[0] + transX >= limitX2)
				{
					transX = limitX2 - XY[0];
				}
			}
			if (isMoveY)
			{
				endY = event.getRawY();
				transY = endY - startY;
				if (XY[1] + transY <= limitY1)
				{
					transY = limitY1 - XY[1];
				}
				if (XY[1] + transY >= limitY2)
				{
					transY = limitY2 - XY[1];
				}
			}
			//进行平移
			imgMatrix.postTranslate(transX, transY);
			// Moving the start point makes the next move apply only the change since this event.
			startX = endX;
			startY = endY;
			// 在当前的位置基础上再平移transX,transY个长度
			setImageMatrix(imgMatrix);
			return true;
		} else
		{
			if (m_mode == ZOOM)
			{
				if (event.getPointerCount() > 1)
				{
					// 多点触摸，如果按下X，Y轴相距DOUBLE_POINT_DISTANCE,则认为是点了两点,获取连续两点距离
					endDistance = getDistance(event);

					float dif = endDistance - startDistance;
					// Once the spacing changes by more than 10, a pinch in while enlarged resets
					// the view and a pinch out while fitted enlarges about the finger midpoint.
					// Setting m_mode to NONE makes each gesture toggle once; a change the other
					// way returns true and stays in ZOOM.
					if (Math.abs(endDistance - startDistance) > DOUBLE_POINT_DISTANCE)
					{
						if (isBig)
						{
							//如果为拉大状态，两指收拢为缩小
							if (dif < 0)
							{
								changeSize(0, 0);
								m_mode = NONE;
							}
						} else
						{
							//两指张开为拉大功能
							if (dif > 0)
							{
								float x = event.getX(0) / 2 + event.getX(1) / 2;
								float y = event.getY(0) / 2 + event.getY(1) / 2;
								changeSize(x, y);
								m_mode = NONE;
							}
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	public void mouseUp()
	{
		//恢复为初始状态
		m_mode = NONE;
	}

	/**
	 * Rebuilds the fitted, centred matrix from m_fScale, subX and subY and leaves the enlarged
	 * state.
	 */
	public void resetSize()
	{
		//重设图片大小
		imgMatrix.reset();		// 重置
		imgMatrix.postScale(m_fScale, m_fScale);		// 图片等比例缩放
		imgMatrix.postTranslate(subX, subY);			// 平移居中
		isBig = false;
		setImageMatrix(imgMatrix);
	}	
	
	/**
	 * 放大缩小
	 * 
	 * @param x
	 * @param y
	 */
	private void changeSize(float x, float y)
	{
		if (isBig)
		{
			resetSize();
		} else //放大状态
		{
			// 如果图片居中所需X偏移量大于实际点击所在X,则X为偏移量
			if (x < subX)
			{
				x = subX;
			}
			// 如果实际点击X大于资源宽度+X方向偏移量则设定点击事件为最大X
			else if (x > subX + contentW)
			{
				x = subX + contentW;
			}
			// y方向同样限制在内容范围内
			if (y < subY)
			{
				y = subY;
			} else if (y > subY + contentH)
			{
				y = subY + contentH;
			}
			// 图片缩放
			imgMatrix.postScale(bigScale, bigScale);
			// 去图片x中心点位置
			float transX = -((bigScale - 1) * x);
			// 取y（去除过滤栏）中心位置
			float transY = -((bigScale - 1) * (y - topHeight));
			float currentWidth = primaryW * m_fScale * bigScale; // 当前放大之后View宽度
			float currentHeight = primaryH * m_fScale * bigScale; // 当前放大之后View高度

			// 设置X,Y轴的移动界限,和是否允许移动，Y轴在组件内容高度大于实际内容高度时才允许移动，X同理
			if (currentHeight > contentH) // Y轴移动判断
			{
				// Y轴上移动,最底部不允许超过控件的底部
				limitY1 = -(currentHeight - contentH);
				// 向下为正，如果向下移动超过原位置，则不允许移动，所以就是为0
				limitY2 = 0;
				// 允许移动Y
				isMoveY = true;
				
				// Example: content 600x600, bitmap fitted to 600x400 with subY 100 and bigScale 2
				// gives currentHeight 800 and limitY1 = -200. A tap at y=150 gives -150, raised to
				// -200, so the top meets the top edge; a tap at y=500 gives -500, lowered to
				// -(800+200-600) = -400, so the bottom meets the bottom edge.
				float currentSubY = bigScale * subY;
				// 点击位置预判底部是否会留有空白位置,如果有,则调整偏移量
				if (-transY < currentSubY)
				{
					transY = -currentSubY;
				}
				// 点击位置预判底部是否会超过控件底部，如果有,则调整偏移量
				if (currentSubY + transY < limitY1)
				{
					transY = -(currentHeight + currentSubY - contentH);
				}
			} else
			{
				//不允许移动Y
				isMoveY = false;
			}
			if (currentWidth > contentW) // X轴移动判断
			{
				limitX1 = -(currentWidth - contentW);
				limitX2 = 0;
				// 允许移动X
				isMoveX = true;
				float currentSubX = bigScale * subX;
				if (-transX < currentSubX)
				{
					transX = -currentSubX;
				}
				if (currentSubX + transX < limitX1)
				{
					transX = -(currentWidth + currentSubX - contentW);
				}
			} else
			{
				isMoveX = false;
			}
			// 平移
			imgMatrix.postTranslate(transX, transY);
			isBig = true;
			setImageMatrix(imgMatrix);
		}
	}

	/**
	 * 获取矩阵当前的X轴,Y轴偏移量
	 * 
	 * @param matrix
	 * @return
	 */
	private float[] getTranslateXY(Matrix matrix)
	{
		// Matrix values 2 and 5 hold the x and y translation.
		float[] floats = { 0, 0 };
		float[] values = new float[9];
		matrix.getValues(values);
		floats[0] = values[2];
		floats[1] = values[5];
		return floats;
	}

	/**
	 * 获取两点间距离
	 * 
	 * @param event
	 * @return
	 */
	private float getDistance(MotionEvent event)
	{
		// Needs at least two pointers, or reading pointer 1 throws.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}	
	Bitmap primaryBitmap = null;

	float m_fScale = 0;

	boolean m_bScale = false;
	boolean m_bHasMeasured = false;
	float primaryW, primaryH;
	/**
	 * Handler() binds to the looper of the thread that constructs the view;
	 * GetBitmapFromUrlRunnable posts to it.
	 */
	public REImageHandler m_handler = new REImageHandler();
	private boolean m_bCircle = false;
	private int m_nCircleWidth = 0;
	private int m_nCircleHeight = 0;
	private long m_lastClickTime = 0;
	public boolean m_bBlack;
	public int m_corner;
	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	Paint paint;
	// 创建路径
    Path path;
    public int m_nCacheWidth = 0, m_nCacheHeight = 0;
    public boolean m_bTouchEvent = false;
    public ProgressBar m_progressBar = null;

    public class REImageHandler extends Handler
	{
		//自定义一个动态更新的标识码
		public static final int UI_UPDATE_MESSAGE = 1;
		
		@Override
		public void dispatchMessage(Message msg) 
		{
			// The bitmap in msg.obj, possibly null, goes through setImageBitmap, so the transforms
			// and scaling apply to it as well.
			super.dispatchMessage(msg);
			
			switch (msg.what)
			{
				case UI_UPDATE_MESSAGE:
					setImageBitmap((Bitmap) msg.obj);
					break;
					
				default:
					break;	
			}
		}
	}
    //图片的重新加载代码
  	public class GetBitmapFromUrlRunnable implements Runnable
  	{	
      	/**
      	 * Must be set before the runnable is run; the load size is the view's size at that moment,
      	 * which is 0 before layout.
      	 */
      	public String imageUrl;
      	
  		@Override
  		public void run() 
  		{
			// Runs on a pool thread. The handler was created with the view, so the bitmap, sent in
			// the message, is applied on that handler's looper thread; each load shows its own. The
			// message is sent even when the result is null.
			Bitmap bitmap = m_cache.getData(imageUrl, getWidth(), getHeight(), 1);
			
			if (m_handler != null)
			{
				m_handler.obtainMessage(REImageHandler.UI_UPDATE_MESSAGE, bitmap).sendToTarget(); 
			}
  		}
  	}
}
