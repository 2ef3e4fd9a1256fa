/*
 * Handles a click inside the room-user dialog. When the activity marks the clicked user as a
 * friend, it closes the dialog and opens D11_ChattingAty with a ChatItem built for that user.
 * Otherwise it may send a friend request, depending on the result code the dialog task carries.
 * The activity's isFriend flag comes from the same lookup result, which RoomUserCallback stores.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.view.View;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.ChatItem;

class ChatUserClickListener implements View.OnClickListener {

	final ShowUserDialogTask dialogTask;

	ChatUserClickListener(ShowUserDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	@Override
	public void onClick(View v) {
		J2_LiveRoomActivity activity = dialogTask.roomUserCallback.activity;
		if (activity.isFriend) {
			// The dialog is closed before the chat screen starts, so it is not left showing over
			// the room when the user comes back.
			if (activity.userDialog != null && activity.userDialog.isShowing()) {
				activity.userDialog.dismiss();
			}
			ChatItem chat = new ChatItem();
			Intent intent = new Intent();
			intent.setClass(activity.context, D11_ChattingAty.class);
			chat.setClinicid(UserSession.getCurrentClinic().getUserid());
			chat.setOpenid(dialogTask.roomUserCallback.userId);
			chat.setToken(dialogTask.roomUserCallback.userId);
			chat.setOpenidtype(2);
			chat.setCustomername(dialogTask.roomUserCallback.userInfo.getName());
			chat.setCanim("1");
			chat.setMsgsource(2);
			intent.putExtra("chat", chat);
			intent.putExtra("iscustomer", false);
			activity.startActivity(intent);
		} else if (dialogTask.resultCode != -2 && dialogTask.resultCode != -4 || dialogTask.resultCode == -3) {
			dialogTask.roomUserCallback.activity.sendFriendReq(dialogTask.roomUserCallback.userId);
		}
	}
}
