/*
 * Turns a press on a view into a hold-to-record gesture through a RecordPopupWindow. Pressing
 * stores the view's screen rectangle and starts recording, moving toggles the release-to-cancel
 * view by whether the finger is still over the button, and lifting or cancelling finishes the
 * recording. Every event is consumed so the view keeps receiving the rest of the gesture.
 */
package com.jalraria.doctor.app.utils.media;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.EmptyMarker;

import java.io.File;

public class RecordTouchListener implements View.OnTouchListener 
{
	private boolean enabled = true;
	private boolean touchRecording;
	private RecordPopupWindow popupWindow;
	private Rect buttonRect = new Rect();
	private EmptyMarker listener = new EmptyMarker() {};
	private RecordCallback callback;
	private final int tolerance;
	private Context context;

	public interface RecordCallback 
	{
		/** 录音结束后回调方法，取消时file为null */
		void onRecordFinished(File file, boolean isCancelled);

		/** 录音开始后回调方法 */
		void onRecordStart();
	}

	/**
	 * 构造器
	 * @param context 上下文
	 * @param callback 回调方法
	 */
	public RecordTouchListener(Context context, RecordCallback callback) 
	{
		this.callback = callback;
		this.context = context;
		// tolerance lets the finger drift this many pixels above the button before the cancel view
		// appears.
		tolerance = (int) context.getResources().getDimension(R.dimen.popup_height_duration_record);
		popupWindow = new RecordPopupWindow(context, callback, listener);
	}

	/**
	 * 更新按钮区域
	 * @param view
	 * @param buttonRect
	 */
	private void updateButtonRect(View view, Rect buttonRect) 
	{
		int[] location = new int[2];
		// Screen coordinates, matching the raw event coordinates compared in onTouch.
		view.getLocationOnScreen(location);
		buttonRect.left = location[0];
		buttonRect.top = location[1];
		buttonRect.right = buttonRect.left + view.getMeasuredWidth();
		buttonRect.bottom = buttonRect.top + view.getMeasuredHeight();
	}
	
	/**
	 * Example: with top 1000 and tolerance 150, y 900 stays inside while y 840 counts as outside.
	 */
	private boolean isPointInside(Rect rect, float x, float y) 
	{
		// 仅向上扩展按钮区域
		return (y + tolerance >= rect.top && y <= rect.bottom && x >= rect.left && x <= rect.right);
	}
	
	/**
	 * 设置有效性
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}

	@Override
    public boolean onTouch(View v, MotionEvent event) 
	{
		// A gesture already under way may still finish after setEnabled(false); only new presses
		// are refused with a toast.
		if (!enabled && !touchRecording) {
			ToastUtils.showToast(context, "直播结束不能发送语音");
			return true;
		}
		
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
            // 更新录音按钮的位置和边界
			updateButtonRect(v, buttonRect);
			//开始录音
			touchRecording = true;
			popupWindow.startRecording();
            if(callback != null) {			
        		callback.onRecordStart();
            }
			break;
		case MotionEvent.ACTION_MOVE: 
		{
			// 当手指滑出按钮时显示取消
			float x = event.getRawX();
			float y = event.getRawY();
			
			if (isPointInside(buttonRect, x, y)) 
			{
            	popupWindow.setRecording(false);
            	break;
            }
			
			// 手指滑出按钮，显示松开取消
			popupWindow.setRecording(true);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchRecording = false;
			popupWindow.finishRecording(callback);
			
		}
		
		return true;
	}
}
