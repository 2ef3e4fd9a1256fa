/* Stand-in for the iFlytek speech SDK (a cloud speech service that no registry serves): only the members the app calls. It recognises nothing. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

/** Shows an empty dialog and reports at once that no speech service is there. */
public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onError(new SpeechError("no speech service"));
        }
    }
}
