/*
 * ListView that decides once per gesture whether to intercept touches. The first move with a
 * dominant axis fixes the choice: horizontal moves are left to child views, and vertical moves go
 * through ListView's normal interception.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewEx extends ListView {
	private boolean intercepting = true;
	private boolean directionLocked = true;
	private float downX, downY;
	
	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float xDistance = downX - ev.getX();
			float yDistance = downY - ev.getY();

			// 按首次移动方向决定：横向滑动不拦截，纵向滑动交给列表处理
			if (directionLocked && Math.abs(xDistance) > Math.abs(yDistance)) {
				directionLocked = false;
				intercepting = false;
			} else if (directionLocked && Math.abs(yDistance) > Math.abs(xDistance)) {
				directionLocked = false;
				intercepting = true;
			}

			break;
		case MotionEvent.ACTION_DOWN:
			// Resets per gesture so ListView's interception always sees the down event.
			intercepting = true;
			directionLocked = true;
			downX = ev.getX();
			downY = ev.getY();

			break;
		}

		if (intercepting)
			return super.onInterceptTouchEvent(ev);
		else
			return false;
	}
}
