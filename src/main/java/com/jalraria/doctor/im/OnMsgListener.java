package com.jalraria.doctor.im;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.jalraria.doctor.im.entry.Message;

/**
 * 消息 View 的操作回调；
 */
public interface OnMsgListener {
	/**
	 * 点击文本消息时的回调;
	 * @param data 消息内容本身
	 */
	public void onTextClick(Message data) ;

	/**
	 * 点击图片消息时的回调
	 * @param data 图片消息内容本身
	 */
	public void onPictureClick(Message data) ;

	/**
	 * 点击语音消息时的回调
	 * @param data 语音消息内容本身
	 */
	public void onVoiceClick(Message data, int isListened, AnimationDrawable anim);
	/**
	 * 点击头像时的回调
	 * @param message 消息内容本身
	 */
	public void onPortraitClick(Message message);

	/**
	 * 长按消息时的回调
	 * @param data 消息内容本身
	 */
	public void onLongClick(Message data, View view, int position, int sendStatus);
	/**
	 * 点击消息菜单时的回调
	 * @param data 消息内容本身
	 */
	public void onMenuClick(Message data, View view, int position, int sendStatus);
	/**
	 * 隐藏软键盘
	 * @param messageSize 消息总数
	 */
	public void hideSoftKeyBoard(int messageSize);
}
