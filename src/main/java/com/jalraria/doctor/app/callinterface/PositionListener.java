package com.jalraria.doctor.app.callinterface;

/**
 * 位置监听
 */
public interface PositionListener {
    /**
     * Called with the new position after it changes.
     */
    void onPositionChanged(int position);
}
