package com.jalraria.doctor.im;

import com.jalraria.doctor.im.entry.Message;

import java.util.List;

/**
 * 消息轮询的监听类；
 */
public interface OnPollingCallback {
    /**
     * 收到轮询消息时的回调；
     * @param message 轮询到的消息列表
     */
    void onMessagePolling(List<Message> message);

}
