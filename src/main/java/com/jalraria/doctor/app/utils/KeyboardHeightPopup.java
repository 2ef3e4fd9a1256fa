/*
 * Measures the soft keyboard's height with an invisible popup that has zero width and full height
 * and resizes with the input method. On each layout pass it reports how far the visible frame's
 * bottom sits above the largest bottom seen so far. Expected use is to construct it, call
 * setListener, then show, then release. release clears the listener, dismisses the popup,
 * unregisters the layout listener and drops the activity.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    private WeakReference<Activity> activityRef;
    private View anchorView;
    /**
     * Largest visible-frame bottom seen, taken as the keyboard-closed position; it starts at 0, so
     * the first layout pass sets it.
     */
    private int maxBottom;
    private Activity activity;
    private KeyboardHeightListener listener;
    private boolean released = false;

    public interface KeyboardHeightListener {
        void onHeightChanged(int height);
    }
    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
        anchorView =  new View(activity);
        setContentView(anchorView);
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        // Zero width keeps the popup invisible, while full height with ADJUST_RESIZE lets the
        // keyboard shrink its visible frame.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public KeyboardHeightPopup show() {
        if (!isShowing()) {
            View rootView = activity.getWindow().getDecorView();
            // Posted to the decor view so the popup is shown from its message queue; released is
            // checked again because release may run before the post does.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if(released) return;
                    showAtLocation(rootView, Gravity.NO_GRAVITY,0,0);
                }
            });
        }
        return this;
    }

    public KeyboardHeightPopup setListener(KeyboardHeightListener listener) {
        this.listener = listener;
        return this;
    }

    public void release() {
        released = true;
        if (listener != null) {
            listener = null;
        }
        try {
            if (isShowing()) {
                dismiss();
            }
            if (anchorView != null) {
                anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }catch (Exception e){
            // ignore
        }finally {
            activity = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        if(bottom>maxBottom){
            maxBottom = bottom;
        }
        // For example, a baseline bottom of 1920 and a bottom of 1100 with the keyboard open give
        // 820; closing the keyboard gives 0 again.
        int delta = maxBottom - bottom;
        if(listener!=null) {
            listener.onHeightChanged(delta);
        }
    }
}
