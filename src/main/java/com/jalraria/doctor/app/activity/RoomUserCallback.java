/*
 * Receives the integer result of a room-user lookup for J2_LiveRoomActivity. It clears the
 * activity's busy flag and marks the user as a friend when the code is 1. Unless the code is -1 or
 * the activity has no handler, it posts a ShowUserDialogTask carrying this callback and the code.
 */
package com.jalraria.doctor.app.activity;

import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.im.entry.Message;

class RoomUserCallback implements ResponseResultInterface {

	final J2_LiveRoomActivity activity;

	final String userId;

	final UserInfo userInfo;

	final Message message;

	RoomUserCallback(J2_LiveRoomActivity activity, Message message, String userId, UserInfo userInfo) {
		this.activity = activity;
		this.message = message;
		this.userId = userId;
		this.userInfo = userInfo;
	}

	@Override
	public void OnResponseResults(int requestType, Object obj) {
		activity.isBusy = false;
		int resultCode = (Integer) obj;
		activity.isFriend = (resultCode == 1);
		if (activity.handler == null || resultCode == -1) {
			return;
		}
		activity.handler.post(new ShowUserDialogTask(this, obj, resultCode));
	}
}
