/*
 * Receives a Message while it is being sent and again with its result.
 */
package com.jalraria.doctor.im;

import com.jalraria.doctor.im.entry.Message;

public interface OnMessageCallback {
	/**
	 * 消息发送结果的回调；
	 * @param message 发送的消息对象；
	 */
	public void onMsgResult(Message message);
	
	public void onMsgSending(Message message);
}
