/*
 * Single-method callback that reports a new integer index.
 */
package com.jalraria.doctor.app.callinterface;

/**
 * 下标改变回调
 */
public interface IntCallback {

    void onIndexChanged(int index);
}
