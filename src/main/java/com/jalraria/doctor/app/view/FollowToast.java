package com.jalraria.doctor.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short centred notice after following or unfollowing, marked ✓ or ✕.
 */
public class FollowToast {
    private final Context context;
    private Toast toast;

    public FollowToast(Context context) {
        this.context = context;
    }

    /** durationMillis up to 2000 shows briefly, longer shows long. */
    public void show(int durationMillis, String text, boolean ok) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, (ok ? "✓ " : "✕ ") + text,
                durationMillis <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
