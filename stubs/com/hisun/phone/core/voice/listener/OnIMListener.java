/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public interface OnIMListener {
    void onConfirmIntanceMessage(CloopenReason reason);

    void onDownloadAttached(CloopenReason reason, String fileName);

    void onFinishedPlaying();

    void onReceiveInstanceMessage(InstanceMsg msg);

    void onRecordingAmplitude(double amplitude);

    void onRecordingTimeOut(long ms);

    void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg);
}
