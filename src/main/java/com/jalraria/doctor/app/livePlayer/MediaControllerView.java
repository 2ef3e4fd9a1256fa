package com.jalraria.doctor.app.livePlayer;

import android.view.View;
import android.widget.MediaController;

/**
 * Playback control bar that IjkVideoView drives: it is anchored to the video view, reads and
 * controls the player, and is shown or hidden on taps.
 */
public interface MediaControllerView {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void showWithTimeout(int timeout);
}
