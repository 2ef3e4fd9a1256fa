/*
 * Plays audio from a URL or path through one MediaPlayer and reports progress to a PlayerCallback.
 * A play call resets the player, sets state 1 and hands setDataSource and prepare to a
 * RequestTask. The prepared listener then starts playback and unpauses the DurationThread, whose
 * 500 ms ticks go to a main-looper Handler that reads position and duration and calls onProgress.
 * Pause, resume and completion flip the thread's paused flag. stopPlayback ends the thread and
 * releases the player, so the next play call builds a new one.
 */
package com.jalraria.doctor.app.utils.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.task.RequestTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPlayer {

	private MediaPlayer mediaPlayer;
	private PlayerCallback callback;
	private MediaPlayer.OnCompletionListener completionListener;
	private String currentUrl;
	private final String tag = AudioPlayer.class.getSimpleName();
	private WeakReference<PlayerCallback> callbackRef = null;
	private int currentPosition;
	private DurationThread durationThread;
	/**
	 * Remembered by playMessage and setMessage so replay2 can replay it after the player has been
	 * released.
	 */
	private CollegeMessage message;
	public interface PlayerCallback {

		void onPrepared2(MediaPlayer mp);

		void onProgress(MediaPlayer mp, int progress, int max2);
	}

	/**
	 * Polls every 500 ms while running is true and posts a progress message only when not paused;
	 * an interrupted sleep is logged and the loop continues. Both flags are volatile because the
	 * main thread writes them.
	 */
	private class DurationThread extends Thread 
	{
		volatile boolean running = true;
		volatile boolean paused = true;

		public DurationThread(boolean isPaused) {
			this.paused = isPaused;
		}

		public void run() {
			while (running) {
				try {
					sleep(500);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				Logger.debugTagged(tag, "DurationThread " + " paused:" + paused);
				if (!paused) {
					progressHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * 进度刷新消息
	 */
	private Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread; skips the update once stopPlayback has nulled the player or
			// when no callback is set. The position is also kept in currentPosition.
			if (callback == null || mediaPlayer == null) {
				return;
			}
			currentPosition = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			callback.onProgress(mediaPlayer, currentPosition, duration);
		}
	};

	// 播放状态：0空闲，1准备中，2播放，3暂停，4停止，5播放完成
	private int playState = 0;

	private void initPlayer2() {
		Logger.debugTagged(tag, "initPlayer()");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		// Fires after prepare succeeds: the callback hears first, then startPlayback moves state 1
		// to 2 and progress ticks resume.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (callback != null) {
					callback.onPrepared2(mp);
				}
				Logger.debugTagged(tag, "onPrepared(),缓冲完成");
				startPlayback();
				if (durationThread != null) {
					durationThread.paused = false;
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{	
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (durationThread != null) {
					durationThread.paused = true;
				}
				Logger.debugTagged(tag, "onCompletion(),播放完成");
				// State 5 is set before the external completion listener runs, so that listener
				// can read getPlayState as finished.
				playState = 5;
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
	}

	public AudioPlayer() {
		initPlayer2();
	}

	/**
	 * 更新消息播放时长
	 * @param isPaused
	 */
	private void updateDurationTimer(boolean isPaused) {
		Logger.debugTagged(tag, "listenerDuration() " + " isPaused:" + isPaused);
		// Without a callback no progress thread is created, so setCallback must come before
		// playing. The thread is created when none runs (stopPlayback ends it) and otherwise only toggled.
		if (callback == null) {
			return;
		}
		if (durationThread == null) {
			durationThread = new DurationThread(isPaused);
			durationThread.start();
		} else {
			durationThread.paused = isPaused;
		}
	}

	public boolean startPlayback() {
		Logger.debugTagged(tag, "start()");
		// State 0 means nothing is loaded or prepare failed, so start is refused and false
		// returned.
		if (mediaPlayer == null || playState == 0) {
			return false;
		}
		playState = 2;
		updateDurationTimer(false);
		try {
			mediaPlayer.start();
			float volume = 1.0f;
			mediaPlayer.setVolume(volume, volume);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stopPlayback() 
	{
		Logger.debugTagged(tag, "stop()");
		if (mediaPlayer == null || playState == 0) 
			return;
        playState = 4;
        
        // Clearing running ends the thread after its current sleep; the field is nulled so
        // updateDurationTimer creates a fresh thread on the next play.
        if (durationThread != null) {
        	durationThread.running = false;
        	durationThread = null;
        }
        
        try {
        	if (mediaPlayer != null)
        		mediaPlayer.stop();
        } catch (IllegalStateException e) {
        	e.printStackTrace();
        } finally {
        	if (durationThread != null)
            	durationThread.paused = true;
        }
        
        // A released player cannot be reused, so it is nulled; listeners set through
        // setBufferingListener or setErrorListener must be set again once the next play call
        // creates a player.
        if (mediaPlayer != null) {
        	mediaPlayer.release();
        	mediaPlayer = null;
        }
	}

	/**
	 * 恢复播放
	 */
	public void resumePlayback() {
		if (mediaPlayer == null || playState != 3) {
			return;
		}
		mediaPlayer.start();
		playState = 2;
		updateDurationTimer(false);
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * 获取当前播放地址
	 * @return
	 */
	public String getCurrentUrl() {
		// Never returns null; before any play call it returns an empty string.
		if (currentUrl == null) {
			currentUrl = "";
		}
		return currentUrl;
	}

	/**
	 * 获取音频时长
	 * @param filename
	 * @return
	 */
	public int getDuration2(String filename) {
		Logger.debugTagged(tag, "getDuration()");
		// Uses its own short-lived MediaPlayer with a blocking prepare, so current playback is
		// untouched; the result is in milliseconds, 0 on any caught failure, and the temporary
		// player is released in every case.
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(filename);
			mp.prepare();
			return mp.getDuration();
		} catch (IOException | IllegalStateException | SecurityException | IllegalArgumentException ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			mp.release();
		}
	}

	/**
	 * 获取播放状态
	 * @return
	 */
	public int getPlayState() {
		return playState;
	}

	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	public boolean pausePlayback() {
		Logger.debugTagged(tag, "pause()");
		if (mediaPlayer == null || playState == 0) {
			return false;
		}
		playState = 3;
		updateDurationTimer(true);
		try {
			mediaPlayer.pause();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	
	/**
	 * 播放指定地址的音频
	 * @param url
	 * @return 
	 */
	public boolean playUrl(final String url) 
	{
		if (durationThread != null)
			durationThread.paused = true;
		
		Logger.debugTagged(tag, "play() ,URL：" + url);
		currentUrl = url;
		if (mediaPlayer == null) {
			initPlayer2();
		}
		playState = 1;
		updateDurationTimer(true);
		mediaPlayer.reset();
		// Returns true once preparation is handed off; a failing setDataSource or prepare shows up
		// later only as playState returning to 0.
		new RequestTask(null, 0, null) {
			@Override
			public Object executeRunnableRequestData() {
				try {
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
				} catch (Exception ex) {					
					ex.printStackTrace();		
					playState = 0;
					return false;
				}
				return null;
			}
		};
		return true;
	}
	
	
	/**
	 * 播放消息，并记录对应的消息
	 * 
	 * @param url
	 * @return 
	 */
	public boolean playMessage(final String url, CollegeMessage message) 
	{
		this.message = message;
		if (durationThread != null)
			durationThread.paused = true;
		
		Logger.debugTagged(tag, "play() ,URL：" + url);
		currentUrl = url;
		if (mediaPlayer == null) {
			initPlayer2();
		}
		playState = 1;
		updateDurationTimer(true);
		mediaPlayer.reset();
		new RequestTask(null, 0, null) {
			@Override
			public Object executeRunnableRequestData() {
				try {
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
				} catch (Exception ex) {					
					ex.printStackTrace();		
					playState = 0;
					return false;
				}
				return null;
			}
		};
		return true;
	}


	/**
	 * With a released player this starts over through playMessage with the stored URL and message;
	 * otherwise it pauses progress ticks and seeks to 0 without calling start.
	 */
	public void replay2() {
		Logger.debugTagged(tag, "replay()");
		if (mediaPlayer == null) {
			playMessage(currentUrl,message);
			return;
		}
		updateDurationTimer(true);
		mediaPlayer.seekTo(0);
	}

	public void seekTo(int time) {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.seekTo(time);
	}
	public void setMessage(CollegeMessage message) {
		this.message = message;
	}

	/**
	 * 缓冲消息listener
	 * @param bufferListener
	 */
	public void setBufferingListener(MediaPlayer.OnBufferingUpdateListener bufferListener) {
		// Requires a live player: after stopPlayback and before the next play call, mediaPlayer is
		// null.
		mediaPlayer.setOnBufferingUpdateListener(bufferListener);
	}

	public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
		mediaPlayer.setOnErrorListener(errorListener);
	}

	
	public void setCallback(PlayerCallback callback) 
	{
		callbackRef = new WeakReference<PlayerCallback>(callback);
		this.callback = callbackRef.get();
	}

}
