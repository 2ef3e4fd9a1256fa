/*
 * Keeps one popup holding a text view and rewrites its text as a gesture goes on. showLevel or
 * showProgress stores the mode and the part that stays fixed, the max or the total, then pops the
 * box up at the centre of the video. updateLevel and updateProgress then change only the current
 * value. getMode lets the caller ask which kind of gesture the box is showing.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalraria.doctor.app.livePlayer.IjkVideoView;

/**
 * Box shown in the middle of the video while a swipe gesture adjusts it: mode 0 volume and 1
 * brightness (as a percentage of the maximum), mode 2 the seek position ("01:23/10:00").
 */
public class GestureOverlay {
    private final PopupWindow popup;
    private final TextView textView;
    /**
     * 0 for volume, 1 for brightness and 2 for seek; set only by the two show methods.
     */
    private int mode;
    /**
     * Read only in modes 0 and 1, as the divisor of the percentage.
     */
    private int max;
    /**
     * Read only in mode 2, as the part after the slash.
     */
    private String total;

    public GestureOverlay(Context context) {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xAA000000);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the text view's translucent black fill shows.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showLevel(int mode, int level, int max, IjkVideoView anchor) {
        this.mode = mode;
        this.max = max;
        updateLevel(level);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void updateLevel(int level) {
        // Any mode other than 0 reads as brightness. Integer maths rounds down, so level 7 of max
        // 15 gives 700 / 15 = 46%. A max of 0 or less shows 0% and avoids a division by zero.
        textView.setText((mode == 0 ? "音量 " : "亮度 ") + (max > 0 ? level * 100 / max : 0) + "%");
    }

    public void showProgress(String current, String total, IjkVideoView anchor) {
        this.mode = 2;
        this.total = total;
        updateProgress(current);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void updateProgress(String current) {
        textView.setText(current + "/" + total);
    }

    public int getMode() {
        return mode;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void release() {
        // Dismisses only while showing, so it can be called during teardown whether or not a
        // gesture is in progress.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
