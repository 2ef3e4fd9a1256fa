package com.jalraria.doctor.app.utils.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Hold-to-talk button of the live room; the recording itself is done by its RecordTouchListener.
 */
public class AudioButton extends Button {
    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
