/*
 * A TextView that, given a whole-number string, counts up to it on screen with a CountDownTimer
 * and then shows the exact text. totalTime and updateTime can be set from XML attributes and give
 * the timer's length and tick interval in milliseconds. setScrollText cancels any running count
 * and starts a new one only when the whole text is an optional minus sign followed by digits.
 */
package com.jalraria.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalraria.doctor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextView extends TextView {
	
	class MyCount extends CountDownTimer{
			/*millisInFuture表示以毫秒为单位 倒计时的总数
			 countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
			*/
		public MyCount(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		
		public void onFinish(){
			// Ends on the exact string, so no rounding from onTick remains on screen.
			setText(m_strTotalFee);
		}
		
		public void onTick(long millisUntilFinished){
			long fTotalFee = 0;
			if(m_strTotalFee!=null){
				fTotalFee = Long.valueOf(m_strTotalFee);
			}
			// Shows updateTime times the value divided by the time left, which rises as the time
			// shrinks. With 50 ms ticks over 500 ms and a value of 1000, 500 ms left shows 100,
			// 100 ms left shows 500, and 50 ms left shows 1000.
			setText(""+(int)((updateTime*fTotalFee)/millisUntilFinished));
		}
	}

	protected int totalTime = 500;
	protected int updateTime = 50;
	
	private MyCount m_myCount;
	private boolean m_scrollNum = false;
	static protected final String setText = null;
	private String m_strTotalFee;
	
	public MyTextView(Context context) {
		super(context);
	}
	
    public MyTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
		//获取我们值在引入define 的样式文件
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
		int attrCount = typeArray.getIndexCount();//获取属性的个数
		// getIndexCount covers only attributes actually set in XML, so any attribute left unset
		// keeps its field default.
		for(int i=0;i<attrCount;i++){
			int attr = typeArray.getIndex(i);//获取具体的属性
			switch(attr){
			// Defaults match the field values.
			case R.styleable.MyTextView_totalTime://获取定义的总时间
				int nAttrValue = typeArray.getInteger(R.styleable.MyTextView_totalTime, 500);
				totalTime = nAttrValue;
				break;
				
			case R.styleable.MyTextView_updateTime://获取定义的更新时间
				nAttrValue = typeArray.getInteger(R.styleable.MyTextView_updateTime, 50);
				updateTime = nAttrValue;
				break;
			}
		}
		typeArray.recycle();//回收相关属性

	}

	public void setScrollText( CharSequence text ){
		// Stops any earlier count first, so two timers never write to this view at once.
		cancel();
		m_scrollNum = false;
		m_strTotalFee = null;
		m_strTotalFee = (String) text;
		Pattern pattern = Pattern.compile("-?[0-9]+");
		Matcher isNum = pattern.matcher(m_strTotalFee);
		// Only a text made entirely of digits, with an optional leading minus sign, starts the
		// timer; any other text leaves the view unchanged.
		if (!isNum.matches())
		{
			m_scrollNum = false;
		}else{
			m_scrollNum = true;
		}
		if(m_scrollNum == true){
			m_myCount = new MyCount(totalTime,updateTime);
            m_myCount.start();
		}
	}

	public void cancel(){
		if(m_myCount != null){
			m_myCount.cancel();
		}
	}
}
