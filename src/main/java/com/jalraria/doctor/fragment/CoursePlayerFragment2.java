/*
 * Plays one course's video in an IjkVideoView and covers three cases: live streams, the replay of
 * an ended course, and a collection of several on-demand videos. The course status (0 not started,
 * 1 live, 2 ended), the course type and the user's role decide which branch startPlay takes. It
 * either requests a live URL, loads the video list and the per-quality URLs, or uses the course's
 * own video URL, and each branch ends in startVideoPlayback handing a URI to the view. The
 * player's prepared, completion and error callbacks drive the state machine in setPlayerState,
 * which also swaps the cover, loading, error and replay views. After preparation a ProgressThread
 * samples the position every second to toggle the buffering layer, and the last sample is uploaded
 * for ended courses. setCourse must be called before onActivityCreated, because
 * initMediaController dereferences course.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.bean.CollegeVideo;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.VideoVodItem;
import com.jalraria.doctor.app.bean.VodUrl;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.livePlayer.AndroidMediaController;
import com.jalraria.doctor.app.livePlayer.IjkVideoView;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.view.GestureOverlay;
import com.jalraria.doctor.task.RequestTask;
import app.res.util.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CoursePlayerFragment2 extends BaseFragment implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnPreparedListener, View.OnClickListener, AndroidMediaController.OnMediaPlayListener {
	
	/**
	 * Runnable that onControllerVisibilityChanged posts with an 8-second delay to report the
	 * controls hidden. Cancelling it sets hideRequested to true before removing it from the
	 * handler, so a run that still fires does nothing.
	 */
	private final class HideControlsTask implements Runnable {
	    private boolean hideRequested;

	    public void run() {
	        if (!hideRequested && playerCallback != null) {
	            playerCallback.onControlsChanged(false);
	        }
	    }

	    public void setHideRequested(boolean hideRequested) {
	        this.hideRequested = hideRequested;
	    }
	}

    /**
     * Host-facing callback. onPlayerReady fires at the end of every onPrepared, and
     * onControlsChanged fires when the controller is shown or when the delayed hide runs.
     */
    public interface PlayerCallback {
        void onPlayerReady();

        void onControlsChanged(boolean controlsVisible);
    }

	/**
	 * Background polling loop started from onPrepared. It exits when isStopped is set, or when
	 * progressThread no longer points to this instance, so assigning a new thread retires the old
	 * one without interrupting it.
	 */
	class ProgressThread implements Runnable {
		// 上一次的缓冲状态
		private int lastState=-1;

		private IjkVideoView videoView;

		public ProgressThread(IjkVideoView videoView) {
			this.videoView = videoView;
		}

		/**
		 * 上传当前进度
		 */
		public void reportCurrentProgress() {
			// lastPosition is reset to 0 on completion, so a position of 0 is still uploaded here.
			if (lastPosition >= 0) {
				reportPlayProgress(lastPosition);
			}
		}

		@Override
		public void run() {
			while (!isStopped && progressThread == this) {
				//播放出错或播放完成停止线程
				if (videoView==null||currentState == STATE_COMPLETED|| currentState == STATE_ERROR) {
					isStopped=true;
					break;
				}
				// Samples only while the fragment's current view is playing. The position is
				// compared with the sample taken about one second earlier.
				if(CoursePlayerFragment2.this.videoView!=null && CoursePlayerFragment2.this.videoView.isPlaying()){
					int currentPosition = videoView.getCurrentPosition();
					// Samples past the known duration are skipped.
					if (currentPosition <= duration) {
						//没有缓冲，播放中
						if (currentPosition != lastPosition) {
							if(lastState!= 1){
								postLoadingVisible("GetProgressThread1",false);
							}
							lastState=1;
						}
						//缓冲中
						else if (currentPosition == lastPosition) {
							if(lastState!= 0){
								postLoadingVisible("GetProgressThread2",true);
							}
							lastState=0;
						}
						lastPosition = currentPosition;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

	}
	// api操作
	private CourseApi courseApi;
	// 课程对象
	private Course course;
	// 音频管理器
	private AudioManager audioManager;
	// 最大音量
	private int maxVolume;
	/**
	 * Set when requestPlayStatus handles an ended on-demand course. It makes requestVodList select
	 * the stored videoId instead of the first item.
	 */
	private boolean isFromVodList;
	/**
	 * Created lazily and reused, so at most one hide is pending through the handler.
	 */
	private HideControlsTask hideTask;
	/**
	 * Set after a failed list or URL request. The next error state then shows the transcoding text
	 * and clears the flag.
	 */
	private boolean needRetryTip;
	/**
	 * The URL most recently handed to, or queued for, the player. onPrepared runs its seek logic
	 * only when this is non-null.
	 */
	private String playUrl;
	// 是否正在拖动进度条
	private boolean isSeeking;
	// 拖动位置,当拖动播放器时
	private long seekTargetPosition;
	// 是否已进入播放状态
	private boolean isStarted;
	// 最近一次记录的播放位置
	private int lastPosition;
	// 视频总时长
	private long duration;
	// 课程状态
	private int courseStatus;
	// 课程标识
	private String courseIdentity;
	/**
	 * Computed in updateStatusUi by comparing the course teacher's user id with the session user's
	 * id. True grants live access in hasLiveAccess.
	 */
	private boolean isTeacher;
	// 用户在课程中的身份
	private String userType = "0";
	// 直播已进行的时长
	private int playedTime = -1;
	// 服务端记录的播放时间点
	private int timestamp = -1;
	// 转码状态
	private String mergeState = ""; 
	/**
	 * Stays null until the first configuration change, so the first fullscreen click always
	 * requests landscape.
	 */
	private Configuration currentConfiguration;
	// 主布局
	private View rootView;
	private TextView dateText;
	private TextView statusText;
	private Button retryButton;
	/**
	 * The loading/buffering layer toggled through postLoadingVisible. It is separate from
	 * loadingContainer, which is only ever hidden.
	 */
	private View loadingLayout;
	// 加载进度条
	private ProgressBar progressBar;
	private ImageView coverImage;
	private ImageView playButton;
	private View replayView;
	private View loadingContainer;
	private View mediaRoot;
	// 视频播放器
	private IjkVideoView videoView;

	/**
	 * Volatile because the worker loop compares itself with this field on every pass.
	 */
	private volatile ProgressThread progressThread;

	// 是否是回放课程
	private boolean isVodCourse;

	// 亮度
	private float brightness = 0;
	// 音量
	private double volume = 0.0D;

	// 位移量
	private float volumeStep = -1;
	/**
	 * A value of -1 in these step fields marks the start of a new gesture, so the next adjustment
	 * re-reads the current system value. onMessage resets them when the gesture ends.
	 */
	private float brightnessStep = -1;
	private float seekStep = -1;

	private GestureOverlay gestureOverlay;

	// 视频列表集合
	private ArrayList<VideoVodItem> vodItems = new ArrayList<VideoVodItem>(5);
	// 视频清晰度集合
	private ArrayList<VodUrl> vodUrls = new ArrayList<VodUrl>(5);
	/**
	 * Quality code, one of FD, LD, SD or HD. Labels coming from the menu are converted by
	 * qualityLabelToCode.
	 */
	private String quality = "SD";
	// 视频切换
	private boolean isSwitchingVideo;
	// 正在播放位置
	private int videoPosition = -1;
	// 当前视频下标
	private int vodIndex = -1;
	// 当前视频id
	private String videoId = "";
	// 是否从头重新播放
	private boolean isReplay = false;

	/**
	 * URL of the list's first item, captured when the list loads. A replay restarts from it
	 * without a new request.
	 */
	private String pendingUrl = "";
	private Handler handler = new Handler();
	private boolean hasUserInteracted = true;
	private DialogHelper wifiDialog;
	/**
	 * Cleared when the user accepts the mobile-data dialog, so the warning is not shown again.
	 */
	private boolean isWifiWarningEnabled = true;
	private PlayerCallback playerCallback;

	/**
	 * currentState holds one of these values. startPlay refuses to act while it is PREPARING or
	 * PLAYING.
	 */
	private final int STATE_IDLE = -2;
	private final int STATE_ERROR = -1;
	private final int STATE_PREPARING = 0;
	private final int STATE_PLAYING = 1;
	private final int STATE_COMPLETED = 2;
	private int currentState = STATE_IDLE;
	/**
	 * Progress is uploaded in stopProgressThread only when the user asked to play.
	 */
	private boolean isPlayRequested;
	private long seekBaseTime = 0;
	private long lastSeekTime = 0;

	// 播放控制器
	private AndroidMediaController mediaController;
	/**
	 * Flipped after each toggle while not playing, so consecutive taps report alternating
	 * visibility.
	 */
	private boolean controlsShown;
	//出错后重新播放
	private boolean isReplayPending;
	//是否是停止状态
	private volatile boolean isStopped=true;
	//上传进度失败的重试次数
	private int replayRetryCount=0;
	//课程待刷新
	private boolean isPendingRefresh;
	// 是否需要重新刷新参数
	private boolean needRefreshUrl;
	//待切换的清晰度
	private String pendingQuality="";
	//隐藏ui
	private boolean isUiHidden;

	/**
	 * Set before requesting a list item's URL, so the resulting URL is also kept in pendingUrl.
	 */
	private boolean isNeedDefaultUrl;

	/**
	 * Runs after onCreateView has bound the views. initMediaController needs course, so setCourse
	 * must already have been called.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCoverImage();
		playButton.setOnClickListener(this);
		loadingContainer.setVisibility(View.GONE);
		if (course != null) {
			String dateUI = course.getDateUI();
			if (dateUI != null) {
				dateText.setText(dateUI);
			}
		}
		bindPlayerListeners(videoView);
		initMediaController();
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Drops the click when CommonUtils reports a rapid repeat.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
			case R.id.j2_frag_iv_play:
			case R.id.iv_load_failed_icon:
				// isPendingRefresh lets requestPlayStatus rebuild the collection when the server
				// returns no records.
				isPlayRequested=true;
				isPendingRefresh=true;
				startPlay("j2_frag_iv_play/iv_load_failed_icon  onClick ");
				break;
		}
	}


	/**
	 * Called with the role from requestTeacherId. It decides whether a course that has not started
	 * plays now for a privileged user or stays stopped with only its date shown.
	 */
	public void applyCourseStatus(String onlineState) {
		if(course==null||mediaController==null){
			return;
		}
		userType = onlineState;
		// The quality menu is offered for live or tovod courses, except when the course has not
		// started and the user has live access. Index 2 preselects the third label.
		if ((!isCourseNotStarted()||!hasLiveAccess())&&(course.isLiveCource()||course.istovod())){
			ArrayList<String> qualities = new ArrayList<>(4);
			qualities.add("流畅");
			qualities.add("标清");
			qualities.add("高清");
			qualities.add("超清");
			mediaController.setQualityItems(qualities,2);
		}
		if (loadingContainer != null) {
			loadingContainer.setVisibility(View.GONE);
		}
		// Not started but privileged: the live stream starts at once, and seeking, the time line
		// and the play button stay enabled only for on-demand courses.
		if (isLiveWaitingForUser("onResponse")) {
			setPlayButtonVisible(false);
			mediaController.setPlayBtnVisible(isVodCourse);
			mediaController.setSeekBarEnable(isVodCourse);
			mediaController.setTimeLineVisible(isVodCourse);
			startPlay("onResponse 直播暂未开始");
		} else if(isCourseNotStarted()&& !hasLiveAccess()){
			stopPlayback();
			if (course!=null){
				String dateUI = course.getDateUI();
				if (dateUI!=null){
					dateText.setText(dateUI);
				}
			}
			setPlayButtonVisible(false);
			if(mediaController!=null){
				mediaController.hide();
			}
		}
	}

	/**
	 * For an ended multi-video course, vodIndex is one-based, so passing it as a zero-based
	 * position plays the next item. Example: with vodIndex 1 the second item starts. When vodIndex
	 * equals the list size, the last item has ended and playback stops.
	 */
	@Override
	public void onCompletion(IMediaPlayer arg0) {
		Logger.errorTagged(logTag,"-------------onCompletion-----------------");
		// 多视频，自动播放下一个视频
		if (course.istovod() && isCourseEnded()&& TextUtils.isEmpty(course.getVideoid())) {
			if (vodIndex > 0 && vodIndex < vodItems.size()) {
				playVodItem(vodIndex);
				return;
			}
		}
		isStopped = true;
		setPlayerState("onCompletion",STATE_COMPLETED);
		if(mediaController != null) {
			mediaController.resetState();
			mediaController.setIsComplete(true);
			mediaController.hide();
		}
		// Resets so the next start and the next progress sample begin at 0.
		lastPosition = 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Kept for onSwitchScreenClick, which chooses the opposite orientation.
		currentConfiguration = newConfig;
		hideMediaController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds every view the other methods use. Each method that runs later assumes these
		// lookups have already happened.
		rootView = inflater.inflate(R.layout.j2_fragment_course_player, container, false);
		if (courseApi == null) {
			courseApi = new CourseApi(getActivity());
		}
		replayView = rootView.findViewById(R.id.iv_replay);// 重播
		mediaRoot = rootView.findViewById(R.id.rl_mediacontroller_root);
		dateText = (TextView) rootView.findViewById(R.id.j2_frag_tv_date);
		loadingContainer = rootView.findViewById(R.id.ll_loading);
		playButton = (ImageView) rootView.findViewById(R.id.j2_frag_iv_play);
		coverImage = (ImageView) rootView.findViewById(R.id.j2_frag_iv_cover_img);
		loadingLayout = rootView.findViewById(R.id.loadingFailedLayout);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_player_progressbar);
		retryButton = (Button) rootView.findViewById(R.id.iv_load_failed_icon);
		statusText = (TextView) rootView.findViewById(R.id.tv_load_failed);
		videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The maximum stream volume bounds the gesture volume in adjustVolume.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		replayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideMediaController();
				// A replay is allowed for ended courses and for privileged users before the start.
				// A timestamp of 1 makes onPrepared seek to the beginning instead of the saved
				// position.
				if (course!=null&&(isCourseEnded()||isLiveWaitingForUser("iv_replay onClick"))) {
					timestamp = 1;
					if (mediaController != null) {
						mediaController.setIsComplete(false);
					}
					isReplay = true;
					startPlay("iv_replay onClick");
				}
			}
		});
		coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayButtonClick();
			}
		});
		createGestureOverlay();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removes the pending hide task before the controller is released, so no callback runs
		// against released views.
		if (handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		// Ends the progress loop before the player is stopped.
		isStopped = true;
		if (mediaController != null) {
			mediaController.release();
		}
		if (gestureOverlay != null) {
			gestureOverlay.release();
			gestureOverlay = null;
		}
		stopPlayback();
		super.onDestroyView();
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		//回播
		stopProgressThread();
		isReplayPending = true;
		boolean isUnknowCourse = false;

		// Only this error code pair on an ended multi-video course steps vodIndex back by one. A
		// value of 0 is first raised to 1, so the result never goes negative: 0 stays 0 and 3
		// becomes 2.
		if (course.istovod() && isCourseEnded() && TextUtils.isEmpty(course.getVideoid())
				&& vodIndex >= 0 && what == -10000 && extra == 0) {
			isUnknowCourse = true;
		}
		if (isUnknowCourse) {
			if (vodIndex == 0) {
				vodIndex = 1;
			}
			vodIndex -= 1;
		}
		setPlayerState("onError",STATE_ERROR);
		return false;
	}



	@Override
	public void onPause() {
		stopProgressThread();
		super.onPause();
	}

	/**
	 * Chooses where a freshly prepared stream starts. An error replay seeks to lastPosition, a
	 * quality switch to videoPosition, a live stream to its elapsed time and an ended course to
	 * the saved timestamp. It then starts playback with a new progress thread.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (videoView != null) {
			videoView.setVisibility(View.VISIBLE);
		}
		Logger.infoTagged(logTag,"准备完成");
		if (playUrl != null) {
			boolean liverEnd=isCourseEnded();
			// Falls back to the raw player's duration when the view reports 0.
			duration = videoView.getDuration();
			if (duration == 0&&mp!=null) {
				duration = mp.getDuration();
			}
			Logger.errorTagged(logTag,"------------onPrepared------------liverEnd=" + liverEnd+"  duration="+duration+" state_error_replay="+isReplayPending+ "  timestamp=" + timestamp + " istovod=" + course.istovod()+"  isLiveCource="+course.isLiveCource() + "  mergestate=" + mergeState + "  videoPosition=" + videoPosition + "   playedTime=" + playedTime);
			if (liverEnd&&isReplayPending) {   //直播结束,状态回退
				isReplayPending = false;
				// Only a positive saved timestamp is replaced by the resume point.
				if (timestamp > 0) {
					timestamp = lastPosition;
				}
				videoView.seekTo(lastPosition);
			} else if (course.istovod()||(!course.isLiveCource()||!"-1".equals(mergeState))
					&& (!isTeacher || course.getStatus() != 0)
					&& (!liverEnd || playedTime != -1 || timestamp != -1)) {
				// Restores the position saved by switchQuality. Only ended courses seek, and the
				// saved value is then cleared.
				if (course.istovod()&&videoPosition!=-1) {//回播，切换视频质量后恢复位置
					if (videoPosition>0) {
						isStopped=true;
						if (isCourseEnded()) {
							lastPosition = videoPosition;
							videoView.seekTo(lastPosition);
						}
						setPlayerState("onPrepared1",STATE_PLAYING);
						videoPosition = -1;
					}
				}else if (!liverEnd && duration > 0) {
					// Example: playedTime 120000 with a stream duration of 100000 is past the end,
					// so the error state is shown and playback does not start.
					playedTime = playedTime < 0 ? 0 : playedTime;
					// 拖过头
					if (playedTime >= duration) {
						setPlayerState("onPrepared2",STATE_ERROR);
						return;
					}
					videoView.seekTo(playedTime);
				}  else if (liverEnd && timestamp > 0 && videoPosition != -2) {
					videoView.seekTo(timestamp);
				}else if (!liverEnd && duration == -1) {
					onCompletion(null);
					return;
				}
			}
			isStopped=false;
			isReplayPending=false;
			setPlayerState("onPrepared3",STATE_PLAYING);
			videoView.start();
			// Assigning the field retires any earlier thread, whose loop checks identity on each
			// pass.
			progressThread = new ProgressThread(videoView);
			new Thread(progressThread).start();
		}
		// The host is notified even when playUrl is null.
		if (playerCallback != null) {
			playerCallback.onPlayerReady();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// For non-live courses the view resumes at lastPosition once it prepares again.
		if ((lastPosition>0)&& !course.isLiveCource()){
			videoView.setmSeekWhenPrepared(lastPosition);
		}
	}

	public void setPlayIconEnabled(boolean enabled) {
		if (playButton != null) {
			playButton.setEnabled(enabled);
		}
		// Enabling the icon while the course is live (status 1) starts playback at once.
		if (course!=null&&enabled&&course.getStatus()==1){
			startPlay("setPlayIconEnable  enable="+enabled);
		}
	}
	public void playUri(Uri parse) {
		// Live courses use the live URI call, with the flag true until the course ends. Every
		// other course uses the plain video URI.
		if(videoView != null && course.isLiveCource()){
			videoView.setLiveVideoUri(parse, !isCourseEnded());
		}else {
			videoView.setVideoURI(parse);
		}
	}

	public void toggleControllerVisibility() {

		// While not playing, the current flag is reported and then flipped, so successive calls
		// alternate between show and hide. While playing, the controller is simply shown.
		if (currentState != STATE_PLAYING) {
			onControllerVisibilityChanged(controlsShown);
			controlsShown = !controlsShown;
			return;
		}
		if (mediaController != null) {
			mediaController.show();
		}
	}

	public void startPlay(String tag) {
		Logger.errorTagged(tag,"-------startPlay-------tag="+tag+"   mergestate="
				+ mergeState + "   currentState=" + currentState + "  isCourceEnd()="
				+ isCourseEnded() + "  isLiveCource="
				+ course.isLiveCource() + "  currentState="
				+ currentState + " istovod=" + course.istovod()
				+ " isReplay=" + isReplay + "  voidid="
				+ course.getVideoid()
				+ "  vodItems=" + vodItems.size() + "  type="
				+ course.getType());
		// Copied so later branches still see the state from before it was set to PREPARING.
		int state = currentState;
		// Prevents a second tap from restarting a stream that is already loading or playing.
		if (state == STATE_PLAYING||state==STATE_PREPARING) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, "当前网络不可用，请检查你的网络");
			return;
		}
		// The dialog's confirm button clicks the play button again, which re-enters startPlay with
		// the warning disabled.
		if (isWifiWarningEnabled && !NetworkUtils.isWifiConnected(context)) {
			showWifiWarning("您当前不在Wi-Fi网络下，视频将消耗数据流量，是否继续？");
			return;
		}
		setPlayerState("startPlay1",STATE_PREPARING);
		// A tovod live course in progress fetches a stream URL, unless it has not started and the
		// user has no live access.
		if (!isReplay && course.istovod() && course.isLiveCource()
				&& !isCourseEnded() &&(!isCourseNotStarted()||hasLiveAccess())) {
			requestLiveUrl(" startPlay "+tag);
		} else if (state == STATE_ERROR && isCourseEnded()
				&& !TextUtils.isEmpty(playUrl)) {
			isReplayPending=true;
			startVideoPlayback("startPlay1");
		} else {
			int type = course.getType();
			// Entered for type 1 or 2 when the course is tovod, and for any type other than 0, 1
			// and 2. Only the first of these cases acts in the inner branch.
			if (type != 0 && (type != 1 && type != 2 || course.istovod())) {
				if ((type == 1 || type == 2) && course.istovod()) {
					// A replay restarts from the first collection item, using the cached
					// pendingUrl when available.
					if (isReplay) {
						videoPosition = -1;
						isReplay = false;
						if (TextUtils.isEmpty(course.getVideoid())&&vodItems.size()>0) {//多个视频选项,开始播放第一条
							vodIndex = 1;
							playUrl = pendingUrl;
							pendingUrl = "";
							if (mediaController != null) {
								mediaController.setPopItemSelction(0);
							}
							if (TextUtils.isEmpty(playUrl)){
								requestVodUrl("startPlay",vodItems.get(0).getVideoid(),quality,true);
							}else{
								startVideoPlayback("startPlay2");
							}
						} else if (!TextUtils.isEmpty(course.getVideoid())){
							startVideoPlayback("startPlay3");
						}
					} else if (isCourseEnded()) {
						requestPlayStatus();
					} else if (TextUtils.isEmpty(course.getVideoid())) {
						// 多个视频
						requestVodList(true);
					} else {
						// For a single video, a one-item collection is built so the controller's
						// list still shows one entry.
						vodItems.clear();
						videoId = course.getVideoid();
						VideoVodItem item = new VideoVodItem();
						item.setVideoid(videoId);
						item.setCoverurl(course.getPicture());
						vodItems.add(item);
						if (mediaController != null) {
							mediaController.setCollectionItems(
									vodItems, 0);
						}
						requestVodUrl("getPlayStatus2",
								course.getVideoid(),"SD",true);
					}
				}
			} else if (type != 1 && !TextUtils.isEmpty(mergeState)&&!"1".equals(mergeState)) {// 正在转码
				statusText.postDelayed(new Runnable() {
					@Override
					public void run() {
						setPlayerState("startPlay5",STATE_ERROR);
					}
				}, 2000);
			} else {
				// Plays the first video URL attached to the course.
				playCourseVideo("palyNativeLiveVideo1");
			}
		}
	}

	public void toggleVideoPlayback(IjkVideoView view) {
		if (view == null) {
			return;
		}
		// 停止播放并释放播放器，或转入后台播放
		if (!view.isBackgroundPlayEnabled()) {
			view.stopPlayback();
			view.release(true);
			view.stopBackgroundPlay();
		} else {
			view.enterBackground();
		}
	}

	public void setPlaybackHidden(boolean hidden) {
		// Set before stopPlayback, so the completed state it enters does not show the replay icon.
		isUiHidden = hidden;
		stopPlayback();
	}

	public void setPlayerCallback(PlayerCallback callback) {
		playerCallback = callback;
	}

	/**
	 * Fetches a stream URL, passing the quality as its number from qualityToIndex, for example SD
	 * gives 3. The task is only constructed here; executeRunnableRequestData issues the call and
	 * the callback receives its result.
	 */
	public void requestLiveUrl(String tag) {
		new RequestTask(getActivity(), 6375,
				new ResponseResultInterface() {
					@Override
					public void OnResponseResults(int requestCode, Object result) {
						if (result != null) {
							playUrl = (String) result;
							// needRefreshUrl is true after a VOD URL load or a quality switch. In
							// that case a still-running course swaps the stream in place instead
							// of restarting it.
							if(!needRefreshUrl) {
								startVideoPlayback("getLiveUrl");
							}else{
								if(!isCourseEnded()) {
									switchToCommonQuality();
								}
							}
							needRefreshUrl=false;
						} else{
							// A null result means no URL was returned, so the cover and play
							// button are hidden and the error state is shown.
							coverImage.setVisibility(View.GONE);
							playButton.setVisibility(View.GONE);
							setPlayerState("getLiveUrl", STATE_ERROR);
						}
					}
				}) {

			@Override
			public Object executeRunnableRequestData() {
				return courseApi.getRtmpUrl(courseIdentity,
						qualityToIndex(quality));
			}
		};
	}

	public void selectVodItem(String pos) {
		// An unknown id highlights the first item.
		int index = findVodIndex(pos);
		if (mediaController != null) {
			mediaController.setPopItemSelction(index == -1 ? 0 : index);
		}
	}

	/**
	 * Loads the first play record for the course. The record supplies the video to resume and the
	 * saved timestamp, and for an ended on-demand course it builds the collection.
	 */
	public void requestPlayStatus() {
		new RequestTask(getActivity(), 6368,
				new ResponseResultInterface() {

					@Override
					public void OnResponseResults(int requestCode, Object result) {
						String response = (String) result;
						if (response != null) {
							try {
								JSONObject json = new JSONObject(response);
								JSONArray jsonArray = json.getJSONArray("records");
								if (jsonArray.length() > 0) {
									String videoid = course.getVideoid() == null ? ""
											: course.getVideoid();
									JSONObject object = jsonArray.getJSONObject(0);
									String jsonVideoId = object.optString("videoid");
									if (jsonVideoId == null) {
										jsonVideoId = "";
									}
									// A course with its own video id plays that single video.
									// Otherwise, the whole list is loaded, and the record's video
									// id, when present, selects the item.
									if (course.istovod() && isCourseEnded()) {
										isFromVodList = true;
										// 单个视频
										if (!TextUtils
												.isEmpty(videoid)) {
											 videoId = videoid;
											vodItems.clear();
											VideoVodItem item = new VideoVodItem();
											item.setVideoid(videoId);
											item.setCoverurl(course
													.getPicture());
											vodItems.add(item);
											if (mediaController != null) {
												mediaController
														.setCollectionItems(
																vodItems, 0);
											}
											requestVodUrl("getPlayStatus2",course.getVideoid(),"SD",true);
										} else {
											// 请求视频回看url时使用
											if(!TextUtils.isEmpty(jsonVideoId)) {
												videoId = jsonVideoId;
											}
											requestVodList(true);
										}
									}
									if (object.has("timestamp")) {
										timestamp = object.optInt("timestamp");
										if (isCourseEnded() && isVodCourse) {
											// A timestamp saved for a different video is
											// discarded, because it belongs to that video's time
											// line.
											if (!jsonVideoId.equals(videoId)) {
												timestamp = -1;
											}
										}
										// If playback has already started, the seek is posted to
										// the UI thread.
										if (isStarted) {
											getActivity().runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															if (timestamp != -1) {
																videoView
																		.seekTo(timestamp);
															}
														}

													});
										}
									}
								} else {
									// With no records, the collection is rebuilt only when a
									// refresh was requested, and the request flag is consumed.
									if (isVodCourse && isCourseEnded()) {
										if (isPendingRefresh) {
											isPendingRefresh= false;
											isFromVodList = false;
											if (TextUtils.isEmpty(course
													.getVideoid())) {
												requestVodList(true);
											} else {
												vodItems.clear();
												videoId = course.getVideoid();
												VideoVodItem item = new VideoVodItem();
												item.setVideoid(videoId);
												item.setCoverurl(course
														.getPicture());
												vodItems.add(item);
												if (mediaController != null) {
													mediaController
															.setCollectionItems(
																	vodItems, 0);
												}
												requestVodUrl("getPlayStatus2",course.getVideoid(),"SD",true);
											}
										} 
									}
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}) {
			@Override
			public Object executeRunnableRequestData() {
				return courseApi.getAnchorInfo(course.getIdentity());
			}
		};
	}

	/**给多选栏赋予事件
	 *
	 * @param item
	 * @param itemView
	 * @param position
	 * @param isQuality 是否是设置清晰度
	 * @param isSpeedSelect 是否是选择播放倍速
     */
    @Override
	public void onPopupItemSelected(String item, View itemView, int position,
			boolean isQuality,boolean isSpeedSelect) {
		hasUserInteracted = true;
		// A speed label that fails to parse falls back to 1.0.
		if(isSpeedSelect && videoView!=null){
				hideMediaController();
				float speed=1.0f;
				try {
					speed = Float.parseFloat(item);
				}catch (Exception e){
				}
				videoView.setSpeed(speed);
			} else if (mediaController != null) {
				// A quality choice switches streams. Any other choice is a collection position,
				// which is zero-based.
				if (isQuality) {
					switchQuality(item);
					mediaController.setVideoQualityText(item);
				} else {
					playVodItem(position);
				}
			}
	}

	public boolean hasLiveAccess() {
		// Teachers, and roles "1", "2" and "3", may watch before the course starts.
		return isTeacher || userType.equals("1") || userType.equals("2")
				|| userType.equals("3");
	}

	/**
	 * 隐藏播放控制栏
	 */
	public void hideMediaController() {
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	/**
	 * 控制栏显示状态变化时通知回调，显示时8秒后自动隐藏
	 */

	@Override
	public void onControllerVisibilityChanged(boolean visible) {
		if (playerCallback ==null) {
			return;
		}
		playerCallback.onControlsChanged(visible);
		if (hideTask!=null){
			hideTask.setHideRequested(true);
			handler.removeCallbacks(hideTask, null);
		}
		if (videoView == null||!visible) {
			return;
		}
		if (hideTask==null){
			hideTask=new HideControlsTask();
		}
		hideTask.setHideRequested(false);
		handler.postDelayed(hideTask, 8000L);
		
	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {

	}

	@Override
	public void onCollectionPopupShown(PopupWindow popupWindow) {
	}

	@Override
	public void onQualityPopupShown(PopupWindow popupWindow) {
	}

	/**
	 * 拖动播放进度
	 */
	@Override
	public void onSeekProgressChanged() {
		hasUserInteracted = true;
	}

	@Override
	public void onSwitchScreenClick(ImageView fullscreenImage) {
		// Until a configuration change has been recorded, this always requests landscape.
		if (currentConfiguration != null
				&& currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Re-reads the course state after a purchase or refresh. With isPlay false, the player is
	 * reset to its cover, and the completion handling runs with no player.
	 */
	public void refreshCourse(boolean hasPurchased,boolean isPlay){
		if(course == null){
			return;
		}
		isPlayRequested=isPlay;
//		标记待刷新，供requestPlayStatus使用
		isPendingRefresh=true;
		if (!isPlay){
			isStopped=true;
			lastPosition=0;
			coverImage.setVisibility(View.VISIBLE);
			onCompletion(null);
		}
		isVodCourse = course.istovod();
		videoId = course.getVideoid();
		//更新控制栏状态
		updateControllerState();
		//获取播放记录
		if (isCourseEnded()) {
			requestPlayStatus();
		}
		if (hasPurchased){
			updateStatusUi();
		} else {
			setPlayButtonVisible(false);
		}
	}

	public void onPlayButtonClick() {

		if (mediaController.isShowing()&&currentState!=STATE_ERROR) {
			hideMediaController();
		} else {
			if (!mediaController.isShowing()) {
				toggleControllerVisibility();
			} else {
				onControllerVisibilityChanged(controlsShown);
				controlsShown = !controlsShown;
			}
		}

	}

	/**
	 * 切换控制栏显示
	 */
	public void onToggleClick(boolean isZoom) {
			// Same as onPlayButtonClick, except the visibility reported while an error shows is
			// the inverse of isZoom.
			if (mediaController.isShowing()&&currentState!=STATE_ERROR) {
				hideMediaController();
			} else {
				if (!mediaController.isShowing()) {
					toggleControllerVisibility();
				} else {
					onControllerVisibilityChanged(!isZoom);
					controlsShown = !isZoom;
				}
			}
		}

	public void pausePlayback() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	private void playCourseVideo(String tag) {
		if (course == null) {
			showErrorState();
			return;
		}
		// playUrl is assigned inside the condition. When the course has not started and the user
		// has no access, the URL is stored but playback does not start.
		ArrayList<CollegeVideo> videoObjs = course.getVideos();
		if (videoObjs.size() > 0
				&& !TextUtils.isEmpty(playUrl = videoObjs.get(0).getUrl())) {
			needRefreshUrl=false;
			if (!isCourseNotStarted() || hasLiveAccess()) {
				startVideoPlayback(tag);
			}
		} else {
			showErrorState();
		}
	}

	/**
	 * Releases any previous player before setting the new URI. The PREPARING state then lasts
	 * until onPrepared or onError.
	 */
	private void startVideoPlayback(String tag) {
		isReplay = false;
		if (replayView != null) {
			replayView.setVisibility(View.GONE);
		}
		Uri uri = Uri.parse(playUrl);
		Logger.errorTagged(logTag,"------------playVideo--------tag="+tag+"----"
				+ course.getName() + ": " + playUrl);
		if(videoView!=null){
			videoView.release(false);
		}
		playUri(uri);
		setPlayerState("playVideo",STATE_PREPARING);
		coverImage.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
	}

	private void showErrorState() {
		coverImage.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);

		setPlayerState("setOnErrorStateUI", STATE_ERROR);
	}

	/**
	 * Creates the controller and attaches it to the video view. Dragging the seek bar pauses
	 * playback and releasing it resumes, and both are ignored while playback is stopped.
	 */
	private void initMediaController() {
		mediaController = new AndroidMediaController(activity);
		mediaController.setRootView((ViewGroup) rootView
				.findViewById(R.id.rl_mediacontroller_root));
		mediaController.setOnMediaPlayListener(this);
		mediaController.setOnSeekBarSeekListener(new AndroidMediaController.OnSeekBarSeekListener() {
			@Override
			public void onSeekStop(SeekBar seekBar) {
				if(isStopped){
					return;
				}
				resumePlayback();
			}

			@Override
			public void onSeekStart(SeekBar seekBar) {
				if(isStopped){
					return;
				}
				if (videoView != null && videoView.isPlaying()) {
					try {
						videoView.pause();
					} catch (Exception e) {
					}
				}
			}
		});

		if ((!isCourseNotStarted()||!hasLiveAccess())&&(course.isLiveCource()||course.istovod())){
			ArrayList<String> qualities = new ArrayList<>(4);
			qualities.add("流畅");
			qualities.add("标清");
			qualities.add("高清");
			qualities.add("超清");
			mediaController.setQualityItems(qualities,2);
		}
		if (videoView != null) {
			videoView.setMediaController(mediaController);

		}
		updateControllerState();
	}

	/**
	 * Live mode, tovod and ended status change what the controller offers.
	 */
	private void updateControllerState() {
		if (course != null && mediaController != null) {
			mediaController.setLive(course.isLiveCource());
			mediaController.setFeatureFlags(course.istovod(), isCourseEnded());
		}
	}

	/**
	 * With no course, the course counts as ended but never as not started.
	 */
	private boolean isCourseEnded() {
		if (course == null) {
			return true;
		}
		return course.getStatus() == 2;
	}

	private boolean isCourseNotStarted() {
		if (course== null) {
			return false;
		}
		return course.getStatus() == 0;
	}

	private boolean isLiveWaitingForUser(String tag) {
		return isCourseNotStarted()&&hasLiveAccess();
	}

	private boolean hasVideoId() {
		return course != null && !TextUtils.isEmpty(course.getVideoid());
	}

	/**
	 * Uploads a position with the duration and current video id. Example: each failed upload of
	 * 5000 retries while replayRetryCount is 0 to 3, so there are four retries in total. A
	 * progress of 0 is never retried.
	 */
	private void reportPlayProgress(final int progress) {
		new RequestTask(6367,new ResponseResultInterface() {

			@Override
			public void OnResponseResults(int requestCode, Object result) {
				boolean success = (boolean) result;
				if (!success){
//							上传播放进度失败时重试
					if (replayRetryCount<=3&&progress>0) {
						replayRetryCount++;
						reportPlayProgress(progress);
					}
				}
			}
		}){
			@Override
			public Object executeRunnableRequestData() {

				return courseApi.reportVideoProgress(courseIdentity, progress,
						duration, videoId);
			}
		};

	}

	/**
	 * Loads the user's role in the course. An empty answer becomes "0", and the result is passed
	 * to applyCourseStatus.
	 */
	public void requestTeacherId() {
		new RequestTask(activity, 6366,
				new ResponseResultInterface() {
					@Override
					public void OnResponseResults(int requestCode, Object result) {
						String type = (String) result;
						if (TextUtils.isEmpty(type)){
							userType = "0";
						}else if (!TextUtils.isEmpty(type)) {
							userType = type;
						}
						applyCourseStatus(userType);
					}
				}) {
			@Override
			public Object executeRunnableRequestData() {
				return courseApi.getRoleType(course.getIdentity());
			}

		};
	}

	private void loadCoverImage() {
		// Dims the cover with a semi-transparent black filter.
		coverImage.setColorFilter(0x90000000);
		if (course != null && course.getPicture() !=null) {
			GlideRequestFactory.with2(context.getApplicationContext())
					.load(course.getPicture())
					.into(coverImage);
		}
	}
	public void setPlayButtonVisible(boolean b) {
		if (b) {
			if (playButton != null) {
				playButton.setVisibility(View.VISIBLE);
			}
		} else{
			if (playButton != null) {
				playButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The COMPLETED state shows the replay icon unless the UI is hidden, and the controller
	 * returns to its initial state.
	 */
	private void stopPlayback() {
		toggleVideoPlayback(videoView);
		isStopped=true;
		setPlayerState("stopVideo",STATE_COMPLETED);
		if (mediaController != null){
			mediaController.resetState();
		}
	}

	/**
	 * Sets up the UI for the course status. Status 0 checks the role, status 1 disables seeking
	 * and computes the live offset, and status 2 either waits for a tap (on-demand) or plays at
	 * once after reading the transcoding state.
	 */
	private void updateStatusUi() {
		loadingContainer.setVisibility(View.GONE);
		if (course.getStatus() == 0) {
			String id = course.getTeacher().getUserid();
			String userId = UserSession.getUserInfo().getUserid();
			isTeacher = !TextUtils.isEmpty(id) && !TextUtils.isEmpty(userId) && id.equals(userId);
			requestTeacherId();
			if (isTeacher) {
				setPlayButtonVisible(true);
				loadingContainer.setVisibility(View.GONE);
			} else{
				setPlayButtonVisible(false);
			}
			toggleControllerVisibility();
		} else if (course.getStatus() == 1) {// 直播中
			setPlayButtonVisible(!course.isLiveCource());
//			不可拖动
			if(course.isLiveCource()) {
				mediaController.setPlayBtnVisible(true);
			}else{
				mediaController.setPlayBtnVisible(false);
			}
			mediaController.setSeekBarEnable(false);
			mediaController.setTimeLineVisible(false);
			checkLiveStartTime();
		} else if (course.getStatus() == 2) { // 课程结束
			setPlayButtonVisible(true);
			if (isVodCourse) {
//				回播
				return;
			}else{
				isPlayRequested=true;
//				播放之前先读取转码状态
				mergeState=course.getMergestate();
				startPlay("onResponse 直播结束");
			}

		} else{
			setPlayButtonVisible(false);
		}
	}
	/*根据开课时间和服务器时间计算直播已进行的时长*/
	private void checkLiveStartTime() {
		String startTime = course.getStarttime();
		String serverTime = course.getServertime();
		try {
			long liveStartTime = AppConstants.dateTimeFormat
					.parse(startTime).getTime();
			long liveServerTime = AppConstants.dateTimeFormat
					.parse(serverTime).getTime();
			playedTime = (int) (liveServerTime - liveStartTime);
			timestamp = -1;
			// The play button stays hidden when the offset is unknown or the icon has been
			// disabled.
			if (playedTime == -1 || !playButton.isEnabled()) {
				if (playButton != null) {
					playButton.setVisibility(View.GONE);
				}
			} else {
				startPlay("getOnlineCurrentTime");
			}
		} catch (ParseException e) {
			playedTime = -1;
			e.printStackTrace();
		}
	}

	private void resumePlayback() {
		if (mediaController == null) {
			return;
		}
		// Updates the controller's play button before restarting the player.
		mediaController.setPlayButtonState(true);
		try{
		if (!videoView.isPlaying()) {
			videoView.start();
		}
		}catch (Exception e){
		}
	}

	private void bindPlayerListeners(IjkVideoView view) {
		view.setOnCompletionListener(this);
		view.setOnErrorListener(this);
		view.setOnPreparedListener(this);
	}

	/**
	 * Only one dialog is shown at a time. Accepting disables further warnings and re-clicks play,
	 * while cancelling keeps the warning on.
	 */
	private void showWifiWarning(String message) {
		if (wifiDialog == null) {
			wifiDialog = new DialogHelper(context);
		}
		if (!wifiDialog.isShowing()) {
			wifiDialog.showAlert("提示", message,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isWifiWarningEnabled = false;
							playButton.performClick();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isWifiWarningEnabled = true;
							if (wifiDialog != null) {
								wifiDialog.dismiss2();
							}
						}
					});
		}
	}

	/**
	 * loadVideoList fills vodItems and returns whether it succeeded.
	 */
	private void requestVodList(final boolean isPlay) {
		new RequestTask(40,
				new ResponseResultInterface() {
					@Override
					public void OnResponseResults(int requestCode, Object result) {
						boolean success = (boolean) result;
						if (success && vodItems.size() > 0) {
							// Example: a stored video at index 2 gives vodIndex 3, and the
							// collection highlights index 2. An id that is not found gives -1 + 1
							// = 0, which is then raised to 1.
							if (isFromVodList && !hasVideoId()) {
								selectVodItem(videoId);
								vodIndex = findVodIndex(videoId) + 1;
							}
							if (vodIndex <= 0) {
								vodIndex = 1;
							}
							if (mediaController != null) {
								mediaController.setCollectionItems(vodItems,
										vodIndex - 1);
							}
							if (isFromVodList && !TextUtils.isEmpty(videoId)) {
								if (!TextUtils.isEmpty(videoId)) {
									isNeedDefaultUrl=true;
									requestVodUrl(" getVodList playNow="+isPlay,videoId,"SD",isPlay);
								} else {
									if (coverImage!=null) {
										coverImage.setVisibility(View.GONE);
									}
									if (playButton!=null) {
										playButton.setVisibility(View.GONE);
									}
									setPlayerState("getVodList1",STATE_ERROR);
								}
							} else {
								// Without a stored video, the first item's URL is requested, and
								// isNeedDefaultUrl caches it in pendingUrl for replays.
								isNeedDefaultUrl=true;
								requestVodUrl(" getVodList playNow="+isPlay, vodItems.get(0).getVideoid(),"SD",isPlay);
							}
						} else {
							// A failure shows the transcoding text when the course has its own
							// video or the list came back empty.
							needRetryTip = !TextUtils.isEmpty(course.getVideoid())
									|| (vodItems.size() == 0 && TextUtils
											.isEmpty(course.getVideoid()));
							if (coverImage!=null) {
								coverImage.setVisibility(View.GONE);
							}
							if (playButton!=null) {
								playButton.setVisibility(View.GONE);
							}
							setPlayerState("getVodList2",STATE_ERROR);
						}
					}
				}) {
			@Override
			public Object executeRunnableRequestData() {
				return courseApi.loadVideoList(course.getIdentity(),
						vodItems);
			}

		};
	}

	/**
	 * An empty id sends no request. loadVodUrls fills vodUrls, and the URL for the requested
	 * quality is picked from it. If no entry matches the quality, only isSwitchingVideo is
	 * cleared.
	 */
	private void requestVodUrl(String tag,final String targetVideoId,
			final String targetQuality,final boolean playNow) {
		if (TextUtils.isEmpty(targetVideoId)) {
			return;
		}
		new RequestTask(41,
				new ResponseResultInterface() {

					@Override
					public void OnResponseResults(int requestCode, Object result) {
						boolean success = (boolean) result;
						if (success) {
							quality = targetQuality;
							String url = findPlayUrl(targetQuality);
							if (!TextUtils.isEmpty(url)) {
								if(isSwitchingVideo) {
									selectVodItem(targetVideoId);
								}
								videoId = targetVideoId;
								playUrl=url;
								if (isNeedDefaultUrl){
									pendingUrl=playUrl;
									isNeedDefaultUrl=false;
								}
								if (playNow) {
									startVideoPlayback(" getVodUrl");
								}
								// After this, a live URL response swaps the running stream in
								// place.
								needRefreshUrl=true;
							}
						} else{
							needRetryTip = !TextUtils.isEmpty(course.getVideoid())
									|| (vodItems.size() == 0 && TextUtils
											.isEmpty(course.getVideoid()));
							if (coverImage!=null) {
								coverImage.setVisibility(View.GONE);
							}
							if (playButton!=null) {
								playButton.setVisibility(View.GONE);
							}
							setPlayerState("getVodUrl", STATE_ERROR);
						}
						isSwitchingVideo = false;
					}
				}) {
			@Override
			public Object executeRunnableRequestData() {
				return courseApi.loadVodUrls(course.getIdentity(),
						targetVideoId, vodUrls);
			}

		};
	}

	/**
	 * Maps the menu labels to quality codes. Both "高清" and any unknown label map to SD.
	 */
	private String qualityLabelToCode(String label) {
		switch (label) {
		case "流畅":
			return "FD";
		case "标清":
			return "LD";
		case "超清":
			return "HD";
		case "高清": // fall-through
		default:
			return "SD";
		}
	}

	/**
	 * Example: 3725000 ms gives hour 1, then 125000 ms left gives minute 2, then 5000 ms gives
	 * second 5, so the result is "01:02:05". 65000 gives "01:05", because an hour of zero is left
	 * out, and positiveOnly drops the hour in every case.
	 */
	private String formatTime(long time, boolean positiveOnly) {
		long hour = (time / 1000 / 60 / 60);
		String hourText = ((hour < 10) ? ("0" + hour) : (hour + "")) + "";
		if (hour <= 0) {
			hourText = "";
		}
		time -= hour * 60 * 60 * 1000;
		long minute = (time / 1000 / 60);
		String minuteText = ((minute < 10) ? ("0" + minute) : (minute + "")) + "";
		if (minute <= 0) {
			minuteText = "00";
		}
		time -= minute * 60 * 1000;
		long second = (time / 1000);
		String secondText = ((second < 10) ? ("0" + second) : (second + "")) + "";
		if (second <= 0) {
			secondText = "00";
		}

		return ((positiveOnly ? "" : (!TextUtils.isEmpty(hourText) ? (hourText + ":")
				: ""))
				+ minuteText + ":" + secondText);
	}

	private int findVodIndex(String targetVideo) {
		// Returns the first matching index, or -1 when the id is blank or not in the list.
		if (vodItems == null || TextUtils.isEmpty(targetVideo)) {
			return -1;
		}
		int count = vodItems.size();
		for (int index = 0; index < count; index++) {
			if (vodItems.get(index).getVideoid().equals(targetVideo)) {
				return index;
			}
		}
		return -1;
	}

	private int qualityToIndex(String quality) {
		// Accepts both labels and codes: FD gives 1, LD gives 2, SD gives 3 and HD gives 4.
		// Anything unknown gives 3.
		int _quality = 3;
		switch (quality) {
			case "流畅":
			case "FD":
				_quality = 1;
				break;
			case "标清":
			case "LD":
				_quality = 2;
				break;
			case "超清":
			case "HD":
				_quality = 4;
				break;
			case "高清":
			case "SD":
			default:
				_quality = 3;
				break;
		}
		return _quality;
	}

	private String findPlayUrl(String quality) {
		String playURL = null;
		// A null quality matches no definition, and the method returns null when nothing matches.
		if (quality == null)
			quality = "";
		int length = vodUrls.size();
		for (int index = 0; index < length; index++) {
			if (quality.equals(vodUrls.get(index).getDefinition())) {
				playURL = vodUrls.get(index).getPlayurl();
				break;
			}
		}
		return playURL;
	}

	private void playVodItem(int position) {
		// 非法不处理
		if (position < 0 || vodItems.size() <= position) {
			return;
		}
		hideMediaController();
		setPlayerState("switchVideoCollection",STATE_PREPARING);
		isSwitchingVideo = true;
		// A value of -2 stops onPrepared from applying the previous item's saved timestamp.
		videoPosition = -2;
		VideoVodItem item = vodItems.get(position);

		if (item == null) {
			return;
		}
		vodIndex = (position + 1);
		if (mediaController != null) {
			mediaController.setPopItemSelction(position);
		}
		requestVodUrl("switchVideoCollection",item.getVideoid(),quality,true);
	}

	private void switchQuality(String label) {
		// Selecting the current quality again does nothing.
		if (quality.equals(qualityLabelToCode(label))) {
			return;
		}
		hideMediaController();
		videoPosition = videoView.getCurrentPosition();
		// Ended or non-tovod courses switch directly to a URL already in vodUrls. A live tovod
		// course requests a new stream, which is swapped in through switchToCommonQuality.
		if(isCourseEnded()||!course.istovod()) {
			String targetQuality = qualityLabelToCode(label);
			String url = findPlayUrl(targetQuality);
			if (TextUtils.isEmpty(url)) {
				return;
			}
			int currentIndex = qualityToIndex(quality);
			int pos = qualityToIndex(label);
			if (pos == currentIndex) {
				return;
			}
			setPlayerState("switchVideoQuality",STATE_PREPARING);
			isStopped = true;
			quality = targetQuality;
			// A move to a higher quality resumes 1000 ms later. Example: switching from SD (3) to
			// HD (4) at 60000 resumes at 61000.
			if (pos > currentIndex) {
				videoPosition += 1000;
			}
			lastPosition = videoPosition;
			playUri(Uri.parse(url));
		}else{
			this.pendingQuality = label;
			needRefreshUrl = true;
			if (TextUtils.isEmpty(label)){
				return;
			}
			String targetQuality = qualityLabelToCode(pendingQuality);
			int currentIndex = qualityToIndex(quality);
			int pos = qualityToIndex(pendingQuality);
//			相同清晰度
			if (pos == currentIndex) {
				return;
			}
			setPlayerState("switchVideoQuality",STATE_PREPARING);
			quality = targetQuality;
			if (pos > currentIndex) {
				videoPosition += 1000;
			}
			requestLiveUrl("switchVideoQuality currentQualoty="+quality);
		}
	}

	/**
	 * Recomputes the live offset, so onPrepared seeks the new stream to the current live point.
	 */
	private void switchToCommonQuality() {
		if (TextUtils.isEmpty(playUrl)) {
			return;
		}
		setPlayerState("switchCommonQuality", STATE_PREPARING);
		hideMediaController();
		checkLiveStartTime();
		pendingQuality = "";
		lastPosition = videoPosition;
		isStopped = true;
		playUri(Uri.parse(playUrl));
	}

	/**
	 * 创建手势滑动遮挡层
	 */
	private void createGestureOverlay() {
		gestureOverlay = new GestureOverlay(context);
	}

	/**
	 * Routes one drag step. Vertical drags adjust brightness or volume, and horizontal drags on an
	 * ended course seek. Example: for a 1920x1080 view, the left zone ends at x = 960, the
	 * vertical range is 1080 and the seek range is 1280.
	 */
	@Override
	public void setLayoutBounds(float startX, float endX, float startY,
			float endY, float distanceX, float distanceY, float velocityX,
			float velocityY) {
		if (videoView == null) {
			return;
		}
		int width = videoView.getMeasuredWidth();
		int height = videoView.getMeasuredHeight();

		int min = Math.min(height, width);
		int max = Math.max(height, width);

		if (width == 0 || height == 0) {
			return;
		}
		int maxDistanceX = max / 2;
		int maxDistanceY = min;

		float distanceYDiff = Math.abs(endY - startY);
		float distanceXDiff = Math.abs(endX - startX);

		// Steps that move more than 1 pixel on both axes are treated as diagonal and ignored.
		if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
			return;
		}
		if (Math.abs(distanceX) < 1 && distanceYDiff > distanceXDiff) {
			// 竖直滑动：左半边调亮度，右半边调音量
			boolean isLandscapeHalf = startX > 0 && startX <= maxDistanceX;
			onVerticalSwipe(isLandscapeHalf, Math.abs(distanceY), maxDistanceY,
					distanceY < 0 ? true : false);
		} else if (isCourseEnded() && Math.abs(distanceY) == 0
				&& distanceXDiff > distanceYDiff && videoView.isInPlaybackState()) {// 水平滑动调整进度
			seekByGesture(Math.abs(distanceX), maxDistanceX * 4 / 3, distanceX < 0 ? true : false);
		}
	}

	private void onVerticalSwipe(boolean left, float distance, float total, boolean increase) {
		if (left) {
			adjustBrightness(distance, total, increase);
		} else {
			adjustVolume(distance, total, increase);
		}
	}

	/**
	 * The step is the drag's share of the range times 55. The fractional result is kept in volume
	 * so small steps add up. Example: a 10 px drag over 1080 adds about 0.51, so 7 becomes 7.51,
	 * which rounds to 8. A true increase argument subtracts the step.
	 */
	public void adjustVolume(float velocityY, float max, boolean increase) {
		double current = 0.0d;
		if (volumeStep == -1) {
			current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else {
			// A stored volume of 0 falls back to the system volume.
			current = volume == 0 ? audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) : volume;
		}
		volumeStep = Math.abs(velocityY / max) * 55F;
		if (volumeStep == -1) {
			return;
		}
		double target = current + volumeStep
				* (increase  ? -1 : 1);
		if (target > maxVolume) {
			target = maxVolume;
		}
		if (target < 0) {
			target = 0;
		}
		int targetSet = (int) Math.round(target);
		volume = target;
		if (!gestureOverlay.isShowing()) {
			gestureOverlay.showLevel(0, targetSet, maxVolume,
					videoView);
		} else {
			gestureOverlay.updateLevel(targetSet);
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetSet,
				AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * The step is the drag over a quarter of the range, with at least 0.001, and the result is
	 * clamped to 0 to 1. abs turns the platform's -1 "no override" brightness into 1.
	 */
	public void adjustBrightness(float vertical, float total, boolean increase) {
		WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();
		float originBrightness;
		if (brightnessStep == -1) {
			originBrightness = Math.abs(lp.screenBrightness);
		} else {
			originBrightness = brightness == 0F ? Math
					.abs(lp.screenBrightness) : brightness;
		}
		brightnessStep = Math.abs(vertical / (total / 4F));
		if (brightnessStep < 0.001){
			brightnessStep = 0.001F;
		}
		float target = originBrightness
				+ brightnessStep
				* (increase ? -1 : 1);
		if (target > 0.999) {
			target = 1.0F;
		}
		if (target < 0.001) {
			target = 0.0F;
		}
		float change = Math.abs(brightness - target);
		brightness = target;
		/**减小亮度改变引起的抖动*/
		if (change >= 0.1){
			return;
		}
		lp.screenBrightness = target;
		if (!gestureOverlay.isShowing()) {
			gestureOverlay.showLevel(1,
					(int) (target * 100F), 100, videoView);
		} else {
			gestureOverlay.updateLevel((int) (target * 100F));
		}
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * course must be non-null. The status captured here is the one stopProgressThread checks
	 * later.
	 */
	public void setCourse(Course course) {
		this.course = course;
		needRefreshUrl=false;
		courseStatus = course.getStatus();
		courseIdentity = course.getIdentity();
	}

	/**
	 * Safe to call from the progress thread, because the change runs on the UI thread. If the
	 * fragment is detached, the call is dropped.
	 */
	public void postLoadingVisible(String tag,final boolean visible) {
		Activity activity=getActivity();
		if (activity==null){
			return;
		}
		activity.runOnUiThread(()->{
				setLoadingVisible(visible);
			});
	}

	private void setLoadingVisible(boolean visible) {
		if (loadingLayout!=null) {
			loadingLayout.setVisibility(visible ? View.VISIBLE:View.GONE);
		}
	}
	/**
	 * Every call clears isStarted, and only PLAYING sets it again. Each state also fixes which of
	 * the cover, loading, error and replay views are visible.
	 */
	public void setPlayerState(String tag,int state) {
		isStarted= false;
		currentState=state;
		switch (state){
			case STATE_IDLE://初始化状态
				if (replayView!=null){
					replayView.setVisibility(View.GONE);
				}
				if (coverImage!=null){
					coverImage.setVisibility(View.GONE);
				}
				if (playButton!=null){
					playButton.setVisibility(View.GONE);
				}
				postLoadingVisible("STATE_LOADING",true);
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (retryButton!=null){
					retryButton.setVisibility(View.GONE);
				}
				if (statusText!=null){
					statusText.setVisibility(View.GONE);
				}
				break;
			case STATE_PREPARING:
				if (replayView!=null){
					replayView.setVisibility(View.GONE);
				}
				if (coverImage!=null){
					coverImage.setVisibility(View.GONE);
				}
				if (playButton!=null){
					playButton.setVisibility(View.GONE);
				}
				postLoadingVisible("STATE_LOADING",true);
				if (progressBar!=null){
					progressBar.setVisibility(View.VISIBLE);
				}
				if (retryButton!=null){
					retryButton.setVisibility(View.GONE);
				}
				if (statusText!=null){
					statusText.setVisibility(View.VISIBLE);
					statusText.setText("加载中，请等待...");
				}
				break;
			case STATE_PLAYING:
				isStarted = true;
				break;
			case STATE_COMPLETED:
				if (replayView!=null){
					if (!isUiHidden){
						replayView.setVisibility(View.VISIBLE);
					}
				}
				postLoadingVisible("STATE_COMPLETION",false);
				break;
			case STATE_ERROR:
				if(mediaController != null) {
					mediaController.setIsComplete(false);
				}
				hideMediaController();
				postLoadingVisible("STATE_ERROR",true);
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (retryButton!=null){
					retryButton.setVisibility(View.VISIBLE);
				}
				if (statusText!=null){
					statusText.setVisibility(View.VISIBLE);
					// Because && binds tighter than ||, either an unfinished transcoding state or
					// needRetryTip selects the transcoding text.
					if (!TextUtils.isEmpty(mergeState)&&!"1".equals(mergeState)||needRetryTip){
						if (needRetryTip) {
							needRetryTip=false;
						}
						statusText.setText("转码中，请稍后...");
						retryButton.setText("点击刷新");
					}else{
						statusText.setText("加载失败,请稍后再试");
						retryButton.setText("点击重试");
					}
				}
				break;
		}
	}
	
	@Override
	public void onPlayStateToggle(boolean pause) {
        if (videoView == null){
            return;
		} else if (!course.isLiveCource()){
			return;
		}
		if (!isCourseEnded()) {// 正在直播
			if (!pause) {
				toggleVideoPlayback(videoView);
				isStopped=true;
				lastPosition =0;
			} else {
				hideMediaController();
				setPlayerState("startLive",STATE_PREPARING);
				requestLiveUrl("startLive  isPlaying="+pause);
			}
		} else {
			if (pause) {
				pausePlayback();
			} else {
				startVideo();
			}
		}
	}

	public void startVideo() {
		if (videoView != null && !videoView.isPlaying()) {
			videoView.start();
		}
	}
	/**
	 * 离开界面时，上传播放进度
	 */
	public void stopProgressThread() {
		if (progressThread != null
				&& courseStatus == 2 && isPlayRequested ) {
			timestamp = lastPosition;
			progressThread.reportCurrentProgress();
		}
	}

	@Override
	public void onMessage(String message) {
		if(gestureOverlay == null){
			return;
		}
		seekStep = -1;
		brightnessStep = -1;
		volumeStep = -1;
		if (gestureOverlay.isShowing()) {
			gestureOverlay.dismiss();
			if (gestureOverlay.getMode() == 2) {
				resumePlayback();
				if (videoView!=null){

				videoView.seekTo((int) seekTargetPosition);
					}
				isSeeking = false;
			}
		}
	}

	/**
	 * Milliseconds per pixel are a tenth of the duration over the range, and each event moves at
	 * least 1000 ms. Example: with a duration of 600000 and a range of 1280, a 10 px drag gives
	 * about 469 ms, which is raised to 1000, so 30000 becomes 31000.
	 */
	private void seekByGesture(float distanceX, int range, boolean forward) {

		if (videoView == null) {
			return;
		}
		try {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		} catch (Exception e) {
		}
		if (duration == 0) {
			duration = videoView.getDuration();
		}
		if (duration <= 0) {
			return;
		}
		long jump = 0;
		if (seekStep == -1) {
			isSeeking = true;
			seekTargetPosition = 0;
			jump = videoView.getCurrentPosition();
		}
		seekStep = duration * 0.1f / range;
		float velocity = distanceX * seekStep * (forward ? 1 : -1);
		if (isSeeking && seekStep != -1) {
			jump = seekTargetPosition == 0 ? videoView.getCurrentPosition()
					: seekTargetPosition;
		}
		if (Math.abs(velocity) < 1000) {
			velocity = (velocity > 0 ? 1000 : -1000);
		}
		jump = (long) (jump + velocity);
		if (jump > duration) {
			jump = duration;
		}
		seekTargetPosition = jump;
		// The target is clamped at the duration. A negative target is stored but leaves the
		// overlay as it was.
		if (jump < 0 ) {
			return;
		}
		if (!gestureOverlay.isShowing()) {
			gestureOverlay.showProgress(
					formatTime(jump, false),
					formatTime(duration, false), videoView);
		} else {
			gestureOverlay.updateProgress(formatTime(jump, false));
		}
	}

}
