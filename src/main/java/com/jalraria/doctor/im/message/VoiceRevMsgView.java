/*
 * Received-voice variant: it supplies the incoming voice layout and ignores role updates.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;

import com.jalraria.doctor.R;

public class VoiceRevMsgView extends VoiceBaseMsgView {

	public VoiceRevMsgView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_imessage_group_rev_voice;
	}

	@Override
	public void setRole(String role) {
	}
}
