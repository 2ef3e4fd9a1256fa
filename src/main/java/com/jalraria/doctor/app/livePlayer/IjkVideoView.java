/*
 * Playback needs both a uri and a surface. setVideoURI and surfaceCreated each call openVideo,
 * which does nothing until the other has arrived, then builds a fresh MediaPlayer and prepares it
 * asynchronously. currentState follows the player, while targetState remembers the last start or
 * pause request. onPrepared reconciles the two, together with any stored seek and speed. Losing
 * the surface only detaches the display; release and stopPlayback are what free the player.
 */
package com.jalraria.doctor.app.livePlayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view for courses and live rooms. It plays through android.media.MediaPlayer (the
 * ijkplayer stand-in has no native player) on a SurfaceView sized to the video's aspect ratio,
 * reports completion, errors and preparation through the IMediaPlayer listeners, and serves the
 * control bar as its MediaPlayerControl. A live stream cannot be seeked.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * isInPlaybackState treats every state except ERROR, IDLE and PREPARING as having a usable
     * player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private Uri uri;
    private boolean live;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * currentState is what the MediaPlayer is doing; targetState is what the caller last asked
     * for, so a start() made before preparation finishes is carried out in onPrepared.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A seek in milliseconds waiting for preparation; 0 means none.
     */
    private int seekWhenPrepared;
    private int bufferPercentage;
    private float speed = 1f;
    private MediaControllerView mediaController;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Assigned in the constructor right after the SurfaceView is made; that view's onMeasure only
     * runs after addView, by which time it is set.
     */
    private final VideoSizeMeasurer measurer;

    /** What the listeners receive for this view's player. */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public long getDuration() {
            return IjkVideoView.this.getDuration();
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                measurer.measure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
            }
        };
        measurer = new VideoSizeMeasurer(surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may arrive after setVideoURI. An existing player is reattached to
                // it; otherwise the video is opened, now that both uri and surface exist.
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                } else {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder makes openVideo wait for the next surface; the player keeps
                // its state and only loses its display.
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Also clears live and any pending seek, so setmSeekWhenPrepared must be called after this.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        this.live = false;
        seekWhenPrepared = 0;
        openVideo();
    }

    /** A live stream; with live false (the broadcast has ended) it plays like a recording. */
    public void setLiveVideoUri(Uri uri, boolean live) {
        setVideoURI(uri);
        // Set after setVideoURI because that call resets it. Preparation is asynchronous, so the
        // flag is in place before onPrepared tries any seek.
        this.live = live;
    }

    /**
     * Read in onPrepared; on a player that is already prepared it waits for the next open.
     */
    public void setmSeekWhenPrepared(int position) {
        seekWhenPrepared = position;
    }

    public void setMediaController(MediaControllerView controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // release(false) frees any old player but keeps targetState, so a start asked for earlier
        // still happens once this player is prepared.
        release(false);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // State becomes PREPARED first so that applySpeed, seekTo and start below see a
                // usable player. The pending seek runs before start, so playback begins at that
                // position; for example, setmSeekWhenPrepared(30000) and then start() resumes 30
                // seconds in.
                currentState = STATE_PREPARED;
                // The measurer learns the video size, and requestLayout makes the SurfaceView
                // measure itself again to that aspect ratio.
                measurer.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                requestLayout();
                applySpeed();
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                measurer.setVideoSize(width, height);
                requestLayout();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // COMPLETED still counts as a playback state, so start() afterwards plays the
                // video again from its beginning.
                currentState = targetState = STATE_COMPLETED;
                if (mediaController != null) {
                    mediaController.hide();
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = targetState = STATE_ERROR;
                if (mediaController != null) {
                    mediaController.hide();
                }
                // The error listener's answer is returned; with no listener it is false, and
                // MediaPlayer then also calls onCompletion.
                return onErrorListener != null && onErrorListener.onError(mediaPlayer, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        // setDataSource and prepareAsync can throw. Any failure sets both states to ERROR and
        // reports MEDIA_ERROR_UNKNOWN with extra 0 to the error listener. PREPARING is set only
        // after prepareAsync returns.
        try {
            player.setDataSource(getContext(), uri);
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * targetState is set even when the player is not ready, so onPrepared starts playback later.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pauses only a running player; targetState PAUSED also keeps onPrepared from starting a
        // video that is still preparing.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        // release(true) clears targetState, so a later surface reopens the video without playing
        // it.
        release(true);
    }

    /** Frees the player; with clearTargetState a later surface does not resume playback. */
    public void release(boolean clearTargetState) {
        if (player != null) {
            // reset runs before release; currentState goes back to IDLE only when a player
            // existed.
            player.reset();
            player.release();
            player = null;
            currentState = STATE_IDLE;
        }
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    /** There is no background playback service, so leaving the screen pauses the video. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /**
     * Only pauses, keeping the player and its position for a later start().
     */
    public void enterBackground() {
        pause();
    }

    public void stopBackgroundPlay() {
        release(true);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // Playback speed needs API 23; on older releases the value is kept but never applied.
        // setPlaybackParams starts a paused player, so the player is paused again when it was not
        // playing before.
        if (isInPlaybackState() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = player.isPlaying();
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            if (!playing) {
                player.pause();
            }
        }
    }

    @Override
    public int getDuration() {
        // Returns -1 while no usable player exists, such as during preparation.
        return isInPlaybackState() ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        // For a live stream, or before preparation, the position is only stored. onPrepared
        // retries it, and a live stream keeps it stored without ever seeking.
        if (isInPlaybackState() && !live) {
            player.seekTo(position);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return !live;
    }

    @Override
    public boolean canSeekForward() {
        return !live;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each finger lift toggles the control bar once the video is prepared. Returning true for
        // every event, ACTION_DOWN included, is what makes the ACTION_UP arrive here.
        if (ev.getAction() == MotionEvent.ACTION_UP && isInPlaybackState() && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }
}
