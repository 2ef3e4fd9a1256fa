/* Stand-in for the iFlytek speech SDK (a cloud speech service that no registry serves): only the members the app calls. It recognises nothing. */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
