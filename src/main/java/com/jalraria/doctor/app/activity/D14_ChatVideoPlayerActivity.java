/*
 * Plays one video from the "url" intent extra in a VideoView with a custom controller, and resizes
 * the layout when the screen turns between portrait and landscape. Once the player is prepared, a
 * background thread posts to progressHandler every 300 ms until playback moves past position zero;
 * that handler hides the cover and, in portrait, records the video view's height in savedHeight,
 * which onConfigurationChanged uses to restore the container after landscape. A second thread
 * posts to rotationHandler every 500 ms so the requested orientation follows the system
 * auto-rotate setting. onDestroy clears both loop flags.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.videoview.VideoMediaController;

/**
 * 聊天视频播放
 */
public class D14_ChatVideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
		VideoMediaController.MediaPlayListener {

	/**
	 * Acts as a back button when tapped, and is visible only in landscape while the controller is
	 * showing.
	 */
	private View topBar;

	private RelativeLayout videoContainer;
	private View loadingView;
	private ProgressBar progressBar;
	private ImageView errorImage;
	private TextView statusText;
	private VideoView videoView;

	private VideoMediaController mediaController;
	private String videoUrl;

	/**
	 * Covers the video until the first positive playback position is seen.
	 */
	private View coverView;
	// 轮询播放进度，开始播放后隐藏封面
	private Handler progressHandler = new Handler(Looper.getMainLooper()) {
		// This handler is bound to the main looper, so it can read and resize views even though
		// the messages come from the polling thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			int bufferPercent = videoView.getBufferPercentage();
			int currentPosition = videoView.getCurrentPosition();

			Logger.error("bufferPercent;" + bufferPercent + ",time:" + (currentPosition * 100 / videoView.getDuration()));

			Logger.info("videoView width:" + videoView.getWidth() + ",videoView  height;" + videoView.getHeight());
			int viewHeight = videoView.getHeight();
			// Height is 0 until the view has been laid out, so the container is only pinned once a
			// real size exists; the params object is edited in place.
			if (viewHeight > 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
				lp.height = viewHeight;
			}

			// currentConfig stays null until the first configuration change, so no height is saved
			// here before the device has been turned once.
			if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				savedHeight = videoView.getHeight();
			}

			// A position above zero means frames are playing, so the polling thread is told to
			// stop at its next check and the cover is removed.
			if (currentPosition > 0) {
				progressRunning = false;
				if (coverView.getVisibility() == View.VISIBLE) {
					coverView.setVisibility(View.GONE);
				}
			}
		};
	};

	/**
	 * Read by the polling thread in onPrepared; cleared by the first playback progress or by
	 * onDestroy.
	 */
	private boolean progressRunning = true;
	/**
	 * Null until onConfigurationChanged first runs; every orientation check treats null as not
	 * landscape.
	 */
	private Configuration currentConfig;
	/**
	 * 0 means no height is known yet, in which case portrait falls back to
	 * R.dimen.video_player_height.
	 */
	private int savedHeight;

	private void initViews() {
		topBar = findViewById(R.id.top_bar);
		coverView = findViewById(R.id.cover_view);
		videoContainer = (RelativeLayout) findViewById(R.id.view_video_conatiner);
		loadingView = findViewById(R.id.complex_progress_view);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		errorImage = (ImageView) findViewById(R.id.loading_failed);
		statusText = (TextView) findViewById(R.id.tv_video_status);
		videoView = (VideoView) findViewById(R.id.video_view);

		this.initTitleBar();
	}

	/**
	 * Last visibility reported by the controller, kept so that turning into landscape can set the
	 * top bar to match it.
	 */
	private boolean controlsShown = false;

	@Override
	public void onControllerVisibilityChanged(boolean isShown) {
		controlsShown = isShown;
		if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isShown && topBar.getVisibility() != View.VISIBLE) {
				topBar.setVisibility(View.VISIBLE);
			} else if (!isShown && topBar.getVisibility() == View.VISIBLE) {
				topBar.setVisibility(View.GONE);
			}
		} else {
			if (topBar.getVisibility() == View.VISIBLE) {
				topBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSwitchScreenClick(ImageView iv) {
		// The switch is requested in its sensor variant, so that later turns of the device are
		// followed again within the chosen orientation.
		if (currentConfig != null && currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar:
			onBackPressed();
			break;

		// Tapping the video area toggles the controller, which in turn drives
		// onControllerVisibilityChanged.
		case R.id.view_video_conatiner:
			if (!mediaController.isShowing()) {
				mediaController.show();
			} else {
				mediaController.hide();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.infoTagged(simpleName, "播放结束,videoUr:" + videoUrl);
		// At the end of playback the controller's play image is set back to level 0 and the
		// controller is shown.
		mediaController.setPlayImageLevel(0);
		mediaController.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		currentConfig = newConfig;

		LinearLayout.LayoutParams videoContainerLayoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			titleBar.setVisible(false);
			if (controlsShown && topBar.getVisibility() != View.VISIBLE) {
				topBar.setVisibility(View.VISIBLE);
			} else if (!controlsShown && topBar.getVisibility() == View.VISIBLE) {
				topBar.setVisibility(View.GONE);
			}
			videoContainerLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mediaController.setSwitchScreen(1);
			setFullScreen2(true);
			// Reads the video view's height at the moment of the change, before the landscape
			// layout has been applied.
			savedHeight = videoView.getHeight();
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			titleBar.setVisible(true);
			if (topBar.getVisibility() == View.VISIBLE) {
				topBar.setVisibility(View.GONE);
			}

			// Example: if no height was ever measured, savedHeight is 0 and the container takes
			// the dimen resource height instead.
			if (savedHeight > 0) {
				videoContainerLayoutParams.height = savedHeight;
			} else {
				videoContainerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_player_height);

			}

			mediaController.setSwitchScreen(0);
			setFullScreen2(false);
			break;
		default:
			break;
		}
		videoContainer.setLayoutParams(videoContainerLayoutParams);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.d_activity_chat_video_play);
		Intent intent = getIntent();
		videoUrl = intent.getStringExtra("url");
		String videoName = intent.getStringExtra("title");
		Logger.infoTagged(simpleName, "播放URL:" + videoUrl);
		initViews();
		topBar.setVisibility(View.GONE);

		topBar.setOnClickListener(this);

		mediaController = new VideoMediaController(this);
		mediaController.setOnMediaPlayListener(this);
		videoView.setMediaController(mediaController);

		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);

		if (!TextUtils.isEmpty(videoUrl)) {
			Uri uri = Uri.parse(videoUrl);
			videoView.setVideoURI(uri);
		}
		titleBar.titleView.setText(videoName);

		// A value of 0, which is also the default when the setting cannot be read, means
		// auto-rotate is off, so the screen starts locked in portrait.
		int accelerometer_rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		if (accelerometer_rotation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// rotationWatcher is created once with the activity, so this start must happen only once
		// per instance.
		rotationWatcher.start();
	}

	@Override
	protected void onDestroy() {
		// Both polling loops end at their next flag check; a thread that is asleep can still post
		// one more message.
		this.progressRunning = false;
		this.rotationRunning = false;
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.infoTagged(simpleName, "播放失败，what:" + what + ",extra:" + extra);
		progressBar.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		statusText.setText("加载失败");
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(videoUrl)) {
			videoView.pause();
		}
	}

	@Override
	public void onPlayStateChanged(boolean flag) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.infoTagged(simpleName, "准备完成");
		Logger.info("videoView width:" + videoView.getWidth() + ",videoView  height;" + videoView.getHeight());
		loadingView.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				while (progressRunning) {

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					progressHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(videoUrl)) {
			videoView.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!TextUtils.isEmpty(videoUrl)) {
			// stopPlayback is called only while playing; a paused video is left as it is.
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
		}
	}

	@SuppressLint("NewApi")
	protected void setFullScreen2(boolean fullScreen) {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		if (fullScreen) {
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			getWindow().setAttributes(attr);
			getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			statusBarTint.setTintColor(ContextCompat.getColor(context, R.color.black_1e1e1e));
		} else {
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			getWindow().setAttributes(attr);
			getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			statusBarTint.setStatusColor(R.drawable.status_bar_white);
		}
	}

	/**
	 * -1 means no reading yet, so the first poll always acts on a setting of 0 or 1.
	 */
	private int lastRotationSetting = -1;
	private boolean rotationRunning = true;
	private RotationWatcherThread rotationWatcher = new RotationWatcherThread();

	// 跟随系统的自动旋转设置切换屏幕方向
	private Handler rotationHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int rotationSetting = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			if (rotationSetting == 0 && lastRotationSetting != 0) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

			} else if (rotationSetting == 1 && lastRotationSetting != 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			lastRotationSetting = rotationSetting;
		};
	};

	/**
	 * The thread only posts messages, so the setting is read and the orientation is requested on
	 * the main thread.
	 */
	private class RotationWatcherThread extends Thread {
		@Override
		public void run() {
			while (rotationRunning) {
				rotationHandler.sendEmptyMessage(0);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
