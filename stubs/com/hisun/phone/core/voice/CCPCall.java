/* Stand-in for the Cloopen VoIP/IM SDK (a messaging service that no registry serves): only the members the app calls. No server is reached. */
package com.hisun.phone.core.voice;

import android.content.Context;

import java.util.Map;

public class CCPCall {
    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public static void init(Context context, InitListener listener) {
        listener.onInitialized();
    }

    public static Device createDevice(DeviceListener listener, Map<String, String> params) {
        Device device = new Device();
        listener.onConnected();
        return device;
    }
}
