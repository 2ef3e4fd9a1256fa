/*
 * Lays out tab views in a horizontal row and forces each child to one fifth of the display width,
 * exposing that width and the tab counts to MyHorizontalScrollView.
 */
package com.jalraria.view.vpindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 动态调整子控件宽度的线性布局
 * 
 */
public class MyLinearLayout extends LinearLayout {
	
	private int mVisibleTabCounts = 5;
	
	/**
	 * tab的总个数
	 */
	int tabTotal;
	
	int labelWidth;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// A 1080 px display gives 216 px per tab; integer division drops any remainder.
		labelWidth = width / mVisibleTabCounts; // 每个tab的宽度
		setOrientation(HORIZONTAL);
	}

	public MyLinearLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Counted after the children are inflated; the enclosing scroller copies this in its own
		// onFinishInflate, so it is not updated if tabs are added later.
		tabTotal = getChildCount();
		if (tabTotal > 0) {
			for (int i = 0; i < tabTotal; i++) {
				View view = getChildAt(i);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				param.width = labelWidth;
				view.setLayoutParams(param);
			}
			
		}
	}

	public int getVisibleTabCounts() {
		return mVisibleTabCounts;
	}

	public int getTotalChildren() {
		return tabTotal;
	}

	public int getLabelWidth() {
		return labelWidth;
	}

}
