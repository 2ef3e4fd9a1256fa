/*
 * Builds and drives a bottom playback control bar (play/pause button, seek bar, time labels,
 * screen switch button, and speed, quality and collection popups) on top of a
 * MediaController.MediaPlayerControl. The host calls setRootView and then setAnchorView, which
 * inflates a fresh bar, binds every view field through initViews and adds the bar to the root;
 * setMediaPlayer supplies the player. showWithTimeout makes the bar visible and posts
 * progressUpdater and hideRunnable on one shared handler. progressUpdater then repeats at each
 * whole second while the bar is showing, the player is playing and no drag is in progress. Popup
 * selections and visibility changes go back to the host through OnMediaPlayListener, and seek
 * drags go through OnSeekBarSeekListener.
 */
package com.jalraria.doctor.app.livePlayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.VideoVodItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.SafeHandler;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 基于MediaController定制的播放操作栏
 */
public class AndroidMediaController extends FrameLayout implements View.OnClickListener, MediaControllerView {
    /**
     * The tag mirrors the image level as 0 (not playing) or 1 (playing); clickListener reads the
     * tag, so setPlayButtonState and setPlayImageLevel each set both values together.
     */
    private ImageView playButton;// 播放/暂停按钮
    private View anchorView; // 父视图，作为该类的父容器
    private View controlBar; // MediaController根视图
    private TextView currentTimeText; // 当前播放位置
    private TextView totalTimeText; // 当前总时长
    /**
     * Progress runs on a 0 to 1000 scale, in thousandths of the duration; secondary progress is
     * the buffer percentage times ten.
     */
    private SeekBar seekBar; // 进度条
    private MediaController.MediaPlayerControl playerControl; // 播放管理器
    private boolean seekBarEnabled = true; // 是否显示进度条
    /**
     * Hide delay in milliseconds, re-armed after each play/pause click and at the end of each seek
     * drag.
     */
    private int timeoutMs = 8000;  // 进度条的超时时间
    private StringBuilder formatBuilder; // 视频进度格式化(工具类)
    /**
     * Writes into formatBuilder, which formatTime empties before each use because Formatter
     * appends.
     */
    private Formatter formatter; // 视频时间格式化(工具类)
    /**
     * True while a finger is on the seek bar; updateProgress returns early and progressUpdater
     * stops rescheduling.
     */
    private boolean tracking; // 用户是否正在校准进度条
    private boolean playBtnVisible = true; // 是否显示播放暂停按钮
    /**
     * Gates the progressUpdater loop, and lets showWithTimeout run its full setup only when the
     * bar moves from hidden to shown.
     */
    private boolean showing; // 进度条是否在显示状态
    private boolean complete; // 视频是否播放完成
    /**
     * hideRunnable and progressUpdater are posted and removed only through this handler.
     */
    private final Handler handler; // 该类的Handler
    private ImageView switchButton; // 切换大小屏按钮
    private ImageView expandButton; // 设置进度条全屏
    private Context context;
    /**
     * Kept from the last non-empty setVideoQualityText value and applied to qualityText each time
     * initViews runs.
     */
    private String qualityName = "高清"; // 切换分辨率默认文字
    private TextView timeLineText; // 视频集时间轴文字
    private TextView qualityText; // 切换视频分辨率文字(切换分辨率分为网络清晰度，视频集分辨率)
    private TextView collectionText; // 展开视频集文字
    private TextView speedText; // 切换倍速文字
    private ArrayList<String> qualityList;
    private PopupWindow popupWindow; // 弹窗
    private ViewGroup rootView; // 该视图的父容器
    private PopupListAdapter popupAdapter; // 弹窗条目适配器
    private ArrayList<VideoVodItem> collectionList;
    private int collectionIndex; // 视频集列表条目的index
    private int qualityIndex; // 分辨率list的index
    private OnMediaPlayListener playListener; // 播放监听器
    /**
     * Holds the first argument of setFeatureFlags; updateButtons reads it to decide whether the
     * quality and collection labels are visible.
     */
    private boolean featureFlag;
    private boolean live;
    boolean speedEnabled; // 是否展示倍速
    /**
     * Index 2 selects "1.0" in the list built by getSpeeds.
     */
    private int speedIndex = 2; // 倍速list中的index，默认为倍速1.0
    private AccessibilityManager accessibilityManager;
    private OnSeekBarSeekListener seekBarSeekListener; // 进度条滑动监听器

    public AndroidMediaController(@NonNull Context context) {
        super(context);
        this.context = context;
        this.handler = new SafeHandler(true, null).getHandler();
        // Used only to skip the auto-hide timer while touch exploration is on.
        accessibilityManager = (AccessibilityManager) this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * The attributes are ignored; construction is the same as with the context alone.
     */
    public AndroidMediaController(@NonNull Context context, AttributeSet attrs) {
        this(context);
    }

    // 点击播放/暂停的监听器
    private final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once the complete flag is set, a click only resets the tag to 0 and returns, with no
            // toggle and no callbacks.
            if (complete) { // 视频播放完成会发生一次变化
                playButton.setTag(0);
                return;
            }
            // The tag is first set by setPlayButtonState inside initViews, so this cast relies on
            // setAnchorView having run.
            int state = (int) playButton.getTag();
            if (live && playListener != null) {
                // Passes true when the tag was 0, meaning the button showed the not-playing state
                // before the click.
                playListener.onPlayStateToggle(state == 0);
            }
            togglePlayPause();
            // hide clears showing, so the next call reruns its full setup and re-arms the hide
            // timer with timeoutMs.
            hide();
            showWithTimeout(timeoutMs);
        }
    };

    private void togglePlayPause() {
        if (playerControl == null) {
            return;
        }
        if (playListener != null) {
            // The listener receives the playing state from before the toggle.
            playListener.onPlayingChanged(playerControl.isPlaying());
        }
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
        updatePlayButton();
    }

    // 初始化MediaController
    private void initViews() {
        playButton = controlBar.findViewById(R.id.play_or_pause_btn);
        // Sets level and tag to 1 before the click listener can read the tag.
        setPlayButtonState(true); // 初始展示播放/暂停按钮为暂停(对应的为播放状态)
        playButton.setOnClickListener(clickListener);
        // Applies an earlier setPlayBtnVisible(false) to the newly inflated button.
        if (playButton != null && !playBtnVisible) {
            playButton.setVisibility(View.GONE);
        }
        switchButton = controlBar.findViewById(R.id.switch_screen_btn);
        expandButton = controlBar.findViewById(R.id.expand_screen_btn);
        // 默认为竖屏转成横屏
        switchButton.setImageLevel(0);
        switchButton.setOnClickListener(this);
        seekBar = controlBar.findViewById(R.id.progress_bar);
        currentTimeText = controlBar.findViewById(R.id.current_time_text);
        totalTimeText = controlBar.findViewById(R.id.total_time_text);
        timeLineText = controlBar.findViewById(R.id.time_line);
        qualityText = (TextView) controlBar.findViewById(R.id.resolution_rate);
        collectionText = controlBar.findViewById(R.id.vod_collection);
        speedText = controlBar.findViewById(R.id.speed_rate);
        qualityText.setText(qualityName);
        speedText.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Attached last so the resets to 0 above happen before the listener is in place.
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    // 根据状态设置顶部按钮的显示
    private void updateButtons() {
        if (controlBar != null) {
            View topContainer = controlBar.findViewById(R.id.player_layer_top);
            topContainer.setVisibility(View.VISIBLE);
        }
        if (speedText != null) {
            // Speed label shows only when enabled and the screen is wider than tall; for example,
            // 1920x1080 shows it and 1080x1920 hides it.
            speedText.setVisibility((speedEnabled && (CommonUtils.getScreenWidth(context) > CommonUtils.getScreenHeight(context))) ? View.VISIBLE : View.GONE);
        }
        if (qualityText != null) {
            // Hidden only when featureFlag and live are both false.
            qualityText.setVisibility(!featureFlag && !live ? View.GONE : View.VISIBLE);
        }
        if (collectionText != null) {
            // Shown only when featureFlag and speedEnabled are both true.
            collectionText.setVisibility(!featureFlag || !speedEnabled ? View.GONE : View.VISIBLE);
        }
    }

    // 定时更新播放进度条的进度和时长
    private int updateProgress() {
        // Returns 0 with no UI change; progressUpdater then waits a full 1000 ms.
        if (playerControl == null || tracking) {
            return 0;
        }
        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // The long product avoids int overflow for positions past about 35 minutes; for
                // example, 30000 of 120000 ms gives 250.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = playerControl.getBufferPercentage();
            // A buffer of 40 percent becomes 400 on the 0 to 1000 scale.
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        // progressUpdater uses the returned position to line the next tick up with a whole second.
        return position;
    }

    // 格式化视频播放时长为00:00
    private String formatTime(int timeMs) {
        // For example, 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05"; 65000
        // ms gives "01:05", because hours are omitted when zero.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d",
                hours, minutes, seconds).toString() : formatter.format("%02d:%02d",
                minutes, seconds).toString();
    }

    // 设置播放按钮的状态, 播放 或 暂停
    private void updatePlayButton() {
        // Does nothing until setAnchorView has created the button.
        if (anchorView == null || playButton == null) {
            return;
        }
        boolean playing = playerControl.isPlaying();
        setPlayImageLevel(playing ? 1 : 0);
    }

    // 进度条拖拽监听器
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Keeps the bar up for an hour while dragging; onStopTrackingTouch replaces that
            // timer, since showWithTimeout removes the pending hide first.
            showWithTimeout(3600000); // 长时间显示，松开时，更新UI消失
            tracking = true;
            // Stops periodic updates so they do not overwrite the position being dragged.
            handler.removeCallbacks(progressUpdater);
            if (seekBarSeekListener != null) {
                seekBarSeekListener.onSeekStart(seekBar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Ignores the setProgress calls that updateProgress makes, so only user drags cause
            // seeks.
            if (!fromUser) {
                return;
            }
            // Maps the progress back to milliseconds; for example, a 120000 ms duration at 250
            // seeks to 30000. A seek happens on every change during the drag.
            long newPosition = ((long) playerControl.getDuration() * progress) / 1000L;
            playerControl.seekTo((int) newPosition);
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newPosition));
            }
            if (seekBarSeekListener != null) {
                // onSeekStart is reported again on each change, not only when the touch begins.
                seekBarSeekListener.onSeekStart(seekBar);
            }
            if (playListener != null) {
                playListener.onSeekProgressChanged();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared first so updateProgress reads the player again instead of returning early.
            tracking = false;
            updateProgress();
            updatePlayButton();
            showWithTimeout(timeoutMs);
            // Restarts the progress loop that onStartTrackingTouch stopped.
            handler.post(progressUpdater);
            if (seekBarSeekListener != null) {
                seekBarSeekListener.onSeekStop(seekBar);
            }
        }
    };

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int pos = updateProgress();
            if (!tracking && showing && playerControl.isPlaying()) {
                // For example, pos 12300 gives a 700 ms delay, so the next tick lands at 13000.
                // The loop ends when the bar hides, a drag starts or playback pauses;
                // showWithTimeout and onStopTrackingTouch restart it.
                long delayMs = 1000 - (pos % 1000);
                handler.postDelayed(progressUpdater, delayMs);
            }
        }
    };

    /**
     * Cancels both pending runnables; methods that use context, such as showWithTimeout,
     * setAnchorView and showPopup, should not be called after this.
     */
    public void release() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressUpdater);
        if (context != null) {
            context = null;
        }
    }

    public void setVideoCollectionText(String textName) {
        if (collectionText != null) {
            // A null or empty name clears the label.
            collectionText.setText(TextUtils.isEmpty(textName) ? "" : textName);
        }
    }

    // 初始化进度条状态(带播放)
    public void resetState() {
        // Returns the bar to its defaults: empty progress, the not-playing icon, a visible play
        // button, seek bar and timeline.
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        setPlayImageLevel(0);
        setPlayBtnVisible(true);// 默认播放暂停
        setSeekBarEnable(true);
        setTimeLineVisible(true);
    }

    /**
     * The parameter named live is stored in featureFlag; the live field is set only by setLive.
     * Both values take effect at the next updateButtons call.
     */
    public void setFeatureFlags(boolean live, boolean speedFlag) {
        this.featureFlag = live;
        this.speedEnabled = speedFlag;
    }

    public void setVideoQualityText(String textQuality) {
        // qualityName keeps the last non-empty text for later inflations, while the current label
        // shows empty text for null or empty input.
        if (!TextUtils.isEmpty(textQuality)) {
            qualityName = textQuality;
        }
        if (qualityText != null) {
            qualityText.setText(TextUtils.isEmpty(textQuality) ? "" : textQuality);
        }
    }

    public void setCollectionItems(ArrayList<VideoVodItem> items, int collectionIndex) {
        if (collectionText != null) {
            // This visibility lasts only until the next updateButtons call, which resets it from
            // the flags.
            collectionText.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (items == null || items.size() < 0) {
            return;
        }
        int size = items.size();
        if (collectionList == null) {
            collectionList = new ArrayList<>(size);
        }
        // The entries are copied into the controller's own reused list, so later changes to the
        // caller's list are not seen here.
        collectionList.clear();
        this.collectionIndex = collectionIndex;
        collectionList.addAll(items);
    }

    public void setQualityItems(ArrayList<String> items, int qualityIndex) {
        // Keeps the caller's list reference itself; showPopup reads it directly.
        this.qualityList = items;
        if (qualityText != null) {
            qualityText.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        }
        this.qualityIndex = qualityIndex;
    }

    // 外部设置播放状态
    public void setPlayButtonState(boolean isPlay) {
        if (playButton == null) {
            return;
        }
        // Level 1 is the playing image and level 0 the not-playing image, matching
        // updatePlayButton.
        playButton.setImageLevel(isPlay ? 1 : 0);
        playButton.setTag(isPlay ? 1 : 0);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    public void show() {
        // A timeout of 0 schedules no auto-hide.
        showWithTimeout(0);
    }

    @Override
    public void showWithTimeout(int timeout) {
        if (!showing && anchorView != null) {
            // The context must be an Activity here, or this cast fails.
            Activity activity = (Activity) context;
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // In requested landscape, the bar's width is set to the value from
                // getContentHeight and the bar is centered.
                setAnchorViewSize(CommonUtils.getContentHeight(activity));
            }
            updateProgress();
            updateButtons();
            if (controlBar != null && controlBar.getVisibility() != VISIBLE) {
                controlBar.setVisibility(VISIBLE);
            }
            if (playListener != null) {
                playListener.onControllerVisibilityChanged(true);
            }
            if (playButton != null) {
                playButton.requestFocus();
            }
            showing = true;
        }
        // Runs even when the bar is already showing, refreshing the icon and restarting the
        // progress loop.
        updatePlayButton();
        handler.post(progressUpdater);
        if (timeout != 0 && !accessibilityManager.isTouchExplorationEnabled()) {
            // Removing first keeps a single pending hide, so each call pushes the deadline out to
            // the new timeout.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void hide() {
        // Does nothing before setAnchorView.
        if (anchorView == null) {
            return;
        }
        controlBar.setVisibility(GONE);
        if (playListener != null) {
            playListener.onControllerVisibilityChanged(false);
        }
        if (showing && controlBar != null) {
            // Stops the progress loop; the showing flag is cleared only here.
            handler.removeCallbacks(progressUpdater);
            showing = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that CommonUtils reports as too close together are dropped.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.vod_collection: // 视频集弹窗
                if (collectionList != null) {
                    showPopup(false, false, collectionList);
                }
                if (playListener != null) {
                    // The listener gets the current popupWindow field, which is the popup just
                    // shown when the list exists, or otherwise an earlier popup or null.
                    playListener.onCollectionPopupShown(popupWindow);
                }
                break;
            case R.id.resolution_rate: // 切换清晰度
                // With no quality list, showPopup returns without showing anything.
                showPopup(true, false, qualityList);
                if (playListener != null) {
                    playListener.onQualityPopupShown(popupWindow);
                }
                break;
            case R.id.switch_screen_btn: // 切换大小屏幕
                if (playListener != null) {
                    playListener.onSwitchScreenClick((ImageView) v);
                }
                break;
            case R.id.speed_rate: // 切换播放倍速
                // The speed popup fires no shown callback; its selection arrives through
                // onPopupItemSelected.
                showPopup(false, true, getSpeeds());
                break;
        }
    }

    @Override
    public void setAnchorView(View view) {
        if (controlBar != null && rootView != null) {
            // Removes the previous bar so repeated calls do not stack bars in the root view.
            rootView.removeView(controlBar);
        }
        anchorView = view;
        // Inflated with no parent, so getLayoutParams below is normally null and new params are
        // built.
        controlBar = LayoutInflater.from(context).inflate(
                R.layout.layout_media_player_controller, null);
        controlBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });

        RelativeLayout.LayoutParams lh = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
        if (lh == null) {
            lh = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lh.height = context.getResources().getDimensionPixelSize(R.dimen.y180); // 设置controllerBar高度
        // Pins the bar to the bottom of its RelativeLayout parent.
        lh.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.media_controller_layout); // 当前控制器和父容器对齐
        controlBar.setLayoutParams(lh);
        controlBar.setOnClickListener(this);
        initViews();
        // Without a seek bar, the progress views are hidden but keep their space, and the expand
        // button shows only for live playback.
        if (!seekBarEnabled) {
            seekBar.setVisibility(View.INVISIBLE);
            totalTimeText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
            timeLineText.setVisibility(View.INVISIBLE);
            expandButton.setVisibility(live ? VISIBLE : GONE);
        } else {
            expandButton.setVisibility(GONE);
        }
        updateButtons();
        if (rootView != null && rootView.indexOfChild(controlBar) == -1) {
            // For example, root children with ids 10 and 20 give 1242 + 30 = 1272.
            int viewId = 1242;
            for (int i = 0; i < rootView.getChildCount(); i++) {
                viewId += rootView.getChildAt(i).getId();
            }
            controlBar.setId(viewId);
            rootView.addView(controlBar);
        }
    }

    /**
     * Overridden with an empty body, so setEnabled has no effect on this view.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    public interface OnSeekBarSeekListener {
        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);
    }

    public void setAnchorViewSize(int size) {
        // Applies only after setAnchorView, when layout params exist and the size is positive.
        if (controlBar != null && size > 0) {
            RelativeLayout.LayoutParams lh = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
            if (lh != null) {
                lh.width = size;
                lh.height = context.getResources().getDimensionPixelSize(R.dimen.y180);
                lh.addRule(RelativeLayout.CENTER_HORIZONTAL);
                controlBar.setLayoutParams(lh);
            }
        }
    }

    public void setIsComplete(boolean complete) {
        this.complete = complete;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.playerControl = player;
        // Syncs the icon with the new player's state once the views exist.
        updatePlayButton();
    }

    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        playListener = listener;
    }

    public void setOnSeekBarSeekListener(OnSeekBarSeekListener seekListener) {
        seekBarSeekListener = seekListener;
    }

    public void setPlayBtnVisible(boolean isVisible) {
        // Stored so initViews applies it if the button has not been inflated yet.
        playBtnVisible = isVisible;
        if (playButton == null) {
            return;
        }
        if (isVisible) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void setPlayImageLevel(int level) {
        if (playButton != null) {
            // Tag and level are kept equal; clickListener reads the tag as the state.
            playButton.setTag(level);
            playButton.setImageLevel(level);
        }
    }

    public void setPopItemSelction(int selection) {
        // Negative values are ignored; only the collection selection changes here.
        if (selection < 0) {
            return;
        }
        collectionIndex = selection;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setSeekBarEnable(boolean hasSeekBar) {
        // Before setAnchorView only the flag is stored, and it is applied on inflation; the
        // visible branch also hides the expand button.
        this.seekBarEnabled = hasSeekBar;
        if (seekBar != null && !hasSeekBar) {
            seekBar.setVisibility(View.INVISIBLE);
            totalTimeText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
        } else if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
            totalTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.GONE);
        }
    }

    // 设置横竖屏切换按钮的状态
    public void setSwitchScreen(int level) {
        // Level 0 is the state initViews sets.
        if (switchButton != null) {
            switchButton.setImageLevel(level);
        }
    }

    public void setTimeLineVisible(boolean isVisible) {
        if (timeLineText != null) {
            if (isVisible) {
                timeLineText.setVisibility(View.VISIBLE);
            } else {
                timeLineText.setVisibility(View.GONE);
            }
        }
    }

    // 获取倍速集合
    private List<String> getSpeeds() {
        // Builds a new list on each call; the order must match speedIndex, where index 2 is "1.0".
        List<String> speeds = new ArrayList<String>();
        speeds.add("0.5");
        speeds.add("0.75");
        speeds.add("1.0");
        speeds.add("1.25");
        speeds.add("1.5");
        speeds.add("2.0");
        return speeds;
    }

    /**
     * 播放过程监听器
     */
    public interface OnMediaPlayListener {
        /**
         * contains true marks a quality item, speed true a speed item, and both false a collection
         * item.
         */
        void onPopupItemSelected(String text, View view, int position, boolean contains, boolean speed);

        void onCollectionPopupShown(PopupWindow popupWindow);

        void onControllerVisibilityChanged(boolean isVisible); // 点击时显示可隐藏上下按钮控制栏

        void onQualityPopupShown(PopupWindow popupWindow);

        void onPlayingChanged(boolean isPlaying);

        void onPlayStateToggle(boolean state); // 暂停播放切换状态

        void onSeekProgressChanged();

        void onSwitchScreenClick(ImageView view); // 切换屏幕方向
    }

    private void showPopup(final boolean contains, final boolean speed, Object obj) {
        // A null list shows nothing.
        if (obj == null) {
            return;
        }
        View listView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null, false);
        ListView lv = listView.findViewById(R.id.rateList);
        // The speed list uses speedIndex; otherwise contains chooses between qualityIndex and
        // collectionIndex as the preselected row.
        popupAdapter = (speed ? new PopupListAdapter(context, obj, speedIndex) :
                new PopupListAdapter(context, contains, obj, contains ? qualityIndex : collectionIndex));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (speed) {
                    // Remembers the choice so the next popup of the same kind preselects it.
                    speedIndex = position;
                } else if (contains) {
                    qualityIndex = position;
                } else {
                    collectionIndex = position;
                }
                if (popupAdapter != null) {
                    popupAdapter.setSelectedIndex(position);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Speed and quality rows are strings; collection rows are VideoVodItem, so their
                // item content is reported.
                String itemContent = speed || contains ? (String) ((ArrayList) obj).get(position) :
                        ((VideoVodItem) ((ArrayList) obj).get(position)).getItemContent();
                if (playListener != null) {
                    playListener.onPopupItemSelected(itemContent, view, position, contains, speed);
                }
            }
        });

        lv.setAdapter(popupAdapter);

        // The popup is a quarter of the anchor's width and its full height; for example, a
        // 1920x1080 anchor gives 480x1080.
        int width = anchorView.getMeasuredWidth();
        int height = anchorView.getMeasuredHeight();
        popupWindow = new PopupWindow(listView, width / 4, height, true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // Together with the transparent background, lets touches outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        // Anchored to the top right of the anchor view with no offset.
        popupWindow.showAtLocation(anchorView, (Gravity.TOP | Gravity.RIGHT), 0, 0); // 显示在锚点视图右上角
        popupWindow.update();
    }

    /**
     * 倍速、清晰度或者视频集的适配器
     */
    static class PopupListAdapter extends BaseAdapter {
        /**
         * Only one of the two lists is set; the speed constructor stores its strings in
         * qualityItems.
         */
        private List<VideoVodItem> collectionItems;
        private List<String> qualityItems;
        private final LayoutInflater inflater;
        private int selectedIndex = -1;
        /**
         * Cached count, recomputed in notifyDataSetChanged.
         */
        private int itemCount = 0;

        /**
         * 该方法用于解析倍速集合的适配器
         */
        public PopupListAdapter(Context context, Object object, int selectedIndex) {
            // The object must be a List of String, or reading its elements fails.
            qualityItems = (List<String>) object;
            this.selectedIndex = selectedIndex;
            inflater = LayoutInflater.from(context);
            if (qualityItems != null) {
                itemCount = qualityItems.size();
            }
        }

        /**
         * 该方法用于解析清晰度或视频集的适配器
         */
        public PopupListAdapter(Context context, boolean contains, Object object, int selectedIndex) {
            // contains chooses the list type, and the object must match it.
            if (contains) {
                qualityItems = (List<String>) object;
            } else {
                collectionItems = (List<VideoVodItem>) object;
            }
            this.selectedIndex = selectedIndex;
            inflater = LayoutInflater.from(context);
            if (qualityItems != null) {
                itemCount = qualityItems.size();
            } else if (collectionItems != null) {
                itemCount = collectionItems.size();
            }
        }

        public void setSelectedIndex(int position) {
            // Moves the indicator to the chosen row and redraws the list.
            selectedIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Falls back to collectionItems when qualityItems is null.
            return qualityItems != null ? qualityItems.get(position) : collectionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = inflater.inflate(R.layout.item_rate, null, false);
            TextView rateName = view.findViewById(R.id.rate);
            View indicator = view.findViewById(R.id.indicator);
            // The selected row shows its indicator and has its text disabled; the other rows hide
            // the indicator but keep its space.
            indicator.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            rateName.setEnabled(selectedIndex == position ? false : true);
            String text = qualityItems != null ? qualityItems.get(position) :
                    (collectionItems != null ? collectionItems.get(position).getItemContent() : "");
            rateName.setText(text);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Recounts before redrawing so the count matches the current list size.
            if (qualityItems != null) {
                itemCount = qualityItems.size();
            } else if (collectionItems != null) {
                itemCount = collectionItems.size();
            }
            super.notifyDataSetChanged();
        }
    }
}
