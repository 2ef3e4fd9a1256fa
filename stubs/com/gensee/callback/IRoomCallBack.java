/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.callback;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

public interface IRoomCallBack {
    Context onGetContext();

    ServiceType getServiceType();

    String onSettingAppPlatform();

    void OnUpgradeNotify(String url);

    void onChatMode(int mode);

    void onFreeMode(boolean free);

    void onInit(boolean result);

    void onJoin(boolean result);

    void onLottery(byte cmd, String info);

    void onRoomBroadcastMsg(String msg);

    void onRoomData(String key, long value);

    void onRoomHanddown(long userId);

    void onRoomHandup(long userId, String data);

    void onRoomJoin(int result, UserInfo self);

    void onRoomLeave(int reason);

    void onRoomLock(boolean lock);

    void onRoomPublish(State state);

    void onRoomReconnecting();

    void onRoomRecord(State state);

    void onRoomRollcall(int timeout);

    void onRoomRollcallAck(long userId);

    void onRoomSubject(String subject);

    void onRoomUserJoin(UserInfo user);

    void onRoomUserLeave(UserInfo user);

    void onRoomUserUpdate(UserInfo user);
}
