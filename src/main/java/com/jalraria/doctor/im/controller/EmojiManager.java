package com.jalraria.doctor.im.controller;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.utils.EmojiManager2;

/**
 * 互动聊天的表情解析：文字中的表情字符换成表情图片（表情表由 EmojiManager2 从 assets 读入）
 */
public class EmojiManager {

	public static CharSequence parse(String text, float textSize) {
		EmojiManager2 manager = EmojiManager2.getInstance();
		// The table is loaded on first use, the same way the chat's face panel loads it.
		manager.getPages(MyApplication.getInstance());
		return manager.dealExpression(MyApplication.getInstance(), text);
	}
}
