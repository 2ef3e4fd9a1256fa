/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.room;

import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.pdu.GSDocView;
import com.gensee.taskret.OnTaskRet;

/** Every task fails, since there is no live room to join. */
public class RtSdk {
    private static void fail(OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(false, -1, "no live service");
        }
    }

    public boolean initWithParam(String url, String param, IRoomCallBack callback) {
        callback.onInit(false);
        return false;
    }

    public void join(OnTaskRet ret) {
        fail(ret);
    }

    public void leave(boolean end, OnTaskRet ret) {
        fail(ret);
    }

    public void release(OnTaskRet ret) {
        fail(ret);
    }

    public void displayVideo(long userId, OnTaskRet ret) {
        fail(ret);
    }

    public void unDisplayVideo(long userId, OnTaskRet ret) {
        fail(ret);
    }

    public void setAudioCallback(IAudioCallBack callback) {
    }

    public void setVideoCallBack(IVideoCallBack callback) {
    }

    public void setLodCallBack(ILodCallBack callback) {
    }

    public void setDocView(GSDocView docView) {
    }
}
