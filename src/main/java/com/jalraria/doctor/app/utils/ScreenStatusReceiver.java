/*
 * Turns screen-on and screen-off broadcasts into calls on one optional listener.
 */
package com.jalraria.doctor.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开屏/锁屏广播接收对象
 *
 * 需运行时注册，监听 SCREEN_ON 与 SCREEN_OFF 广播
 */
public class ScreenStatusReceiver extends BroadcastReceiver {
    /**
     * These literals equal Intent.ACTION_SCREEN_ON and Intent.ACTION_SCREEN_OFF.
     */
    String screenOnAction = "android.intent.action.SCREEN_ON";
    String screenOffAction = "android.intent.action.SCREEN_OFF";
    private ScreenStateListener listener;

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setListener(ScreenStateListener l) {
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and with no listener both screen events are dropped.
        if (screenOnAction.equals(intent.getAction())) {
            if (listener != null) listener.onScreenOn();
        } else if (screenOffAction.equals(intent.getAction())) {
            if (listener != null) listener.onScreenOff();
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
