/*
 * Draws a vertical picker whose rows slide by a pixel offset while a finger drags or a fling runs,
 * with the current item on the centre row between two lines. Drags reach doScroll through the
 * GestureDetector. A fling drives the Scroller instead, and computeScroll hands its positions to
 * doScroll frame by frame. doScroll turns each whole row of offset into a new current item through
 * setCurrentItem, which notifies the listeners. snap rounds the leftover offset when the finger
 * lifts or the fling ends. Rows are twice TEXT_SIZE high.
 */
package com.quaretor.base.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows its adapter's items in a column, the current one in the middle with the
 * label beside it. Dragging or flinging turns it; when cyclic it wraps around at both ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Text size in pixels; rows are twice as high.
	 */
	public int TEXT_SIZE;

	private WheelAdapter m_adapter;
	private int m_nCurrentItem = 0;
	private boolean m_bCyclic = false;
	private String m_strLabel;
	/**
	 * Pixels moved past the current item's rest position, minus the whole rows already turned into
	 * item changes. A positive value moves the text up, toward later items.
	 */
	private float m_fOffset = 0;
	private int m_nLastY;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> m_listChanging = new ArrayList<OnWheelChangedListener>();
	private Scroller m_scroller;
	private GestureDetector m_gesture;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 dp in pixels: at density 2 the text is 36 px and a row is 72 px.
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().density);
		m_scroller = new Scroller(context);
		m_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				m_scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at 0, so the last position is reset to match. The velocity is
				// negated so that a downward fling moves toward earlier items, as a downward drag
				// does through onScroll's distanceY.
				m_nLastY = 0;
				m_scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		m_adapter = adapter;
		m_fOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean bCyclic) {
		m_bCyclic = bCyclic;
		invalidate();
	}

	public void setLabel(String strLabel) {
		m_strLabel = strLabel;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		m_listChanging.add(listener);
	}

	public int getCurrentItem() {
		return m_nCurrentItem;
	}

	/**
	 * An index out of range wraps when the wheel is cyclic and is ignored otherwise. The changing
	 * listeners hear of every change.
	 */
	public void setCurrentItem(int index) {
		int nCount = itemsCount();
		if (nCount == 0) {
			return;
		}
		if (index < 0 || index >= nCount) {
			if (!m_bCyclic) {
				return;
			}
			// Wraps the index into range: with 10 items, -1 becomes 9 and 12 becomes 2.
			index = ((index % nCount) + nCount) % nCount;
		}
		if (index != m_nCurrentItem) {
			int nOld = m_nCurrentItem;
			m_nCurrentItem = index;
			// Iterates over a copy so that a listener may add listeners while it is being
			// notified.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(m_listChanging)) {
				listener.onChanged(this, nOld, m_nCurrentItem);
			}
		}
		invalidate();
	}

	private int itemsCount() {
		return m_adapter == null ? 0 : m_adapter.getItemsCount();
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	/**
	 * Moves the wheel by dy pixels, a whole item each time the moved distance passes an item's
	 * height; at an end of a wheel that isn't cyclic it stops.
	 */
	private void doScroll(float dy) {
		m_fOffset += dy;
		// The cast truncates toward zero. With 40 px rows, an offset of 95 turns two items and
		// keeps 15; an offset of -95 turns back two items and keeps -15.
		int nItems = (int) (m_fOffset / itemHeight());
		if (nItems != 0) {
			int nNew = m_nCurrentItem + nItems;
			int nCount = itemsCount();
			// Past an end of a wheel that isn't cyclic, the item is clamped, the offset is dropped
			// and any fling is stopped, so the wheel does not keep pulling against the end.
			if (!m_bCyclic && (nNew < 0 || nNew >= nCount)) {
				nNew = Math.max(0, Math.min(nCount - 1, nNew));
				m_fOffset = 0;
				m_scroller.forceFinished(true);
			} else {
				m_fOffset -= nItems * itemHeight();
			}
			setCurrentItem(nNew);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (m_scroller.computeScrollOffset()) {
			int nY = m_scroller.getCurrY();
			doScroll(nY - m_nLastY);
			m_nLastY = nY;
			if (m_scroller.isFinished()) {
				snap();
			}
			invalidate();
		}
	}

	/**
	 * Settles on the nearest item.
	 */
	private void snap() {
		// Finishes a move that is already more than half a row along by scrolling the rest. With
		// 40 px rows, an offset of 30 scrolls 10 more and turns one item, while an offset of 15 is
		// simply dropped.
		if (Math.abs(m_fOffset) > itemHeight() / 2) {
			doScroll(m_fOffset > 0 ? itemHeight() - m_fOffset : -itemHeight() - m_fOffset);
		}
		m_fOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = m_gesture.onTouchEvent(event);
		// Checked after the detector has seen the event, so a fling started by this release leaves
		// the snap to computeScroll.
		if (event.getAction() == MotionEvent.ACTION_UP && m_scroller.isFinished()) {
			snap();
		}
		return bHandled || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		m_paint.setTextSize(TEXT_SIZE);
		int nChars = (m_adapter == null ? 2 : m_adapter.getMaximumLength()) + (m_strLabel == null ? 0 : m_strLabel.length());
		// The width is the width of "0" times (longest item + label length + 2): four-digit items
		// with a one-character label give seven widths.
		int nWidth = (int) (m_paint.measureText("0") * (nChars + 2));
		setMeasuredDimension(resolveSize(nWidth, widthMeasureSpec), resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int nCount = itemsCount();
		if (nCount == 0) {
			return;
		}
		int nHeight = itemHeight();
		float fCenterY = getHeight() / 2f;
		float fCenterX = getWidth() / 2f;
		m_paint.setTextSize(TEXT_SIZE);
		m_paint.setTextAlign(Paint.Align.CENTER);
		float fBaseline = -(m_paint.ascent() + m_paint.descent()) / 2;
		// Three rows on each side of the centre, one more than the two visible, so a row sliding
		// in while the offset is non-zero is still drawn.
		int nHalf = VISIBLE_ITEMS / 2 + 1;
		for (int i = -nHalf; i <= nHalf; i++) {
			int index = m_nCurrentItem + i;
			if (m_bCyclic) {
				index = ((index % nCount) + nCount) % nCount;
			} else if (index < 0 || index >= nCount) {
				continue;
			}
			String strItem = m_adapter.getItem(index);
			if (strItem == null) {
				continue;
			}
			m_paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			m_paint.setFakeBoldText(i == 0);
			canvas.drawText(strItem, fCenterX, fCenterY + i * nHeight - m_fOffset + fBaseline, m_paint);
		}
		m_paint.setColor(Color.GRAY);
		canvas.drawLine(0, fCenterY - nHeight / 2f, getWidth(), fCenterY - nHeight / 2f, m_paint);
		canvas.drawLine(0, fCenterY + nHeight / 2f, getWidth(), fCenterY + nHeight / 2f, m_paint);
		if (m_strLabel != null) {
			m_paint.setColor(Color.BLACK);
			m_paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(m_strLabel, getWidth(), fCenterY + fBaseline, m_paint);
		}
	}
}
