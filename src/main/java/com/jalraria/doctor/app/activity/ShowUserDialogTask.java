/*
 * Runs on the activity's handler and builds a ChatUserDialog from the callback's message, user id
 * and result code. It stores the dialog in the activity's userDialog, where ChatUserClickListener
 * can later dismiss it, and then shows it.
 */
package com.jalraria.doctor.app.activity;

import com.jalraria.doctor.im.ChatUserDialog;

class ShowUserDialogTask implements Runnable {

	final Object result;

	final int resultCode;

	final RoomUserCallback roomUserCallback;

	ShowUserDialogTask(RoomUserCallback roomUserCallback, Object obj, int resultCode) {
		this.roomUserCallback = roomUserCallback;
		this.result = obj;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		J2_LiveRoomActivity activity = roomUserCallback.activity;
		J2_LiveRoomActivity ownerActivity = roomUserCallback.activity;
		activity.userDialog = new ChatUserDialog(ownerActivity.context, roomUserCallback.message, roomUserCallback.userId, (Integer) result,
				new ChatUserClickListener(this));
		roomUserCallback.activity.userDialog.show();
	}
}
