/*
 * Shows a centred popup while a voice clip is recorded and drives the recording through a
 * MediaRecorderManager. startRecording starts a temporary recording, shows the window and runs
 * this Runnable on a timer thread. Every 200 ms the thread samples the microphone level and posts
 * volume, countdown, elapsed-time and timeout messages to uiHandler, which updates the views on
 * the main thread. setRecording switches between the normal and release-to-cancel views, and
 * finishRecording stops thread and recorder, deletes the file if the cancel view was showing,
 * notifies the callback and dismisses.
 */
package com.jalraria.doctor.app.utils.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.EmptyMarker;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;

@SuppressLint("InflateParams")
public class RecordPopupWindow extends PopupWindow implements Runnable
{

	private MediaRecorderManager recorder;
	private boolean recording = false;
	private RecordTouchListener.RecordCallback callback;
	private Context context;
	private EmptyMarker listener;
	private final String tag = RecordPopupWindow.class.getSimpleName();
	private boolean recordFailed;//录音失败
	/**
	 * Which view setRecording last applied: -1 none, 1 the cancel view, 2 the normal view;
	 * repeated move events skip redundant view updates because of it.
	 */
	private int displayState = -1;
	private final DecimalFormat decimalFormat;
	/** 控制后台线程是否需要继续运行 */
	private volatile boolean running = true;
	/** 当前有效的定时线程 */
	private volatile Thread timerThread;

	private final int volumeMessage = 1;
	private final int timeoutMessage = 2;
	private final int countdownMessage = 3;
	private final int durationMessage = 4;
	/** 最长录音时长，超过后自动结束录音 */
	private final int maxDuration = 60 * 1000;
	/** 结束前倒计时提示的时长 */
	private final int warningStart = 10 * 1000;
	
	/**
	 * Set once finishRecording runs and cleared by startRecording, so a timeout followed by a
	 * finger-up finishes the same recording only once.
	 */
	private boolean cancelled;

	private TextView durationText;
	private TextView statusText;
	private View idleView;
	private ImageView recordingIcon;
	private ImageView volumeIcon;

	/**
	 * 构造器
	 * @param context 上下文对象
	 * @param callback 录音的回调，返回录音文件
	 * @param listener 监听器
	 */
	@SuppressWarnings("deprecation")
	public RecordPopupWindow(Context context, RecordTouchListener.RecordCallback callback,
			EmptyMarker listener) 
	{
        super(context);
		this.context = context;
		this.callback = callback;
		this.decimalFormat = new DecimalFormat("#.0");
		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.popup_record_dialog, null);
		this.durationText = (TextView) rootView
				.findViewById(R.id.recordTimeText);
		this.statusText = (TextView) rootView
				.findViewById(R.id.control_duration_txt);
		this.idleView = (View) rootView.findViewById(R.id.micImage);
		this.recordingIcon = (ImageView) rootView.findViewById(R.id.anim);
		this.volumeIcon = (ImageView) rootView.findViewById(R.id.recordVolumeIcon);
		this.volumeIcon.setImageResource(R.drawable.chatroom_msgrecord_volumeicon_1);
		idleView.setVisibility(View.VISIBLE);
		recordingIcon.setVisibility(View.GONE);
		statusText.setTextColor(Color.WHITE);
		statusText.setText(context.getString(R.string.ChatRoom_longPressRecord));
		// 计算弹出窗口宽度和高度
		final int popupWidth = context.getResources().getDimensionPixelSize(
				R.dimen.popup_width_duration_record);
		// Height reads the same width dimension, so the popup is square.
		final int popupHeight = context.getResources().getDimensionPixelSize(
				R.dimen.popup_width_duration_record);

		// 设置内容视图
		setContentView(rootView);
		// 设置宽度和高度
		setWidth(popupWidth);
		setHeight(popupHeight);

		// 设置窗口焦点
		setFocusable(false);
		setOutsideTouchable(true);
		
		// 设置背景后，触摸外部才能被捕获
		setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// 刷新窗口
		update();
		
		// 创建录音对象
		String directory = CommonUtils.getSavePath(Environment.DIRECTORY_MUSIC) + "/recording/chatroom";
		// Recordings go to a chatroom folder under the recording subdirectory of the music save
		// path.
		recorder = new MediaRecorderManager(directory, new EmptyMarker() {});
	}


	private Handler uiHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what) {
			// Levels 2 to 7 pick the matching icon; any other value, including the 0 or negative
			// levels from getVolumeLevel, falls back to icon 1.
			case volumeMessage: {
				int volume = msg.arg1;
				int iconResId = R.drawable.chatroom_msgrecord_volumeicon_1;
				switch (volume) {
				case 2:
					iconResId = R.drawable.chatroom_msgrecord_volumeicon_2;
					break;
				case 3:
					iconResId = R.drawable.chatroom_msgrecord_volumeicon_3;
					break;
				case 4:
					iconResId = R.drawable.chatroom_msgrecord_volumeicon_4;
					break;
				case 5:
					iconResId = R.drawable.chatroom_msgrecord_volumeicon_5;
					break;
				case 6:
					iconResId = R.drawable.chatroom_msgrecord_volumeicon_6;
					break;
				case 7:
					iconResId = R.drawable.chatroom_msgrecord_volumeicon_7;
					break;
				default:
					break;
				}
				
				volumeIcon.setImageResource(iconResId);
				break;
			}
			case timeoutMessage: {
				// Sent by the timer thread once 60 seconds pass; finishing runs here on the main
				// thread, where the views and popup may be touched.
				finishRecording(callback);
				break;
			}
			case countdownMessage : {
				int countdown = msg.arg1;
				statusText.setText(context.getString(R.string.ChatRoom_recordSencondToExitCountdown, countdown));
				break;
			}
			case durationMessage: {
				String text = (String) msg.obj;
				if (durationText != null) {
					durationText.setText("录音:"+text+"\"");
				}
				break;
			}
			}
		}
	};
	
	private int getVolumeLevel()
	{
		// Converts peak amplitude a to int(10 * log10(a)) / 7 - 2. An amplitude of 1000 gives 30 /
		// 7 = 4, then 2; 32767 gives 45 / 7 = 6, then 4. Zero stays 0 and very quiet input turns
		// negative, e.g. 1 gives -2.
		int volume = recorder.getMaxAmplitude();
		if (volume != 0) {
			volume = (int) (10 * Math.log(volume) / Math.log(10)) / 7;
			volume -= 2;
		}
		
		return volume;
	}

	/**
	 * 删除录音文件
	 */
	public void stopRecorder() {
		recorder.deleteOutputFile();
	}

	/**
	 * 完成录音操作，录音存储到指定文件
	 * @param callback 录音回调
	 */
	public void finishRecording(RecordTouchListener.RecordCallback callback) 
	{
		// 防止重复调用
		if (cancelled) return;
		setCancelled(true);
		// The file is taken first and only then discarded if the release-to-cancel view was
		// showing, in which case the callback gets null and true.
		File file = stopRecordingAndGetFile();

		boolean isRecording = isRecording();
		if (isRecording) {
			//取消录音，删除文件
			stopRecorder();
			file = null;
			Logger.debugTagged(tag, "取消录音");
		}

		if (callback != null) {
			callback.onRecordFinished(file, isRecording);
		}
		dismiss();
	}

	/** 是否处于松开取消状态 */
	public boolean isRecording() {
		return recording;
	}

	/** 设置取消状态 */
	public void setCancelled(boolean b) {
		cancelled = b;
	}

	/** 显示录音弹出窗口 */
	public void showPopup() {
		// context must be an Activity; the popup is centred on its decor view.
		super.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/** 开始定时 */
	public void startTimer() {
		running = true;
		// Storing the new thread in timerThread makes any older timer thread stop at its next
		// identity check.
		Thread thread = new Thread(this);
		timerThread = thread;
		thread.start();
	}

	/** 开始录音 */
	public void startRecording() 
	{
		setCancelled(false);
		recordFailed = false;
        if (recorder.startTempRecording())
        {
            // Resetting displayState forces setRecording(false) to reapply the normal view even if
            // it was the last one shown.
            displayState = -1;
			setRecording(false);
			showPopup();
			startTimer();
        } 
        else 
        {
        	if (!recordFailed)
				ToastUtils.showToastWithDuration(context, "开启录音失败", Toast.LENGTH_SHORT);
        }
	}

	/** 停止定时 */
	public void stopTimer() {
		running = false;
	}

	/** 停止录音，返回录音文件 */
	public File stopRecordingAndGetFile() {
		// 提前中止录音线程，防止提前显示声音图标
		stopTimer();

		recorder.stopRecording();
		return recorder.getOutputFile();
	}

	/** 设置松开取消状态并更新界面 */
	public void setRecording(boolean b) {
		// Here true means the finger has left the button, so the red release-to-cancel view is
		// shown and finishRecording will discard the file.
		recording = b;
		if (recording) {
			if (displayState != 1) {
				displayState = 1;
				idleView.setVisibility(View.INVISIBLE);
				recordingIcon.setVisibility(View.VISIBLE);
				statusText.setBackgroundDrawable(new ColorDrawable(Color.RED));
				statusText.setTextColor(Color.WHITE);
				statusText.setText(context
						.getString(R.string.ChatRoom_forksDown));
			}
		} else {
			if (displayState != 2) {
				displayState = 2;
				idleView.setVisibility(View.VISIBLE);
				recordingIcon.setVisibility(View.INVISIBLE);
				statusText.setBackgroundDrawable(null);
				statusText.setTextColor(Color.WHITE);
				statusText.setText(context
						.getString(R.string.ChatRoom_longPressRecord));
			}
		}
	}

	@Override
	public void run() {
		long startTime = 0;
		// The loop ends on stopTimer or when a newer startTimer replaces timerThread; the same
		// test after the sleep keeps a stopped thread from posting one more update.
		while (running && Thread.currentThread() == timerThread) {
			if (startTime == 0) {
				startTime = SystemClock.elapsedRealtime();
			}

			//检查麦克风音量
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				Logger.error(ex.toString());
			}
			if (!running || Thread.currentThread() != timerThread) {
				return;
			}
			
			int volume = getVolumeLevel();
			Message volumeMsg = uiHandler.obtainMessage(volumeMessage);
			volumeMsg.arg1 = volume;
			uiHandler.sendMessage(volumeMsg);
			
			long timeElapsed = SystemClock.elapsedRealtime() - startTime;
			
			// In the last 10 seconds the remaining whole seconds are shown: at 53400 ms elapsed,
			// (60000 - 53400) / 1000 gives 6.
			if (timeElapsed >= maxDuration - warningStart && timeElapsed <= maxDuration) {
				int countdown = (int)((maxDuration - timeElapsed) / 1000);
				Message countdownMsg = uiHandler.obtainMessage(countdownMessage);
				countdownMsg.arg1 = countdown;
				uiHandler.sendMessage(countdownMsg);
			}
			
			//更新录制状态
			if (timeElapsed > maxDuration) {
				uiHandler.sendEmptyMessage(timeoutMessage);
				return;
			}
			Message msg = Message.obtain();
			// Elapsed time is shown with one decimal, 12345 ms giving 12.3; exactly 60000 ms shows
			// as 60.
			msg.obj = timeElapsed == maxDuration ? "60" : String.format("%.1f", (timeElapsed / 1000.0f));
			msg.what = durationMessage;
			uiHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) 
	{
		super.showAtLocation(parent, gravity, x, y);
	}
}
