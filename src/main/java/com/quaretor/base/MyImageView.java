/*
 * Shows a bitmap fetched through MyCache by URL or local path, optionally reshapes it, and, once
 * scaling is on, fits it to a content area and supports zoom and drag through imgMatrix. Every
 * load ends in setImageBitmap: showPictureFromUrl fetches on a pool thread and posts the bitmap
 * through m_handler, while setWebPicture and setLocalPicture hand a listener to the cache.
 * setImageBitmap applies the shape transforms, computes the fit scale and centring offsets, and
 * resets the matrix. The class does not override onTouchEvent; mouseDown, mousePointDown,
 * mouseMove and mouseUp take events as arguments and share gesture state in m_mode and the start
 * and end fields. setScale must run before the bitmap arrives, because the fit uses contentW and
 * contentH.
 */
package com.quaretor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

@SuppressLint("HandlerLeak")
public class MyImageView extends ImageView {
	Matrix imgMatrix = new Matrix();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Static, so one gesture mode is shared by every MyImageView instance.
	 */
	static int m_mode = NONE;

	Paint paint;
	Path path;

	float startX;
	float startY;
	float endX;
	float endY;
	float subX;
	float subY;
	float startDistance;
	float endDistance;
	/**
	 * Extra zoom applied on top of the fit scale when zooming in; setImageBitmap may raise it, and
	 * nothing in this class lowers it again.
	 */
	float bigScale = 2f;
	/**
	 * Drag bounds for the matrix translation, set by changeSize: X runs from -(zoomed width -
	 * contentW) up to 0, and Y likewise.
	 */
	float limitX1;
	float limitY1;
	float limitX2;
	float limitY2;
	/**
	 * True when the zoomed image is larger than the content area along that axis, so dragging
	 * along it is allowed.
	 */
	Boolean isMoveX = true;
	Boolean isMoveY = true;

	float primaryW;
	float primaryH;
	float contentW;
	float contentH;
	float topHeight;
	/**
	 * Fit scale, the smaller of contentW/primaryW and contentH/primaryH.
	 */
	float m_fScale = 0;

	Boolean isBig = false;
	static final int DOUBLE_CLICK_TIME_SPACE = 300;// 双击手势事件的时间间隔
	long lastClickTime = 0;
	/**
	 * In pixels: pointers closer than this do not start a pinch, and a pinch must change their
	 * distance by more than this to count.
	 */
	static final int DOUBLE_POINT_DISTANCE = 10;

	Bitmap primaryBitmap = null;

	boolean m_bScale = false;
	boolean m_bHasMeasured = false;

	public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyImageView(Context context) {
		super(context);
		init();
	}

	public void init() {
		// Throws ClassCastException unless the application object is a MyApplication.
		MyApplication app = (MyApplication) this.getContext().getApplicationContext();
		m_cache = app.g_cache;
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);
	}

	public boolean m_bBlack;
	public int m_corner;
	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	private String m_strURL;

	/**
	 * Returns true once the fetch is queued, not when it completes; false only for a null URL.
	 */
	public boolean showPictureFromUrl(String strURL) {
		boolean bResult = false;
		if (strURL == null) {
			return bResult;
		}
		GetBitmapFromUrlRunnable runnableGetBitmapFromURL = new GetBitmapFromUrlRunnable();
		runnableGetBitmapFromURL.imageUrl = strURL;
		MyThreadPoolUtils.execute(runnableGetBitmapFromURL);
		bResult = true;
		return bResult;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Order matters: corners, then Bitmap2Black, then the circle, whose output is resized to
		// the view, so it runs last.
		if (m_corner > 0) {
			bitmap = bitmapRoundCorner(bitmap, m_corner);
		}
		if (m_bBlack) {
			bitmap = MyUtil.Bitmap2Black(bitmap);
		}
		if (m_bCircle) {
			bitmap = bitmapCircle(bitmap);
		}
		super.setImageBitmap(bitmap);
		if (m_bScale && bitmap != null) {
			primaryBitmap = bitmap;
			primaryW = primaryBitmap.getWidth();
			primaryH = primaryBitmap.getHeight();
			// Example: content 1080x1920 and bitmap 4320x2160 give scaleX 0.25 and scaleY 0.89, so
			// m_fScale is 0.25, subX is 0 and subY is (1920 - 540) / 2 = 690.
			float scaleX = contentW / primaryW;
			float scaleY = contentH / primaryH;
			m_fScale = Math.min(scaleX, scaleY);
			// When fitting needs more than bigScale, zoom becomes fit inverse plus 0.5, so a double
			// tap reaches at least native size. For example, 1/0.25 = 4 gives bigScale 4.5.
			if (m_fScale < 1 && 1 / m_fScale > bigScale) {
				bigScale = (float) (1f / m_fScale + 0.5);
			}
			subX = (contentW - primaryW * m_fScale) / 2;
			subY = (contentH - primaryH * m_fScale) / 2;
			this.setScaleType(ScaleType.MATRIX);
			imgMatrix.postScale(m_fScale, m_fScale);
			imgMatrix.postTranslate(subX, subY);
			this.setImageMatrix(imgMatrix);
		}
		// Rebuilds the matrix from m_fScale, subX and subY and clears isBig, so each new bitmap
		// starts unzoomed.
		resetSize();
		if (m_progressBar != null) {
			m_progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stores the values; they take effect at the next setImageBitmap. Always returns true.
	 */
	public boolean setScale(boolean bScale, int nContentW, int nContentH) {
		m_bScale = bScale;
		contentW = nContentW;
		contentH = nContentH;
		return true;
	}

	public void setBlack(boolean bBlack) {
		m_bBlack = bBlack;
		if (m_bBlack) {
			// Applies the change at once to the drawing cache when one is available; later bitmaps
			// get it in setImageBitmap.
			Bitmap bitmap = this.getDrawingCache();
			if (bitmap != null) {
				this.setImageBitmap(MyUtil.Bitmap2Black(bitmap));
			}
		}
	}

	@Override
	protected void onDraw(Canvas cns) {
		super.onDraw(cns);
	}

	public Bitmap bitmapRoundCorner(Bitmap bitmap, int corner) {
		if (bitmap == null || corner == 0) {
			return bitmap;
		}
		// An opaque rounded rectangle is drawn as a mask, then SRC_IN keeps the source only where
		// the mask is, so only the mask colour's alpha matters.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = corner;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public Bitmap bitmapCircle(Bitmap bitmap) {
		if (bitmap == null) {
			return bitmap;
		}
		// Uses the view size, falling back to the size given to setCircle before layout; if both
		// are unknown the input is returned unchanged.
		int nWidth = this.getWidth();
		int nHeight = this.getHeight();
		if (nWidth <= 0 || nHeight <= 0) {
			nWidth = m_nCircleWidth;
			nHeight = m_nCircleHeight;
		}
		if (nWidth <= 0 || nHeight <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Rect bitmapRect = new Rect();
		PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Replaces the view's paint field, not just a local paint.
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);

		Path mPath = new Path();
		bitmapRect.set(0, 0, nWidth, nHeight);
		canvas.save();
		canvas.setDrawFilter(pdf);
		mPath.reset();
		// The REPLACE op on the next clip discards this empty-path clip, so only the circle bounds
		// the drawing.
		canvas.clipPath(mPath);
		// The circle is centred with radius half the height, using integer division: a 200x100
		// output gives centre (100, 50) and radius 50. The bitmap is stretched over the whole
		// output and then clipped.
		mPath.addCircle(nWidth / 2, nHeight / 2, nHeight / 2, Path.Direction.CCW);
		canvas.clipPath(mPath, Region.Op.REPLACE);
		canvas.drawBitmap(bitmap, null, bitmapRect, paint);
		canvas.restore();
		return output;
	}

	/**
	 * A corner of 0 or less turns rounding off for later bitmaps without restoring the current
	 * one.
	 */
	public void setRoundCorner(int corner) {
		m_corner = corner;
		if (m_corner > 0) {
			Bitmap bitmap = this.getDrawingCache();
			if (bitmap != null) {
				this.setImageBitmap(bitmapRoundCorner(bitmap, corner));
			}
		}
	}

	private boolean m_bCircle = false;
	private int m_nCircleWidth = 0;
	private int m_nCircleHeight = 0;

	/**
	 * nWidth and nHeight are used only while the view has no size yet.
	 */
	public void setCircle(boolean bCircle, int nWidth, int nHeight) {
		m_bCircle = bCircle;
		m_nCircleWidth = nWidth;
		m_nCircleHeight = nHeight;
		if (m_bCircle) {
			Bitmap bitmap = this.getDrawingCache();// 关键是这一步，得到当前的ImageView中的Bitmap对象
			if (bitmap != null) {
				this.setImageBitmap(bitmapCircle(bitmap));
			}
		}
	}

	/**
	 * This runs on a pool thread. It fetches synchronously at the view's size and hands the bitmap
	 * to the UI thread in a handler message, so each load shows its own bitmap.
	 */
	public class GetBitmapFromUrlRunnable implements Runnable {
		public String imageUrl;

		@Override
		public void run() {
			// The size is read from the view when the task runs on the pool thread; the bitmap may
			// be null and is still posted.
			Bitmap bitmap = m_cache.getData(imageUrl, MyImageView.this.getWidth(), MyImageView.this.getHeight(), 1);
			if (m_handler != null)
				m_handler.obtainMessage(REImageHandler.UI_UPDATE_MESSAGE, bitmap).sendToTarget();// 更新UI
		}
	}

	/**
	 * 定义UI更新消息类
	 * 
	 */
	public class REImageHandler extends Handler {
		// 记录消息ID，根据消息ID，执行不同的UI修改操作
		public static final int UI_UPDATE_MESSAGE = 1;

		@Override
		public void dispatchMessage(Message msg) {// UI刷新函数
			// Runs on the thread whose looper the handler is bound to; a null bitmap still reaches
			// setImageBitmap.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case UI_UPDATE_MESSAGE:
				MyImageView.this.setImageBitmap((Bitmap) msg.obj);
				break;

			default:
				break;
			}
		}
	}

	private MyCache m_cache;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * constructing the view.
	 */
	public REImageHandler m_handler = new REImageHandler();

	public boolean m_bTouchEvent = false;
	public ProgressBar m_progressBar = null;
	private long m_lastClickTime = 0;

	/**
	 * Two single-pointer downs less than 300 ms apart toggle zoom at the touch point. Dragging
	 * starts only while zoomed. This returns true only for the double tap.
	 */
	public Boolean mouseDown(MotionEvent event) {
		if (m_bScale) {
			startX = event.getRawX();
			startY = event.getRawY();
			int nCount = event.getPointerCount();
			if (nCount == 1) {
				long lClickTime = event.getEventTime();
				if (lClickTime - m_lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
					changeSize(event.getX(), event.getY());
					return true;
				}
				if (isBig) {
					m_mode = DRAG;
				}
			}
			// Recorded for every single-tap and multi-pointer down, but not for the down that
			// completes a double tap, which returns early.
			m_lastClickTime = event.getEventTime();
		}
		return false;
	}

	public boolean mousePointDown(MotionEvent event) {
		boolean bResult = false;
		// Starts a pinch only if the two pointers are more than DOUBLE_POINT_DISTANCE apart; the
		// event must carry at least two pointers.
		startDistance = getDistance(event);
		if (startDistance > DOUBLE_POINT_DISTANCE) {
			bResult = true;
			m_mode = ZOOM;
		} else {
			m_mode = NONE;
		}
		return bResult;
	}

	public boolean mouseMove(MotionEvent event) {
		boolean bResult = false;
		if (m_mode == DRAG && (isMoveX || isMoveY)) {
			// Dragging is incremental: each move translates by the delta since the previous event,
			// then startX and startY advance to the new position.
			float[] XY = getTranslateXY(imgMatrix);
			float transX = 0;
			float transY = 0;
			if (isMoveX) {
				endX = event.getRawX();
				transX = endX - startX;

				// Clamps so the translation stays within the limits. Example: limitX1 -1080,
				// current X -1000 and a move of -200 give transX -80.
				if (XY[0] + transX <= limitX1) {
					transX = limitX1 - XY[0];
				}
				if (XY[0] + transX >= limitX2) {
					transX = limitX2 - XY[0];
				}
			}
			if (isMoveY) {
				endY = event.getRawY();
				transY = endY - startY;
				if (XY[1] + transY <= limitY1) {
					transY = limitY1 - XY[1];
				}
				if (XY[1] + transY >= limitY2) {
					transY = limitY2 - XY[1];
				}
			}

			imgMatrix.postTranslate(transX, transY);
			startX = endX;
			startY = endY;
			this.setImageMatrix(imgMatrix);
			bResult = true;
		} else if (m_mode == ZOOM && event.getPointerCount() > 1) {
			// Each pinch toggles zoom at most once, because m_mode drops to NONE after the change.
			endDistance = getDistance(event);
			float dif = endDistance - startDistance;
			if (Math.abs(endDistance - startDistance) > DOUBLE_POINT_DISTANCE) {
				if (isBig) {
					bResult = true;
					if (dif < 0) {
						// While zoomed, changeSize ignores the point and resets, so 0,0 is only a
						// placeholder.
						changeSize(0, 0);
						m_mode = NONE;
					}
				} else {
					bResult = true;
					if (dif > 0) {
						// Zooms about the midpoint of the two pointers.
						float x = event.getX(0) / 2 + event.getX(1) / 2;
						float y = event.getY(0) / 2 + event.getY(1) / 2;
						changeSize(x, y);
						m_mode = NONE;
					}
				}
			}
		}
		return bResult;
	}

	public void mouseUp() {
		m_mode = NONE;
	}

	public void resetSize() {
		imgMatrix.reset();
		imgMatrix.postScale(m_fScale, m_fScale);
		imgMatrix.postTranslate(subX, subY);
		isBig = false;
		this.setImageMatrix(imgMatrix);
	}

	/**
	 * Toggles zoom. On zoom in, the scale works about the origin and moves point x to bigScale*x,
	 * so translating by -(bigScale-1)*x brings it back: bigScale 2 and x 300 give transX -300.
	 */
	private void changeSize(float x, float y) {
		if (isBig) {
			resetSize();
		} else {
			if (x < subX) {
				x = subX;
			} else if (x > subX + contentW) {
				x = subX + contentW;
			}
			if (y < subY) {
				y = subY;
			} else if (y > (subY + contentH)) {
				y = subY + contentH;
			}
			imgMatrix.postScale(bigScale, bigScale);
			float transX = -((bigScale - 1) * (x));
			float transY = -((bigScale - 1) * (y - topHeight));

			// Zoomed size; an axis that still fits inside the content area is locked for dragging
			// and keeps its focus-based translation.
			float currentWidth = primaryW * m_fScale * bigScale;
			float currentHeight = primaryH * m_fScale * bigScale;

			if (currentHeight > contentH) {
				limitY1 = -(currentHeight - contentH);
				limitY2 = 0;
				isMoveY = true;
				// The image edge after scaling sits at subX*bigScale. The first check stops the
				// leading edge from staying right of or below 0, and the second stops the trailing
				// edge from moving inside the content area.
				float currentSubY = subY * bigScale;
				if (-transY < currentSubY) {
					transY = -currentSubY;
				}
				if (currentSubY + transY < limitY1) {
					transY = -(currentHeight + currentSubY - contentH);
				}
			} else {
				isMoveY = false;
			}
			if (currentWidth > contentW) {
				limitX1 = -(currentWidth - contentW);
				limitX2 = 0;
				isMoveX = true;
				float currentSubX = subX * bigScale;
				if (-transX < currentSubX) {
					transX = -currentSubX;
				}
				if (currentSubX + transX < limitX1) {
					transX = -(currentWidth + currentSubX - contentW);
				}
			} else {
				isMoveX = false;
			}
			imgMatrix.postTranslate(transX, transY);
			isBig = true;
			this.setImageMatrix(imgMatrix);
		}
	}

	private float[] getTranslateXY(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// Indices 2 and 5 are the X and Y translation entries of the 3x3 matrix.
		float[] floats = { values[2], values[5] };
		return floats;
	}

	/**
	 * Requires at least two pointers in the event.
	 */
	private float getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public int m_nCacheWidth = 0;
	public int m_nCacheHeight = 0;

	public void setWebPicture(String strURL) {
		if (strURL == null) {
			return;
		}
		// Appends the cache size as Columns and Rows only when the marker appears after the start
		// of the URL.
		if (strURL.indexOf("WADO.php?action=Head") > 0) {
			strURL += String.format("&Columns=%1$d&Rows=%2$d", m_nCacheWidth, m_nCacheHeight);
		}
		this.m_strURL = strURL;
		final String strRequestURL = strURL;
		// The tag holds the final URL; the callback applies its result only if the tag still
		// matches, so a later call that retags the view makes an earlier result be dropped.
		this.setTag(strURL);
		m_cache.getData(strURL, m_nCacheWidth, m_nCacheHeight, 1, new MyUtil.onListener() {
			@Override
			public void onResult(Object result) {
				try {
					if (result != null && MyImageView.this.getTag() != null && MyImageView.this.getTag().equals(strRequestURL)) {
						Bitmap bitmap = (Bitmap) result;
						if (bitmap != null) {
							MyImageView.this.setImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Unlike the one-argument overload, this applies every completed result without a tag check
	 * and remembers the size for later requests.
	 */
	public void setWebPicture(String strURL, int nScale, int nWidth, int nHeight) {
		if (strURL == null) {
			return;
		}
		if (m_progressBar != null) {
			m_progressBar.setVisibility(View.VISIBLE);
		}
		m_nCacheWidth = nWidth;
		m_nCacheHeight = nHeight;
		m_cache.getData(strURL, m_nCacheWidth, m_nCacheHeight, nScale, new MyUtil.onListener() {
			@Override
			public void onResult(Object result) {
				if (result != null) {
					try {
						Bitmap bitmap = (Bitmap) result;
						if (bitmap != null) {
							MyImageView.this.setImageBitmap(bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The progress bar is hidden even when the result is null.
				if (m_progressBar != null) {
					m_progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Same flow as the URL overload, but reads through getLocalData.
	 */
	public void setLocalPicture(String strPath, int nScale, int nWidth, int nHeight) {
		if (strPath == null) {
			return;
		}
		if (m_progressBar != null) {
			m_progressBar.setVisibility(View.VISIBLE);
		}
		m_nCacheWidth = nWidth;
		m_nCacheHeight = nHeight;
		m_cache.getLocalData(strPath, m_nCacheWidth, m_nCacheHeight, nScale, new MyUtil.onListener() {
			@Override
			public void onResult(Object result) {
				if (result != null) {
					try {
						Bitmap bitmap = (Bitmap) result;
						if (bitmap != null) {
							MyImageView.this.setImageBitmap(bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (m_progressBar != null) {
					m_progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
}
