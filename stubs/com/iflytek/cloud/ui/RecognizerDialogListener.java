/* Stand-in for the iFlytek speech SDK (a cloud speech service that no registry serves): only the members the app calls. It recognises nothing. */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
