/*
 * Holds an image message's remote address, read from the "imageurl" key after the shared extra and
 * sender fields, plus a local path that fromJson never sets.
 */
package com.jalraria.doctor.im.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends MessageContent {
	private String imageUrl;// 图片地址
	private String localPath;// 如果发出的是图片，本地图片地址

	@Override
	public void fromJson(JSONObject jsonObj) throws JSONException {
		super.fromJson(jsonObj);// 调用父类的

		// A missing key leaves any earlier address in place.
		if (jsonObj.has("imageurl")) {
			setImageUrl(jsonObj.getString("imageurl"));
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
