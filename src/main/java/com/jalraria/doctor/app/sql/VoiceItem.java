/*
 * Pairs a message id with a boolean play flag; VoiceItemDao stores the id as a text primary key
 * and the flag as a 0/1 integer.
 */
package com.jalraria.doctor.app.sql;

public class VoiceItem {
	private String messageid;
	/**
	 * Defaults to false unless given to the two-argument constructor or setIsPlay.
	 */
	private boolean isPlay;

	public boolean getIsPlay() {
		return isPlay;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setIsPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	
	public VoiceItem(){}

	public VoiceItem(String messageid) {
		this.messageid = messageid;
	}

	public VoiceItem(String messageid, boolean isPlay) {
		this.messageid = messageid;
		this.isPlay = isPlay;
	}

}
