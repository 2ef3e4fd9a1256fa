/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.callback;

import android.content.Context;

public interface IAudioCallBack {
    Context onGetContext();

    void onAudioJoinConfirm(boolean ok);

    void onAudioLevel(int level, long userId);

    void onAudioMicAvailable(boolean available);

    void onAudioMicClosed();

    void onAudioMicOpened();

    void onAudioSpeakerClosed();

    void onAudioSpeakerOpened();
}
