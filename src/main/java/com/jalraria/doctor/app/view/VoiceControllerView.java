/*
 * Plays one voice recording from a url through AudioPlayer and shows its controls: a play/pause
 * button, a seek bar, and current and total time labels. It keeps an attached ViewPager in step
 * with the audio using segments written as "position+page". load reads a saved "position+page"
 * value, starts playback, and onPrepared2 then sets the duration, applies that saved value and
 * creates a SegmentTask. The task polls the player and turns pages as segment start times pass.
 * Seeking, completion and errors all go through seekTo or reset, which share the paused,
 * playingSegments and segmentIndex flags with that task.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.task.RequestTask;

import app.res.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The view is its own listener for the player's progress, completion and error callbacks and for
 * the seek bar.
 */
public class VoiceControllerView extends FrameLayout implements AudioPlayer.PlayerCallback, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private ImageView playButton;
	private ImageView screenSizeButton;
	private SeekBar seekBar;
	private TextView currentTimeView, durationView;

	/**
	 * The last recorded play position in milliseconds; -1 means none yet, and savePosition then
	 * writes nothing.
	 */
	private int playedPosition = -1;
	private String url;
	private PlaybackListener listener;
	/**
	 * Each entry reads "position+page": once playback reaches that position, the pager moves to
	 * the next entry's page.
	 */
	private ArrayList<String> segments = new ArrayList<>();
	private AudioPlayer player;
	private SegmentTask segmentTask;
	private NoScrollowViewPager viewPager;
	int segmentIndex = 0;
	boolean playingSegments = false;
	/**
	 * Starts true so isPlaying reports false until onPrepared2 or a resume clears it.
	 */
	boolean paused = true;
	private boolean active;
	/**
	 * While true, clicks on the play button are ignored.
	 */
	private boolean complete;
	private int duration;
	private Context context;
	/**
	 * Page chosen by seekTo for its posted runnable; -1 means leave the pager where it is.
	 */
	private int targetPage = -1;
	private StringBuffer timeBuilder = new StringBuffer();
	/**
	 * Read in load and consumed once in onPrepared2, then set to null.
	 */
	private String savedPosition;
    /**
     * Set when a seek starts so that the next buffering update fires onBuffering only once.
     */
    private boolean seeking;

    public VoiceControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
    }

	@Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    /**
     * Finds the child views and wires up the player, the seek bar and the play/pause button.
     */
    private void initViews(View view) {
		playButton = (ImageView) view.findViewById(R.id.mediacontroller_buttonPlayPause);
		screenSizeButton = (ImageView) view.findViewById(R.id.mediacontroller_buttonScreenSize);
		seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_seekBar);
		durationView = (TextView) view.findViewById(R.id.mediacontroller_totalTime);
		currentTimeView = (TextView) view.findViewById(R.id.mediacontroller_currentTime);

		seekBar.setOnSeekBarChangeListener(this);
		player = new AudioPlayer();
		player.setCallback(this);
		player.setBufferingListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
                if (listener != null && seeking) {
                    listener.onBuffering();
                    seeking = false;
                }
			}
		});
		player.setCompletionListener(this);
		player.setErrorListener(this);
		// Tag 1 means playing and 0 means stopped, and it starts at 1 because load begins playback
		// at once. Each click flips the tag.
		playButton.setTag(1);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (complete) {
					return;
				}
				int playing = (Integer) playButton.getTag();
				if (playing == 0) {
					String time = currentTimeView != null ? currentTimeView.getText().toString().trim() : "";
					String endTime = durationView != null ? durationView.getText().toString().trim() : "";
					// Playback restarts from zero when it has reached the end. For example, if
					// both labels read "01:05", the seek bar, player and pager are rewound and the
					// url is played again. Otherwise playback resumes where it paused.
					if (duration > 0 && (duration == playedPosition || time.equals(endTime))) {
						playedPosition = 0;
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						player.seekTo(0);
						if (viewPager != null) {
							viewPager.setCurrentItem(0, true);
						}
						startPlayback();
					} else {
						resumePlayback();
					}
					playButton.setImageLevel(1);// 切换为播放状态
				} else {
					playButton.setImageLevel(0);
					pausePlayback();
				}
				playing = playing == 0 ? 1 : 0;
				playButton.setTag(playing);
			}
		});
	}

	private void pausePlayback() {
		paused = true;
		player.pausePlayback();
		if (listener != null) {
			listener.onPause();
		}
	}

	private void resumePlayback() {
		paused = false;
		player.resumePlayback();
	}

	/**
	 * With no url, onCompletion(null) runs reset(true) so the button returns to its stopped state
	 * before the toast is shown.
	 */
	private void startPlayback() {
		if (TextUtils.isEmpty(url)) {
			onCompletion(null);
			ToastUtils.show(context, "语音url为空");
			return;
		}
		if (listener != null) {
			listener.onStart();
		}
		player.playUrl(url);
	}

	private void seekTo(final int position) {
		player.seekTo(position);

		// While playing, updateProgress records the position instead, from the player's progress
		// callbacks.
		if (!isPlaying()) {
			playedPosition = position;
		}

		targetPage = -1;
		// A seek to the very end selects the last segment's page and index, and posts reset(true)
		// as if playback had completed.
		if (position == duration) {
			playedPosition = duration;
			int size = segments.size();
			if (size > 0) {
				String segment = segments.get(size - 1);
				String[] pair = splitSegment(segment);
				targetPage = Integer.parseInt(pair[1]);
				segmentIndex = size - 1;
			}
			if (playButton != null) {
				playButton.post(new Runnable() {
					@Override
					public void run() {
						reset(true);
					}
				});
			}
		} else {
			targetPage = pageForPosition(position);
		}
		if (currentTimeView != null) {
			currentTimeView.post(new Runnable() {
				@Override
				public void run() {
					// Label and pager changes are posted to the views rather than made directly in
					// this method.
					if (currentTimeView != null)
						currentTimeView.setText(formatTime(position));
					if (viewPager != null && targetPage != -1) {
						if (segmentTask != null) {
							segmentTask.pageIndex = targetPage;
						}
						viewPager.setCurrentItem(targetPage, true);
					}
				}
			});
		}
	}

	private void reset(boolean complete) {
		paused = true;
		if (listener != null) {
			// The complete flag is only changed when a listener is set.
			this.complete = complete;
			listener.onStop();
		}
		if (segmentTask != null) {
			segmentTask.pageIndex = 0;
		}
		segmentIndex = 0;
		playingSegments = false;
		playButton.setTag(0);
		playButton.setImageLevel(0);
	}

	private void updateProgress(final int position) {
		if (currentTimeView != null) {
			currentTimeView.post(new Runnable() {
				@Override
				public void run() {
					playedPosition = position;
					currentTimeView.setText(formatTime(position));
					if (seekBar != null) {
						seekBar.setProgress(position);
					}
				}
			});
		}
	}

	private void startSegmentTask() {
		// With no segments left, no task is created and paused is left unchanged.
		if (segmentIndex >= segments.size()) {
			return;
		}
		paused = false;
		// playingSegments must already be true (onPrepared2 sets it) or the task's loop ends at
		// once.
		segmentTask = new SegmentTask(0, null);
	}

	/**
	 * Deletes the locally cached voice file for the given url and name.
	 */
	private void deleteCachedFile(String url, String fileName) {
		if (!TextUtils.isEmpty(url)) {
			// The activity name serves as the file name of the cached copy, which is deleted off
			// the calling thread.
			final String path = FileUploader.buildLocalPath(url, fileName);
			if (!TextUtils.isEmpty(path)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						File f = new File(path);
						if (f.exists()) {
							f.delete();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Returns the page for a position and, as a side effect, moves segmentIndex. Example with
	 * "0+0", "5000+1", "9000+2": position 3000 lies in [0, 5000) and gives page 1, index 1.
	 * Position 9500 matches no pair and gives -1, and so does any list with fewer than two
	 * entries.
	 */
	private int pageForPosition(int position) {
		if (segments == null) {
			return -1;
		}

		int pageIndex = -1, page = -1;
		for (int i = 0, size = segments.size(); i < size - 1; i++) {
			int nextSegmentIndex = i + 1;
			String[] currentPair = splitSegment(segments.get(i));
			String[] nextPair = splitSegment(segments.get(nextSegmentIndex));
			int currentPosition = Integer.parseInt(currentPair[0]);
			int nextPosition = Integer.parseInt(nextPair[0]);
			if (position < currentPosition) {
				page = Integer.parseInt(currentPair[1]);
				pageIndex = i;
			} else if (position >= currentPosition && position < nextPosition) {
				page = Integer.parseInt(nextPair[1]);
				pageIndex = i + 1;
			}
			if (page == -1) {
				continue;
			} else {
				if (pageIndex != -1) {
					segmentIndex = pageIndex;
				}
				break;
			}
		}
		return page;
	}

	// Segments are stored as "position+page".
	private String[] splitSegment(String segment) {
		if (TextUtils.isEmpty(segment)) {
			return null;
		}
		// The plus sign must be escaped because split takes a regular expression; "12000+3"
		// becomes ["12000", "3"].
		return segment.split("\\+");
	}

	public boolean isPlaying() {
		return !paused;
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void togglePlay() {
		if (playButton != null) {
			playButton.performClick();
		}
	}

	/**
	 * Segments are appended to the current list, not substituted for it. The saved-position key
	 * joins a fixed prefix, the clinic's user id and the activity name.
	 */
	public void load(String url, String activityName, ArrayList<String> segments) {
		savedPosition = (String) SharedPrefUtils.getValue("voicePositionAndPage" + UserSession.getCurrentClinic().getUserid() + activityName,
				String.class);
		if (segments != null && segments.size() > 0) {
			this.segments.addAll(segments);
		}
		this.url = url;
		deleteCachedFile(url, activityName);
		if (!TextUtils.isEmpty(this.url)) {
			active = true;
			startPlayback();
		} else {
			ToastUtils.show(context, "语音url为空");
		}
	}

	/**
	 * Stores the same "position+page" form as a segment, for example "42000+3", so seekToSegment
	 * can read it back.
	 */
	public void savePosition(String activityName) {
		if (viewPager != null && playedPosition != -1) {
			int page = viewPager.getCurrentItem();
			int position = playedPosition;
			String value = position + "+" + page;
			SharedPrefUtils.putValue("voicePositionAndPage" + UserSession.getCurrentClinic().getUserid() + activityName, value, String.class);
		}
	}

	public void seekToSegment(String positionAndPage) {
		if (TextUtils.isEmpty(positionAndPage)) {
			return;
		}
		if (player == null || viewPager == null) {
			return;
		}
		int position = -1;
		int page = -1;
		// A value that matches a known segment moves segmentIndex and uses that segment's position
		// and page. Any other value is parsed and mapped to a page through pageForPosition.
		String[] pair = splitSegment(positionAndPage);
		if (segments.indexOf(positionAndPage) != -1) {
			segmentIndex = segments.indexOf(positionAndPage);
			position = Integer.parseInt(pair[0]);
			page = Integer.parseInt(pair[1]);
		} else {
			position = Integer.parseInt(pair[0]);
			page = pageForPosition(position);
		}
		if (pair != null) {
			player.seekTo(position);
			if (page != -1) {
				// This page change is not animated, unlike the one made in seekTo.
				viewPager.setCurrentItem(page);
				if (segmentTask != null) {
					segmentTask.pageIndex = page;
				}
			}
		}
	}

	public void release() {
		active = false;
		paused = true;
		// Clearing playingSegments ends the SegmentTask loop.
		playingSegments = false;
		if (player != null) {
			player.stopPlayback();
		}
		if (listener != null) {
			listener = null;
		}
		if (segmentTask != null) {
			segmentTask = null;
		}
	}

	/**
	 * Minutes and seconds are always two digits; hours appear only when above zero. For example,
	 * 3725000 ms gives 3725 s, which formats as "01:02:05", and 65000 ms gives "01:05".
	 */
	public String formatTime(int durationMs) {
		// The shared buffer is emptied before each use; the returned String does not change when
		// the buffer is reused.
		int length = timeBuilder.length();
		if (length > 0) {
			timeBuilder.delete(0, length);
		}
		int duration = durationMs / 1000;
		int seconds = duration % 60;
		int minutes = (duration / 60) % 60;
		int hours = duration / 3600;
		if (hours > 0 && hours < 10) {
			timeBuilder.append("0").append(hours).append(":");
		}
		if (hours >= 10) {
			timeBuilder.append(hours).append(":");
		}
		if (minutes < 10) {
			timeBuilder.append("0");
		}
		timeBuilder.append(minutes).append(":");
		if (seconds < 10) {
			timeBuilder.append("0");
		}
		timeBuilder.append(seconds);
		return timeBuilder.toString();
	}

    public VoiceControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		this.context = context;
		seeking = false;

        // The layout is inflated unattached and then added, so initViews can wire it first.
        View view = LayoutInflater.from(context).inflate(R.layout.reply_voice_layout, this, false);
        initViews(view);

        addView(view);
    }


	@Override
	public void onPrepared2(MediaPlayer mediaPlayer) {
		playButton.setImageLevel(1);
		// Set before startSegmentTask so that the new task's loop runs.
		playingSegments = true;
		paused = false;
		// Duration is read from the player only once, while it is still unknown.
		if (mediaPlayer != null && duration <= 0) {
			duration = mediaPlayer.getDuration();
		}
		if (listener != null) {
			listener.onReady();
		}
		seekBar.setProgress(0);
		seekBar.setMax(duration);
		durationView.setText(formatTime(duration));
		// Applies the saved "position+page" value once, before segment tracking starts.
		if (savedPosition != null) {
			seekToSegment(savedPosition);
			savedPosition = null;
		}
		startSegmentTask();
	}

	public int getCurrentPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		// When the duration is still zero, the player's current position is stored and returned
		// instead.
		if (duration == 0 && player != null) {
			duration = player.getCurrentPosition();
		}
		return duration;
	}

	public int getProgress() {
		if (seekBar != null) {
			return seekBar.getProgress();
		}
		return 0;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		reset(true);
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
		reset(false);
		// 将SeekBar位置复原
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		ToastUtils.show(context, "语音播放出现错误！");
		// Under the MediaPlayer contract, returning true marks the error as handled.
		return true;
	}

	@Override
	public void onProgress(MediaPlayer mediaPlayer, int currentPosition, int duration) {
		updateProgress(currentPosition);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
		// Only user changes are acted on; progress updates made by updateProgress pass through
		// here with fromUser false.
		if (!fromUser || player == null) {
			return;
		}
		if (listener != null) {
			listener.onSeekStart();
            seeking = true;
		}

		// A stopped player is started or resumed by simulating a button click before the seek.
		if (!player.isPlaying()) {
			playButton.performClick();
		}
		new RequestTask(getContext(), 0, null) {
			@Override
			public Object executeRunnableRequestData() {
				seekTo(progress);
				return null;
			}

		};
	}

    public void setIsComplete(boolean f) {
        complete = f;
	}

    public void setOnChangeScreenSizeListener(OnClickListener listener) {
        if (listener != null && screenSizeButton != null) {
            screenSizeButton.setOnClickListener(listener);
        }
	}

	public void setOnMediaEventListerner(PlaybackListener listener) {
		this.listener = listener;
	}

	/**
	 * Clamps the value to [0, duration] and then behaves like a user drag. With a duration of
	 * 60000, a value of 75000 becomes 60000 and takes seekTo's end-of-audio path. The equality
	 * check uses the unclamped value.
	 */
	public void setProgress(int progress) {
		if (seekBar != null && seekBar.getProgress() != progress) {
			progress = progress < 0 ? 0 : progress;
			progress = progress > duration ? duration : progress;
			onProgressChanged(seekBar, progress, true);
		}
	}

	public void setViewPager(NoScrollowViewPager viewPager2) {
		this.viewPager = viewPager2;
	}

	/**
	 * onReady comes from onPrepared2, onStart from startPlayback, onPause from pausePlayback,
	 * onStop from reset, onSeekStart from a seek, and onBuffering from the first buffering update
	 * after a seek.
	 */
	public interface PlaybackListener {
		public void onReady();

		public void onStart();

		public void onPause();

		public void onStop();

		public void onSeekStart();

        public void onBuffering();
    }

	private class SegmentTask extends RequestTask {

		/**
		 * The page last scrolled to; seekTo and seekToSegment overwrite it, and the loop sets it
		 * to 0 when it ends.
		 */
		private int pageIndex = 0;

		private SegmentTask(int type, ResponseResultInterface resultInterface) {
			super(VoiceControllerView.this.getContext(), type, resultInterface);
		}

		/**
		 * Polls the player while playingSegments stays true. When the position reaches the current
		 * segment's start, it scrolls to the next segment's page and blanks the segment.
		 * The next pass then advances segmentIndex to load a new one. While paused it keeps
		 * looping without reading the position.
		 */
		@Override
		public Object executeRunnableRequestData() {
			// startSegmentTask ensures segmentIndex is in range when the task is created.
			String segment = segments.get(segmentIndex);
			String[] pair = splitSegment(segment);
			while (playingSegments) {
				if (paused) {
					continue;
				}
				int currentPosition = player.getCurrentPosition();
				if (TextUtils.isEmpty(segment)) {
					segmentIndex++;
					if (segmentIndex >= segments.size()) {
						playingSegments = false;
						break;
					} else {
						segment = segments.get(segmentIndex);
						pair = splitSegment(segment);

					}
				}
				// Trace with "0+0", "5000+1", "9000+2": once the position is at least 0, the pager
				// goes to page 1 and the segment is blanked. The next pass loads "5000+1", and at
				// 5000 the pager goes to page 2. At "9000+2" there is no next entry, so the loop
				// only idles until playingSegments is cleared.
				if (currentPosition >= Integer.parseInt(pair[0])) {
					if (segments.size() > segmentIndex + 1) {
						segment = segments.get(segmentIndex + 1);
						pair = splitSegment(segment);
						pageIndex = Integer.parseInt(pair[1]);
						scrollPagerTo(pageIndex);
						segment = "";
					}
				}
			}
			pageIndex = 0;
			return null;
		}

		private void scrollPagerTo(final int i) {
			if (viewPager != null) {
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						// viewPager is checked again because it may change between posting and
						// running.
						if (viewPager != null) {
							viewPager.setCurrentItem(i, true);
						}
					}
				});
			}
		}
	}


}
