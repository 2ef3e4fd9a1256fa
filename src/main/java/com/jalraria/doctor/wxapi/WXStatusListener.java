/*
 * Callbacks that WXUtils.notifyStatusStarted and notifyStatusEnded deliver to each registered
 * listener.
 */
package com.jalraria.doctor.wxapi;

/**
 * 微信支付状态回调：onStatusStarted 支付未完成（失败、取消或异常），onStatusEnded 支付完成
 */
public interface WXStatusListener {
    void onStatusStarted();

    void onStatusEnded();
}
