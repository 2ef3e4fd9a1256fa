/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.net;

import android.content.Context;

import com.gensee.entity.InitParam;

public class RtComp {
    public interface Callback {
        void onErr(int errCode);

        void onInited(String rtParam);
    }

    private final Callback callback;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    /** There is no live service to reach: reports an error at once. */
    public void initWithGensee(InitParam param) {
        callback.onErr(-1);
    }
}
