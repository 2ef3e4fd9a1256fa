package com.jalraria.doctor.app.view;

/**
 * 牙位勾选状态变化的回调，由 TeethItem 在点击后调用
 */
public interface TeethStateListener {
    void onStateChanged();
}
