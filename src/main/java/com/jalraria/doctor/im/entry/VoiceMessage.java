/*
 * Holds voice message content: a remote voice address and duration read from JSON, a page index
 * taken from the extra string, and playback and download flags. Each fromJson call resets the
 * play, downloading and animation flags, but leaves download and the local path unchanged.
 */
package com.jalraria.doctor.im.entry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessage extends MessageContent {
	private String voiceUrl;// 声音地址
	private String localPath;// 声音本地路径
	private double duration;
	private boolean isPlay;
	private boolean download;
	private boolean downloadding;// 是否正在下载
	private boolean showAnim;
	/**
	 * Page index for this clip. It is -1 when extra is a JSON object without "page".
	 */
	private int pptIndex;

	@Override
	public void fromJson(JSONObject jsonObj) throws JSONException {
		super.fromJson(jsonObj);// 调用父类的
		if (jsonObj.has("voiceurl")) {
			setVoiceUrl(jsonObj.getString("voiceurl"));
		}
		if (jsonObj.has("duration")) {
			setDuration(jsonObj.getDouble("duration"));
		}
		setPlay(false);
		setDownloadding(false);
		setShowAnim(false);
		
		// A non-empty extra must be a JSON object string or JSONException is thrown. An empty
		// extra keeps the previous page index.
		String extra = getExtra();
		if(!TextUtils.isEmpty(extra)) {
    		JSONObject extraobj = new JSONObject(extra);
    		if(extraobj.has("page")) {
    			setPptIndex(extraobj.getInt("page"));
    		} else {
    			setPptIndex(-1);
    		}
		}
	}

	public double getDuration() {
		return duration;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public boolean isDownload() {
		return download;
	}

	public boolean isDownloadding() {
		return downloadding;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public boolean isShowAnim() {
		return showAnim;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public void setDownloadding(boolean downloadding) {
		this.downloadding = downloadding;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public int getPptIndex() {
		return pptIndex;
	}

	public void setPptIndex(int pptIndex) {
		this.pptIndex = pptIndex;
	}

	public void setShowAnim(boolean showAnim) {
		this.showAnim = showAnim;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
}
