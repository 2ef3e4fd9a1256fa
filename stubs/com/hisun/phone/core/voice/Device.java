/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice;

import com.hisun.phone.core.voice.listener.OnIMListener;

import java.util.UUID;

public class Device {
    private OnIMListener listener;

    public void setOnIMListener(OnIMListener listener) {
        this.listener = listener;
    }

    /** Returns the new message's id; the message goes nowhere. */
    public String sendInstanceMessage(String receiver, String text, String attached, String userData) {
        return UUID.randomUUID().toString();
    }
}
