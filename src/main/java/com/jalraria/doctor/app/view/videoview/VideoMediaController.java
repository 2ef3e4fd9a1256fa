/*
 * Replaces the stock MediaController view with a custom control bar and attaches that bar to the
 * activity's controlLayout. Reflection clears the superclass's mRoot and points its private
 * progress, time and seek-listener fields at the custom views, so the framework's own progress
 * updates and seeking drive them. The play button toggles playback through the private
 * doPauseResume method. Playback state, controller visibility and fullscreen-switch taps are
 * reported to one MediaPlayListener. setAnchorView builds the views, so the setters only change
 * views after it runs; earlier calls just store the flags it applies.
 */
package com.jalraria.doctor.app.view.videoview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VideoMediaController extends MediaController implements View.OnClickListener {
    private ImageView playButton;
    private ImageView switchScreenButton;
    private View controlsView;
    private TextView currentTimeText;
    private TextView endTimeText;
    private SeekBar seekBar;
    /**
     * Stored so that setAnchorView can apply the choice to views created after the setter was
     * called.
     */
    private boolean seekBarEnabled = true;
    private boolean playBtnVisible = true;
    private MediaPlayListener mediaPlayListener;
    private Activity activity;

    public VideoMediaController(Activity a) {
        super(a);
        activity = a;
    }

    /**
     * Toggles play/pause through the superclass's private doPauseResume, then reads its private
     * mPlayer to learn the new state: level 1 when playing, 0 when paused. If reflection fails,
     * the exception is printed and swallowed, and the icon and listener are left unchanged.
     */
    private void updatePlayState() {
        try {
            Method m = MediaController.class.getDeclaredMethod("doPauseResume");
            m.setAccessible(true);
            m.invoke(VideoMediaController.this);
            Field f = MediaController.class.getDeclaredField("mPlayer");
            f.setAccessible(true);
            MediaPlayerControl mPlayer = (MediaPlayerControl) f.get(VideoMediaController.this);
            if (mPlayer.isPlaying()) {
                playButton.setImageLevel(1);
            } else {
                playButton.setImageLevel(0);
            }
            if (mediaPlayListener != null) {
                mediaPlayListener.onPlayStateChanged(mPlayer.isPlaying());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // super.hide() only hides the framework's own window; the custom bar sits in the activity
        // layout, so it must be hidden separately.
        super.hide();
        if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
            controlsView.setVisibility(View.GONE);
        }
        if (mediaPlayListener != null) {
            this.mediaPlayListener.onControllerVisibilityChanged(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as a rapid repeat are dropped, so a double tap cannot
        // toggle playback twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.playBtn:
                updatePlayState();
                // Showing again restarts the controller's 5000 ms display period after the user
                // interacts.
                show();
                break;
            case R.id.switchScreenBtn:
                if (mediaPlayListener != null) {
                    mediaPlayListener.onSwitchScreenClick((ImageView) v);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // Detaches the previous bar, so calling setAnchorView again does not leave two bars in
        // controlLayout.
        if (controlsView != null && controlsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) controlsView.getParent()).removeView(controlsView);
        }
        // Inflated with no parent, so getLayoutParams normally returns null and the fallback below
        // creates MATCH_PARENT × WRAP_CONTENT params.
        controlsView = LayoutInflater.from(getContext()).inflate(R.layout.view_mediacontroller_layout, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlsView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = activity.getResources().getDimensionPixelSize(R.dimen.video_control_height);
        // This rule only takes effect if controlLayout is a RelativeLayout that also holds the
        // videoView sibling.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
        controlsView.setLayoutParams(params);
        controlsView.setOnClickListener(this);
        playButton = (ImageView) controlsView.findViewById(R.id.playBtn);
        // Starts on level 1, the same level updatePlayState uses for playing.
        playButton.setImageLevel(1);
        playButton.setOnClickListener(this);

        if (!playBtnVisible)
            playButton.setVisibility(View.GONE);
        switchScreenButton = (ImageView) controlsView.findViewById(R.id.switchScreenBtn);
        switchScreenButton.setImageLevel(0);
        switchScreenButton.setOnClickListener(this);

        seekBar = (SeekBar) controlsView.findViewById(R.id.seekBar);
        currentTimeText = (TextView) controlsView.findViewById(R.id.currenttime);
        endTimeText = (TextView) controlsView.findViewById(R.id.endtime);

        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        if (!seekBarEnabled) {
            seekBar.setVisibility(View.INVISIBLE);
            endTimeText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
        }
        // 用自定义的控件替换MediaController内部的视图
        try {
            // Emptying mRoot removes the framework's default buttons and bar, leaving only the
            // custom controls visible.
            Field f = MediaController.class.getDeclaredField("mRoot");
            f.setAccessible(true);
            ViewGroup v = (ViewGroup) f.get(VideoMediaController.this);
            v.removeAllViews();

            // The superclass refreshes whatever mProgress, mCurrentTime and mEndTime point to, so
            // swapping them makes its timer update the custom seek bar and time labels.
            f = MediaController.class.getDeclaredField("mProgress");
            f.setAccessible(true);
            f.set(VideoMediaController.this, seekBar);

            f = MediaController.class.getDeclaredField("mCurrentTime");
            f.setAccessible(true);
            f.set(VideoMediaController.this, currentTimeText);

            f = MediaController.class.getDeclaredField("mEndTime");
            f.setAccessible(true);
            f.set(VideoMediaController.this, endTimeText);

            // Reuses the framework's seek listener, so dragging the custom bar seeks the player as
            // the stock bar would.
            f = MediaController.class.getDeclaredField("mSeekListener");
            f.setAccessible(true);

            seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) f.get(VideoMediaController.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the activity has no controlLayout, the bar is never attached and stays invisible.
        ViewGroup rll = (ViewGroup) activity.findViewById(R.id.controlLayout);
        if (rll != null) {
            rll.addView(controlsView);
        }
        // Starts hidden, and the listener is told that the controller is not visible.
        hide();
    }

    public void setOnMediaPlayListener(MediaPlayListener listener) {
        this.mediaPlayListener = listener;
    }

    /**
     * Before setAnchorView, only the flag is recorded.
     */
    public void setPlayBtnVisible(boolean playBtnVisible) {
        this.playBtnVisible = playBtnVisible;
        if (playButton == null)
            return;
        if (playBtnVisible)
            playButton.setVisibility(View.VISIBLE);
        else
            playButton.setVisibility(View.GONE);
    }

    public void setPlayImageLevel(int level) {
        if (playButton != null)
            playButton.setImageLevel(level);
    }

    /**
     * true shows, false hides the seek bar and both time labels; INVISIBLE keeps their space, so
     * the layout does not shift.
     */
    public void setSeekBarEnable(boolean seekBarEnable) {
        this.seekBarEnabled = seekBarEnable;
        if (seekBar != null && seekBarEnable == false) {
            seekBar.setVisibility(View.INVISIBLE);
            endTimeText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
        } else if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
        }
    }

    public void setSwitchScreen(int imageLevel) {
        if (switchScreenButton != null)
            switchScreenButton.setImageLevel(imageLevel);
    }

    /**
     * Calls hide() first, so the listener receives false and then true on every show.
     * super.show(5000) keeps the controller up for 5000 ms.
     */
    @Override
    public void show() {
        hide();
        super.show(5000);
        if (controlsView != null && controlsView.getVisibility() != View.VISIBLE) {
            controlsView.setVisibility(View.VISIBLE);
        }
        if (mediaPlayListener != null) {
            mediaPlayListener.onControllerVisibilityChanged(true);
        }
    }

    /**
     * Receives the switch-screen button itself, so the handler can change its image level, for
     * example through setSwitchScreen.
     */
    public interface MediaPlayListener {
        void onSwitchScreenClick(ImageView view);

        void onPlayStateChanged(boolean isPlaying);

        void onControllerVisibilityChanged(boolean isShow);
    }

}
