/* Stand-in for the Gensee live-room SDK (a webcast service that no registry serves): only the members the app calls. No live service is reached. */
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

public interface ILodCallBack {
    void onLodAdd(LiveodItem item);

    void onLodFailed(String id);

    void onLodPause(LiveodItem item);

    void onLodPlaying(LiveodItem item);

    void onLodRemove(String id);

    void onLodSkip(LiveodItem item);

    void onLodStart(LiveodItem item);

    void onLodStop(LiveodItem item);
}
