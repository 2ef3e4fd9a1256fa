/*
 * A progress bar that draws its percentage as black text centred over the bar; setProgress turns
 * each new value into that text first.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar{

	Paint paint;
	String text;
    /**
     * 精确区域
     */
    private Rect textBounds;
	
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		textBounds= new Rect();
	}

	private void setText(int mprogress) {
		// Integer maths truncates: 37 of max 200 gives 18%.
		int num=mprogress*100/getMax();
		setText(num + "%");
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(34);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// Text bounds are measured from the baseline origin, so subtracting their centre from the
		// view centre centres the glyphs both ways; size 34 is in raw pixels.
		int x = getWidth()/2 - textBounds.centerX();
		int y = getHeight()/2 - textBounds.centerY();
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The text is set before super.setProgress so the redraw it triggers shows the new
		// percentage.
		setText(progress);
		super.setProgress(progress);
	}

	public void setText(String Text) {
		text=Text;
    }
}
