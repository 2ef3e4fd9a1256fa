/*
 * Holds text message content. When read from JSON, each run of two or more newlines in the text is
 * removed.
 */
package com.jalraria.doctor.im.entry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends MessageContent {
	private String text;

	@Override
	public void fromJson(JSONObject jsonObj) throws JSONException {
		super.fromJson(jsonObj);// 调用父类
		if (jsonObj.has("text")) {// 移除多个连续的换行
			String str = jsonObj.getString("text");
			if (!TextUtils.isEmpty(str)) {
				// For example "a\n\n\nb" becomes "ab", while a single newline stays.
				str = str.replaceAll("\n{2,}", "");
			}
			setText(str);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
