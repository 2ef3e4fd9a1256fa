package com.jalraria.doctor.im;

import com.jalraria.doctor.im.entry.Message;

import java.util.List;

/**
 * 获取历史消息的监听类；
 * @see MsgKit#obtainHistoryMessageByObjectname
 */
public interface OnHistoryMsgCallback {

	/**
	 * 消息历史记录的结果回调；
	 * @param success 拉取历史消息的状态结果；{@code true} 表示成功; {@code false} 表示失败；
	 * @param array 获取到的消息列表
	 */
	void onHistoryMsgResponse(boolean success, List<Message> array) ;
}
